/*
 * Validates the aspect rules of a formula held in a VariableSetWorkflow and reports each problem
 * through the ErrorHamper under rules[0], with a numeric code that selects the message, then marks
 * the workflow invalid. chkF16Actionable first checks the formula's own source and then walks each
 * aspect rule. For each rule it dispatches on the concrete aspect type to checks that share the
 * same source-variable tests. The FormulaAspectProperty supplies concepts looked up by aspect
 * class, against which period, unit and dimension rules are compared. Checks never stop at the
 * first failure, so one formula can lodge several errors. chkF25Actionable is a separate,
 * independent check for a missing unit rule.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.FormulaWorkflowAspectPropertyWorker;

import java.util.List;

/**
 * A subclass of <code>WorkflowObjectWorkerImpl</code> that implements the
 * interface <code>FormulaWorkflowAspectPropertyWorker</code>.
 */
public class FormulaWorkflowAspectPropertyWorkerImpl 
		extends WorkflowObjectWorkerImpl<Formula> 
		implements FormulaWorkflowAspectPropertyWorker<Formula> {

	/**
	 * Performs a check of one or more assertions against the supplied 
	 * <code>VariableSetWorkflow</code> to check that the statements within a formula have 
	 * aspects bound properly, etc.
	 * 
	 * @param 	gew								an object containing the entire state of the validation
	 * @param 	workflow						the formula to be checked
	 * @param	formulaAspectProperty			an object containing the general structure of the formula, the name and schema type of the concept referred to
	 * 											by the concept Aspect (if any) etc.
	 * @param 	rules							the rules currently being enforced
	 * @param 	scoreBook						the Scorebook for the present validation
	 * @param 	errorHamper						the hamper into which any error raised will be lodged
	 */
	@Override
	public void chkF16Actionable(
					GlobalEntityWorkflow gew,
					VariableSetWorkflow<Formula> workflow, 
					FormulaAspectProperty formulaAspectProperty,
					Rule[] rules, 
					ScoreBook scoreBook, 
					ErrorHamper errorHamper) {
		// The formula is taken from the workflow rather than from a parameter, and a null formula
		// skips every check silently.
		Formula formula = workflow.getVariableSet();
		
		if (formula != null) {
			// The formula itself is passed where an AbstractAspect is expected, so its own source
			// attribute goes through the same source-variable checks as each aspect rule.
			validateNonexistentSourceVariable(workflow, formula, rules, scoreBook, errorHamper);
			validateIllegalUseOfUncoveredQName(workflow, formula, rules, scoreBook, errorHamper);
			// This test applies only to the formula-level source, which is why it takes no aspect
			// argument.
			validateDefaultAspectValueConflicts(workflow, rules, scoreBook, errorHamper);
			validateBindEmptySourceVariable(workflow, formula, rules, scoreBook, errorHamper);
			// Runs last and needs formulaAspectProperty, because the aspect walk compares rules
			// against the concept the formula refers to.
			validateFormulaAspectChecks(workflow, formula, formulaAspectProperty, rules, scoreBook, errorHamper);
		}
	}
	
	/**
	 * Four flags record which single-valued aspect kinds have been seen. A second concept, entity
	 * or period rule lodges code 8 at the formula's position. Because the flag stays set, a third
	 * occurrence reports again.
	 */
	private void validateFormulaAspectChecks(VariableSetWorkflow<Formula> workflow, Formula formula, 
												FormulaAspectProperty formulaAspectProperty, Rule[] rules, 
												ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<AbstractAspect> aspectsList = formula.getAspects();
		boolean conceptAspect = false;
		boolean periodAspect = false;
		boolean entityAspect = false;
		boolean unitAspect = false;
		
		// Aspect types not matched by any branch below are passed over without any check.
		for(AbstractAspect aspect : aspectsList) {
			if (aspect instanceof ConceptAspect) {
				if (conceptAspect) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel(), Aspect.CONCEPT.toString()}, 
										   formula.getLineNumber(), formula.getColNumber(), 
										   scoreBook.getSystemId(formula), 
										   8);
					workflow.setInvalidate();
				}
				conceptAspect = true;
				ConceptAspect ca = (ConceptAspect) aspect;
				// A concept rule must give either a source or a QName. With neither, it lodges
				// code 10 at the aspect's own position.
				if (ca.getSource() == null && ca.getQnameModel() == null) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel()}, 
										   ca.getLineNumber(), ca.getColNumber(), 
										   scoreBook.getSystemId(ca), 
										   10);
					workflow.setInvalidate();
				}
				validateNonexistentSourceVariable(workflow, ca, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, ca, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, ca, rules, scoreBook, errorHamper);
			} else if (aspect instanceof EntityIdentifierAspect) {
				if (entityAspect) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel(), Aspect.ENTITY_IDENTIFIER.toString()}, 
										   formula.getLineNumber(), formula.getColNumber(), 
										   scoreBook.getSystemId(formula), 
										   8);
					workflow.setInvalidate();
				}
				entityAspect = true;
				EntityIdentifierAspect ea = (EntityIdentifierAspect) aspect;
				// An entity rule without a source needs both scheme and value. For example, a
				// scheme with a null value and no source lodges code 11.
				if (ea.getSource() == null && (ea.getScheme() == null || ea.getValue() == null)) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel()},  
										   ea.getLineNumber(), ea.getColNumber(), 
										   scoreBook.getSystemId(ea), 
										   11);
					workflow.setInvalidate();
				}
				validateNonexistentSourceVariable(workflow, ea, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, ea, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, ea, rules, scoreBook, errorHamper);
			} else if (aspect instanceof PeriodAspect) {
				if (periodAspect) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel(), Aspect.PERIOD.toString()}, 
										   formula.getLineNumber(), formula.getColNumber(), 
										   scoreBook.getSystemId(formula), 
										   8);
					workflow.setInvalidate();
				}
				periodAspect = true;
				PeriodAspect pa = (PeriodAspect) aspect;
				// A period rule must give either a source or a period type, otherwise it lodges
				// code 12.
				if (pa.getSource() == null && pa.getPeriodType() == null) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel()},  
										   pa.getLineNumber(), pa.getColNumber(), 
										   scoreBook.getSystemId(pa), 
										   12);
					workflow.setInvalidate();
				}
				// Compares the rule against the period type of the concept the formula produces,
				// before the source-variable checks run.
				validateConflictingAspectRuleForPeriod(workflow, formulaAspectProperty,
													   pa, rules, scoreBook, errorHamper);
				validateNonexistentSourceVariable(workflow, pa, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, pa, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, pa, rules, scoreBook, errorHamper);
			} else if (aspect instanceof UnitAspect) {
				// Unit rules are not tested for duplicates, unlike concept, entity and period
				// rules.
				unitAspect = true;
				UnitAspect uAspect = (UnitAspect) aspect;
				validateMissingSAVForUnitRule(workflow, uAspect, rules, scoreBook, errorHamper);
				validateConflictingAspectRuleForUnit(workflow, formulaAspectProperty,
													 uAspect, rules, scoreBook, errorHamper);
				validateNonexistentSourceVariable(workflow, uAspect, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, uAspect, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, uAspect, rules, scoreBook, errorHamper);
			} else if (aspect instanceof ExplicitDimensionAspect) {
				ExplicitDimensionAspect expAspect = (ExplicitDimensionAspect) aspect;
				validateMissingSAVForExplicitDimensionRule(workflow, expAspect, rules, scoreBook, errorHamper);
				// The unrecognised-aspect check runs only when an aspect model is declared. The
				// called method repeats the same null test itself.
				if (formula.getAspectModel() != null)
					validateUnrecognisedAspectRule(workflow, expAspect, rules, scoreBook, errorHamper);
				validateNonexistentSourceVariable(workflow, expAspect, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, expAspect, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, expAspect, rules, scoreBook, errorHamper);
				// Dimension rules also get the taxonomy comparison, using the concept registered
				// under the rule's own class.
				validateBadUsageOfDimensionRule(workflow, formulaAspectProperty, 
												expAspect, rules, scoreBook, errorHamper);
			} else if (aspect instanceof TypedDimensionAspect) {
				TypedDimensionAspect typeAspect = (TypedDimensionAspect) aspect;
				validateMissingSAVForTypedDimensionRule(workflow, typeAspect, rules, scoreBook, errorHamper);
				if (formula.getAspectModel() != null)
					validateUnrecognisedAspectRule(workflow, typeAspect, rules, scoreBook, errorHamper);
				validateNonexistentSourceVariable(workflow, typeAspect, rules, scoreBook, errorHamper);
				validateIllegalUseOfUncoveredQName(workflow, typeAspect, rules, scoreBook, errorHamper);
				validateBindEmptySourceVariable(workflow, typeAspect, rules, scoreBook, errorHamper);
				validateBadUsageOfDimensionRule(workflow, formulaAspectProperty, 
												typeAspect, rules, scoreBook, errorHamper);
			}
		}	
		// When the formula has no source, nothing else can supply the concept, period and entity.
		// Each missing rule then lodges its own code (4, 5 or 6). When a source exists, their
		// absence is not reported.
		if (formula.getSource() == null) {
			if (!conceptAspect) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{formula.getLabel()}, 
									   formula.getLineNumber(), formula.getColNumber(), 
									   scoreBook.getSystemId(formula), 
									   4);
				workflow.setInvalidate();
			}
			if (!periodAspect) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{formula.getLabel()}, 
									   formula.getLineNumber(), formula.getColNumber(), 
									   scoreBook.getSystemId(formula), 
									   5);
				workflow.setInvalidate();
			}
			if (!entityAspect) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{formula.getLabel()}, 
									   formula.getLineNumber(), formula.getColNumber(), 
									   scoreBook.getSystemId(formula), 
									   6);
				workflow.setInvalidate();
			}
		}
	}
	
	/**
	 * Lodges code 1 only when neither the formula nor the unit rule has a source and the unit
	 * types list is null or empty. A rule with any unit type passes.
	 */
	private void validateMissingSAVForUnitRule(VariableSetWorkflow<Formula> workflow,
			UnitAspect uAspect, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Formula formula = workflow.getVariableSet();
		List<UnitType> child = uAspect.getUnitTypes();
		if (formula.getSource() == null && uAspect.getSource() == null
				&& (child == null || child.isEmpty())) {
			errorHamper.lodgeError(rules[0], 
								   new String[]{formula.getLabel()}, 
								   uAspect.getLineNumber(), uAspect.getColNumber(), 
								   scoreBook.getSystemId(uAspect), 
								   1);
			workflow.setInvalidate();
		}
	}

	/**
	 * Lodges code 2 when there is no source on the formula or the rule, no member, and omit is
	 * false. The message includes the dimension's string form.
	 */
	private void validateMissingSAVForExplicitDimensionRule(VariableSetWorkflow<Formula> workflow,
			ExplicitDimensionAspect expAspect, Rule[] rules, ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		Formula formula = workflow.getVariableSet();
		if (formula.getSource() == null && expAspect.getSource() == null
				&& expAspect.getMember() == null && !expAspect.getOmit()) {
			errorHamper.lodgeError(rules[0], 
								   new String[]{formula.getLabel(), expAspect.getDimension().toString()},
								   expAspect.getLineNumber(), expAspect.getColNumber(), 
								   scoreBook.getSystemId(expAspect), 
								   2);
			workflow.setInvalidate();
		}
	}
	
	/**
	 * As for explicit dimensions, but a typed rule is satisfied by any of a source, an XPath, a
	 * value or omit. With none of these it lodges code 3.
	 */
	private void validateMissingSAVForTypedDimensionRule(VariableSetWorkflow<Formula> workflow,
			TypedDimensionAspect typeAspect, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		Formula formula = workflow.getVariableSet();
		if (formula.getSource() == null && typeAspect.getSource() == null
				&& typeAspect.getXpath() == null && typeAspect.getValue() == null && !typeAspect.getOmit()) {
			errorHamper.lodgeError(rules[0], 
								   new String[]{formula.getLabel(), typeAspect.getDimension().toString()}, 
								   typeAspect.getLineNumber(), typeAspect.getColNumber(), 
								   scoreBook.getSystemId(typeAspect), 
								   3);
			workflow.setInvalidate();
		}
	}
	
	/**
	 * Uses the concept bound to the concept rule. If no such concept is known, the check is
	 * skipped. The period type is compared as a string, so a concept period type that differs from
	 * the rule's toString() lodges code 8.
	 */
	private void validateConflictingAspectRuleForPeriod(VariableSetWorkflow<Formula> workflow,
			FormulaAspectProperty formulaAspectProperty, PeriodAspect pa, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		Concept concept = formulaAspectProperty.getConcept(ConceptAspect.class);
		if (concept != null) {
			String periodType = concept.getPeriodType();
			if (pa.getPeriodType() != null && !periodType.equals(pa.getPeriodType().toString())) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{workflow.getVariableSet().getLabel(), Aspect.PERIOD.toString()},
				                       pa.getLineNumber(), pa.getColNumber(), 
				                       scoreBook.getSystemId(pa), 
				                       8);
				workflow.setInvalidate();
			}
		}
	}
	
	/**
	 * Any unit rule on a concept whose base type is absent from NUMERIC_ITEM_TYPES conflicts with
	 * it and lodges code 8. A missing concept skips the check.
	 */
	private void validateConflictingAspectRuleForUnit(VariableSetWorkflow<Formula> workflow,
			FormulaAspectProperty formulaAspectProperty, UnitAspect ua, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		Concept concept = formulaAspectProperty.getConcept(ConceptAspect.class);
		if (concept != null) {
			String baseType = concept.getBaseType();
			if (!Constants.NUMERIC_ITEM_TYPES.contains(baseType)) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{workflow.getVariableSet().getLabel(), Aspect.UNIT.toString()},
				                       ua.getLineNumber(), ua.getColNumber(), 
				                       scoreBook.getSystemId(ua), 
				                       8);
				workflow.setInvalidate();
			}
		}
	}
	
	/**
	 * This method checks if the aspect is recognised by the underlying
	 * model of the formula.
	 */
	private void validateUnrecognisedAspectRule(VariableSetWorkflow<Formula> workflow,
			AbstractDimensionAspect aspect,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Matches only the exact, case-sensitive string "non-dimensional", which marks a dimension
		// rule as unrecognised with code 9. Any other model, or no model, passes.
		Formula formula = workflow.getVariableSet();
		if (formula != null && formula.getAspectModel() != null) {
			String aspectModel = formula.getAspectModel();
			if (aspectModel.equals("non-dimensional")) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{formula.getLabel(), aspect.getLocalName()}, 
									   aspect.getLineNumber(), aspect.getColNumber(), 
									   scoreBook.getSystemId(aspect), 
									   9);
				workflow.setInvalidate();
			}
		} 
	}
	
	/**
	 * This method checks if the source attribute value 
	 * has been bound to an existing variable, 
	 * if not, it is an error. The existing variable is a
	 * fact variable, which the variables are only those which
	 * generate the sequence of facts, not those which are
	 * parameters.
	 * 
	 */
	private void validateNonexistentSourceVariable(VariableSetWorkflow<Formula> workflow, 
			AbstractAspect abstractAspect, Rule[] rules, 
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A null source means nothing to check. The uncovered QName is skipped here because
		// validateIllegalUseOfUncoveredQName handles it.
		if (abstractAspect.getSource() != null) {
			QName source = abstractAspect.getSource();
			if (!Constants.UNCOVERED.equals(source)) {
				AbstractVariable av = workflow.getVariable(source);
				// An unknown name and a variable of some other kind are treated alike, both
				// lodging code 13.
				if (av == null || !(av instanceof FactVariable)) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{workflow.getVariableSet().getLabel(), source.qname()},
										   abstractAspect.getLineNumber(), abstractAspect.getColNumber(), 
										   scoreBook.getSystemId(abstractAspect), 
										   13);
					workflow.setInvalidate();
				}
			}
		}
	}
	
	/**
	 * The uncovered QName is accepted only when implicit filtering is on. With filtering off, any
	 * aspect or formula whose source is that QName lodges code 14.
	 */
	private void validateIllegalUseOfUncoveredQName(VariableSetWorkflow<Formula> workflow, 
			AbstractAspect abstractAspect, Rule[] rules, 
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		Formula formula = workflow.getVariableSet();
		if (!formula.getImplicitFiltering()) {
			QName source = abstractAspect.getSource();
			if (Constants.UNCOVERED.equals(source)) {
				errorHamper.lodgeError(rules[0], 
									   new String[]{formula.getLabel(), abstractAspect.getLocalName()},
									   abstractAspect.getLineNumber(), abstractAspect.getColNumber(), 
									   scoreBook.getSystemId(abstractAspect), 
									   14);
				workflow.setInvalidate();
			}
		}
	}
	
	/**
	 * Only a formula-level source naming a fact variable is checked. If that variable binds as a
	 * sequence, code 15 is lodged with the source's QName.
	 */
	private void validateDefaultAspectValueConflicts(VariableSetWorkflow<Formula> workflow, 
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Formula formula = workflow.getVariableSet();
		if (formula.getSource() != null &&
			!Constants.UNCOVERED.equals(formula.getSource())) {
			QName source = formula.getSource();
			AbstractVariable av = workflow.getVariable(source);
			if (av != null && av instanceof FactVariable) {
				FactVariable fv = (FactVariable) av;
				if (fv.getBindAsSequence()) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{formula.getLabel(), source.qname()},
										   formula.getLineNumber(), formula.getColNumber(), 
										   scoreBook.getSystemId(formula), 
										   15);
					workflow.setInvalidate();
				}
			}
		}
	}
	
	/**
	 * A source that names a fact variable with a fallback value lodges code 16. Unknown or
	 * non-fact sources are left to validateNonexistentSourceVariable.
	 */
	private void validateBindEmptySourceVariable(VariableSetWorkflow<Formula> workflow, 
			AbstractAspect abstractAspect, Rule[] rules, 
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		QName source = abstractAspect.getSource();
		if (source != null && !Constants.UNCOVERED.equals(source)) {
			AbstractVariable av = workflow.getVariable(source);
			if (av != null && av instanceof FactVariable) {
				FactVariable fv = (FactVariable) av;
				if (fv.getFallbackValue() != null) {
					errorHamper.lodgeError(rules[0], 
							               new String[]{workflow.getVariableSet().getLabel(), source.qname()},
							               abstractAspect.getLineNumber(), abstractAspect.getColNumber(),
							               scoreBook.getSystemId(abstractAspect), 
							               16);
					workflow.setInvalidate();
				}
			}
		}
	}
	
	/**
	 * Dimensional Filter that involves a dimension rule must match against the underlying
	 * variable resource (taxonomy element).
	 * 
	 */
	private void validateBadUsageOfDimensionRule(VariableSetWorkflow<Formula> workflow,
			FormulaAspectProperty formulaAspectProperty, AbstractDimensionAspect aspect, Rule[] rules, 
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Reports code 17 when the explicit rule's dimension QName names this concept, by matching
		// local part and namespace, yet the concept is not in the dimensionItem substitution group
		// or has a typed domain reference. For example, a matching concept with a typed domain ref
		// set fails.
		if (aspect instanceof ExplicitDimensionAspect) {
			Concept concept = formulaAspectProperty.getConcept(ExplicitDimensionAspect.class);
			if (concept != null) {
				ExplicitDimensionAspect ea = (ExplicitDimensionAspect) aspect;
				if ((ea.getDimension() != null) &&
						concept.getName().equals(ea.getDimension().getLocalpart()) &&
						concept.getTargetNamespace().equals(ea.getDimension().getUri()) &&
						(!("dimensionItem".equals(concept.getBaseSubstitutionGroup()))
							||
						 (concept.getTypedDomainRef() != null))) {
					errorHamper.lodgeError(rules[0], 
										   new String[]{workflow.getVariableSet().getLabel(), ea.getDimension().qname()},
										   aspect.getLineNumber(), aspect.getColNumber(), 
										   scoreBook.getSystemId(aspect), 
										   17);
					workflow.setInvalidate();
				}
			}
		} else if (aspect instanceof TypedDimensionAspect) {
			// The mirror case reports code 18. A typed rule naming a concept that is not a
			// dimensionItem, or that has no typed domain reference, fails.
			Concept concept = formulaAspectProperty.getConcept(TypedDimensionAspect.class);
			if (concept != null) {
				TypedDimensionAspect ta = (TypedDimensionAspect) aspect;
				if ((ta.getDimension() != null) &&
					concept.getName().equals(ta.getDimension().getLocalpart()) &&
					concept.getTargetNamespace().equals(ta.getDimension().getUri()) &&
					(!("dimensionItem".equals(concept.getBaseSubstitutionGroup()))
						||	
					(concept.getTypedDomainRef() == null))) {
					errorHamper.lodgeError(rules[0], 
							 			   new String[]{workflow.getVariableSet().getLabel(), ta.getDimension().qname()},
										   aspect.getLineNumber(), aspect.getColNumber(), 
										   scoreBook.getSystemId(aspect), 
										   18);
					workflow.setInvalidate();
				}
			}
		}
	}

	/**
	 * Reports a formula without source whose concept is numeric but which has no unit aspect rule.
	 */
	@Override
	public void chkF25Actionable(
			GlobalEntityWorkflow gew, 
			VariableSetWorkflow<Formula> workflow, 
			FormulaAspectProperty formulaAspectProperty, 
			Rule[] rules, 
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		// Only formulas without a source are checked. The loop stops at the first unit rule found.
		Formula formula = workflow.getVariableSet();
		boolean unitAspectFound = false;
		if (formula.getSource() == null) {
			for (AbstractAspect as : formula.getAspects()) {
				if (as instanceof UnitAspect) {
					unitAspectFound = true;
					break;
				}
			}
			if (!unitAspectFound) {
				// A numeric base type with no unit rule lodges code 5. The code is interpreted
				// against the rules array given to this check.
				Concept concept = formulaAspectProperty.getConcept(ConceptAspect.class);
				if (concept != null) {
					String baseType = concept.getBaseType();
					if (Constants.NUMERIC_ITEM_TYPES.contains(baseType)) {
						errorHamper.lodgeError(rules[0], 
											   new String[]{formula.getLabel()}, 
											   formula.getLineNumber(), formula.getColNumber(), 
											   scoreBook.getSystemId(formula), 
											   5);
						workflow.setInvalidate();
					}
				}
			}
		}
	}

}
