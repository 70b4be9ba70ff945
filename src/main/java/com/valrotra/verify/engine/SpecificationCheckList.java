/*
 * Declares a yes-or-no lookup keyed by one Specification constant.
 */
package com.valrotra.verify.engine;

import com.valrotra.verify.utils.Specification;

@Deprecated
public interface SpecificationCheckList {
    boolean get(final Enum<Specification> specification);
}
