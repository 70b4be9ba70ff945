package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor;
import com.valrotra.verify.resources.Rule;

/**
 * W is fixed per implementation, and generic types are invariant. An implementation declared for
 * one W therefore accepts only VariableSetWorkflow<W> of exactly that W, not a workflow over a
 * subtype or supertype. Both methods take identical parameters, so calling one in place of the
 * other compiles silently.
 */
public interface FormulaWorkflowAspectPropertyWorker<W extends AbstractVariableSet> extends Worker {
    
    /**
     * This method checks if a formula that uses a dimension aspect has an
     * aspect cover filter for the dimension
     * @param entityWorkflow an object for storing and processing all workflows
     * @param formulaWorkflow a formula workflow that processes all formulae in an instance document
     * @param aspectProperty an object that stores all formula aspect properties
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF16Actionable(GlobalEntityWorkflow entityWorkflow, VariableSetWorkflow<W> formulaWorkflow,
            FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty aspectProperty, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This method is runs checks against all formulae that uses a dimension aspect or 
     * has an aspect-cover start in variables that are used.
     * 
     * The arcrole found on the dimension aspect’s variable MUST match the arcrole found on
     * the variable that the dimension aspect’s variable is bound to.
     * 
     * Note: this check does not include looking at the fallback value if there is one
     * @param entityWorkflow an object for storing and processing all workflows
     * @param formulaWorkflow a formula workflow that processes all formulae in an instance document
     * @param aspectProperty an object that stores all formula aspect properties
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF25Actionable(GlobalEntityWorkflow entityWorkflow, VariableSetWorkflow<W> formulaWorkflow,
            FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty aspectProperty, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);
}
