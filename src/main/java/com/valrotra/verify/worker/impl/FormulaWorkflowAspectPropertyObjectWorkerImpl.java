/*
 * Runs the formula workflow for one variable set and turns specific workflow failures into logged
 * errors. A FormulaeWorkflowExecutor is built from the variable-set workflow, the global
 * workflow's helper and the rules, then started. Each of seven caught exceptions carries the node
 * that failed. That node supplies the message arguments, line, column and, through the ScoreBook,
 * the system id for an ErrorHamper entry against the first rule. The trailing integer, 1 to 7,
 * tells the failure kinds apart.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.impl.workflow.FormulaeWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.BadSubsequentOCCValue;
import com.valrotra.verify.utils.MissingUnitRuleException;
import com.valrotra.verify.utils.NonSingletonOutputValueException;
import com.valrotra.verify.utils.SequenceSAVConflictsException;
import com.valrotra.verify.utils.UndefinedSAVException;
import com.valrotra.verify.utils.WrongXpathResultForTypedDimensionRule;
import com.valrotra.verify.utils.WrongXpathResultForXpathRule;
import com.valrotra.verify.worker.FormulaWorkflowAspectPropertyObjectWorker;

public class FormulaWorkflowAspectPropertyObjectWorkerImpl 
implements FormulaWorkflowAspectPropertyObjectWorker {

	@Override
	public void chkF25Actionable(GlobalEntityWorkflow gew,
			VariableSetWorkflow<Formula> vsWf,
			FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty fap, 
			Object obj,
			Rule[] r, 
			ScoreBook sBook, 
			ErrorHamper eHamper) {

		// The executor receives the whole rule array, yet every error below is lodged against
		// r[0], so at least one rule is needed whenever a caught exception occurs.
		FormulaeWorkflowExecutor fwfe = new FormulaeWorkflowExecutor(vsWf, gew.getWHelper(), r);
		try {
			// Exceptions other than the seven caught here propagate to the caller. After a caught
			// one the method returns normally, so a call lodges at most one error.
			fwfe.commence();
		} catch(NonSingletonOutputValueException nsove) {
			// A formula with a non-singleton output is reported by its label alone, as kind 1.
			Formula fn = nsove.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {fn.getLabel()}
					,fn.getLineNumber()
					,fn.getColNumber()
					,sBook.getSystemId(fn), 1);
		} catch(SequenceSAVConflictsException sdsce) {
			// The cast assumes this exception's node is a GenericAspect; any other AbstractAspect
			// subtype would raise ClassCastException here instead of lodging the error.
			AbstractAspect aa = sdsce.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {((GenericAspect) aa).getAspect().toString(), aa.getSource().qname()}
					,aa.getLineNumber()
					,aa.getColNumber()
					,sBook.getSystemId(aa), 2);
		} catch(UndefinedSAVException usave) {
			// Same arguments as kind 2, the aspect and the source QName, but reported as kind 3.
			AbstractAspect aa = usave.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {((GenericAspect) aa).getAspect().toString(), aa.getSource().qname()}
					,aa.getLineNumber()
					,aa.getColNumber()
					,sBook.getSystemId(aa), 3);
		} catch(WrongXpathResultForTypedDimensionRule wxfre) {
			// The XPath is trimmed so that surrounding whitespace from the source expression stays
			// out of the message.
			TypedDimensionAspect aa = (TypedDimensionAspect) wxfre.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {aa.getDimension().qname(), aa.getXpath().trim()}
					,aa.getLineNumber()
					,aa.getColNumber()
					,sBook.getSystemId(aa), 4);
		} catch (MissingUnitRuleException mure) {
			Formula fn = mure.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {fn.getLabel()}
					,fn.getLineNumber()
					,fn.getColNumber()
					,sBook.getSystemId(fn), 5);
		} catch (WrongXpathResultForXpathRule wxfxr) {
			// Only the select expression is reported, as kind 6.
			OccXpathAspect occxa = wxfxr.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {occxa.getSelect()}
					,occxa.getLineNumber()
					,occxa.getColNumber()
					,sBook.getSystemId(occxa), 6);
		} catch (BadSubsequentOCCValue bsocc) {
			// This is the only case with three message arguments: the aspect's local name plus the
			// parent node's label and aspect model.
			AbstractOccAspect occa = bsocc.getNode();
			eHamper.lodgeError(r[0]
					,new String[] {occa.getLocalName()
							,bsocc.getParentNode().getLabel()
							,bsocc.getParentNode().getAspectModel()}
					,occa.getLineNumber()
					,occa.getColNumber()
					,sBook.getSystemId(occa), 7);
		} // end of try/catch clause...
	} // end of chkF25Actionable(GlobalEntityWorkflow, VariableSetWorkflow<Formula>, etc.,) method...
	
}
