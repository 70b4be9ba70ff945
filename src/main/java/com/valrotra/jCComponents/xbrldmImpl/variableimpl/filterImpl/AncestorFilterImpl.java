package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Map;

/**
 * implimentation for AncestorFilterImpl
 * 
 * Xml Example
 * <tf:ancestorFilter> <tf:ancestor> <tf:qname>cf:tuple</tf:qname> </tf:ancestor> </tf:ancestorFilter>
 */
public class AncestorFilterImpl extends AbstractTupleFilterImpl implements AncestorFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * The ancestor is kept in a field on this object, not in the entity store.
	 */
	private QNameModel ancestor = null;

	public AncestorFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AncestorFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setAncestor(QNameModel ancestor) {
		this.ancestor = ancestor;
	}

	@Override
	public QNameModel getAncestor() {
		return ancestor;
	}

	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		return getExpressionVariables(ancestor, namespaces);
	}
}
