package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * formula:explicitDimension rule. The member model is held on this object, not in the entity
 * store.
 */
public class ExplicitDimensionAspectImpl extends AbstractDimensionAspectImpl implements ExplicitDimensionAspect {

	private static final long serialVersionUID = 1L;

	private QNameModel member = null;

	public ExplicitDimensionAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ExplicitDimensionAspectImpl(String entityType) {
		super(entityType);
	}

	@Override
	public QNameModel getMember() {
		return member;
	}

	@Override
	public void setMember(QNameModel member) {
		this.member = member;
	}

	/**
	 * Only a member qnameExpression is an expression.
	 */
	@Override
	protected String[] getExpressions() {
		if (member != null && QnameEnum.QNAMEEXPRESSION == member.getQnameType()) {
			return new String[] { member.getValue() };
		}
		return super.getExpressions();
	}
}
