/*
 * Plain mutable holder for one signature entity's attributes, filled through setters and adders
 * and read back through getters. Targets are kept as an ordered list whose first entry serves as
 * the single target, and namespaces as a key-to-value map.
 */
package com.valrotra.parser.impl.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;

public class SignatureEntityImpl implements SignatureEntity {

	private String documentType;
	private int line;
	private int column;
	private Source source;
	private String type;
	private String filename;
	/**
	 * Insertion order matters here: getTarget reads index 0, and setTarget wipes the list before
	 * adding.
	 */
	private List<String> targets = new ArrayList<String>();
	private Map<String, String> namespaces = new HashMap<String, String>();
	private String signatureTarget;
	private String targetDigest;

	@Override
	public void addNamespace(String nsKey, String nsValue) {
		this.namespaces.put(nsKey, nsValue);
	}

	@Override
	public String getNamespace() {
		// Uses HashMap.toString, so entries print as {k=v} and their order is not fixed.
		return namespaces.toString();
	}

	@Override
	public void getNamespace(String nsKey, String nsValue) {
		// Intentionally does nothing
	}

	@Override
	public void setSupportingDocuments(Map<String, String> documents) {
		// Intentionally does nothing
	}

	@Override
	public void setIxdsFiles(List<String> ixdsFiles) {
		// Intentionally does nothing
	}

	@Override
	public void setTarget(String targetValue) {
		// Clearing first leaves exactly one target; with targets a and b, setTarget("c") leaves
		// only c.
		targets.clear();
		targets.add(targetValue);
	}

	@Override
	public String getSignatureTarget() {
		return this.signatureTarget;
	}

	@Override
	public void setSignatureTarget(String signatureTarget) {
		this.signatureTarget = signatureTarget;
	}

	@Override
	public String getTargetDigest() {
		return this.targetDigest;
	}

	/**
	 * @param targetDigest the targetDigest to set
	 */
	public void setTargetDigest(String targetDigest) {
		this.targetDigest = targetDigest;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String getFileName() {
		return filename;
	}

	@Override
	public void addTarget(String target) {
		this.targets.add(target);
	}

	@Override
	public String getTarget() {
		// Returns null when no target was added; after addTarget("a") then addTarget("b") this
		// gives "a".
		return targets.isEmpty() ? null : targets.get(0);
	}

	@Override
	public Source getSource() {
		return source;
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public void setLine(int line) {
		this.line = line;
	}

	@Override
	public int getColumn() {
		return column;
	}

	@Override
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	@Override
	public String getDocumentType() {
		return documentType;
	}

	/**
	 * Method that returns the namespace name->value mappings
	 * 
	 * @return
	 */
	public Map<String, String> getNamespaces() {
		// Returns the live map, so changes by a caller affect this entity, unlike getTargets.
		return namespaces;
	}

	@Override
	public List<String> getTargets() {
		// Returns a copy, so edits to the result leave this entity's targets unchanged.
		return new ArrayList<String>(this.targets);
	}

	@Override
	public String getFilename() {
		return this.filename;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(Source source) {
		this.source = source;
	}

}
