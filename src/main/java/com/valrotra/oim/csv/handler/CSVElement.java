package com.valrotra.oim.csv.handler;

/**
 * One schema "element" declaration as CSVElementHandler reads it: its id, name, flags, type
 * (split into the prefix, kept as base type, and the local type name), substitution group,
 * period type and typed-domain reference, each as written in the schema.
 */
public class CSVElement {

	private String id;
	private String name;
	private boolean nillable;
	private boolean abstract_;
	private String baseType;
	private String type;
	private String substitutionGroup;
	private String periodType;
	private String typedDomainRef;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNillable(boolean nillable) {
		this.nillable = nillable;
	}

	public void setAbstract(boolean isAbstract) {
		this.abstract_ = isAbstract;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSubstitutionGroup(String substitutionGroup) {
		this.substitutionGroup = substitutionGroup;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public void setTypedDomainRef(String typedDomainRef) {
		this.typedDomainRef = typedDomainRef;
	}
}
