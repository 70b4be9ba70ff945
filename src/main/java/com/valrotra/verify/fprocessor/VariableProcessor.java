package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Set;

/**
 * A processor for one variable of type T that can also be bound to a DataSet, and that is ordered
 * among other variable processors through Comparable.
 */
public interface VariableProcessor<T> extends FProcessor, Bindable<DataSet>, 
Comparable<VariableProcessor<T>>
{
    public void setVariable(T variable);
    
    public T getVariable();
    
    /**
     * The QNames of the variables this one depends on.
     */
    public Set<QName> getDependentVariables();
    
    public void addDependentVariable(QName var);
    
    /**
     * Sets the DataSet used as the implicit context for this variable.
     */
    public void setImplicitSub(DataSet ds);
    
    public DataSet getImplicitSub();
    
    /**
     * @return whether a fallback value is defined
     */
    public boolean hasFallbackValue();

    /**
     * this provide what is the significance of this variable amoung other variable
     * @return the priority
     */
    public int getPriority();
    
    /**
     * Binds the filtered nodes as a single sequence and can throw FXQException.
     */
    public DataSet doBindAsSequence(WHelper helper, DataSet filteredNodes) throws FXQException;
}
