/*
 * Processes one table definition node of type T. process reads a data set and a list of bound cell
 * data sets into a constraint set container and may throw FXQException. Processors are sortable,
 * carry a double order, link to a parent and to added children, and report the node's affiliated
 * aspects and the constraint set they hold.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.utils.FXQException;

import java.util.List;
import java.util.Set;

public abstract interface DefinitionNodeProcessor<T extends DefinitionNode>
		extends
		Comparable<DefinitionNodeProcessor<T>>,
		Ancestor, DefinitionNodeProperties {

	public T getDefinitionNode();

	public void process(final ConstraintSetContainer apMaster, final DataSet dataSet, final List<Bindable<DataSet>> cellSet) throws FXQException;

	public void setOrder(final double order);

	public void addDefinitionNodeProcessor(final DefinitionNodeProcessor<? extends DefinitionNode> child);

	public Set<Aspect> getAffiliatedAspects();

	public ConstraintSet getConstraintSet();
}
