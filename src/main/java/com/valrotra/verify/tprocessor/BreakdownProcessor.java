/*
 * Combines formula processing, ordering, axis access, labels and a parent link for one table
 * breakdown. Definition node processors are added as children and its leaves are read back. A
 * double order value and a set of breakdown aspects can be stored and read, and Comparable lets
 * breakdowns be sorted.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.verify.fprocessor.FProcessor;

import java.util.Set;

public interface BreakdownProcessor extends FProcessor, Comparable<BreakdownProcessor>, AxisViewer, Labeled, Ancestor {

	public Set<DefinitionNodeProcessor<? extends DefinitionNode>> getLeaves();

	public BreakDown getBreakdown();

	public double getOrder();

	public void setOrder(final double order);

	public void addDefinitionNodeProcessor(final DefinitionNodeProcessor<? extends DefinitionNode> child);

	public void setBreakdownAspects(final Set<Aspect> aspects);

	public Set<Aspect> getBreakdownAspect();
}
