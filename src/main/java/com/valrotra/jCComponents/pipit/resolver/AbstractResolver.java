package com.valrotra.jCComponents.pipit.resolver;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Gives each element of the fragment a token named after its local name, linked to the token of
 * its parent element, and collects the text of every open element. Subclasses fill the tokens in
 * startToken and endToken.
 */
public abstract class AbstractResolver implements Resolver {

	protected Helper helper;

	private final Deque<Token> open = new ArrayDeque<Token>();
	private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
	private final Map<Token, Token> parents = new IdentityHashMap<Token, Token>();
	private Token base = null;
	private Token immediateToken = null;
	private boolean fragmentEnded = false;
	private String value = null;

	public AbstractResolver() {
	}

	public AbstractResolver(Helper helper) {
		this.helper = helper;
	}

	public abstract void startToken(Token token, String uri, String localName, String qName, Attributes atts)
			throws SAXException;

	public abstract void endToken(Token token, String uri, String localName, String qName) throws SAXException;

	@Override
	public void setHelper(Helper helper) {
		this.helper = helper;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void start(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The first element after the last fragment ended opens a new fragment.
		if (open.isEmpty()) {
			base = null;
			parents.clear();
			fragmentEnded = false;
		}
		immediateToken = null;
		Token token = new Token(localName);
		parents.put(token, open.peek());
		if (base == null) {
			base = token;
		}
		open.push(token);
		texts.push(new StringBuilder());
		startToken(token, uri, localName, qName, atts);
	}

	@Override
	public void end(String uri, String localName, String qName) throws SAXException {
		Token token = open.peek();
		value = texts.peek().toString();
		endToken(token, uri, localName, qName);
		open.pop();
		texts.pop();
		immediateToken = token.isImmediate() ? token : null;
		fragmentEnded = open.isEmpty();
	}

	/**
	 * The text belongs to every open element, so an element's value includes the text of its
	 * descendants.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		for (Iterator<StringBuilder> it = texts.iterator(); it.hasNext();) {
			it.next().append(ch, start, length);
		}
		if (!open.isEmpty()) {
			charactersToken(open.peek(), ch, start, length);
		}
	}

	/**
	 * Passes the raw text of the current element; the text also goes into getValue, so only
	 * resolvers that keep markup of their own need to override this.
	 */
	public void charactersToken(Token token, char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public Token getBase() {
		return base;
	}

	/**
	 * No markup is kept; documents receive the built model only.
	 */
	@Override
	public String getFragment() {
		return null;
	}

	@Override
	public boolean isFragmentEnded() {
		return fragmentEnded;
	}

	@Override
	public Token getImmediateToken() {
		return immediateToken;
	}

	/**
	 * The text of the element that is ending; read it in endToken.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The token of the enclosing element within the fragment, null for the fragment's first.
	 */
	public Token getParent(Token token) {
		return parents.get(token);
	}

	/**
	 * The value of the token, null for no token.
	 */
	public Object unwrap(Token token) {
		return token == null ? null : token.get();
	}
}
