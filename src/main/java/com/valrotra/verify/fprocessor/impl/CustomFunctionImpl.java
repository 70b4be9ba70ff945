/*
 * Builds the text of an XQuery function declaration from a function signature and its
 * implementation, and caches it. The constructor builds it at once; setFunction and
 * setFunctionImplementation clear the cached text (and, for the function, the namespace) so the
 * getters rebuild them lazily from the current pair.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.fprocessor.CustomFunction;

import java.util.Collections;
import java.util.List;

public class CustomFunctionImpl implements CustomFunction {

	private Function function = null;
	private FunctionImplementation functionImpl = null;
	private Namespace fnNs = null;

	private String functionDefination = null;
	

	public CustomFunctionImpl(Function function,FunctionImplementation functionImpl) {
		this.function = function;
		fnNs = new Namespace(function.getName().getPrefix(), function.getName()
				.getUri());
		this.functionImpl  = functionImpl;
		functionDefination = init();
		
	}

	/**
	 * Pairs each input type with the input name at the same index, so there must be at least as
	 * many names as types. For example f:add with types xs:integer, xs:integer, names a and b, one
	 * step s := $a+$b and output $s gives declare function f:add ($a as xs:integer,$b as
	 * xs:integer){ let $s := $a+$b return $s };.
	 */
	private String init() {
		List<String> itypes = function.getInputTypes();
		List<QName> iqnames = functionImpl.getInputs();

		if (itypes == null) {
			itypes = Collections.emptyList();
		}
		if (iqnames == null) {
			iqnames = Collections.emptyList();
		}

		StringBuilder fn = new StringBuilder();
		fn.append("declare function ").append(function.getName().qname())
				.append(" (");
		int size = itypes.size();
		if (size > 0) {
			// The loop leaves i at size - 1, so the last parameter is written without a trailing
			// comma.
			int i = 0;
			for (i = 0; i < (size - 1); i++) {
				fn.append("$").append(iqnames.get(i).qname()).append(" as ")
						.append(itypes.get(i)).append(",");
			}
			fn.append("$").append(iqnames.get(i).qname()).append(" as ")
					.append(itypes.get(i));
		}
		fn.append(")");
		if ((function.getOutput() != null)
				&& !"".equals(function.getOutput().trim())) {
			fn.append(" as ").append(function.getOutput());
		}
		fn.append("{\n ");
		for (Step step : functionImpl.getSteps()) {
			fn.append("let $").append(step.getName().qname())
					.append(" := ").append(step.getValue())
					.append("\n");
		}

		// With no steps the body is just the output expression, since return is only valid after a
		// let clause.
		if(functionImpl.getSteps().size()!=0)fn.append("return ");

		fn.append(functionImpl.getOutput()).append("\n};");

		return fn.toString();
	}

	@Override
	public void setFunction(Function function) {
		this.function = function;
		fnNs = null;
		functionDefination = null;
	}

	@Override
	public Function getFunction() {
		return function;
	}

	@Override
	public FunctionImplementation getFunctionImplementation() {
		return functionImpl;
	}

	@Override
	public void setFunctionImplementation(FunctionImplementation functionImpl) {
		this.functionImpl = functionImpl;
		functionDefination = null;
	}

	@Override
	public Namespace getFunctionNamespace() {
		if (fnNs == null) {
			fnNs = new Namespace(function.getName().getPrefix(), function.getName()
					.getUri());
		}
		return fnNs;
	}

	@Override
	public String getFunctionDefinition() {
		if (functionDefination == null) {
			functionDefination = init();
		}
		return functionDefination;
	}


}
