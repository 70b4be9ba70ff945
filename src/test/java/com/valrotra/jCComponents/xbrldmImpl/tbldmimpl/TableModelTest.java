package com.valrotra.jCComponents.xbrldmImpl.tbldmimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TableModelTest {

	private static TableBreakdownArc arc(String axis, double order) {
		TableBreakdownArcImpl arc = new TableBreakdownArcImpl("MEMORY");
		arc.setAxis(Axis.valueOf(axis));
		arc.setOrder(order);
		return arc;
	}

	@Test
	void breakdownsOrderByAxisThenArcOrder() {
		List<TableBreakdownArc> arcs = new ArrayList<TableBreakdownArc>(Arrays.asList(
				arc("z", 1), arc("y", 2), arc("x", 3), arc("y", 1), arc("x", 1)));
		Collections.sort(arcs, Comparator.comparing(TableBreakdownArc::getAxis)
				.thenComparingDouble(TableBreakdownArc::getOrderEquivalent));
		StringBuilder sb = new StringBuilder();
		for (TableBreakdownArc a : arcs) {
			sb.append(a.getAxis()).append(a.getOrderEquivalent()).append(' ');
		}
		assertEquals("x1.0 x3.0 y1.0 y2.0 z1.0 ", sb.toString());
	}

	@Test
	void parentChildOrderIsReadFromItsAttributeText() {
		assertEquals(ParentChildOrderEnum.CHILDREN_FIRST, ParentChildOrderEnum.get("children-first"));
		assertEquals(ParentChildOrderEnum.PARENT_FIRST, ParentChildOrderEnum.get("parent-first"));
		assertNull(ParentChildOrderEnum.get("PARENT_FIRST"));

		BreakDownImpl breakdown = new BreakDownImpl("MEMORY");
		RuleNodeImpl node = new RuleNodeImpl("MEMORY");
		// Absent: the order of the parent applies, so none is made up here.
		assertNull(breakdown.getParentChildOrder());
		assertNull(node.getParentChildOrder());
		node.setParentChildOrder(ParentChildOrderEnum.CHILDREN_FIRST);
		assertEquals(ParentChildOrderEnum.CHILDREN_FIRST, node.getParentChildOrder());
	}

	@Test
	void relationshipNodeDependsOnTheVariablesOfItsExpressions() {
		Map<String, String> ns = new HashMap<String, String>();
		ConceptRelationshipNodeImpl node = new ConceptRelationshipNodeImpl("MEMORY");
		node.setLinkrole("http://example.com/role");
		assertEquals(0, node.getDepedancyData(ns).length);

		node.setGenerationsExpression("$depth + 1");
		node.setRelationshipSourceExpressions(Arrays.asList("$root"));
		node.setArcroleExpression("$arcrole");
		QName[] deps = node.getDepedancyData(ns);
		assertArrayEquals(new QName[] { new QNameImpl(null, "depth", null), new QNameImpl(null, "arcrole", null),
				new QNameImpl(null, "root", null) }, deps);
	}
}
