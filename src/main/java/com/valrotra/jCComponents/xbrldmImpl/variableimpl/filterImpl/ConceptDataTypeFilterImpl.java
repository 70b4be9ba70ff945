/*
 * Holds a concept data type filter: the type as a QNameModel field on this object and the strict
 * flag as text in the entity store. getDepedancyData reports variables only when the type is given
 * as a qname expression; a plain qname or an unset type yields the shared empty array.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Map;

/**
 * implimentation for ConceptDataTypeFilterImpl
 * 
 * Xml Example
 * <cf:conceptDataType strict="true"> <cf:type> <cf:qname>xbrli:monetaryItemType</cf:qname>
 * </cf:type> </cf:conceptDataType>
 */
public class ConceptDataTypeFilterImpl extends AbstractFilterImpl implements ConceptDataTypeFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * The type is kept in a field on this object, not in the entity store.
	 */
	private QNameModel conceptType = null;

	public ConceptDataTypeFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptDataTypeFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setConceptType(QNameModel conceptType) {
		this.conceptType = conceptType;
	}

	@Override
	public QNameModel getConceptType() {
		return conceptType;
	}

	@Override
	public void setStrict(boolean strict) {
		entityStore.set("strict", strict);
	}

	@Override
	public boolean getStrict() {
		// Reads false unless the stored text is true in any letter case, so an unset strict flag
		// counts as not strict.
		return Boolean.parseBoolean(entityStore.get("strict"));
	}

	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		return getExpressionVariables(conceptType, namespaces);
	}
}
