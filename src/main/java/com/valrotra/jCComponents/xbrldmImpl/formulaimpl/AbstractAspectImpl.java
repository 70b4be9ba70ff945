package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Common part of the aspect rules: the source is an entity store QName under "source"; the
 * variables an aspect depends on are those its XPath expressions refer to.
 */
public abstract class AbstractAspectImpl extends CustomResourceImpl implements AbstractAspect {

	private static final long serialVersionUID = 1L;

	public AbstractAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractAspectImpl(String entityType) {
		super(entityType);
	}

	@Override
	public QName getSource() {
		return entityStore.getQName("source");
	}

	@Override
	public void setSource(QName source) {
		entityStore.setQName("source", source);
	}

	/**
	 * The variables referred to by the expressions of this rule, in order.
	 */
	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		List<QName> deps = new ArrayList<QName>(2);
		for (String expression : getExpressions()) {
			deps.addAll(Arrays.asList(DependancyContainer.TestVariables.getVariables(expression, namespaces)));
		}
		return deps.isEmpty() ? DependancyContainer.EMPTY_ARRAY : deps.toArray(new QName[deps.size()]);
	}

	/**
	 * The XPath expressions of this rule (null ones are skipped); none by default.
	 */
	protected String[] getExpressions() {
		return new String[0];
	}
}
