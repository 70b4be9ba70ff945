package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor;
import com.valrotra.verify.resources.Rule;

/**
 * Unlike FormulaWorkflowAspectPropertyWorker, the workflow type is fixed to
 * VariableSetWorkflow<Formula> rather than a type parameter. This chkF25Actionable adds an Object
 * vals argument, so its signature differs from the generic interface's chkF25Actionable. A class
 * implementing both therefore has two overloads rather than one method. vals is typed as Object,
 * so its shape is not checked at compile time. The FormulaAspectProperty type nested in
 * FormulaWorkflowAspectPropertyProcessor ties this interface to the processor.impl package at
 * compile time.
 */
public interface FormulaWorkflowAspectPropertyObjectWorker extends Worker{
    /**
     * This method is runs checks against all formulae that 
     * uses a dimension aspect or has an aspect-cover start
     * in variables that are used.
     * @param entityWorkflow an object for storing and processing all workflows
     * @param formulaWorkflow a formula workflow that processes all formulae in an instance document
     * @param aspectProperty an object that stores all formula aspect properties
     * @param vals an object comntains a list of arc role 
     *      "http://xbrl.org/arcrole/2008/dimension-defaults-for-variables" to ensure each property
     *      that contains using the dimension aspect tag matches the specified arc role 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF25Actionable(GlobalEntityWorkflow entityWorkflow, VariableSetWorkflow<Formula> formulaWorkflow,
            FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty aspectProperty, Object vals, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);
}
