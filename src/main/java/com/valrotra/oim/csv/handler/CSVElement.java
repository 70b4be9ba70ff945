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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNillable() {
		return nillable;
	}

	public void setNillable(boolean nillable) {
		this.nillable = nillable;
	}

	public boolean isAbstract() {
		return abstract_;
	}

	public void setAbstract(boolean isAbstract) {
		this.abstract_ = isAbstract;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubstitutionGroup() {
		return substitutionGroup;
	}

	public void setSubstitutionGroup(String substitutionGroup) {
		this.substitutionGroup = substitutionGroup;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getTypedDomainRef() {
		return typedDomainRef;
	}

	public void setTypedDomainRef(String typedDomainRef) {
		this.typedDomainRef = typedDomainRef;
	}
}
