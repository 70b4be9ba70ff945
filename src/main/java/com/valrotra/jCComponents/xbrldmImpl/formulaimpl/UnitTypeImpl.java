package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.formula.UnitTypeEnum;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * A multiplyBy or divideBy of a unit rule; the kind is stored by its name under "unitType", the
 * measure under "measure" and the source as a QName under "source".
 */
public class UnitTypeImpl extends XBRLEntityImpl implements UnitType {

	private static final long serialVersionUID = 1L;

	public UnitTypeImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public UnitTypeImpl(String entityType) {
		super(entityType);
	}

	@Override
	public UnitTypeEnum getType() {
		String type = entityStore.get("unitType");
		return type == null ? null : UnitTypeEnum.valueOf(type);
	}

	@Override
	public void setType(UnitTypeEnum type) {
		entityStore.set("unitType", type == null ? null : type.name());
	}

	@Override
	public String getMeasure() {
		return entityStore.get("measure");
	}

	@Override
	public void setMeasure(String measure) {
		entityStore.set("measure", measure);
	}

	@Override
	public QName getSource() {
		return entityStore.getQName("source");
	}

	@Override
	public void setSource(QName source) {
		entityStore.setQName("source", source);
	}
}
