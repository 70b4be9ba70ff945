/*
 * A node in a tree of constraint sets. It can inherit from a parent set, be marked projected and
 * be cloned. It carries an aspect diary, its used dimensions, its rendering units and its related
 * open-definition sets. getType reports whether the node is OPEN or CLOSED.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;
import java.util.Set;

public interface ConstraintSet extends ConstraintSetProperties {

	public void setProjected();

	public boolean isProjected();

	public void inherit(final ConstraintSet parent);

	public List<OpenDefinitionConstraintSet> getOpenDefinitionConstraintSet();

	public Aspect getPreferredAspectForLabel();

	public AspectDiary getAspectDiary();

	public Set<QName> getUsedDimensions();

	public ConstraintSet getCloned();

	public List<RenderingUnit> getRenderingUnits();

	public void addRenderingUnit(RenderingUnit ru);

	public boolean hasRuleSets();

	public NODE_TYPE getType();

}
