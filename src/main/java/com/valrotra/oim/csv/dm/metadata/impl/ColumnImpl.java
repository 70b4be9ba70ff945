/*
 * Holds the metadata parsed for one table-template column: an optional comment, decimals, table
 * value constraint, dimensions, property groups and propertiesFrom part, each set on its own after
 * construction. The query methods infer the column's role from which parts are present. Dimensions
 * or propertiesFrom make it a fact column, and propertyGroups makes it a property-group column.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Comment;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertiesFrom;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;
import com.valrotra.oim.csv.util.CSVUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Optional;

public class ColumnImpl extends AbstractMetaDataCSVEntity implements Column {
	/**
	 * Any of these may stay null, meaning the column did not declare that part; the is/has methods
	 * below test exactly that.
	 */
	private Comment comment;
	private Decimals decimals;
	private TableValueConstraint tableValueConstraint;
    private  Dimensions dimensions;
    private  PropertyGroups propertyGroups;
    private  PropertiesFrom propertiesFrom;

	public ColumnImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{" + "comment=" + comment + ", decimals=" + decimals + ", tableConstraint=" + tableValueConstraint
				+ ", dimensions=" + dimensions + ", propertyGroups=" + propertyGroups + ", propertiesFrom=" + propertiesFrom + '}';
	}

	/**
	 * @return the comment
	 */
	public Comment getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Decimals getDecimals() {
		return decimals;
	}

	@Override
	public void setDecimals(Decimals decimals) {
		this.decimals  = decimals;
	}
	/**
	 * @return the dimensions
	 */
	public Dimensions getDimensions() {
		return dimensions;
	}

	/**
	 * @param dimensions the dimensions to set
	 */
	public void setDimensions(Dimensions dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * @return the propertyGroups
	 */
	public PropertyGroups getPropertyGroups() {
		return propertyGroups;
	}

	/**
	 * @param propertyGroups the propertyGroups to set
	 */
	public void setPropertyGroups(PropertyGroups propertyGroups) {
		this.propertyGroups = propertyGroups;
	}

	/**
	 * @return the propertiesFrom
	 */
	public PropertiesFrom getPropertiesFrom() {
		return propertiesFrom;
	}

	/**
	 * @param propertiesFrom the propertiesFrom to set
	 */
	public void setPropertiesFrom(PropertiesFrom propertiesFrom) {
		this.propertiesFrom = propertiesFrom;
	}

	/**
	 * Uses the same five fields that equals compares, in a fixed order, with a null field adding
	 * 0. tableValueConstraint is left out of both, so columns differing only in it are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + ((decimals == null) ? 0 : decimals.hashCode());
		result = prime * result + ((dimensions == null) ? 0 : dimensions.hashCode());
		result = prime * result + ((propertiesFrom == null) ? 0 : propertiesFrom.hashCode());
		result = prime * result + ((propertyGroups == null) ? 0 : propertyGroups.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ColumnImpl other = (ColumnImpl) obj;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (decimals == null) {
			if (other.decimals != null)
				return false;
		} else if (!decimals.equals(other.decimals))
			return false;
		if (dimensions == null) {
			if (other.dimensions != null)
				return false;
		} else if (!dimensions.equals(other.dimensions))
			return false;
		if (propertiesFrom == null) {
			if (other.propertiesFrom != null)
				return false;
		} else if (!propertiesFrom.equals(other.propertiesFrom))
			return false;
		if (propertyGroups == null) {
			if (other.propertyGroups != null)
				return false;
		} else if (!propertyGroups.equals(other.propertyGroups))
			return false;
		return true;
	}

	@Override
	public boolean isFactColumn() {
		// Either dimensions or propertiesFrom is enough; property groups alone do not make a fact
		// column.
		return getDimensions() != null  || getPropertiesFrom() != null;
	}

	@Override
	public boolean hasDecimals() {
		return getDecimals() != null;
	}

	@Override
	public boolean isPropertyGroupColumn() {
		return getPropertyGroups() != null;
	}

	@Override
	public Optional<String> referedColumnForDecimals(Collection<String> templateColumnNames) {
		if(getDecimals() != null && getDecimals().getDecimals() != null){
			String deicmalsStr = decimals.getDecimals();
			if(CSVUtils.isParameterRef(decimals.getDecimals())){
				String paramName = deicmalsStr.substring(1);
				if(templateColumnNames.contains(paramName)){
					return Optional.of(paramName);
				}
			}
		}
		return Optional.empty();
	}

	@Override
	public boolean isValidCommentColumn() {
		boolean hasNoProperties = getComment() == null && getDimensions() == null
				&& getPropertiesFrom() == null&& getPropertyGroups() == null;
		return  ((getDimensions() == null && getPropertiesFrom() == null) || getPropertyGroups() == null) &&
				((getDimensions() == null && getPropertiesFrom() == null && getPropertyGroups() == null)
				|| getComment() == null || !getComment().isComment());
	}


	@Override
	public void setTableValueConstraint(TableValueConstraint tableValueConstraint) {
		this.tableValueConstraint = tableValueConstraint;
	}

	@Override
	public TableValueConstraint getTableValueConstraint() {
		return tableValueConstraint;
	}

	/**
	 * Returns true only when every field declared by the runtime class reads as null by
	 * reflection; an IllegalAccessException from a read goes to the caller.
	 */
	private boolean checkNull() throws IllegalAccessException {
		for (Field f: getClass().getDeclaredFields()) {
			if(f.get(this)!=null)
				return false;
		}
		return true;
	}

}
