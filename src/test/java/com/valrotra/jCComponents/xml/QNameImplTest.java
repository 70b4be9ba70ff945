/*
 * Checks QNameImpl equality and hash code, which use namespace and local part only and treat a
 * null namespace as empty. The toString, JSON, Clark, brace-dropped and prefixed text forms each
 * read back into an equal name, keeping the prefix where the form carries one, and names convert
 * to and from javax.xml.namespace.QName.
 */
package com.valrotra.jCComponents.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.xbrldm.xml.QName;

class QNameImplTest {

	@Test
	void equalityIgnoresPrefixButNotNamespace() {
		QName a = new QNameImpl("http://example.com/a", "Assets", "a");
		QName b = new QNameImpl("http://example.com/a", "Assets", "other");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, new QNameImpl("http://example.com/b", "Assets", "a"));
		assertNotEquals(a, new QNameImpl("http://example.com/a", "Liabilities", "a"));
		// A null namespace and an empty one count as the same, and the prefix is ignored.
		assertEquals(new QNameImpl(null, "x", null), new QNameImpl("", "x", "p"));
	}

	@Test
	void textFormReadsBackWithPrefix() {
		QName q = new QNameImpl("http://example.com/a", "Assets", "ex");
		// The toString form carries the prefix, so rebuilding from it keeps ex.
		QName back = new QNameImpl(q.toString());
		assertEquals(q, back);
		assertEquals("ex", back.getPrefix());
		assertEquals("ex:Assets", back.qname());
	}

	@Test
	void readsTheJsonFormTheStoresWrite() {
		QName q = new QNameImpl("http://example.com/a", "Assets", "ex");
		// The JSON written for the class is parsed by the string constructor.
		QName back = new QNameImpl(JSON.toJSON(q, QNameImpl.class));
		assertEquals(q, back);
		assertEquals("ex", back.getPrefix());
	}

	@Test
	void parsesClarkBraceDroppedAndPrefixedForms() {
		QName clark = new QNameImpl("{http://example.com/a}Assets");
		assertEquals("http://example.com/a", clark.getUri());
		assertEquals("Assets", clark.getLocalpart());
		// A form without the opening brace parses the same as the Clark form.
		assertEquals(clark, new QNameImpl("http://example.com/a}Assets"));
		QName prefixed = new QNameImpl("ex:Assets");
		assertEquals("ex", prefixed.getPrefix());
		assertEquals("Assets", prefixed.getLocalpart());
	}

	@Test
	void convertsFromAndToJavaxQName() {
		javax.xml.namespace.QName j = new javax.xml.namespace.QName("http://example.com/a", "Assets", "ex");
		QName q = QName.Util.getQName(j);
		// Equality ignores the prefix, yet getJQName still hands back the original ex.
		assertEquals(new QNameImpl("http://example.com/a", "Assets", "y"), q);
		assertEquals(j, q.getJQName());
		assertEquals("ex", q.getJQName().getPrefix());
	}
}
