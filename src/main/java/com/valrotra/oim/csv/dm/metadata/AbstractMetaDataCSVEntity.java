package com.valrotra.oim.csv.dm.metadata;

import com.valrotra.jCComponents.datastructure.Source;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Base for metadata entities: keeps the source, the CSV position (both -1 until set) and the
 * namespaces used to resolve prefixed names.
 */
public abstract class AbstractMetaDataCSVEntity implements MetaDataCSVEntity {
	
	/** the source information related for this entity*/
	private final Source source;
	/** The line number in the csv */
	private int line = -1;
	/** The column number in the csv */
	private int column = -1;
	/** The effective namespaces to use in resolving the named QNames... */
	protected final Namespaces effectiveNS;
	
	/**
	 * .ctor
	 * @param source the source information related to this entity 
	 * @param ns	effective namespaces
	 */
	public AbstractMetaDataCSVEntity(Source source, Namespaces ns) {
		this.source = source;
		this.effectiveNS = ns;
	}
	
	/**{@inheritDoc}*/
	@Override
	public final QName getQName(String qname) {
		// Splits on every colon, so "a:b:c" keeps only "b" as the local part; a name with no colon
		// throws on splitQN[1].
		final String[] splitQN = qname.split("\\:");
		final String uri = effectiveNS.getURI(splitQN[0]);
		return new QName(uri, splitQN[1], splitQN[0]);
	}
	
	/**{@inheritDoc}*/
	@Override
	public final QName getSQName(String qname) {
		// Limit 2 splits only at the first colon, so "a:b:c" gives prefix "a" and local part
		// "b:c".
		final String[] splitQN = qname.split("\\:", 2);
		final String uri = effectiveNS.getURI(splitQN[0]);
		return new QName(uri, splitQN[1], splitQN[0]);
	}
	
	
	/**
	 * True when the text has at least one colon, e.g. "p:x"; it does not check the prefix is
	 * declared.
	 */
	protected boolean isQname(String qname) {
		final String[] splitQN = qname.split("\\:", 2);
		return splitQN.length > 1;
	}
		
	/**{@inheritDoc}*/
	@Override
	public Source getSource() {
		return source;
	}
	/**{@inheritDoc}*/
	@Override
	public int getLine() {
		return line;
	}
	/**{@inheritDoc}*/
	@Override
	public void setLine(int line) {
		this.line = line;
		
	}
	/**{@inheritDoc}*/
	@Override
	public int getColumn() {
		return column;
	}
	/**{@inheritDoc}*/
	@Override
	public void setColumn(int column) {
		this.column = column;
		
	}

	/**
	 * resolve a URI against the base URI
	 * 
	 * @param uri the uri to resolve
	 * @return the resolved URI
	 */
	public URI resolve(URI uri) {
		// Relative URIs resolve against this entity's resolved system id, e.g. "t.csv" beside the
		// metadata file.
		return source.getResolvedSystemId().resolve(uri);
	}
	
	/**
	 * converts an object to string with null safe
	 * 
	 * @param obj the object to convert to its String representation
	 * @return the string representation of the object or "null"
	 */
	public String nullSafeToString(Object obj) {
		return obj == null?"null":obj.toString();
	}

}
