/*
 * Holds a variable, its QName and the QNames of variables it depends on, passing the variable to
 * the base processor as its XBRL entity.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.HashSet;
import java.util.Set;

/**
 * State and behaviour common to all variable processors
 * 
 */
public abstract class AbstractVariableProcessor<T extends AbstractVariable>
		extends AbstractFProcessor implements VariableProcessor<T> {
	protected T variable = null;
	protected QName qname = null;
	private Set<QName> dependentVariables = null;

	public AbstractVariableProcessor(T var, QName qname) {
		super(var);
		setVariable(var);
		setName(qname);
		// Appends System.nanoTime() to the prefix, e.g. "v" becomes "v" plus the current
		// nanosecond count. The passed QName object itself is changed, so other holders of it see
		// the new prefix.
		if (this.qname.getPrefix() != null) {
			this.qname.setPrefix(this.qname.getPrefix() + System.nanoTime());
		}

		// Starts empty; addDependentVariable fills it, and getDependentVariables hands out this
		// same set.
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
		qname = name;
	}

	public void addDependentVariable(QName variableName) {
		dependentVariables.add(variableName);
	}

	public Set<QName> getDependentVariables() {
		return dependentVariables;
	}

}
