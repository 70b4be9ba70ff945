package com.valrotra.jCComponents.xbrldm.variable.filter;

import java.util.List;

/**
 * ExplicitDimension: affirms the values of a specified dimension aspect of the
 * measure must match a dimension member within a set.
 * 
 */
public interface ExplicitDimensionFilter extends AbstractDimensionFilter, DependancyContainer {

	/**
	 * Each member names a member QName or a variable, with optional linkrole, arcrole and axis.
	 */
	public void setMembers(List<MemberModel> members);

	public List<MemberModel> getMembers();

}
