package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.pipit.sax.Token;

import java.net.URI;

/**
 * A parsed document: the tokens its resolvers build are hoarded into the handler (a store) that
 * keeps the document's model.
 *
 * @param <T> type of the handler
 */
public interface Document<T> {

	T getHandler();

	/**
	 * Hands the value of the token to the handler.
	 */
	<X> void hoard(Token<X> token, String fragment);

	/**
	 * Hands the value of the token with the token of its parent.
	 */
	<X> void hoard(Token<X> token, Token<X> parent, String fragment);

	void commit();

	void rollback();

	void close();

	/**
	 * Frees what the handler holds.
	 */
	void purge();

	/**
	 * Marks the handler as shared, so it is not purged.
	 */
	void lock();

	URI getLocation();

	void setLocation(URI location);

	Ingredient getIngredient();

	void setIngredient(Ingredient ingredient);
}
