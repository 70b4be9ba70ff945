/*
 * Works from the element nesting. startToken creates an entity only for unit at the top and for
 * divide, unitNumerator and unitDenominator under the expected parent, attaching each to that
 * parent at once. endToken then adds each measure to its enclosing HasMeasure entity and, when the
 * unit closes, hashes its measures into the limited key. Other elements, measure included, leave
 * their token unset.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.HasMeasure;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.melmetro.util.hash.FNV;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a Unit from a unit element: its measures, or a divide with numerator and denominator
 * measures. Each measure is resolved with the namespaces in scope. When the unit ends it gets a
 * limited key hashed from its sorted measures, so units with the same measures share the key
 * whatever their order or prefixes.
 */
public class UnitResolver extends XBRLResolver {

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// A null parent means the element is the top of this resolver's fragment, and only a unit
		// gets an entity there.
		Object parent = unwrap(getParent(token));
		XBRLEntity entity = null;
		if ("unit".equals(localName) && parent == null) {
			Unit unit = new UnitImpl("MEMORY");
			unit.setId(atts.getValue("id"));
			// The list must exist before the first measure ends, since endToken adds to it
			// directly.
			unit.setMeasure(new ArrayList<QName>(1));
			entity = unit;
		} else if ("divide".equals(localName) && parent instanceof Unit) {
			Divide divide = new DivideImpl("MEMORY");
			((Unit) parent).setDivide(divide);
			entity = divide;
		} else if ("unitNumerator".equals(localName) && parent instanceof Divide) {
			NumeratorImpl numerator = new NumeratorImpl("MEMORY");
			numerator.setMeasure(new ArrayList<QName>(1));
			((Divide) parent).setNumerator(numerator);
			entity = numerator;
		} else if ("unitDenominator".equals(localName) && parent instanceof Divide) {
			DenominatorImpl denominator = new DenominatorImpl("MEMORY");
			denominator.setMeasure(new ArrayList<QName>(1));
			((Divide) parent).setDenominator(denominator);
			entity = denominator;
		}
		if (entity != null) {
			super.initializeXBRLToken(uri, localName, qName, atts, entity);
			entity.setUniqueCode(entity.getLineNumber() + ":" + entity.getColNumber());
			token.set(entity);
		}
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		Object parent = unwrap(getParent(token));
		if ("measure".equals(localName) && parent instanceof HasMeasure) {
			// The text is turned into a namespace-qualified name using the prefixes in scope, so
			// the prefix written does not affect the key.
			javax.xml.namespace.QName q = helper.getQName(getValue());
			((HasMeasure) parent).getMeasure().add(new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix()));
		} else if (unwrap(token) instanceof Unit && parent == null) {
			Unit unit = (Unit) unwrap(token);
			StringBuilder key = new StringBuilder();
			if (unit.getDivide() == null) {
				key.append(measures(unit));
			} else {
				// For example, numerator {n}USD and denominator {n}shares give "{n}USD/{n}shares";
				// a missing numerator or denominator adds an empty side.
				key.append(measures(unit.getDivide().getNumerator())).append('/')
						.append(measures(unit.getDivide().getDenominator()));
			}
			unit.setLimitedPKey(FNV.getFNV1a64(key.toString()));
		}
	}

	/**
	 * The measures as sorted {namespace}name strings joined by '*'.
	 */
	private static String measures(HasMeasure hasMeasure) {
		List<String> names = new ArrayList<String>();
		if (hasMeasure != null && hasMeasure.getMeasure() != null) {
			for (QName measure : hasMeasure.getMeasure()) {
				names.add("{" + measure.getUri() + "}" + measure.getLocalpart());
			}
		}
		// Sorting makes the key independent of the order the measures are written in: {u}b then
		// {u}a gives "{u}a*{u}b". No measures give an empty string.
		Collections.sort(names);
		return String.join("*", names);
	}
}
