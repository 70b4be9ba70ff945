package com.valrotra.jCComponents.pipit.process;

/**
 * Something a document is made with and carries along, set by whoever builds the document.
 */
public interface Ingredient {
}
