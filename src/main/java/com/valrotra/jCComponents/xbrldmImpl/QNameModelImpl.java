/*
 * Keeps a qname model as two text entries of its entity store: the kind, written as the enum
 * constant's name and read back with valueOf, and the raw value. getQNameValue turns that value
 * into a QName on each call. Every getter returns null while its entry is unset.
 */
package com.valrotra.jCComponents.xbrldmImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

/**
 * implementation of {@link QNameModel}, held in the entity store under "qnameType" and "value".
 */
public class QNameModelImpl extends XBRLEntityImpl implements QNameModel {

	private static final long serialVersionUID = 5113720645318896174L;

	public QNameModelImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public QNameModelImpl(String storeType) {
		super(storeType);
	}

	@Override
	public QnameEnum getQnameType() {
		String type = entityStore.get("qnameType");
		// valueOf throws IllegalArgumentException for stored text that is not the name of a
		// QnameEnum constant.
		return type == null ? null : QnameEnum.valueOf(type);
	}

	@Override
	public void setType(QnameEnum type) {
		// type must not be null, since name() is called on it; storing the constant name keeps the
		// valueOf round trip in getQnameType exact.
		entityStore.set("qnameType", type.name());
	}

	@Override
	public String getValue() {
		return entityStore.get("value");
	}

	@Override
	public void setValue(String value) {
		entityStore.set("value", value);
	}

	@Override
	public QName getQNameValue() {
		String value = getValue();
		// Builds a new QNameImpl from the stored text on each call, so nothing done to the
		// returned name is written back to the store.
		return value == null ? null : new QNameImpl(value);
	}
}
