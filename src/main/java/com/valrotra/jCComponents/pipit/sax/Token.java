package com.valrotra.jCComponents.pipit.sax;

/**
 * Carries what a resolver built for one element. The identity is the element's local name. An
 * immediate token is handed to the document as soon as its element ends, not only with the
 * fragment it belongs to.
 *
 * @param <T> type of the value built for the element
 */
public class Token<T> {

	private final String identity;
	private T value;
	private boolean immediate = false;

	public Token(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return identity;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}
}
