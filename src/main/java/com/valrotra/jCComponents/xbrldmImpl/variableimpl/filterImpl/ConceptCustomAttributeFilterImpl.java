package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * implimentation for ConceptCustomAttributeFilterImpl
 * 
 * Xml Example
 * <cf:conceptCustomAttribute value="'x'"> <cf:attribute> <cf:qname>eg:a</cf:qname> </cf:attribute>
 * </cf:conceptCustomAttribute>
 */
public class ConceptCustomAttributeFilterImpl extends AbstractFilterImpl implements ConceptCustomAttributeFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * The attribute is kept in a field on this object, not in the entity store.
	 */
	private QNameModel attribute = null;

	public ConceptCustomAttributeFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptCustomAttributeFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setAttribute(QNameModel attribute) {
		this.attribute = attribute;
	}

	@Override
	public QNameModel getAttribute() {
		return attribute;
	}

	/**
	 * An XPath expression; null when the filter only asks for the attribute to be present.
	 */
	@Override
	public void setValue(String value) {
		entityStore.set("value", value);
	}

	@Override
	public String getValue() {
		return entityStore.get("value");
	}

	/**
	 * The variables of the attribute expression, then those of the value.
	 */
	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		List<QName> deps = new ArrayList<QName>(Arrays.asList(getExpressionVariables(attribute, namespaces)));
		deps.addAll(Arrays.asList(DependancyContainer.TestVariables.getVariables(getValue(), namespaces)));
		return deps.isEmpty() ? DependancyContainer.EMPTY_ARRAY : deps.toArray(new QName[deps.size()]);
	}
}
