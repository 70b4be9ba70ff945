/*
 * Holds a concept substitution group filter: the group as a QNameModel field on this object and
 * the strict flag as text in the entity store. Its dependency data comes only from the group,
 * through getExpressionVariables, which scans the value only when the model's type is
 * QNAMEEXPRESSION.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Map;

/**
 * implimentation for ConceptSubstitutionGroupFilterImpl
 * 
 * Xml Example
 * <cf:conceptSubstitutionGroup strict="false"> <cf:substitutionGroup>
 * <cf:qname>xbrli:item</cf:qname> </cf:substitutionGroup> </cf:conceptSubstitutionGroup>
 */
public class ConceptSubstitutionGroupFilterImpl extends AbstractFilterImpl implements ConceptSubstitutionGroupFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * The substitution group is kept in a field on this object, not in the entity store.
	 */
	private QNameModel substitutionGroup = null;

	public ConceptSubstitutionGroupFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptSubstitutionGroupFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setSubstitutionGroup(QNameModel substitutionGroup) {
		this.substitutionGroup = substitutionGroup;
	}

	@Override
	public QNameModel getSubstitutionGroup() {
		return substitutionGroup;
	}

	@Override
	public void setStrict(boolean strict) {
		entityStore.set("strict", strict);
	}

	@Override
	public boolean getStrict() {
		// An absent stored value, or any text other than true, makes getStrict return false.
		return Boolean.parseBoolean(entityStore.get("strict"));
	}

	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		// A null group returns DependancyContainer.EMPTY_ARRAY, as does any group whose type is
		// not QNAMEEXPRESSION.
		return getExpressionVariables(substitutionGroup, namespaces);
	}
}
