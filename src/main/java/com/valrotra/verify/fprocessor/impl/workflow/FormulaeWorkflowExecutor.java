/*
 * Runs one formula's variable-set workflow through the base executor, writes any XBRL instance
 * output the formula summary produced, and reports formula evaluation errors against the first
 * rule. After fact variables are processed, it checks each formula aspect that names a source. An
 * uncovered source must be left uncovered by at least one fact variable, and a named fact variable
 * bound as a sequence must leave that aspect uncovered.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.FormulaeProcessor;
import com.valrotra.verify.fprocessor.impl.result.FormulaeSummary;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.fprocessor.workflow.WorkflowExecutor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.SequenceSAVConflictsException;
import com.valrotra.verify.utils.UndefinedSAVException;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaeWorkflowExecutor extends AbstractWorkflowExecutor<Formula> implements WorkflowExecutor<Formula> , Runnable
{
	private static final Logger LOGGER = LogManager.getLogger(FormulaeWorkflowExecutor.class);	
	
	private Rule[] rules = null;
	
	/**
	 * The summary handed to the base class is a FormulaeSummary, which lets commence cast
	 * getSummary() back to that type. Errors are lodged against rules[0], so rules needs at least
	 * one element.
	 */
	public FormulaeWorkflowExecutor(VariableSetWorkflow<Formula> w, WHelper whelper, Rule[] rules)
	{
		super(w, whelper, new FormulaeSummary(whelper, w.getVariableSetProcessor()));
		this.rules  = rules;
	}

	@Override
	public void run() 
	{
		this.commence();
	}
	
	@Override
	public boolean commence()
	{
		boolean status = false ;
		try
		{
			// If this throws FXQException, status stays false and the XBRL output step below is
			// skipped.
			status = super.commence();
			FormulaeSummary fSummary = (FormulaeSummary)this.getSummary();
			char[][][] xbrlOutput = fSummary.formulaXBRLInstanceOutput();
			if(xbrlOutput != null && xbrlOutput.length > 0)
				whelper.getErrorHamper().writeXBRL(xbrlOutput);
		}
		catch(FXQException e)
		{
			// The message is the variable set label, then prefix:localPart of the error name, then
			// the error text; it is lodged with the entity's line, column and system id.
			String msg = this.workflow.getVariableSet().getLabel() + " : " + e.xqE.err.getPrefix() + ":" + e.xqE.err.getLocalPart()+" "+e.xqE.msg;
			whelper.getErrorHamper().lodgeError(this.rules[0], msg, e.xbrlEntity.getLineNumber(), e.xbrlEntity.getColNumber(), whelper.getScoreBook().getSystemId(e.xbrlEntity));
		}
		return status;
	}

	@Override
	public void beforeProcessFactVariables() {
		
	}

	@Override
	public void afterProcessFactVariables() {
		Formula formula = workflow.getVariableSet();
		// Only aspects with a non-null source are checked. For example, if the source names fact
		// variable v, bound as a sequence with uncovered set {PERIOD}, a PERIOD aspect passes but
		// a UNIT aspect throws SequenceSAVConflictsException.
		for(AbstractAspect aspect : formula.getAspects())
		{
			if(aspect.getSource()!= null)
			{
				FormulaeProcessor fProcessor = (FormulaeProcessor)workflow.getVariableSetProcessor();
				if(Constants.UNCOVERED.equals(aspect.getSource()))
				{
					// One fact variable that leaves the aspect uncovered is enough, so the loop
					// stops at the first match.
					boolean uncoveredAspectFound = false;
					for(FVProcessor fvProcessor : fProcessor.getFVProcessors())
					{
						Set<Aspect> uncoveredAspects = fvProcessor.getCoveringAspect().getUncoveredAspects();
						if(uncoveredAspects.contains(((GenericAspect)aspect).getAspect()))
						{
							uncoveredAspectFound = true;
							break;
						}
					}
					if(!uncoveredAspectFound)
					{	
						throw new UndefinedSAVException(aspect);
					}
				}
				else
				{
					if(fProcessor.getFVProcessors() != null)
					for(FVProcessor fvProcessor : fProcessor.getFVProcessors())
					{
						if(aspect.getSource().equals(fvProcessor.getName()))
						{
							if(fvProcessor.getVariable().getBindAsSequence())
							{	
								Set<Aspect> uncoveredAspects = fvProcessor.getCoveringAspect().getUncoveredAspects();
								if(!uncoveredAspects.contains(((GenericAspect)aspect).getAspect()))
								{
									throw new SequenceSAVConflictsException(aspect);
								}									
							}
						}
					}
				}
			}
		}		
	}	
}
