package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

import java.util.List;

/**
 * table:ruleSet: the aspect rules of a rule node that apply under one tag.
 */
public interface RuleSet extends XBRLEntity {

	String getTag();

	void setTag(String tag);

	List<AbstractAspect> getAspects();

	void setAspects(List<AbstractAspect> aspects);
}
