/*
 * Validates a fact's unit against its concept's type, using the unit registry named by the score
 * book's policy and the grammar store's type hierarchy. chkUS152Actionable and
 * chkU1ESEF69Actionable share one algorithm: they ask the registry about the concept's own type,
 * and if it gives no decision they walk up the parent types until one does. The two differ in
 * whether the registry is given the local part or the full QName, and in which rules receive the
 * errors. chkESEF34Actionable flags percent-typed facts measured in xbrli:pure whose value is
 * greater than one.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.UnitRegistry;
import com.valrotra.verify.worker.FactConceptUnitGrammarWorker;

import java.net.URISyntaxException;

import javax.xml.namespace.QName;

/**
 * Worker Implementation Class For Fact, Element, Unit and Grammar Scenarios
 */
public class FactConceptUnitGrammarWorkerImpl implements FactConceptUnitGrammarWorker {

	/**
	 * The single measure a unit must have for chkESEF34Actionable to test the fact's value.
	 */
	com.valrotra.jCComponents.xbrldm.xml.QName pureQName = new QNameImpl("http://www.xbrl.org/2003/instance", "pure",
			null);
	/**
	 * Percent type in the javax QName form that is passed to the grammar store's type test.
	 */
	QName percentItemType = new QName("http://www.xbrl.org/dtr/type/numeric", "percentItemType");

	/**
	 * Checks US152
	 */
	@Override
	public void chkUS152Actionable(Fact fact, Concept concept, Unit unit, GrammarStore store, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		boolean flag = false;
		int valid = 0;
		int count = 0;
		UnitRegistry ur = null;

		try {

			ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());

			// An answer of 2 accepts the unit, and 1 lodges an error at once in the else branch
			// below. Any other answer defers the decision to the parent types.
			valid = ur.isValidUnit(unit, concept.getType().getLocalpart());
			if (valid == 2)
				flag = true;
			else if (valid != 1) {
				int counter = 0;
				// count tallies the types whose answer did not decide, starting with the concept's
				// own type. counter tallies the parent types visited.
				count += 1;

				// Walk up the parent types until one of them decides the unit validity
				String[] parentType = null;

				String typeName = concept.getType().getLocalpart();
				String typeNamespaceUri = concept.getType().getUri();
				// getParentType yields the local name first, then the namespace. flag is tested
				// after the lookup, so the loop ends on the first 2 or when no parent remains.
				while ((parentType = store.getParentType(typeNamespaceUri, typeName)) != null && !flag) {
					++counter;
					typeName = parentType[0];
					typeNamespaceUri = parentType[1];

					valid = ur.isValidUnit(unit, typeName);
					if (valid == 2)
						flag = true;
					else if (valid == 1)
						break;
					else if (valid == 0)
						count += 1;
				}
				// When every type visited, the own type included, answered without deciding, the
				// unit is accepted. Example: own type 0 and two parents 0 give counter 2 and count
				// 3, so it passes. Own type 0 followed by a parent answering 1 breaks with counter
				// 1 and count 1, so the error below is lodged.
				if (counter + 1 == count)
					flag = true;
			} else {
				// flag is set here so the check below does not lodge the same error a second time.
				flag = true;
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), unit.getId(), concept.getBaseType(),
								concept.getType().qname(), fact.getLocalName(), fact.getDecimals(), fact.getReportValue(),
								fact.getContextRef(), fact.getUnitRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
			// flag stays false when no type answered 2 and a parent type answered something other
			// than 0, such as 1.
			if (!flag) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), unit.getId(), concept.getBaseType(),
								concept.getType().qname(), fact.getLocalName(), fact.getDecimals(), fact.getReportValue(),
								fact.getContextRef(), fact.getUnitRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}

		catch (NoSuchPropertyException | URISyntaxException ose) {
			// Either exception from the try block is lodged with the same arguments as a failed
			// check rather than propagated.
			errorHamper.lodgeError(rules[0],
					new String[] { fact.getLocalName(), unit.getId(), concept.getBaseType(), concept.getType().qname(),
							fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(),
							fact.getUnitRef() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
		}
	}

	/**
	 * Checks U1ESEF69
	 */

	@Override
	public void chkU1ESEF69Actionable(Fact fact, Concept concept, Unit unit, GrammarStore store, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean flag = false;
		int valid = 0;
		int count = 0;
		UnitRegistry ur = null;

		try {

			ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());

			// Same decision codes as chkUS152Actionable, but the registry is given the type's full
			// QName instead of its local part.
			valid = ur.isValidUnitWithQname(unit, concept.getType());

			if (valid == 2)
				flag = true;
			else if (valid != 1) {
				int counter = 0;
				count += 1;

				// Walk up the parent types until one of them decides the unit validity
				String[] parentType = null;

				String typeName = concept.getType().getLocalpart();
				String typeNamespaceUri = concept.getType().getUri();

				while ((parentType = store.getParentType(typeNamespaceUri, typeName)) != null && !flag) {
					++counter;
					typeName = parentType[0];
					typeNamespaceUri = parentType[1];
					// Each parent's namespace and local name are rebuilt into a QName for the
					// registry.
					com.valrotra.jCComponents.xbrldm.xml.QName type = new QNameImpl(typeNamespaceUri, typeName, null);

					valid = ur.isValidUnitWithQname(unit, type);

					if (valid == 2)
						flag = true;
					else if (valid == 1)
						break;
					else if (valid == 0)
						count += 1;
				}
				if (counter + 1 == count)
					flag = true;
			} else {
				flag = true;
				// An immediate answer of 1 is lodged against rules[0] only, while the failures
				// below go to every rule in rules.
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), fact.getUnitRef(), concept.getBaseType(),
								concept.getName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
			if (!flag) {

				// Each rule in the array receives the same arguments, so an empty array lodges
				// nothing.
				for (Rule rule : rules) {
					errorHamper.lodgeError(rule, new String[] { fact.getLocalName(), fact.getUnitRef(),
							concept.getBaseType(), concept.getName(), fact.getDecimals(), fact.getReportValue(),
							fact.getContextRef() }, fact.getLineNumber(), fact.getColNumber(),
							scoreBook.getSystemId(fact));
				}

			}
		}

		catch (NoSuchPropertyException | URISyntaxException ose) {

			for (Rule rule : rules) {
				errorHamper.lodgeError(rule,
						new String[] { fact.getLocalName(), fact.getUnitRef(), concept.getBaseType(), concept.getName(),
								fact.getDecimals(), fact.getReportValue(), fact.getContextRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}
	}

	/**
	 * Checks ESEF34
	 */

	@Override
	public void chkESEF34Actionable(Fact fact, Concept concept, Unit unit, GrammarStore store, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Only a unit with no divide and exactly one measure equal to xbrli:pure qualifies. Any
		// other unit leaves the fact unchecked.
		if (unit.getDivide() == null && unit.getMeasure().size() == 1
				&& unit.getMeasure().get(0).equals(pureQName)) {
			
			QName element = concept.getQName().getJQName();

			// The cast to Object lets the type be compared with a QNameImpl through equals. The
			// grammar store test also admits elements it reports as being of percentItemType.
			if (((Object) concept.getType())
					.equals(new QNameImpl("http://www.xbrl.org/dtr/type/numeric", "percentItemType", null))
					|| store.isElementOfType(element, percentItemType)) {
				
				String reportValue = fact.getReportValue();
				// A nil or empty value is skipped.
				if (reportValue == null || reportValue.trim().isEmpty())
					return;
				// Any other report value must parse as a double. Otherwise a NumberFormatException
				// propagates to the caller.
				double factValue = Double.parseDouble(reportValue);
				// Only a value above 1 is lodged: 1.5 fails, while 1, 0.25 and -3 pass.
				if (factValue > 1) {
					errorHamper.lodgeError(rules[0], new String[] { concept.getName(), fact.getContextRef(),
							fact.getUnitRef(), fact.getReportValue(), fact.getDecimals() }, fact.getLineNumber(),
							fact.getColNumber(), scoreBook.getSystemId(fact));

				}

			}
		}

	}
}
