/*
 * Detects pairs of instance contexts that match and reports them through ErrorHamper. The main
 * check runs a chain of early-return guards: structural sequence, entity identifier scheme and
 * value, the three period dates, the segment and the scenario. Only when every guard passes does
 * it lodge errors and record the pair in the ScoreBook. The US107 check runs a shorter chain of
 * identifier, period and segment guards and lodges just the first rule. Member lists are compared
 * by sorting both sides with one of two shared static comparators and walking them in step, which
 * reorders the lists held by the segment or scenario.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Order;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.DocumentFragmentComparator;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.SEqualContextWorker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SEqualContextWorkerImpl implements SEqualContextWorker {

	/**
	 * The comparator classes have no fields, so one shared instance of each serves every call.
	 */
	private static final OrderComp OC = new OrderComp();
	private static final DimensionComp DC = new DimensionComp();

	/**
	 * Returns silently at the first difference, so nothing is lodged or recorded unless the two
	 * contexts agree in every compared part. Dimension members must also agree on their order
	 * values.
	 */
	public void chkX74F19FI116DP5Actionable(final Context context1, final Context context2, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		Period period1 = context1.getPeriod();
		Period period2 = context2.getPeriod();

		String identifier1 = context1.getEntity().getIdentifierValue();
		String identifier2 = context2.getEntity().getIdentifierValue();

		// Structural sequence and identifier scheme are checked here but not in
		// chkUS107Actionable, so that check can match pairs this one rejects.
		if (!context1.getStructuralSequence().equals(context2.getStructuralSequence())) {
			return;
		}

		if (!context1.getEntity().getIdentifierScheme().equals(context2.getEntity().getIdentifierScheme())) {
			return;
		}

		if (!identifier1.equals(identifier2)) {
			return;
		}
		
		// check for period Start Date
		if (!((period1.getStartDate() == null && period2.getStartDate() == null) || (period1.getStartDate() != null && period2.getStartDate() != null && period1.getStartDate().equals(period2.getStartDate())))) {
			return;
		}
		
		// check for period End Date
		if (!((period1.getEndDate() == null && period2.getEndDate() == null) || (period1.getEndDate() != null && period2.getEndDate() != null && period1.getEndDate().equals(period2.getEndDate())))) {
			return;
		}
		
		// check for period instant date
		if (!((period1.getInstantDate() == null && period2.getInstantDate() == null) || (period1.getInstantDate() != null && period2.getInstantDate() != null && period1.getInstantDate().equals(period2.getInstantDate())))) {
			return;
		}

		// check for segment having same explicit/typed members
		Segment segment1 = context1.getEntity().getSegment();
		Segment segment2 = context2.getEntity().getSegment();

		// Reference comparison first: two null segments, or the same object, pass without a member
		// check, while exactly one null segment returns.
		if (segment1 != segment2) {
			if (segment1 != null && segment2 != null) {
				// Both the dimension members and the remaining segment content must match; the
				// remaining content is compared as document fragments.
				if (!chkExplicitAndTypedMemberSEquality(segment1.getExplicitMembers(), segment1.getTypedMembers(), segment2.getExplicitMembers(), segment2.getTypedMembers())
				|| !(DocumentFragmentComparator.compare(segment1.getOtherMembers(), segment2.getOtherMembers())))
				{
					return;
				}
			} else {
				return;
			}
		}

		// check for scenario having same explicit/typed members
		if (context1.getScenario() != context2.getScenario()) {
			if (context1.getScenario() != null && context2.getScenario() != null) {
				if (!(chkExplicitAndTypedMemberSEquality(context1.getScenario().getExplicitMembers(), context1.getScenario().getTypedMembers(), context2.getScenario().getExplicitMembers(), context2.getScenario().getTypedMembers())
				&& (DocumentFragmentComparator.compare(context1.getScenario().getOtherMembers(), context2.getScenario().getOtherMembers(), true)))) {
					return;
				}
			} else {
				return;
			}
		}
		
		// Each rule whose specification is FRIS or DUPS gets its own error, positioned at context1
		// and carrying both context ids; rules of other specifications are skipped.
		for (Rule rule : rules) {
			if (Specification.FRIS == rule.getSpecification() || Specification.DUPS == rule.getSpecification())
				errorHamper.lodgeError(rule, new String[] {context1.getId(), context2.getId()}, context1.getLineNumber(), context1.getColNumber(), scoreBook.getSystemId(context1));
		}
		// Runs after the loop whatever it did, so the pair is recorded under context1's group even
		// when no rule passed the filter.
		scoreBook.setSequalContext(context1.getGroupIdentifier(), context1.getId(), context2.getId());

	}

	/**
	 * Equal when both list pairs are the very same references, including both null. Otherwise both
	 * explicit lists and both typed lists must be non-null and of equal size, so a null typed list
	 * on one side fails even when the explicit lists match. Lists are sorted in place by order
	 * value and compared position by position.
	 */
	private boolean chkExplicitAndTypedMemberSEquality(final List<ExplicitMember> explicitMem1, final List<TypedMember> typedMem1, final List<ExplicitMember> explicitMem2, final List<TypedMember> typedMem2) {

		boolean flag = explicitMem1 == explicitMem2 && typedMem1 == typedMem2;
		if (flag == true)
			return flag;

		else if (explicitMem1 != null && explicitMem2 != null && explicitMem1.size() == explicitMem2.size()) {
			Collections.sort(explicitMem1, OC);
			Collections.sort(explicitMem2, OC);

			for (int i = 0; i < explicitMem1.size(); i++) {
				// After sorting by order, position i pairs members with the same rank; e.g. orders
				// [2,1] and [1,2] both become [1,2], then must agree on order, dimension name and
				// domain member.
				if (explicitMem1.get(i).getOrder() != explicitMem2.get(i).getOrder() || !explicitMem1.get(i).getDimensionName().equals(explicitMem2.get(i).getDimensionName()) || !explicitMem1.get(i).getDomainMember().equals(explicitMem2.get(i).getDomainMember())) {
					return false;
				}
			}

		} else {
			return false;
		}

		if (typedMem1 != null && typedMem2 != null && typedMem1.size() == typedMem2.size()) {
			Collections.sort(typedMem1, OC);
			Collections.sort(typedMem2, OC);

			for (int i = 0; i < typedMem1.size(); i++) {
				// Typed domains are compared as document fragments rather than with equals.
				if (typedMem1.get(i).getOrder() != typedMem2.get(i).getOrder() || !typedMem1.get(i).getDimensionName().equals(typedMem2.get(i).getDimensionName()) || !DocumentFragmentComparator.compare(typedMem1.get(i).getDomain(), typedMem2.get(i).getDomain())) {
					return false;
				}
			}
			flag = true;
		} else {
			return false;
		}

		return flag;
	}


	/**
	 * Same shape as chkExplicitAndTypedMemberSEquality but ignores order values, sorting in place
	 * by dimension local name instead. For example, [B order 1, A order 2] against [A order 1, B
	 * order 2] both sort to [A, B] and match here if their members agree, whereas the order-based
	 * check pairs B with A and fails.
	 */
	private boolean chkExplicitAndTypedMemberDuplicity(final List<ExplicitMember> explicitMem1, final List<TypedMember> typedMem1, final List<ExplicitMember> explicitMem2, final List<TypedMember> typedMem2) {

		boolean flag = explicitMem1 == explicitMem2 && typedMem1 == typedMem2;
		if (flag == true)
			return flag;

		else if (explicitMem1 != null && explicitMem2 != null && explicitMem1.size() == explicitMem2.size()) {
			Collections.sort(explicitMem1, DC);
			Collections.sort(explicitMem2, DC);

			for (int i = 0; i < explicitMem1.size(); i++) {
				// The full dimension names are compared after sorting by local part alone;
				// Collections.sort is stable, so members sharing a local part keep their incoming
				// relative order.
				if (!explicitMem1.get(i).getDimensionName().equals(explicitMem2.get(i).getDimensionName()) || !explicitMem1.get(i).getDomainMember().equals(explicitMem2.get(i).getDomainMember())) {
					return false;
				}
			}

		} else {
			return false;
		}

		if (typedMem1 != null && typedMem2 != null && typedMem1.size() == typedMem2.size()) {
			Collections.sort(typedMem1, DC);
			Collections.sort(typedMem2, DC);

			for (int i = 0; i < typedMem1.size(); i++) {
				if (!typedMem1.get(i).getDimensionName().equals(typedMem2.get(i).getDimensionName()) || !DocumentFragmentComparator.compare(typedMem1.get(i).getDomain(), typedMem2.get(i).getDomain())) {
					return false;
				}
			}
			flag = true;
		} else {
			return false;
		}

		return flag;
	}

	/**
	 * Looser match than chkX74F19FI116DP5Actionable. It ignores structural sequence, identifier
	 * scheme and scenario, compares segment dimensions without regard to order, lodges only
	 * rules[0] and records nothing in the ScoreBook.
	 */
	public void chkUS107Actionable(final Context context1, final Context context2, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		Period period1 = context1.getPeriod();
		Period period2 = context2.getPeriod();

		String identifier1 = context1.getEntity().getIdentifierValue();
		String identifier2 = context2.getEntity().getIdentifierValue();

		if (!identifier1.equals(identifier2))
			return;

		// check for period Start Date
		if (!((period1.getStartDate() == null && period2.getStartDate() == null) || (period1.getStartDate() != null && period2.getStartDate() != null && period1.getStartDate().equals(period2.getStartDate()))))
			return;

		// check for period End Date
		if (!((period1.getEndDate() == null && period2.getEndDate() == null) || (period1.getEndDate() != null && period2.getEndDate() != null && period1.getEndDate().equals(period2.getEndDate()))))
			return;

		// check for period instant date
		if (!((period1.getInstantDate() == null && period2.getInstantDate() == null) || (period1.getInstantDate() != null && period2.getInstantDate() != null && period1.getInstantDate().equals(period2.getInstantDate()))))
			return;

		// check for segment having same explicit/typed members

		Segment segment1 = context1.getEntity().getSegment();
		Segment segment2 = context2.getEntity().getSegment();

		// Two null or identical segments pass; one null segment returns.
		if (segment1 != segment2) {
			
			if (segment1 != null && segment2 != null) {
				if(!((chkExplicitAndTypedMemberDuplicity(segment1.getExplicitMembers(), segment1.getTypedMembers(), segment2.getExplicitMembers(), segment2.getTypedMembers()))
				&& (DocumentFragmentComparator.compare(segment1.getOtherMembers(),segment2.getOtherMembers())==true) )) {
					return;
				}
			} else {
				return;
			}
		}
		// rules must hold at least one element, and only the first is ever reported.
		errorHamper.lodgeError(rules[0], new String[] {context1.getId(), context2.getId()}, context1.getLineNumber(), context1.getColNumber(), scoreBook.getSystemId(context1));
	}

	// Sort on basis for order comparison
	private static final class OrderComp implements Comparator<Order> {
		/**
		 * Ascending by order value; e.g. orders 3 and 1 give 2, so the member with order 1 sorts
		 * first. ExplicitMember and TypedMember must both be subtypes of Order for the sort calls
		 * above to compile.
		 */
		public int compare(final Order e1, final Order e2) {
			return (e1.getOrder() - e2.getOrder());
		}
	}

	private static final class DimensionComp implements Comparator<Dimension> {

		@Override
		public int compare(final Dimension e1, final Dimension e2) {
			// Orders by the local part of the dimension name only, ignoring its namespace.
			return e1.getDimensionName().getLocalpart().compareTo(e2.getDimensionName().getLocalpart());
		}
	}

}
