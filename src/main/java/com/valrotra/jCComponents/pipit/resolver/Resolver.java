package com.valrotra.jCComponents.pipit.resolver;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds the model of one fragment of a document: the element it was chosen for and everything
 * inside it. The content handler passes every event of the fragment to it.
 */
public interface Resolver {

	void setHelper(Helper helper);

	void start(String uri, String localName, String qName, Attributes atts) throws SAXException;

	void end(String uri, String localName, String qName) throws SAXException;

	void characters(char[] ch, int start, int length) throws SAXException;

	/**
	 * The token of the element the fragment starts with.
	 */
	Token getBase();

	/**
	 * Markup of the fragment for documents that keep it; null when none is kept.
	 */
	String getFragment();

	/**
	 * True once the element the fragment starts with has ended.
	 */
	boolean isFragmentEnded();

	/**
	 * The token of the element that ended last if it was marked immediate, otherwise null.
	 */
	Token getImmediateToken();
}
