/*
 * The concept model is the rule's only source of dependencies: getExpressions passes its value to
 * AbstractAspectImpl.getDepedancyData, and only when it is a qname expression. The model is
 * neither read from nor written to the entity store.
 */
package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

/**
 * formula:concept rule. The concept model is held on this object, not in the entity store.
 */
public class ConceptAspectImpl extends AbstractAspectImpl implements ConceptAspect {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setQnameModel is called; while null, getExpressions returns an empty array and
	 * the rule has no dependencies.
	 */
	private QNameModel qnameModel = null;

	public ConceptAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptAspectImpl(String entityType) {
		super(entityType);
	}

	@Override
	public Aspect getAspect() {
		return Aspect.CONCEPT;
	}

	@Override
	public QNameModel getQnameModel() {
		return qnameModel;
	}

	@Override
	public void setQnameModel(QNameModel qnameModel) {
		this.qnameModel = qnameModel;
	}

	/**
	 * Only a qnameExpression is an expression.
	 */
	@Override
	protected String[] getExpressions() {
		// A plain qname names the concept directly and is not scanned for variables. For example,
		// a model of type QNAMEEXPRESSION with value "$v" yields the array { "$v" }, and any other
		// type yields an empty array.
		if (qnameModel != null && QnameEnum.QNAMEEXPRESSION == qnameModel.getQnameType()) {
			return new String[] { qnameModel.getValue() };
		}
		return super.getExpressions();
	}
}
