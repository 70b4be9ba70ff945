package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * implimentation for MemberModelImpl: one df:member of an explicit dimension filter. Variable,
 * linkrole and arcrole live in the entity store; the qname model and the axis are kept on this
 * object, as the store reader sets them.
 * 
 * Xml Example
 * <df:member> <df:qname>eg:m</df:qname> <df:linkrole>http://x/role</df:linkrole>
 * <df:arcrole>http://xbrl.org/int/dim/arcrole/domain-member</df:arcrole>
 * <df:axis>descendant</df:axis> </df:member>
 */
public class MemberModelImpl extends XBRLEntityImpl implements MemberModel {

	private static final long serialVersionUID = 1L;

	private QNameModel qNameModel = null;
	private AxisEnum axis = null;

	public MemberModelImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public MemberModelImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setVariable(QName variable) {
		entityStore.setQName("variable", variable);
	}

	@Override
	public QName getVariable() {
		return entityStore.getQName("variable");
	}

	@Override
	public void setQNameModel(QNameModel qNameModel) {
		this.qNameModel = qNameModel;
	}

	@Override
	public QNameModel getQNameModel() {
		return qNameModel;
	}

	@Override
	public void setLinkrole(String linkrole) {
		entityStore.set("linkrole", linkrole);
	}

	@Override
	public String getLinkrole() {
		return entityStore.get("linkrole");
	}

	@Override
	public void setArcrole(String arcrole) {
		entityStore.set("arcrole", arcrole);
	}

	@Override
	public String getArcrole() {
		return entityStore.get("arcrole");
	}

	@Override
	public void setAxis(AxisEnum axis) {
		this.axis = axis;
	}

	@Override
	public AxisEnum getAxis() {
		return axis;
	}
}
