/*
 * Checks that formula aspect rules report the aspect they set, and that formula parts report the
 * variables their XPath expressions refer to. Each dependency comes back as a QName with neither
 * namespace nor prefix, taken from a $name reference.
 */
package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ConsistencyAssertionImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FormulaAspectsTest {

	/**
	 * An empty prefix map is enough here because every variable reference in these expressions is
	 * unprefixed.
	 */
	private final Map<String, String> ns = new HashMap<String, String>();

	@Test
	void eachRuleCoversTheAspectItSets() {
		assertEquals(Aspect.CONCEPT, new ConceptAspectImpl("MEMORY").getAspect());
		assertEquals(Aspect.UNIT, new UnitAspectImpl("MEMORY").getAspect());
		assertEquals(Aspect.DIMENSION, new TypedDimensionAspectImpl("MEMORY").getAspect());
		OccFragmentsAspectImpl occ = new OccFragmentsAspectImpl("MEMORY");
		occ.setOcc(SegmentScenarioEnum.scenario);
		// The occ rule's aspect follows its segment or scenario setting and maps to the matching
		// non-XDT part.
		assertEquals(Aspect.NON_XDT_SCENARIO, occ.getAspect());
		occ.setOcc(SegmentScenarioEnum.segment);
		assertEquals(Aspect.NON_XDT_SEGMENT, occ.getAspect());
		// OCC rules apply to the non-XDT parts, which the dimensional aspect model has.
		for (GenericAspect ga : new GenericAspect[] { occ, new PeriodAspectImpl("MEMORY") }) {
			assertTrue(Aspect.getAspects(AspectModelEnum.DIMENSIONAL).contains(ga.getAspect()));
		}
		// The table model's aspect type enum maps to the same aspect names.
		assertEquals(Aspect.ENTITY_IDENTIFIER, AspectTypeEnum.entityIdentifierAspect.getAspect());
	}

	@Test
	void onlyAConceptExpressionDependsOnVariables() {
		ConceptAspectImpl ca = new ConceptAspectImpl("MEMORY");
		QNameModel qm = new QNameModelImpl("MEMORY");
		qm.setType(QnameEnum.QNAME);
		qm.setValue("eg:Assets");
		ca.setQnameModel(qm);
		// A plain QName value is fixed text, so it yields no dependencies.
		assertEquals(0, ca.getDepedancyData(ns).length);

		qm.setType(QnameEnum.QNAMEEXPRESSION);
		qm.setValue("fn:node-name($v1)");
		// Switched to an expression, the same model yields v1 from fn:node-name($v1).
		assertArrayEquals(new QName[] { new QNameImpl(null, "v1", null) }, ca.getDepedancyData(ns));
	}

	@Test
	void formulaDependsOnValueDecimalsAndPrecision() {
		FormulaImpl f = new FormulaImpl("MEMORY");
		f.setValue("$a + $b");
		f.setDecimals("$d");
		// Value variables come first, then the one from decimals: a, b, d.
		assertArrayEquals(new QName[] { new QNameImpl(null, "a", null), new QNameImpl(null, "b", null),
				new QNameImpl(null, "d", null) }, f.getDepedancyData(ns));
	}

}
