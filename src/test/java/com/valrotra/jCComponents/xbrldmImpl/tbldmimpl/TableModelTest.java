/*
 * Checks the table model's parent-child order: the enum is looked up by its attribute text, and
 * breakdowns and rule nodes leave it null until it is set. It also checks which variables a
 * concept relationship node depends on through its expressions.
 */
package com.valrotra.jCComponents.xbrldmImpl.tbldmimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TableModelTest {

	@Test
	void parentChildOrderIsReadFromItsAttributeText() {
		assertEquals(ParentChildOrderEnum.CHILDREN_FIRST, ParentChildOrderEnum.get("children-first"));
		assertEquals(ParentChildOrderEnum.PARENT_FIRST, ParentChildOrderEnum.get("parent-first"));
		// Lookup is by the hyphenated attribute text, not by the constant name, and any other text
		// gives null.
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
		// A literal linkrole is not an expression, so there is nothing to depend on yet.
		assertEquals(0, node.getDepedancyData(ns).length);

		node.setGenerationsExpression("$depth + 1");
		node.setRelationshipSourceExpressions(Arrays.asList("$root"));
		node.setArcroleExpression("$arcrole");
		QName[] deps = node.getDepedancyData(ns);
		// The order is generations, arcrole, then relationship sources, which differs from the
		// order the setters were called in.
		assertArrayEquals(new QName[] { new QNameImpl(null, "depth", null), new QNameImpl(null, "arcrole", null),
				new QNameImpl(null, "root", null) }, deps);
	}
}
