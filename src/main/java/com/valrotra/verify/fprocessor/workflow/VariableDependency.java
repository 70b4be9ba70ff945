package com.valrotra.verify.fprocessor.workflow;

import java.util.Collection;

/**
 * Handles variable dependencies where ever necessary, including custom function
 *
 *
 */
public interface VariableDependency<T extends Comparable<T>> {

    public void addVariable(T variable);

    /**
     * Records that dependent needs independent to be handled first.
     */
    public void addDependency(T independent, T dependent);

    /**
     *
     * @return true if the variables have a cyclic dependency
     */
    public boolean hasCycle();

    /**
     * Hands out variables in dependency order; check hasCycle first, because a cycle leaves no
     * valid order.
     */
    public T popNextVariable();

    public void addAllVariables(Collection<T> keySet);
    
    

}
