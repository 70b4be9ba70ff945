/*
 * Collects the parts of one variable set, such as a formula or assertion, as their arcs are read:
 * variables, local parameters, filters, preconditions, messages and severity. It then hands out
 * processors for execution. T ties getVariableSet and getVariableSetProcessor to the same kind of
 * variable set. From Workflow it inherits finalizeWorkflow, which can fail on unresolved variable
 * or custom-function dependencies, and setInvalidate.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilterGroup;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;
import com.valrotra.verify.utils.AspectModelMismatchException;
import com.valrotra.verify.utils.FactVariableReferenceNotAllowedException;
import com.valrotra.verify.utils.NoSuchFilterFoundException;
import com.valrotra.verify.utils.NoSuchVariableFoundException;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;

import java.util.List;

/**
 * Keeps the workflow to process variable sets, formula and value assertions.
 *
 *
 */
public interface VariableSetWorkflow<T extends AbstractVariableSet> extends Workflow {

    public List<Message> getMessages();

    public T getVariableSet();

    public void setMessage(Message message);

    public PreconditionProcessor getPreconditionProcessor();

    /**
     * Hands out variable processors through repeated calls; hasVariableCyclicDependency reports
     * whether the variables depend on each other in a cycle.
     */
    public VariableProcessor getNextVariabletToProcess();

    public VariableSetFilterProcessor getVariableSetFilterProcessor();

    public VariableSetProcessor<T> getVariableSetProcessor();

    /**
     * Group form of the fact-variable filter; unlike the single-filter overload below it does not
     * declare AspectModelMismatchException.
     */
    public void setFactVariableFilter(VariableFilterArc variableFilterArc, FactVariable factVariable, AbstractFilterGroup absFilterGroup) throws NoSuchVariableFoundException, AspectCoverInconsitencyExeption, UnResolvedVariableDepenency;

    /**
     * Single-filter form; it can also fail with an aspect model mismatch, besides a missing
     * variable, an inconsistent aspect cover or an unresolved dependency.
     */
    public void setFactVariableFilter(VariableFilterArc variableFilterArc, FactVariable factVariable, AbstractFilter absFilter) throws NoSuchVariableFoundException, AspectModelMismatchException, AspectCoverInconsitencyExeption, UnResolvedVariableDepenency;

       
    /**
     * Local parameters, fact variables and general variables all arrive through the same
     * VariableArc type.
     */
    public void setLocalParameter(VariableArc variableArc, Parameter parameter);

    public void setFactVariable(VariableArc variableArc, FactVariable factVariable);

    public void setGeneralVariable(VariableArc variableArc, GeneralVariable generalVariable);

    /**
     * Group form declares no exceptions, while the single-filter overload below can reject a fact
     * variable reference or an aspect model mismatch.
     */
    public void setVariableSetFilter(VariableSetFilterArc variableSetFilterArc, AbstractFilterGroup absFilterGroup);

    public void setVariableSetFilter(VariableSetFilterArc variableSetFilterArc, AbstractFilter absFilter) throws FactVariableReferenceNotAllowedException, AspectModelMismatchException;
    
    /**
     * Group form declares only NoSuchFilterFoundException; the single-filter form also declares
     * UnResolvedVariableDepenency.
     */
    public void setFilterGroupFilter(VariableFilterArc variableFilterArc,BooleanFilter boolFilter, AbstractFilterGroup AbstractFilterGroup) throws NoSuchFilterFoundException ;
    public void setFilterGroupFilter(VariableFilterArc variableFilterArc,BooleanFilter boolFilter, AbstractFilter AbstractFilter) throws NoSuchFilterFoundException, UnResolvedVariableDepenency;

    /**
     * Satisfied and unsatisfied messages have their own setters, apart from the general setMessage
     * list.
     */
    public void setSatisfiedAssertionMessage(Message message);

    public void setUnSatisfiedAssertionMessage(Message message);
    
    /**
     * There are three boolean severity checks: this one, testSeverity on a plain string and
     * testSeverityExpression on an expression string.
     */
    public boolean checkMultipleSeverity(String severity);

    public void setPrecondition(Precondition precondition);

    public boolean hasVariableCyclicDependency();

    /**
     * Checked separately from getPreconditionProcessor, which returns the processor itself.
     */
    public boolean isPreconditionAvailToProcess();
    
    public boolean checkFallbackVariableReference();
    
    /**
     * Looks up any collected variable by its QName.
     */
    public AbstractVariable getVariable(QName variable);

    public boolean testSeverity(String severity);

    public boolean testSeverityExpression(String severityExpression);
    
    /**
     * Stores a severity string, next to the severity tests above.
     */
    public void setSeverity(String severity);
}
