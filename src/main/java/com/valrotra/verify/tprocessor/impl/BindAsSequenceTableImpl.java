/*
 * Turns each list produced by the inherited cartesianProduct over ciList into one Permutation,
 * keeping the returned order.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.BindAsSequenceTable;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;

import java.util.ArrayList;
import java.util.List;

public class BindAsSequenceTableImpl extends AbstractBindAsSequenceTableImpl {

    public BindAsSequenceTableImpl(TableWorkflowReader twr) {
        super(twr);
    }

    @Override
    protected void populateCartsianProduct() {
        List<List<ConstraintIdentifier>> temp = new ArrayList<List<ConstraintIdentifier>>();
        temp = cartesianProduct(ciList);
        // The permutation list is replaced only when the product is non-empty; with an empty
        // product it stays as it was and the loop adds nothing.
        if (temp.size() > 0) {
            permutationList = new ArrayList<BindAsSequenceTable.Permutation>();
        }
        for (List<ConstraintIdentifier> l : temp) {
            BindAsSequenceTable.Permutation permutation = new BindAsSequenceTable.Permutation(l);
            permutationList.add(permutation);
        }

    }

}
