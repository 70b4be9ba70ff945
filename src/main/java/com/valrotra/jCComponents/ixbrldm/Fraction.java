package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * An ix:fraction fact with its numerator and denominator. A fraction nested in another one names
 * its parent by parentFractionId.
 */
public interface Fraction extends IXBRLEntity {

	String getContextRef();

	String getUnitRef();

	QName getName();

	String getOrder();

	String getTarget();

	String getTupleRef();

	boolean isTupleChild();

	boolean isXsiNil();

	String getParentFractionId();

	String getParentIXBRLElementId();

	Numerator getNumerator();

	Denominator getDenominator();

	List<String> getFootnoteRefs();
}
