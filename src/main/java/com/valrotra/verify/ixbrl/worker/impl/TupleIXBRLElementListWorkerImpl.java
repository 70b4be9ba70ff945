/*
 * Checks the child entities of an inline tuple and reports problems through
 * errorHamper.lodgeError, always with rules[0], a location, and the system id that scoreBook
 * resolves from the group identifier. chkIX30Actionable flags an empty, non-nil tuple that has no
 * ID, and any child that is not one of the four fact or tuple kinds. chkIX31Actionable flags each
 * child whose target differs from the tuple's target. chkIX26Actionable groups the children by
 * kind and sorts each group by numeric order. It then compares each item that has an order with
 * the previous ordered item, and reports when they share an order but carry different values. The
 * class keeps no state between calls.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.TupleIXBRLElementListWorker;
import com.valrotra.verify.resources.Rule;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TupleIXBRLElementListWorkerImpl implements
	TupleIXBRLElementListWorker {

    @Override
    public void chkIX30Actionable(Tuple tuple,
	    List<IXBRLEntity> ixbrlEntityList, Rule[] rules, ScoreBook scoreBook,
	    ErrorHamper errorHamper) {
	// An empty tuple not marked xsi:nil is reported only when it also lacks a tuple ID.
	if (!tuple.hasContent() && !tuple.isXsiNil()) {
	    if (tuple.getTupleID() == null) {
		errorHamper.lodgeError(rules[0],
			new String[] { tuple.getName().toString() },
			tuple.getLineNumber(), tuple.getColNumber(),
			scoreBook.getSystemId(tuple.getGroupIdentifier()));
	    }
	}

	// Each child of another kind lodges its own error, placed at the tuple's position rather than
	// the child's.
	for (IXBRLEntity ie : ixbrlEntityList) {
	    boolean valid = (ie instanceof com.valrotra.jCComponents.ixbrldm.Tuple
		    || ie instanceof com.valrotra.jCComponents.ixbrldm.Fraction
		    || ie instanceof com.valrotra.jCComponents.ixbrldm.NonFraction || ie instanceof com.valrotra.jCComponents.ixbrldm.NonNumeric);
	    if (!valid) {
		errorHamper.lodgeError(rules[0],
			new String[] { tuple.getName().toString() },
			tuple.getLineNumber(), tuple.getColNumber(),
			scoreBook.getSystemId(tuple.getGroupIdentifier()));
	    }
	}

    }

    @Override
    public void chkIX31Actionable(Tuple tuple,
	    List<IXBRLEntity> ixbrlEntityList, Rule[] rules, ScoreBook scoreBook,
	    ErrorHamper errorHamper) {
	// With no children there are no targets to compare.
	if (ixbrlEntityList.isEmpty()) {
	    return;
	}

	String targetTuple = tuple.getTarget();
	String targetContent = null;
	// A child of none of the four kinds leaves targetContent as the previous child set it, or null
	// if it is the first.
	for (IXBRLEntity ie : ixbrlEntityList) {
	    if (ie instanceof NonNumeric) {
		targetContent = ((NonNumeric) ie).getTarget();
	    } else if (ie instanceof NonFraction) {
		targetContent = ((NonFraction) ie).getTarget();
	    } else if (ie instanceof Fraction) {
		targetContent = ((Fraction) ie).getTarget();
	    } else if (ie instanceof Tuple) {
		targetContent = ((Tuple) ie).getTarget();
	    }
	    // Null-safe equality: a null tuple target matches only a null child target. For example,
	    // tuple target "a" and child target null gives one error.
	    if (!(targetTuple == null ? targetContent == null : targetTuple
		    .equals(targetContent))) {
		errorHamper.lodgeError(rules[0],
			new String[] { tuple.getName().toString() },
			tuple.getLineNumber(), tuple.getColNumber(),
			scoreBook.getSystemId(tuple.getGroupIdentifier()));
	    }
	}

    }

    @Override
    public void chkIX26Actionable(Tuple tuple,
	    List<IXBRLEntity> ixbrlEntityList, Rule[] rules, ScoreBook scoreBook,
	    ErrorHamper errorHamper) {
	if (ixbrlEntityList.isEmpty()) {
	    return;
	}

	List<NonNumeric> nonNumList = new ArrayList<NonNumeric>();
	List<NonFraction> nonFracList = new ArrayList<NonFraction>();
	List<Fraction> fracList = new ArrayList<Fraction>();
	List<Tuple> tupleList = new ArrayList<Tuple>();

	// A single child cannot share an order with another, so grouping and comparison run only when
	// there are at least two children.
	if (ixbrlEntityList.size() > 1) {
	    // Children of any other kind fall into no list and are never compared.
	    for (IXBRLEntity ie : ixbrlEntityList) {
		if (ie instanceof NonNumeric) {
		    nonNumList.add((NonNumeric) ie);
		} else if (ie instanceof NonFraction) {
		    nonFracList.add((NonFraction) ie);
		} else if (ie instanceof Fraction) {
		    fracList.add((Fraction) ie);
		} else if (ie instanceof Tuple) {
		    tupleList.add((Tuple) ie);
		}
	    }

	    // Sorting puts items without an order first and makes equal orders adjacent, so each item
	    // only needs comparing with its predecessor.
	    if (nonNumList.size() > 1) {
		sortNonNumericList(nonNumList);
		// order and text describe the most recent item that had an order; text starts empty and is
		// only read once order is set.
		String order = null;
		String text = "";

		for (NonNumeric nonNum : nonNumList) {
		    // Items with a null order are skipped and do not replace the remembered previous item.
		    if (nonNum.getOrder() != null) {
			// Orders are compared as doubles, so "1" and "1.0" count as the same order.
			if (order != null
				&& Double.valueOf(order).equals(
					Double.valueOf(nonNum.getOrder()))) {
			    // Runs of whitespace collapse to one space on both sides and the ends are trimmed,
			    // so "a  b " and "a b" compare equal.
			    text = text.replaceAll("\\s+", " ").trim();
			    String text2 = nonNum.getTextValue()
				    .replaceAll("\\s+", " ").trim();
			    if (!text.equals(text2)) {
				errorHamper.lodgeError(
					rules[0],
					new String[] { nonNum.getLocalName(),
						nonNum.getName().qname(),
						nonNum.getOrder() },
					nonNum.getLineNumber(),
					nonNum.getColNumber(),
					scoreBook.getSystemId(nonNum
						.getGroupIdentifier()));
			    }
			}
			// The raw text is stored here and normalised only when the next item is compared.
			if (nonNum.getOrder() != null) {
			    order = nonNum.getOrder();
			    text = nonNum.getTextValue();
			}
		    }
		}
	    }

	    if (nonFracList.size() > 1) {
		sortNonFractionList(nonFracList);
		String order = null;
		String text = "";

		// Declared outside the loop so the catch block can report the item being processed when
		// the failure happened.
		NonFraction nonFrac = null;

		// Any exception from parsing a value, order, precision or decimals ends the whole loop and
		// lodges one error for the current item.
		try {
		    for (int i = 0; i < nonFracList.size(); i++) {
			nonFrac = nonFracList.get(i);
			if (nonFrac.getOrder() != null) {
			    if (order != null
				    && Double.valueOf(order).equals(
					    Double.valueOf(nonFrac.getOrder()))) {
				text = text.replaceAll("\\s+", " ").trim();
				String text2 = nonFrac.getTextValue()
					.replaceAll("\\s+", " ").trim();
				// A precision other than "INF" is parsed as an int and the value is passed through
				// PrecisionHandler.convertPrecision before comparison.
				if (nonFrac.getPrecision() != null
					&& !"INF".equals(nonFrac.getPrecision()
						.trim())) {
				    text2 = PrecisionHandler
					    .convertPrecision(
						    new BigDecimal(text2),
						    Integer.parseInt(nonFrac
							    .getPrecision()
							    .trim()), 6)
					    .toString();
				}
				// Decimals other than "INF" set the scale with HALF_EVEN. With decimals 2,
				// "10.015" becomes "10.02". With decimals -3, "12500" becomes "12000", because
				// 12.5 thousands rounds to the even 12.
				if (nonFrac.getDecimals() != null
					&& !"INF".equals(nonFrac.getDecimals()
						.trim())) {
				    if (Integer.parseInt(nonFrac.getDecimals()
					    .trim()) >= 0) {

					text2 = new BigDecimal(text2)
						.setScale(
							Integer.parseInt(nonFrac
								.getDecimals()
								.trim()),
							RoundingMode.HALF_EVEN)
						.toPlainString();
				    } else {
					text2 = new BigDecimal(text2)
						.setScale(
							Integer.parseInt(nonFrac
								.getDecimals()
								.trim()),
							RoundingMode.HALF_EVEN)
						.toPlainString();
				    }
				}
				// The comparison is textual after normalisation. With decimals 2 on both items,
				// "10.0" and "10.00" both become "10.00" and match. With decimals 1 on one item
				// and 2 on the other, the same numbers do not match.
				if (!text.equals(text2)) {
				    errorHamper
					    .lodgeError(
						    rules[0],
						    new String[] {
							    nonFrac.getLocalName(),
							    nonFrac.getName()
								    .qname(),
							    nonFrac.getOrder() },
						    nonFrac.getLineNumber(),
						    nonFrac.getColNumber(),
						    scoreBook.getSystemId(nonFrac
							    .getGroupIdentifier()));
				}
			    }
			    // The previous value is normalised the same way, except that it is only trimmed
			    // here, with no whitespace collapsing before rounding.
			    if (nonFrac.getOrder() != null) {
				order = nonFrac.getOrder();
				text = nonFrac.getTextValue().trim();
				if (nonFrac.getPrecision() != null
					&& !"INF".equals(nonFrac.getPrecision()
						.trim())) {
				    text = PrecisionHandler
					    .convertPrecision(
						    new BigDecimal(text),
						    Integer.parseInt(nonFrac
							    .getPrecision()
							    .trim()), 6)
					    .toString();
				}
				if (nonFrac.getDecimals() != null
					&& !"INF".equals(nonFrac.getDecimals()
						.trim())) {
				    if (Integer.parseInt(nonFrac.getDecimals()
					    .trim()) >= 0) {
					
					text = new BigDecimal(text)
						.setScale(
							Integer.parseInt(nonFrac
								.getDecimals()
								.trim()),
							RoundingMode.HALF_EVEN)
						.toPlainString();
				    } else {
					text = new BigDecimal(text)
						.setScale(
							Integer.parseInt(nonFrac
								.getDecimals()
								.trim()),
							RoundingMode.HALF_EVEN)
						.toPlainString();
				    }

				}
			    }
			}
		    }
		} catch (Exception e) {
		    // The error uses the same arguments as a mismatch report: local name, qualified name
		    // and order.
		    errorHamper.lodgeError(rules[0], new String[] {
			    nonFrac.getLocalName(), nonFrac.getName().qname(),
			    nonFrac.getOrder() }, nonFrac.getLineNumber(),
			    nonFrac.getColNumber(),
			    scoreBook.getSystemId(nonFrac.getGroupIdentifier()));
		}
	    }

	    // Fractions are compared part by part, with all whitespace removed rather than collapsed.
	    // For example, "1 000" equals "1000".
	    if (fracList.size() > 1) {
		sortFractionList(fracList);
		String order = null;
		String textNr = "";
		String textDr = "";

		for (Fraction frac : fracList) {
		    if (frac.getOrder() != null) {
			if (order != null
				&& Double.valueOf(order).equals(
					Double.valueOf(frac.getOrder()))) {
			    textNr = textNr.replaceAll("\\s+", "");
			    textDr = textDr.replaceAll("\\s+", "");
			    String textNr2 = frac.getNumerator().getTextValue()
				    .replaceAll("\\s+", "");
			    String textDr2 = frac.getDenominator()
				    .getTextValue().replaceAll("\\s+", "");

			    // Both numerator and denominator must match textually, so 1/2 and 2/4 with the
			    // same order are reported.
			    boolean eq = (textNr.equals(textNr2)
				    && textDr.equals(textDr2) ? true : false);
			    if (!eq) {
				errorHamper.lodgeError(rules[0], new String[] {
					frac.getLocalName(),
					frac.getName().qname(), frac.getOrder() },
					frac.getLineNumber(), frac.getColNumber(),
					scoreBook.getSystemId(frac
						.getGroupIdentifier()));
			    }
			}
			if (frac.getOrder() != null) {
			    order = frac.getOrder();
			    textNr = frac.getNumerator().getTextValue();
			    textDr = frac.getDenominator().getTextValue();
			}
		    }
		}
	    }

	    // Tuple children are only sorted; their values are not compared.
	    if (tupleList.size() > 1) {
		sortTupleList(tupleList);
	    }
	}

    }

    /**
     * Comparator: an item with a null order sorts before any ordered item, and ordered items
     * compare numerically. Collections.sort is stable, so items with equal orders keep their list
     * order. For example, orders "2", null, "1.5" sort to null, "1.5", "2".
     */
    private void sortNonNumericList(List<NonNumeric> nonNum) {
	Collections.sort(nonNum, new Comparator<NonNumeric>() {
	    @Override
	    public int compare(NonNumeric ele1, NonNumeric ele2) {
		if (ele1.getOrder() != null) {
		    if (ele2.getOrder() == null) {
			return 1;
		    } else {
			return Double.valueOf(ele1.getOrder()).compareTo(
				Double.valueOf(ele2.getOrder()));
		    }
		} else {
		    if (ele2.getOrder() != null) {
			return -1;
		    } else {
			return 0;
		    }
		}
	    }
	});
    }

    /**
     * Same ordering rule as sortNonNumericList, applied to NonFraction items.
     */
    private void sortNonFractionList(List<NonFraction> nonFracList) {
	Collections.sort(nonFracList, new Comparator<NonFraction>() {
	    @Override
	    public int compare(NonFraction ele1, NonFraction ele2) {
		if (ele1.getOrder() != null) {
		    if (ele2.getOrder() == null) {
			return 1;
		    } else {
			return Double.valueOf(ele1.getOrder()).compareTo(
				Double.valueOf(ele2.getOrder()));
		    }
		} else {
		    if (ele2.getOrder() != null) {
			return -1;
		    } else {
			return 0;
		    }
		}
	    }
	});
    }

    /**
     * Same ordering rule as sortNonNumericList, applied to Fraction items.
     */
    private void sortFractionList(List<Fraction> fracList) {
	Collections.sort(fracList, new Comparator<Fraction>() {
	    @Override
	    public int compare(Fraction ele1, Fraction ele2) {
		if (ele1.getOrder() != null) {
		    if (ele2.getOrder() == null) {
			return 1;
		    } else {
			return Double.valueOf(ele1.getOrder()).compareTo(
				Double.valueOf(ele2.getOrder()));
		    }
		} else {
		    if (ele2.getOrder() != null) {
			return -1;
		    } else {
			return 0;
		    }
		}
	    }
	});
    }

    /**
     * Same ordering rule as sortNonNumericList, applied to Tuple items.
     */
    private void sortTupleList(List<Tuple> tupleList) {
	Collections.sort(tupleList, new Comparator<Tuple>() {
	    @Override
	    public int compare(Tuple ele1, Tuple ele2) {
		if (ele1.getOrder() != null) {
		    if (ele2.getOrder() == null) {
			return 1;
		    } else {
			return Double.valueOf(ele1.getOrder()).compareTo(
				Double.valueOf(ele2.getOrder()));
		    }
		} else {
		    if (ele2.getOrder() != null) {
			return -1;
		    } else {
			return 0;
		    }
		}
	    }
	});

    }

}
