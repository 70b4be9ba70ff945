/*
 * Implements the specification checklist: the constructor creates an empty map and then calls init
 * with the given list, while get returns false for every argument.
 */
package com.valrotra.verify.engine;

import com.valrotra.verify.utils.Specification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SpecificationCheckListImpl implements SpecificationCheckList {

    private Map<Enum<Specification>, Boolean> map = null;

    public SpecificationCheckListImpl(final List<Enum<Specification>> trueList) {
        map = new HashMap<>(10);
        init(trueList);
    }

    private void init(final List<Enum<Specification>> trueList) {
        // Walks every Specification constant in declaration order.
        for (final Specification specification : Specification.values()) {

        }
    }

    @Override
    public boolean get(Enum<Specification> specification) {
        return false;
    }

}
