/*
 * Base for aspect processors: it passes the aspect to the superclass and keeps it in t, which
 * subclasses read directly and getAspect returns.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.aspect.AspectProcessor;

public abstract class AbstractAspectProcessor<T extends AbstractAspect> extends AbstractFProcessor implements
		AspectProcessor<T> {

	protected final T t;
	
	public AbstractAspectProcessor(T t) {
		super(t);
		this.t = t;
	}

	@Override
	public T getAspect() {
		return t;
	}

}
