package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.NamespaceRegistry;
import com.valrotra.jCComponents.pipit.sax.ValueNamespaceGroup;
import com.valrotra.jCComponents.pipit.sax.parser.BaseResolver;
import com.valrotra.jCComponents.pipit.sax.parser.Position;
import com.valrotra.jCComponents.pipit.utils.XMLException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * What resolvers may ask about the document being parsed: position, namespaces, base, grammar and
 * properties shared between its resolvers.
 */
public interface Helper {

	Position getPosition();

	void setPosition(Position position);

	void setBaseResolver(BaseResolver baseResolver);

	void setNamespaceRegistry(NamespaceRegistry namespaceRegistry);

	NamespaceRegistry getNamespaceRegistry();

	/**
	 * Resolves a prefixed name such as "xbrli:item" with the namespaces in scope; an unprefixed
	 * name takes the default namespace.
	 */
	QName getQName(String prefixedName);

	/**
	 * Splits a prefixed value into the namespace of its prefix and the local value.
	 */
	ValueNamespaceGroup getNameSpaceURI(String prefixedValue);

	/**
	 * Every namespace declared in the document so far.
	 */
	Set<Namespace> getAllNamespace();

	/**
	 * Resolves a reference against the xml:base in effect and the document's location.
	 */
	URI resolveURI(String href) throws XMLException, URISyntaxException;

	/**
	 * Asks for the referenced document to be read as part of the drive.
	 */
	void hoardURI(URI uri);

	GrammarStore getGrammarStore();

	Object getDocumentProperty(String name);

	void setDocumentProperty(String name, Object value);

	/**
	 * Drops the document properties once the document is done.
	 */
	void flushDocumentProperties();
}
