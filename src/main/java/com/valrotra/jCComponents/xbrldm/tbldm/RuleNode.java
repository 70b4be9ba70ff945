package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

import java.util.List;

/**
 * table:ruleNode: aspect rules that constrain its cell, untagged ones in aspects and tagged ones
 * in rule sets.
 */
public interface RuleNode extends ClosedDefinitionNode {

	List<AbstractAspect> getAspects();

	void setAspects(List<AbstractAspect> aspects);

	List<RuleSet> getRuleSets();

	void setRuleSets(List<RuleSet> ruleSets);

	boolean getAbstractValue();

	void setAbstractValue(boolean abstractValue);

	boolean getMerge();

	void setMerge(boolean merge);
}
