/*
 * Models an ix:fraction. Its attributes and flags live in the entity store under string keys, with
 * booleans kept as "true" or "false" text. Its numerator and denominator models are plain fields,
 * which FactTagResolver fills when those child elements start. A nested fraction records the outer
 * fraction's unique code, and every fraction records the code of its nearest enclosing ix element.
 * Footnote ids go in as a value list and come back as a fixed-size list view.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keys are those of NonFractionImpl; a fraction nested in another one keeps the unique code of the
 * outer one under the same key as a nested nonFraction. The numerator and denominator are kept in
 * plain fields, as the nested NonFraction of NonFractionImpl is.
 */
public class FractionImpl extends XBRLEntityImpl implements Fraction {

	private static final long serialVersionUID = 1L;

	/**
	 * This field is not held in the entity store, so it can only be reached through this object.
	 * It is null until a numerator child is parsed inside this fraction.
	 */
	private Numerator numerator;

	private Denominator denominator;

	public FractionImpl(String entityStore) {
		super(entityStore);
	}

	public FractionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public QName getName() {
		return entityStore.getQName("name");
	}

	public void setName(QName name) {
		entityStore.setQName("name", name);
	}

	@Override
	public String getContextRef() {
		return entityStore.get("contextRef");
	}

	public void setContextRef(String contextRef) {
		entityStore.set("contextRef", contextRef);
	}

	@Override
	public String getUnitRef() {
		return entityStore.get("unitRef");
	}

	public void setUnitRef(String unitRef) {
		entityStore.set("unitRef", unitRef);
	}

	public String getIdAttrbute() {
		return entityStore.get("id");
	}

	public void setIdAttrbute(String id) {
		entityStore.set("id", id);
	}

	@Override
	public String getTupleRef() {
		return entityStore.get("tupleRef");
	}

	public void setTupleRef(String tupleRef) {
		entityStore.set("tupleRef", tupleRef);
	}

	@Override
	public String getOrder() {
		return entityStore.get("order");
	}

	public void setOrder(String order) {
		entityStore.set("order", order);
	}

	@Override
	public String getTarget() {
		return entityStore.get("target");
	}

	public void setTarget(String target) {
		entityStore.set("target", target);
	}

	@Override
	public boolean isXsiNil() {
		// Boolean.parseBoolean gives false for null and for any text other than "true", ignoring
		// case.
		return Boolean.parseBoolean(entityStore.get("xsi:nil"));
	}

	public void setXsiNil(boolean xsiNil) {
		// Stored as the text "true" or "false" so that isXsiNil can parse it back.
		entityStore.set("xsi:nil", xsiNil + "");
	}

	@Override
	public boolean isTupleChild() {
		return Boolean.parseBoolean(entityStore.get("TUPLE_CHILD_BOOLEAN_VALUE"));
	}

	public void setTupleChild(boolean isTupleChild) {
		entityStore.set("TUPLE_CHILD_BOOLEAN_VALUE", isTupleChild + "");
	}

	@Override
	public String getParentFractionId() {
		// The unique code ("line:col") of the outer fraction. FactTagResolver sets it only when
		// the nearest enclosing ix element is itself a fraction.
		return entityStore.get("PARENT_SAME_TYPE_ELEMENT_ID");
	}

	public void setParentFractionId(String parentFractionId) {
		entityStore.set("PARENT_SAME_TYPE_ELEMENT_ID", parentFractionId);
	}

	public void setHidden(boolean isHidden) {
		entityStore.set("HIDDEN_BOOLEAN_VALUE", isHidden + "");
	}

	@Override
	public String getParentIXBRLElementId() {
		return entityStore.get("PARENT_IXBRL_ELEMENT_ID");
	}

	public void setParentIXBRLElementId(String parentElementId) {
		entityStore.set("PARENT_IXBRL_ELEMENT_ID", parentElementId);
	}

	@Override
	public Numerator getNumerator() {
		return numerator;
	}

	public void setNumerator(Numerator numerator) {
		this.numerator = numerator;
	}

	@Override
	public Denominator getDenominator() {
		return denominator;
	}

	public void setDenominator(Denominator denominator) {
		this.denominator = denominator;
	}

	/**
	 * FactTagResolver passes an empty list rather than null when the element has no footnoteRefs
	 * attribute.
	 */
	public void setFootnoteRefs(List<String> footnoteRefs) {
		entityStore.setValues("footnoteRefs", footnoteRefs);
	}

	/**
	 * The footnote ids, or the empty list when the fraction names none.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getFootnoteRefs() {
		// The store hands back an Object array, and the cast below treats it as the String array
		// kept for this key.
		Object[] refs = entityStore.getValues("footnoteRefs");
		// For example, footnoteRefs "f1 f2" gives [f1, f2]. A null array gives the shared
		// immutable empty list.
		if (refs != null)
			return Arrays.asList((String[]) refs);
		else
			return Collections.EMPTY_LIST;
	}
}
