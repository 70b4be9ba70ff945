/*
 * Turns SAX tokens of the 2008 and 2013 inline XBRL namespaces into model objects. startToken
 * builds the entity for each known ix element from its attributes and links it to the nearest
 * enclosing ix entity, found by walking the token parents. It stamps the position, the names and a
 * "line:col" unique code, then attaches the entity to the token. charactersToken appends text to
 * every open text-holding element unless it is inside ix:exclude, and endToken writes that text
 * into the model. The hidden flag, the exclude depth and the text map are state shared across
 * calls, so the calls must arrive in document order.
 */
package com.valrotra.jCComponents.ixparser.resolver;

import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.ixbrldm.impl.ContinuationImpl;
import com.valrotra.jCComponents.ixbrldm.impl.DenominatorImpl;
import com.valrotra.jCComponents.ixbrldm.impl.ExcludeImpl;
import com.valrotra.jCComponents.ixbrldm.impl.FootnoteImpl;
import com.valrotra.jCComponents.ixbrldm.impl.FractionImpl;
import com.valrotra.jCComponents.ixbrldm.impl.NonFractionImpl;
import com.valrotra.jCComponents.ixbrldm.impl.NonNumericImpl;
import com.valrotra.jCComponents.ixbrldm.impl.NumeratorImpl;
import com.valrotra.jCComponents.ixbrldm.impl.TupleImpl;
import com.valrotra.jCComponents.pipit.resolver.AbstractResolver;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds the model of the ix elements of a fragment: facts (nonFraction, nonNumeric, fraction with
 * its numerator and denominator, tuple), continuations, footnotes and excludes. Each element is
 * named by its position ("line:col"), points at the enclosing ix element by that name and is
 * handed to the document when it ends. The text value of a fact is the text inside it, without
 * what ix:exclude elements hold.
 */
public class FactTagResolver extends AbstractResolver {

	/**
	 * These are the namespaces isInline accepts. startToken ignores elements in any other
	 * namespace, and endToken counts exclude ends only in these.
	 */
	static final String IX_2013 = "http://www.xbrl.org/2013/inlineXBRL";
	static final String IX_2008 = "http://www.xbrl.org/2008/inlineXBRL";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * True while inside ix:hidden.
	 */
	protected boolean hidden = false;

	/**
	 * Counts the open ix:exclude elements. While it is above zero, charactersToken drops all text,
	 * so nested excludes are handled by counting up and down.
	 */
	private int excludeDepth = 0;

	/**
	 * Text of the open elements whose model keeps a text value.
	 */
	private final Map<Token, StringBuilder> texts = new IdentityHashMap<Token, StringBuilder>();

	/**
	 * The namespace must match exactly; any other spelling of the namespace is not treated as
	 * inline.
	 */
	static boolean isInline(String uri) {
		return IX_2013.equals(uri) || IX_2008.equals(uri);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if (!isInline(uri)) {
			return;
		}
		// The search starts at the parent token, so an element is never its own parent; it gives
		// null at the top of the fragment.
		Object parent = enclosing(token);
		XBRLEntity entity = null;
		if ("nonFraction".equals(localName)) {
			NonFractionImpl fact = new NonFractionImpl("MEMORY");
			fact.setName(qname(atts.getValue("name")));
			fact.setContextRef(atts.getValue("contextRef"));
			fact.setUnitRef(atts.getValue("unitRef"));
			fact.setDecimals(atts.getValue("decimals"));
			fact.setPrecision(atts.getValue("precision"));
			fact.setFormat(qname(atts.getValue("format")));
			fact.setScale(atts.getValue("scale"));
			fact.setSign(atts.getValue("sign"));
			fact.setIdAttrbute(atts.getValue("id"));
			fact.setTupleRef(atts.getValue("tupleRef"));
			fact.setOrder(atts.getValue("order"));
			fact.setTarget(atts.getValue("target"));
			// Only the exact string "true" sets nil; any other value, or no attribute, gives
			// false.
			fact.setXsiNil("true".equals(atts.getValue(XSI, "nil")));
			fact.setFootnoteRefs(refs(atts.getValue("footnoteRefs")));
			fact.setHidden(hidden);
			// This is true only when the nearest enclosing ix element is a tuple. For example, a
			// nonFraction inside a nonFraction inside a tuple gets false.
			fact.setTupleChild(parent instanceof Tuple);
			// A nonFraction nested in another records the outer one's unique code and is also
			// handed to the outer one as its nested nonFraction.
			if (parent instanceof NonFraction) {
				fact.setParentNonFractionId(((NonFraction) parent).getUniqueCode());
				((NonFraction) parent).setNonFraction(fact);
			}
			entity = fact;
			// Text collection starts here. The map compares tokens by identity, so two distinct
			// tokens that are equal still keep separate text.
			texts.put(token, new StringBuilder());
		} else if ("nonNumeric".equals(localName)) {
			NonNumericImpl fact = new NonNumericImpl("MEMORY");
			fact.setName(qname(atts.getValue("name")));
			fact.setContextRef(atts.getValue("contextRef"));
			fact.setContinuedAt(atts.getValue("continuedAt"));
			// escape is true only for the exact value "true".
			fact.setEscape("true".equals(atts.getValue("escape")));
			fact.setFormat(qname(atts.getValue("format")));
			fact.setIdAttrbute(atts.getValue("id"));
			fact.setTupleRef(atts.getValue("tupleRef"));
			fact.setOrder(atts.getValue("order"));
			fact.setTarget(atts.getValue("target"));
			fact.setFootnoteRefs(refs(atts.getValue("footnoteRefs")));
			fact.setHidden(hidden);
			fact.setTupleChild(parent instanceof Tuple);
			entity = fact;
			texts.put(token, new StringBuilder());
		} else if ("tuple".equals(localName)) {
			// Tuples collect no text, so no builder is registered for them.
			TupleImpl tuple = new TupleImpl("MEMORY");
			tuple.setName(qname(atts.getValue("name")));
			tuple.setIdAttrbute(atts.getValue("id"));
			tuple.setTupleID(atts.getValue("tupleID"));
			tuple.setTupleRef(atts.getValue("tupleRef"));
			tuple.setOrder(atts.getValue("order"));
			tuple.setTarget(atts.getValue("target"));
			tuple.setXsiNil("true".equals(atts.getValue(XSI, "nil")));
			tuple.setFootnoteRefs(refs(atts.getValue("footnoteRefs")));
			tuple.setHidden(hidden);
			tuple.setTupleChild(parent instanceof Tuple);
			entity = tuple;
		} else if ("fraction".equals(localName)) {
			FractionImpl fraction = new FractionImpl("MEMORY");
			fraction.setName(qname(atts.getValue("name")));
			fraction.setContextRef(atts.getValue("contextRef"));
			fraction.setUnitRef(atts.getValue("unitRef"));
			fraction.setIdAttrbute(atts.getValue("id"));
			fraction.setTupleRef(atts.getValue("tupleRef"));
			fraction.setOrder(atts.getValue("order"));
			fraction.setTarget(atts.getValue("target"));
			fraction.setXsiNil("true".equals(atts.getValue(XSI, "nil")));
			fraction.setFootnoteRefs(refs(atts.getValue("footnoteRefs")));
			fraction.setHidden(hidden);
			fraction.setTupleChild(parent instanceof Tuple);
			// The parent fraction id is set only when a fraction directly encloses this one, with
			// no other ix element in between.
			if (parent instanceof FractionImpl) {
				fraction.setParentFractionId(((FractionImpl) parent).getUniqueCode());
			}
			entity = fraction;
		} else if ("numerator".equals(localName)) {
			NumeratorImpl numerator = new NumeratorImpl("MEMORY");
			numerator.setFormat(qname(atts.getValue("format")));
			numerator.setScale(atts.getValue("scale"));
			numerator.setSign(atts.getValue("sign"));
			numerator.setHidden(hidden);
			// The numerator is attached only when its nearest ix ancestor is a fraction. Otherwise
			// it is still built, but it is joined to no fraction.
			if (parent instanceof FractionImpl) {
				((FractionImpl) parent).setNumerator(numerator);
			}
			entity = numerator;
			texts.put(token, new StringBuilder());
		} else if ("denominator".equals(localName)) {
			DenominatorImpl denominator = new DenominatorImpl("MEMORY");
			denominator.setFormat(qname(atts.getValue("format")));
			if (parent instanceof FractionImpl) {
				((FractionImpl) parent).setDenominator(denominator);
			}
			entity = denominator;
			texts.put(token, new StringBuilder());
		} else if ("continuation".equals(localName)) {
			ContinuationImpl continuation = new ContinuationImpl("MEMORY");
			continuation.setIdAttrbute(atts.getValue("id"));
			continuation.setContinuedAt(atts.getValue("continuedAt"));
			// Continuations register no builder, so their text is not kept on this entity.
			entity = continuation;
		} else if ("footnote".equals(localName)) {
			FootnoteImpl footnote = new FootnoteImpl("MEMORY");
			footnote.setIdAttrbute(atts.getValue("id"));
			footnote.setFootnoteID(atts.getValue("footnoteID"));
			footnote.setContinuedAt(atts.getValue("continuedAt"));
			// the xml:lang in scope: the footnote's own or an ancestor's
			footnote.setLang((String) helper.getDocumentProperty("xml:lang"));
			entity = footnote;
		} else if ("exclude".equals(localName)) {
			// The depth rises before any text inside the exclude arrives and falls in endToken.
			// This skips both the exclude's own text and the text of its children.
			excludeDepth++;
			ExcludeImpl exclude = new ExcludeImpl("MEMORY");
			// For example, an exclude inside a nonNumeric records "nonNumeric", and one outside
			// any ix element records null.
			exclude.setParentElement(parent == null ? null : ((XBRLEntity) parent).getLocalName());
			entity = exclude;
		}
		if (entity != null) {
			// The position is the helper's position at the start tag, so every unique code is a
			// start-tag position.
			entity.setLineNumber(helper.getPosition().getLineNumber());
			entity.setColNumber(helper.getPosition().getColNumber());
			entity.setLocalName(localName);
			entity.setLocalNamespace(uri);
			entity.setUniqueCode(entity.getLineNumber() + ":" + entity.getColNumber());
			if (parent != null) {
				setParentId(entity, ((XBRLEntity) parent).getUniqueCode());
			}
			// Attaching the entity to the token lets enclosing() find it when it walks up from
			// child elements.
			token.set(entity);
			token.setImmediate(true);
		}
	}

	@Override
	public void charactersToken(Token token, char[] ch, int start, int length) throws SAXException {
		// Text goes to every open builder, so an outer fact also collects a nested fact's text.
		// For example, <nonNumeric>a<nonFraction>1</nonFraction>b</nonNumeric> gives "1" to the
		// nonFraction and "a1b" to the nonNumeric.
		if (excludeDepth == 0) {
			for (StringBuilder text : texts.values()) {
				text.append(ch, start, length);
			}
		}
	}

	@Override
	public void endToken(Token token, String uri, String localName, String qName) throws SAXException {
		// The depth falls before the text lookup, for any exclude end in an inline namespace.
		if (isInline(uri) && "exclude".equals(localName)) {
			excludeDepth--;
		}
		// The builder is removed even when no value follows, so it gets no more text once its
		// element has ended.
		StringBuilder text = texts.remove(token);
		Object value = unwrap(token);
		// Elements with no builder end here: tuple, fraction, continuation, footnote, exclude, and
		// anything outside the inline namespaces.
		if (text == null) {
			return;
		}
		// There is one branch for each model type that startToken gave a builder.
		if (value instanceof NonFraction) {
			((NonFraction) value).setTextValue(text.toString());
		} else if (value instanceof NonNumeric) {
			((NonNumeric) value).setTextValue(text.toString());
		} else if (value instanceof NumeratorImpl) {
			((NumeratorImpl) value).setTextValue(text.toString());
		} else if (value instanceof DenominatorImpl) {
			((DenominatorImpl) value).setTextValue(text.toString());
		}
	}

	/**
	 * The model of the nearest enclosing ix element within the fragment, or null.
	 */
	protected Object enclosing(Token token) {
		// Climbs the parent tokens to the top of the fragment and returns the first value that is
		// an IXBRLEntity, passing over tokens that carry anything else.
		for (Token t = getParent(token); t != null; t = getParent(t)) {
			if (unwrap(t) instanceof IXBRLEntity) {
				return unwrap(t);
			}
		}
		return null;
	}

	private static void setParentId(XBRLEntity entity, String parentId) {
		// Only these types get a parent id here; continuations and excludes keep none.
		if (entity instanceof NonFractionImpl) {
			((NonFractionImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof NonNumericImpl) {
			((NonNumericImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof TupleImpl) {
			((TupleImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof NumeratorImpl) {
			((NumeratorImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof DenominatorImpl) {
			((DenominatorImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof FractionImpl) {
			((FractionImpl) entity).setParentIXBRLElementId(parentId);
		} else if (entity instanceof FootnoteImpl) {
			((FootnoteImpl) entity).setParentIXBRLElementId(parentId);
		}
	}

	/**
	 * A prefixed name resolved with the namespaces in scope; null for no value.
	 */
	protected QName qname(String value) {
		// A null, empty or whitespace-only value gives null, so an absent name or format is stored
		// as null.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		// The helper resolves the prefix against the namespaces in scope at this element, and the
		// result is copied into the model's own QName type.
		javax.xml.namespace.QName q = helper.getQName(value);
		return new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix());
	}

	/**
	 * Whitespace separated ids; the empty list for no value, as the entity store takes no null list.
	 */
	protected static List<String> refs(String value) {
		// For example, "  f1   f2 " is trimmed and split on runs of whitespace into [f1, f2].
		// Trimming first avoids an empty leading entry.
		return value == null || value.trim().length() == 0 ? Collections.<String>emptyList()
				: Arrays.asList(value.trim().split("\\s+"));
	}
}
