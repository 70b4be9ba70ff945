/*
 * Base for aspect filter processors: it keeps the aspect, a flag, and a constraint built from the
 * aspect, which subclasses fill and read when filtering facts. Processors are ordered by their
 * getAspect value. generateFnQName writes a QName as an fn:QName call for generated queries.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.impl.AbstractTProcessor;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

public abstract class AbstractAspectFilterProcessor<X extends AbstractAspect> extends AbstractTProcessor implements
		AspectFilterProcessor<X> {
	
	private final X abstractAspect;
	
	private final boolean reportOnlyConstraint;
	
	protected final Constraint constraint;

	public AbstractAspectFilterProcessor(X abstractAspect, TableWorkflowReader workflow) {
		this(abstractAspect, false, workflow);
	}
	
	/**
	 * When reportOnlyConstraint is true only the constraint value
	 * needs to be populated.
	 * 
	 * @param abstractAspect
	 * @param reportOnlyConstraint
	 * @param workflow
	 */
	public AbstractAspectFilterProcessor(X abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect,workflow);
		this.abstractAspect = abstractAspect;
		this.reportOnlyConstraint = reportOnlyConstraint;
		// The constraint starts without a value; subclasses such as ConceptAspectFP set it through
		// setValue before reading it.
		constraint = new ConstraintClosed(abstractAspect);
	}



	@Override
	public X getAbstractAspect() {
		return abstractAspect;
	}
	
	@Override
	public int compareTo(AspectFilterProcessor<X> o) {
		// getAspect is overridden by subclasses (ConceptAspectFP returns Aspect.CONCEPT), so two
		// processors of the same aspect compare as equal.
		return getAspect().compareTo(o.getAspect());
	}
	
	protected static String generateFnQName(QName qname) {
		StringBuilder gfQname = new StringBuilder();
		gfQname.append("fn:QName(")
		.append('\'').append(qname.getUri()).append('\'').append(',')
		.append('\'').append(qname.getLocalpart()).append('\'').append(')');
		return gfQname.toString();
	}
	
}
