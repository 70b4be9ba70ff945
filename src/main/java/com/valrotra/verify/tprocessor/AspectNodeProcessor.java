/*
 * A definition-node processor fixed to AspectNode that also accepts filter processors, which
 * attach filters to the node it handles.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

public abstract interface AspectNodeProcessor
		extends
		DefinitionNodeProcessor<AspectNode> {

	public abstract void addFilter(final FilterProcessor<? extends AbstractFilter> fProcessor);
}
