package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.workflow.Bindable;

import java.util.List;
import java.util.Set;

/**
 * Runs XQuery text against an implicit DataSet, with namespaces and bindable variables, after the
 * prepare steps have set up the context.
 */
public interface XExecutioner
{
    /**
     * The name under which the XBRL API variable is declared, with the xfi prefix.
     */
    public static final String XBRL_API_VARIABLE = "xfi:xbrlapi";
    
    /**
     * The variable processors are passed as raw Bindable values and are bound for this one
     * execution; errors are thrown as XQException.
     */
    public DataSet execute(String xQuery, DataSet implicitDataSet, 
            List<Namespace> namespaces, Bindable[] variableProcessors) 
            throws XQException;
    
    /**
     * Declares the given namespaces for the query context.
     */
    public void prepareNamespace(Set<Namespace> namespaces);
    
    public void prepareVariableDeclaration();
    
    public void prepareCustomFunction();
    
    /**
     * This method will make the built in function library available to xquery execution.
     */
    public void prepareFunctionLibrary(String namespace, String location);
    
    /**
     * User should put all the static modules here
     */
    public void prepareStaticModules();
    
    /**
     * Takes the namespaces whose modules are to be prepared.
     */
    public void prepareModules(List<Namespace> namespaces);

    /**
     * set to static bindables
     */
    public void prepareStaticBindables();
    
    /**
     * set the static declarations
     */
    public void prepareStaticDeclaration();
    
    /**
     * declare the base uri to resolve any relative uri inside xquery
     * @param baseURI
     */
    public void declareBaseURI(String baseURI);
    
    /**
     * Takes the namespaces for one run and readies the executioner before execute.
     */
    public void prepareToExecute(List<Namespace> namespaces);
}
