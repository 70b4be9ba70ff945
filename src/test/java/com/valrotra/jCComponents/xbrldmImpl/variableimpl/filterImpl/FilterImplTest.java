/*
 * Checks filter objects: a boolean filter takes its and/or type from the element's local name, and
 * the concept-name, typed-dimension and custom-attribute filters report as dependencies only the
 * variables found in their expression parts. Fixed QName values add none, and a filter with
 * nothing to report returns the shared EMPTY_ARRAY itself.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilterEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FilterImplTest {

	private static final Map<String, String> NS = Collections.singletonMap("p", "http://p");

	/**
	 * Builds a QName model holding either a fixed QName or an expression, as the type says.
	 */
	private static QNameModel model(QnameEnum type, String value) {
		QNameModel m = new QNameModelImpl("MEMORY");
		m.setType(type);
		m.setValue(value);
		return m;
	}

	@Test
	void booleanFilterTypeFollowsElementName() {
		BooleanFilterImpl or = new BooleanFilterImpl("MEMORY");
		or.setLocalName("orFilter");
		BooleanFilterImpl and = new BooleanFilterImpl("MEMORY");
		and.setLocalName("andFilter");
		assertEquals(BooleanFilterEnum.orFilter, or.getBooleanFilterType());
		assertEquals(BooleanFilterEnum.andFilter, and.getBooleanFilterType());
	}

	@Test
	void onlyConceptExpressionsAreDependencies() {
		ConceptNameFilterImpl f = new ConceptNameFilterImpl("MEMORY");
		// With no concepts the shared empty array is returned itself, not a new empty one.
		assertSame(DependancyContainer.EMPTY_ARRAY, f.getDepedancyData(NS));
		List<QNameModel> concepts = new ArrayList<QNameModel>();
		concepts.add(model(QnameEnum.QNAME, "{http://x}a"));
		concepts.add(model(QnameEnum.QNAMEEXPRESSION, "xfi:concept($p:v)"));
		f.setConcepts(concepts);
		// Only the expression contributes, and its $p:v takes the namespace mapped for p.
		assertArrayEquals(new QName[] { new QNameImpl("http://p", "v", "p") }, f.getDepedancyData(NS));
	}

	@Test
	void typedDimensionDependsOnDimensionExpressionAndTest() {
		TypedDimensionFilterImpl f = new TypedDimensionFilterImpl("MEMORY");
		f.setDimension(model(QnameEnum.QNAMEEXPRESSION, "$d"));
		f.setTest(". eq $v");
		assertEquals(Arrays.asList(new QNameImpl(null, "d", null), new QNameImpl(null, "v", null)),
				Arrays.asList(f.getDepedancyData(NS)));
		f.setDimension(model(QnameEnum.QNAME, "{http://x}d"));
		// Once the dimension is a fixed QName only the test's v remains.
		assertEquals(Arrays.asList(new QNameImpl(null, "v", null)), Arrays.asList(f.getDepedancyData(NS)));
	}

	@Test
	void customAttributeValueIsADependency() {
		ConceptCustomAttributeFilterImpl f = new ConceptCustomAttributeFilterImpl("MEMORY");
		f.setAttribute(model(QnameEnum.QNAME, "{http://x}a"));
		assertSame(DependancyContainer.EMPTY_ARRAY, f.getDepedancyData(NS));
		f.setValue("$v + 1");
		// v in the value expression becomes a dependency, while the fixed attribute adds nothing.
		assertArrayEquals(new QName[] { new QNameImpl(null, "v", null) }, f.getDepedancyData(NS));
	}
}
