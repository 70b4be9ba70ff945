package com.valrotra.verify.tprocessor.impl;

import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;

/**
 * Unlike {@link BindAsSequenceTableImpl}, this BindAsSequenceTable creates no permutations.
 * 
 * 
 */

public class BindAsSequenceTableImpl2 extends AbstractBindAsSequenceTableImpl {

    /**
     * Constructor.
     * @param twr
     */
    public BindAsSequenceTableImpl2(TableWorkflowReader twr) {
        super(twr);
    }

    /**
     * Does nothing, so the permutation list keeps whatever value the base class gives it.
     */
    @Override
    protected void populateCartsianProduct() {

    }

}
