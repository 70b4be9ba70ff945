/*
 * Holds a function declaration and its implementation through paired setters and getters, plus
 * getters for the function's namespace and its definition text.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xml.Namespace;

public interface CustomFunction {
	
	public void setFunction(Function function);
	
	public Function getFunction();
	
	public FunctionImplementation getFunctionImplementation();
	
	public void setFunctionImplementation(FunctionImplementation functionImplementation);
	
	public Namespace getFunctionNamespace();
	
	public String getFunctionDefinition();

}
