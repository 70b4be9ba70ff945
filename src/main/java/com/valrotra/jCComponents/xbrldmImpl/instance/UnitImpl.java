package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An xbrli:unit. The measures and the divide are objects; a unit read back from a store without
 * them set takes its measures from the "measure" entries of its entity store. A unit with no
 * measure (a divide unit) gives null from getMeasure. A unit inside ix:resources is the same object,
 * so it is also the inline model's unit.
 */
public class UnitImpl extends XBRLEntityImpl implements Unit, com.valrotra.jCComponents.ixbrldm.Unit {

	private static final long serialVersionUID = 1L;

	private List<QName> measure;

	private Divide divide;

	public UnitImpl(String entityStore) {
		super(entityStore);
	}

	public UnitImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public List<QName> getMeasure() {
		if (measure == null) {
			QName[] stored = entityStore.getQNames("measure");
			if (stored != null && stored.length != 0) {
				measure = new ArrayList<QName>(Arrays.asList(stored));
			}
		}
		return measure;
	}

	@Override
	public void setMeasure(List<QName> measure) {
		this.measure = measure;
	}

	@Override
	public Divide getDivide() {
		return divide;
	}

	@Override
	public void setDivide(Divide divide) {
		this.divide = divide;
	}

	/**
	 * 0 when no key was set.
	 */
	@Override
	public long getLimitedPkey() {
		Long key = entityStore.getLong("limitedPrimaryKey");
		return key == null ? 0 : key;
	}

	@Override
	public void setLimitedPKey(long limitedPKey) {
		entityStore.set("limitedPrimaryKey", limitedPKey);
	}
}
