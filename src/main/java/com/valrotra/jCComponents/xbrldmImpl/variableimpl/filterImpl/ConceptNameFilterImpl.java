package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * implimentation for ConceptNameFilterImpl
 * 
 * Xml Example
 * <cf:conceptName> <cf:concept> <cf:qname>eg:a</cf:qname> </cf:concept> <cf:concept>
 * <cf:qnameExpression>$c</cf:qnameExpression> </cf:concept> </cf:conceptName>
 */
public class ConceptNameFilterImpl extends AbstractFilterImpl implements ConceptNameFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until the first concept is set: the resolver creates the list then and casts a present
	 * one to ArrayList.
	 */
	private List<QNameModel> concepts = null;

	public ConceptNameFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptNameFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setConcepts(List<QNameModel> concepts) {
		this.concepts = concepts;
	}

	@Override
	public List<QNameModel> getConcepts() {
		return concepts;
	}

	/**
	 * The variables of the concept expressions, in document order.
	 */
	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		if (concepts == null) {
			return DependancyContainer.EMPTY_ARRAY;
		}
		List<QName> deps = new ArrayList<QName>(2);
		for (QNameModel concept : concepts) {
			deps.addAll(Arrays.asList(getExpressionVariables(concept, namespaces)));
		}
		return deps.isEmpty() ? DependancyContainer.EMPTY_ARRAY : deps.toArray(new QName[deps.size()]);
	}
}
