/*
 * Contract for getting a document for a registry key with help of a Curator, and for releasing a
 * document once its processing ends.
 */
package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

public interface DocumentRegistry {
	public Document forge(DocumentRegistryKey key, Curator curator)throws DocumentGenerationException;
	public void release(Document document);
}
