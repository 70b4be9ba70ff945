/*
 * A constraint set bound to one aspect, or to a dimension that may be typed, with filter
 * processors and an aspect node type. Through the workflow helper it computes aspect values,
 * existing combinations and associated context ids for a list of constraints extended by one added
 * constraint. It also computes context references for a single constraint, with a flag that
 * selects the self case. Aspect values can be stored with setAspectValues, and a rendering unit
 * container can be attached and read back.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

import java.util.List;
import java.util.Set;

public interface OpenDefinitionConstraintSet extends ConstraintSet {

	public List<FilterProcessor<? extends AbstractFilter>> getFilters();

	public boolean isTypedDimension();

	public Aspect getAspect();

	public AspectTypeEnum getAspectNodeType();

	public QName getDimension();

	public boolean isIncludeUnreportedValue();

	public List<ConstraintIdentifier> getAspectValues();

	public List<ConstraintIdentifier> AspectValues();

	public List<ConstraintIdentifier> getAspectValues(final WHelper workflowHelper, final List<Constraint> contraints, final Constraint addition);

	public List<ConstraintIdentifier> getExisingCombination(final WHelper workflowHelper, final List<Constraint> contraints, final Constraint addition);

	public void setAspectValues(final List<ConstraintIdentifier> value);

	public Set<String> getAssociatedContextIds(final WHelper workflowHelper, final List<Constraint> contraints, final Constraint addition);

	public Set<String> getAssociatedContextIds2(final WHelper workflowHelper, final List<Constraint> contraints, final Constraint addition);

	public Set<String> getCtxRefsForConstraint(final WHelper workflowHelper, final Constraint addition, final boolean self);

	public RenderingUnitContainer getRenderingUnitContainer();

	public void setRenderingUnitContainer(final RenderingUnitContainer superGroupingRUC);

}
