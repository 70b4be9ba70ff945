package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableResourceImpl;

import java.util.Map;

/**
 * Base of every filter implementation; the attributes live in the entity store under their
 * attribute names.
 */
public abstract class AbstractFilterImpl extends VariableResourceImpl implements AbstractFilter {

	private static final long serialVersionUID = 1L;

	public AbstractFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractFilterImpl(String storeType) {
		super(storeType);
	}

	/**
	 * The variables a qname expression refers to; a plain qname, or none, refers to no variable.
	 */
	protected static QName[] getExpressionVariables(QNameModel model, Map<String, String> namespaces) {
		if (model != null && QnameEnum.QNAMEEXPRESSION.equals(model.getQnameType())) {
			return DependancyContainer.TestVariables.getVariables(model.getValue(), namespaces);
		}
		return DependancyContainer.EMPTY_ARRAY;
	}
}
