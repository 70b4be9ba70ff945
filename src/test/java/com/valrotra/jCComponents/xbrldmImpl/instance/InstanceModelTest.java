/*
 * Tests the XBRL instance model objects: contexts, entities, segments, scenarios, periods,
 * explicit members and units. Objects built in memory as the parser builds them must show an
 * absent segment or scenario as empty member lists. Objects written into one Lucene Document and
 * rebuilt through EntityStoreFactory must return the values that were set. Member names compare by
 * namespace and local part only, and measure lists compare regardless of order.
 */
package com.valrotra.jCComponents.xbrldmImpl.instance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.store.EntityStoreFactory;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.lucene.document.Document;
import org.junit.jupiter.api.Test;

class InstanceModelTest {

	/**
	 * Namespace shared by the dimension and member names in the member test.
	 */
	private static final String NS = "http://example.com/ns";

	/** A context as the parser builds it: instant period, entity without segment, no scenario. */
	private static Context parsedContext(String id, String instant) {
		// Built on the MEMORY store, unlike the later tests that use DUMMY_STORE and read a Lucene
		// Document back.
		Context context = new ContextImpl("MEMORY");
		context.setHasScenario(false);
		context.setId(id);
		Entity entity = new EntityImpl("MEMORY");
		entity.setHasSegment(false);
		entity.setIdentifierScheme("http://www.sec.gov/CIK");
		entity.setIdentifierValue("0001");
		context.setEntity(entity);
		PeriodImpl period = new PeriodImpl("MEMORY");
		period.setPeriodType("instant");
		period.setInstantDate(instant);
		context.setPeriod(period);
		return context;
	}

	@Test
	void absentSegmentAndScenarioAreEmptyOnBothSidesOfAComparison() {
		Context c1 = parsedContext("c1", "2024-12-31");
		Context c2 = parsedContext("c2", "2024-12-31");
		// the checks read the members of an absent segment/scenario as none; hasSegment tells it apart
		assertFalse(c1.getEntity().hasSegment());
		// Explicit and typed member lists come back empty rather than null, while otherMembers
		// stays null because no content was ever set.
		assertTrue(c1.getEntity().getSegment().getExplicitMembers().isEmpty());
		assertTrue(c2.getEntity().getSegment().getTypedMembers().isEmpty());
		assertNull(c2.getEntity().getSegment().getOtherMembers());
		assertTrue(c1.getScenario().getExplicitMembers().isEmpty());
		assertNull(c1.getScenario().getOtherMembers());
		// Both contexts share the instant date, and an instant period leaves the start date null.
		assertEquals(c1.getPeriod().getInstantDate(), c2.getPeriod().getInstantDate());
		assertNull(c1.getPeriod().getStartDate());
	}

	@Test
	void announcedSegmentIsCreatedOnceWithEmptyMemberLists() {
		Entity entity = new EntityImpl("MEMORY");
		entity.setHasSegment(true);
		// the parser fills the segment it gets from the entity, so it must be the same one later
		assertSame(entity.getSegment(), entity.getSegment());
		assertTrue(entity.getSegment().getExplicitMembers().isEmpty());
		assertTrue(entity.getSegment().getTypedMembers().isEmpty());
		// otherMembers takes the segment's remaining content as an XML string and gives it back
		// unchanged.
		entity.getSegment().setOtherMembers("<a:b/>");
		assertEquals("<a:b/>", entity.getSegment().getOtherMembers());
	}

	@Test
	void contextFlattenedIntoOneStoreReadsBack() {
		// as the instance store writes it: entity, period and scenario over the context's store
		Context doc = new ContextImpl("DUMMY_STORE");
		// Sharing the context's EntityStore means every setter below, on any of the four objects,
		// writes into one Document.
		EntityImpl entity = new EntityImpl(doc.getEntityStore());
		PeriodImpl period = new PeriodImpl(doc.getEntityStore());
		ScenarioImpl scenario = new ScenarioImpl(doc.getEntityStore());
		doc.setEntity(entity);
		doc.setPeriod(period);
		doc.setScenario(scenario);
		doc.setId("ctx");
		doc.setUniqueCode("12:4");
		doc.setHasScenario(true);
		doc.setLimitedPKey(-42L);
		doc.setPeriodLimitedPKey(7L);
		doc.setDimensional(1);
		entity.setIdentifierScheme("scheme");
		entity.setIdentifierValue("value");
		entity.setHasSegment(true);
		entity.getSegment().setOtherMembers("<seg/>");
		scenario.setOtherMembers("<sce/>");
		period.setPeriodType("duration");
		period.setStartDate("2024-01-01");
		period.setEndDate("2024-12-31");

		// getStore exposes the underlying Lucene Document; wrapping it again builds a fresh
		// context that can only see what was stored.
		Document stored = (Document) doc.getEntityStore().getStore();
		Context read = new ContextImpl(EntityStoreFactory.getEntityStore(stored));
		assertEquals("ctx", read.getId());
		assertEquals("12:4", read.getUniqueCode());
		assertEquals(-42L, read.getLimitedPkey());
		// The period key comes back boxed, and the complete-scenario key, never set, comes back as
		// null.
		assertEquals(Long.valueOf(7L), read.getPeriodLimitedPkey());
		assertNull(read.getCompleteScenarioLimitedPkey());
		// isDimensional returns the int flag as it was set, not a boolean.
		assertEquals(1, read.isDimensional());
		assertEquals("scheme", read.getEntity().getIdentifierScheme());
		assertEquals("value", read.getEntity().getIdentifierValue());
		assertEquals("<seg/>", read.getEntity().getSegment().getOtherMembers());
		assertEquals("<sce/>", read.getScenario().getOtherMembers());
		assertEquals("duration", read.getPeriod().getPeriodType());
		assertEquals("2024-01-01", read.getPeriod().getStartDate());
		assertEquals("2024-12-31", read.getPeriod().getEndDate());
		// A duration period has no instant date.
		assertNull(read.getPeriod().getInstantDate());
	}

	@Test
	void membersReadBackSortByOrderAndCompareWithoutPrefix() {
		List<ExplicitMember> members = new ArrayList<ExplicitMember>();
		// Order 2 is made first, so the sort below has to reorder the members.
		for (int order : new int[] { 2, 1 }) {
			ExplicitMember m = new ExplicitMemberImpl("DUMMY_STORE");
			m.setOrder(order);
			m.setDimensionName(new QNameImpl(NS, "Dim" + order, "a"));
			m.setDomainMember(new QNameImpl(NS, "Mem" + order, "a"));
			// Each member is written to its own Document and rebuilt from it, so the assertions
			// see only the read-back copies.
			members.add(new ExplicitMemberImpl(EntityStoreFactory.getEntityStore((Document) m.getEntityStore().getStore())));
		}
		members.sort(Comparator.comparingInt(ExplicitMember::getOrder));
		// Prefix other and prefix null still match, because QName equality looks only at namespace
		// and local part.
		assertEquals(new QNameImpl(NS, "Dim1", "other"), members.get(0).getDimensionName());
		assertEquals(new QNameImpl(NS, "Mem2", null), members.get(1).getDomainMember());
	}

	@Test
	void divideUnitHasNoMeasureList() {
		Unit unit = new UnitImpl("MEMORY");
		Divide divide = new DivideImpl("MEMORY");
		NumeratorImpl numerator = new NumeratorImpl("MEMORY");
		numerator.setMeasure(Arrays.<QName>asList(new QNameImpl("http://www.xbrl.org/2003/iso4217", "EUR", "iso4217")));
		DenominatorImpl denominator = new DenominatorImpl("MEMORY");
		denominator.setMeasure(Arrays.<QName>asList(new QNameImpl("http://www.xbrl.org/2003/instance", "shares", "xbrli")));
		divide.setNumerator(numerator);
		divide.setDenominator(denominator);
		// The unit is a divide of EUR over shares, so it holds no plain measure list.
		unit.setDivide(divide);
		// the unit checks compare measure lists only when both units have one
		assertNull(unit.getMeasure());
		// The measures sit under the divide's numerator and denominator instead.
		assertEquals("EUR", unit.getDivide().getNumerator().getMeasure().get(0).getLocalpart());
	}

	@Test
	void storedMeasuresReadBackAndCompareInAnyOrder() {
		EntityStore<?> store = EntityStoreFactory.getEntityStore("DUMMY_STORE");
		QName eur = new QNameImpl("http://www.xbrl.org/2003/iso4217", "EUR", "iso4217");
		QName pure = new QNameImpl("http://www.xbrl.org/2003/instance", "pure", "xbrli");
		// Measures are stored as a QName list under the field name measure, which UnitImpl reads
		// back.
		store.setQNames("measure", Arrays.asList(eur, pure));
		Unit read = new UnitImpl(store);
		Unit built = new UnitImpl("MEMORY");
		// The built list is in reverse order and gives pure the prefix i; equal size plus
		// containsAll shows both hold the same measures regardless of order and prefix.
		built.setMeasure(Arrays.<QName>asList(new QNameImpl("http://www.xbrl.org/2003/instance", "pure", "i"), eur));
		assertEquals(built.getMeasure().size(), read.getMeasure().size());
		assertTrue(read.getMeasure().containsAll(built.getMeasure()));
		// A store with no divide stored gives null.
		assertNull(read.getDivide());
	}

}
