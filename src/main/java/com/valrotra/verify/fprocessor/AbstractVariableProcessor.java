/*
 * Base for processors bound to one variable: keeps the variable and its QName, makes the QName
 * prefix distinct by appending System.nanoTime(), and gathers the names of the variables it
 * depends on in a HashSet, where duplicates collapse.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractVariableProcessor<T extends AbstractVariable> extends AbstractFProcessor implements VariableProcessor<T>{
	
	protected T variable = null;
	
	protected QName qname = null;
	
	private Set<QName> dependentVariables = null;
	
	public AbstractVariableProcessor(T variable, QName name) {
		super(variable);
		
		setVariable(variable);
		setName(name);
		// Makes the prefix unique per processor instance
		if(qname.getPrefix()!=null){
			// Changes the QName object passed in, so the caller's reference sees the longer prefix
			// too; a null prefix is left unchanged.
			qname.setPrefix(qname.getPrefix()+System.nanoTime());
		}
			
		dependentVariables = new HashSet<QName>(2);
	}
	
	public void setVariable(T variable) {
		this.variable = variable;
	}

	public T getVariable() {
		return variable;
	}
	
	public QName getName() {
		return qname;
	}
	
	public void setName(QName name) {
		this.qname = name;
	}

	public void addDependentVariable(QName variableName) {
		dependentVariables.add(variableName);
	}

	public Set<QName> getDependentVariables() {
		return dependentVariables;
	}
	
}
