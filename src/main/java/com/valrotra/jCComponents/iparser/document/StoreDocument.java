package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.Ingredient;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;

import java.net.URI;

/**
 * A document whose tokens go straight into its store, in the order the parser meets them.
 *
 * @param <T> type of the store
 */
abstract class StoreDocument<T extends GenericStore> implements Document<T> {

	private final T store;
	private URI location = null;
	private Ingredient ingredient = null;

	StoreDocument(T store) {
		this.store = store;
	}

	@Override
	public T getHandler() {
		return store;
	}

	/**
	 * Tokens without a value (elements no model was built for) are not stored.
	 */
	@Override
	public <X> void hoard(Token<X> token, String fragment) {
		if (token != null && token.get() != null) {
			store.add(token.get(), fragment);
		}
	}

	@Override
	public <X> void hoard(Token<X> token, Token<X> parent, String fragment) {
		hoard(token, fragment);
	}

	@Override
	public void commit() {
		store.commit();
	}

	@Override
	public void rollback() {
		store.rollback();
	}

	@Override
	public void close() {
		store.close();
	}

	@Override
	public void purge() {
		store.purge();
	}

	@Override
	public void lock() {
		store.lock();
	}

	@Override
	public URI getLocation() {
		return location;
	}

	@Override
	public void setLocation(URI location) {
		this.location = location;
	}

	@Override
	public Ingredient getIngredient() {
		return ingredient;
	}

	@Override
	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}
}
