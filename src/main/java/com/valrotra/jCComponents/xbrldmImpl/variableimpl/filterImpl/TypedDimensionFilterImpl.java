/*
 * Holds a typed dimension filter: the dimension, inherited as a QNameModel field, and the test
 * expression, kept as text in the entity store. getDepedancyData joins the variables of both,
 * dimension first, and returns the shared empty array when neither names any.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * implimentation for TypedDimensionFilterImpl
 * 
 * Xml Example
 * <df:typedDimension test="xs:integer(.) gt 3"> <df:dimension> <df:qname>eg:d</df:qname>
 * </df:dimension> </df:typedDimension>
 */
public class TypedDimensionFilterImpl extends AbstractDimensionFilterImpl implements TypedDimensionFilter {

	private static final long serialVersionUID = 1L;

	public TypedDimensionFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public TypedDimensionFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setTest(String test) {
		entityStore.set("test", test);
	}

	@Override
	public String getTest() {
		return entityStore.get("test");
	}

	/**
	 * The variables of the dimension expression, then those of the test.
	 */
	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		// The result is copied into an ArrayList because the fixed-size list from Arrays.asList
		// would throw on addAll.
		List<QName> deps = new ArrayList<QName>(Arrays.asList(getExpressionVariables(getDimension(), namespaces)));
		deps.addAll(Arrays.asList(DependancyContainer.TestVariables.getVariables(getTest(), namespaces)));
		// A non-empty result is a new array sized to the list; for example, one dimension variable
		// and two test variables give length 3.
		return deps.isEmpty() ? DependancyContainer.EMPTY_ARRAY : deps.toArray(new QName[deps.size()]);
	}
}
