/*
 * Checks whether a fact's unit suits its concept's data type. It asks a unit registry chosen by
 * the score book's policy, and when the registry gives no verdict for the type itself, it walks up
 * the type's ancestors in the grammar store. chkUS152Actionable passes the registry a bare local
 * name, while chkU1Actionable passes a namespace-qualified name; otherwise they follow the same
 * flow. A registry result of 2 accepts the unit, 1 accepts it but still lodges the rule's error,
 * and any other result defers to the ancestors. A failed registry lookup also lodges the error.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.UnitRegistry;
import com.valrotra.verify.worker.FactConceptUnitGrammarWorker;

import java.net.URISyntaxException;

public class FactConceptUnitGrammarWorkerImpl implements FactConceptUnitGrammarWorker {

	@Override
	public void chkUS152Actionable(Fact fact, Concept concept, Unit unit, GrammarStore gstore, Rule rules[],
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean valid = false;
		int validity = 0;
		// Counts type levels that decided nothing; it is compared with the number of ancestors
		// visited to tell whether any level in the chain ruled on the unit.
		int v = 0;
		UnitRegistry ur = null;
		try {
			ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());
			validity = ur.isValidUnit(unit, concept.getType().getLocalpart());
			if (validity == 2)
				valid = true;
			else if (validity == 1) {
				// A result of 1 is marked valid so the final check does not report it again, yet
				// its error is lodged here once.
				valid = true;
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), unit.getId(),
						concept.getBaseType(), concept.getType().qname(), fact.getLocalName(), fact.getDecimals(),
						fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
			} else {
				// walk up the type hierarchy until a parent type decides the unit's validity
				int d = 0;
				// The concept's own type counts as the first undecided level, whatever value other
				// than 1 or 2 it returned.
				v++;
				String[] pType = null;
				String eleType = concept.getType().getLocalpart();
				String namespaceUri = concept.getType().getUri();
				// pType holds the parent's local name at index 0 and its namespace URI at index 1.
				// The parent lookup runs before !valid is tested, so after a 2 one more lookup is
				// made before the loop stops.
				while ((pType = gstore.getParentType(namespaceUri, eleType)) != null && !valid) {
					d++;
					eleType = pType[0];
					namespaceUri = pType[1];
					validity = ur.isValidUnit(unit, eleType);
					if (validity == 2) {
						valid = true;
					} else if (validity == 1) {
						// A 1 from an ancestor stops the walk with valid still false, so the error
						// is lodged once below.
						break;
					} else if (validity == 0)
						v++;
				}

				// True when the own type and every visited ancestor returned 0, or no ancestor
				// exists, which accepts the unit. Example: own type 0, one parent 0 and no
				// grandparent give d=1, v=2, which is valid; a parent returning 1 gives d=1, v=1,
				// which is an error.
				if (d + 1 == v) {
					valid = true;
				}
			}

			if (!valid)
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), unit.getId(),
						concept.getBaseType(), concept.getType().qname(), fact.getLocalName(), fact.getDecimals(),
						fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));

		} catch (NoSuchPropertyException | URISyntaxException nspe) {
			// A registry that cannot be loaded or queried reports the fact as failing the rule
			// instead of skipping it.
			errorHamper.lodgeError(rules[0],
					new String[] { fact.getLocalName(), unit.getId(), concept.getBaseType(),
							concept.getType().qname(), fact.getLocalName(), fact.getDecimals(), fact.getReportValue(),
							fact.getContextRef(), fact.getUnitRef() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
		}

	}

	@Override
	public void chkU1Actionable(Fact fact, Concept concept, Unit unit, GrammarStore gstore, Rule rules[],
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean valid = false;
		int validity = 0;
		int v = 0;
		UnitRegistry ur = null;

		try {
			ur = UnitRegistry.getInstance(scoreBook.getVeeryPolicy().getUnitRegistry());
			validity = ur.isValidUnitWithQname(unit, concept.getType());
			if (validity == 2)
				valid = true;
			else if (validity == 1) {
				valid = true;
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), unit.getId(),
						concept.getBaseType(), concept.getType().qname(), fact.getLocalName(), fact.getDecimals(),
						fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
			} else {
				// walk up the type hierarchy until a parent type decides the unit's validity
				int d = 0;
				v++;
				String[] pType = null;
				String eleType = concept.getType().getLocalpart();
				String namespaceUri = concept.getType().getUri();
				while ((pType = gstore.getParentType(namespaceUri, eleType)) != null && !valid) {
					d++;

					eleType = pType[0];
					namespaceUri = pType[1];
					// Rebuilds a qualified name from the parent pair so the registry also sees the
					// ancestor's namespace.
					QName qname = new QNameImpl(namespaceUri, eleType, null);

					validity = ur.isValidUnitWithQname(unit, qname);
					if (validity == 2) {
						valid = true;
					} else if (validity == 1) {
						break;
					} else if (validity == 0)
						v++;
				}

				if (d + 1 == v) {
					valid = true;
				}

			}

			if (!valid)
				errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), unit.getId(),
						concept.getBaseType(), concept.getType().qname(), fact.getLocalName(), fact.getDecimals(),
						fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() }, fact.getLineNumber(),
						fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));

		} catch (NoSuchPropertyException | URISyntaxException npe) {
			errorHamper.lodgeError(rules[0],
					new String[] { fact.getLocalName(), unit.getId(), concept.getBaseType(),
							concept.getType().qname(), fact.getLocalName(), fact.getDecimals(), fact.getReportValue(),
							fact.getContextRef(), fact.getUnitRef() },
					fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
		}
	}

}
