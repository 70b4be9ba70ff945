/*
 * Collects the input facts of one concept whose context and unit agree with a given context and
 * unit. getAspectMatchedInputFacts gets candidate facts by name from the XBRL api that the WHelper
 * supplies. It keeps a fact only if it belongs to the connection's current instance, then if
 * isContextMatched accepts its context, then if isUnitMatched accepts its unit. The static
 * comparers treat absent and empty segment or scenario content alike, trim period strings, and
 * compare explicit members and measures as sets. XML content goes to DocumentFragmentComparator.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.AspectMatchInputProcessor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.DocumentFragmentComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Finds the input facts that match a derived fact in every aspect: the same concept, the same
 * entity identifier and period, the same segment and scenario (explicit members as sets,
 * typed members and other content as XML fragments) and the same unit measures.
 */
public class AspectMatchInputProcessorImpl implements AspectMatchInputProcessor {

	private static final Logger LOGGER = LogManager.getLogger(AspectMatchInputProcessorImpl.class);

	/**
	 * Source of the api, the connection and the score book; each call reads them from it again
	 * rather than holding copies.
	 */
	private final WHelper whelper;

	public AspectMatchInputProcessorImpl(WHelper whelper) {
		this.whelper = whelper;
	}

	@Override
	public List<Fact> getAspectMatchedInputFacts(QName conceptName, Context context, Unit unit) throws IOException {
		XBRLApi api = whelper.getXBRLApi();
		List<Fact> matched = new ArrayList<Fact>(2);
		Iterator<Fact> facts = api.getFactsByNameUri(conceptName.getLocalpart(), conceptName.getUri());
		// A null iterator is treated as no candidates, so the method returns an empty list instead
		// of failing.
		while (facts != null && facts.hasNext()) {
			Fact fact = facts.next();
			// The instance check runs first, so the && short-circuit skips the context and unit
			// lookups for facts from other loaded instances.
			if (isInInstance(fact) && isContextMatched(context, api.getContext(fact)) && isUnitMatched(unit, api.getUnitForFact(fact))) {
				matched.add(fact);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("aspect matched input facts of " + conceptName + " : " + matched.size());
		}
		return matched;
	}

	/**
	 * Whether the fact is reported in the instance the assertions run against. The api answers from
	 * every loaded instance; the connection names the current one by its document in the database,
	 * which holds each document under the last segment of its URI.
	 */
	private boolean isInInstance(Fact fact) {
		String instance = whelper.getConnection().getInstanceURI();
		String systemId = whelper.getScoreBook().getSystemId(fact);
		// When no current instance is known or the fact has no system id, the filter is off and
		// every fact passes.
		if (instance == null || instance.isEmpty() || systemId == null) {
			return true;
		}
		// Only the text after the last slash is compared; with no slash, lastIndexOf gives -1 and
		// the whole string is used. For example, "file:/tmp/x/r1.xml" and "r1.xml" both reduce to
		// "r1.xml" and match.
		return systemId.substring(systemId.lastIndexOf('/') + 1).equals(instance.substring(instance.lastIndexOf('/') + 1));
	}

	/**
	 * Both absent match; one absent does not.
	 */
	static boolean isContextMatched(Context c1, Context c2) {
		if (c1 == null || c2 == null) {
			return c1 == c2;
		}
		Entity e1 = c1.getEntity();
		Entity e2 = c2.getEntity();
		// Both entities are dereferenced without a null check, so each context reaching this point
		// must carry an entity.
		if (!Objects.equals(e1.getIdentifierScheme(), e2.getIdentifierScheme())
				|| !Objects.equals(e1.getIdentifierValue(), e2.getIdentifierValue())
				|| !isPeriodMatched(c1.getPeriod(), c2.getPeriod())) {
			return false;
		}
		// A missing segment or scenario is passed as null, and the matchers below treat null like
		// an empty one.
		Segment s1 = e1.hasSegment() ? e1.getSegment() : null;
		Segment s2 = e2.hasSegment() ? e2.getSegment() : null;
		Scenario sc1 = c1.hasScenario() ? c1.getScenario() : null;
		Scenario sc2 = c2.hasScenario() ? c2.getScenario() : null;
		return isSegmentMatched(s1, s2) && isScenarioMatched(sc1, sc2);
	}

	private static boolean isPeriodMatched(Period p1, Period p2) {
		if (p1 == null || p2 == null) {
			return p1 == p2;
		}
		// Null dates stay null and compare equal, so two instants match on their instant date
		// alone while their start and end dates are both null.
		return Objects.equals(p1.getPeriodType(), p2.getPeriodType())
				&& Objects.equals(trim(p1.getStartDate()), trim(p2.getStartDate()))
				&& Objects.equals(trim(p1.getEndDate()), trim(p2.getEndDate()))
				&& Objects.equals(trim(p1.getInstantDate()), trim(p2.getInstantDate()));
	}

	private static boolean isSegmentMatched(Segment s1, Segment s2) {
		if (s1 == null || s2 == null) {
			// A null segment matches one whose explicit and typed member lists are empty and whose
			// other content is blank, so absent and empty count the same.
			return isEmpty(s1) && isEmpty(s2);
		}
		return isMembersMatched(s1.getExplicitMembers(), s2.getExplicitMembers(), s1.getTypedMembers(), s2.getTypedMembers())
				&& isFragmentMatched(s1.getOtherMembers(), s2.getOtherMembers());
	}

	private static boolean isScenarioMatched(Scenario s1, Scenario s2) {
		if (s1 == null || s2 == null) {
			return isEmpty(s1) && isEmpty(s2);
		}
		return isMembersMatched(s1.getExplicitMembers(), s2.getExplicitMembers(), s1.getTypedMembers(), s2.getTypedMembers())
				&& isFragmentMatched(s1.getOtherMembers(), s2.getOtherMembers());
	}

	private static boolean isEmpty(Segment s) {
		return s == null || (isEmpty(s.getExplicitMembers()) && isEmpty(s.getTypedMembers()) && isBlank(s.getOtherMembers()));
	}

	private static boolean isEmpty(Scenario s) {
		return s == null || (isEmpty(s.getExplicitMembers()) && isEmpty(s.getTypedMembers()) && isBlank(s.getOtherMembers()));
	}

	/**
	 * Explicit members compare as sets of dimension and member names; typed members by dimension,
	 * with their values as XML fragments, in any order.
	 */
	private static boolean isMembersMatched(List<ExplicitMember> em1, List<ExplicitMember> em2, List<TypedMember> tm1,
			List<TypedMember> tm2) {
		// As sets, order and duplicates are ignored: the pairs [d1=m1, d1=m1] equal [d1=m1].
		if (!explicitMembers(em1).equals(explicitMembers(em2))) {
			return false;
		}
		List<TypedMember> typed1 = tm1 == null ? Collections.<TypedMember>emptyList() : tm1;
		List<TypedMember> typed2 = tm2 == null ? Collections.<TypedMember>emptyList() : tm2;
		// Sizes must agree; then each typed member on the first side needs some member on the
		// second side with the same dimension and an equivalent value fragment.
		if (typed1.size() != typed2.size()) {
			return false;
		}
		for (TypedMember t1 : typed1) {
			boolean found = false;
			for (TypedMember t2 : typed2) {
				if (Objects.equals(t1.getDimensionName(), t2.getDimensionName())
						&& isFragmentMatched(t1.getDomain(), t2.getDomain())) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private static Set<List<QName>> explicitMembers(List<ExplicitMember> members) {
		Set<List<QName>> set = new HashSet<List<QName>>();
		if (members != null) {
			for (ExplicitMember em : members) {
				// Each pair becomes a two-element list, and List equality and hashing go element
				// by element, so the pair works as a set key.
				set.add(Arrays.asList(em.getDimensionName(), em.getDomainMember()));
			}
		}
		return set;
	}

	private static boolean isFragmentMatched(String f1, String f2) {
		// Two blank fragments match, a blank and a non-blank one do not, and only two non-blank
		// fragments reach the comparator.
		if (isBlank(f1) || isBlank(f2)) {
			return isBlank(f1) && isBlank(f2);
		}
		return DocumentFragmentComparator.compare(f1, f2);
	}

	/**
	 * Measures compare as sets, the numerator and denominator of a divide each on its own. A fact
	 * without a unit matches only an absent unit.
	 */
	static boolean isUnitMatched(Unit u1, Unit u2) {
		if (u1 == null || u2 == null) {
			return u1 == u2;
		}
		Divide d1 = u1.getDivide();
		Divide d2 = u2.getDivide();
		// A unit with a divide matches only another unit with a divide; for simple units the
		// measure lists are compared as sets.
		if (d1 == null || d2 == null) {
			return d1 == d2 && measures(u1.getMeasure()).equals(measures(u2.getMeasure()));
		}
		// Numerator and denominator sets are compared separately, so a unit with the two sides
		// swapped does not match.
		return measures(d1.getNumerator().getMeasure()).equals(measures(d2.getNumerator().getMeasure()))
				&& measures(d1.getDenominator().getMeasure()).equals(measures(d2.getDenominator().getMeasure()));
	}

	private static Set<QName> measures(List<QName> measures) {
		// A null measure list becomes an empty set, so it equals an empty list.
		return measures == null ? Collections.<QName>emptySet() : new HashSet<QName>(measures);
	}

	private static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	private static boolean isBlank(String s) {
		// A string of only whitespace counts as blank.
		return s == null || s.trim().isEmpty();
	}

	private static String trim(String s) {
		// Null is kept as null, so Objects.equals treats two missing values as equal and one
		// missing value as unequal.
		return s == null ? null : s.trim();
	}
}
