/*
 * Groups the decimals, dimensions and extension property of one property group as plain references
 * that are set and read back unchanged, with no validation or copying. The extension property key
 * is kept apart from the ExtensionProperty object. addExtensionProperty forwards to whichever
 * ExtensionProperty was last set, so that object must be set before any addExtensionProperty call.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

/**
 * One property group: its decimals, dimensions and extension properties, each null until set.
 */
public class FactPropertyGroupImpl extends AbstractMetaDataCSVEntity implements FactPropertyGroup {

	private Decimals decimals;
	private Dimensions dimensions;
	private ExtensionProperty extensionProperty;
	/**
	 * Stored independently of extensionProperty, so setting one does not change the other.
	 */
	private String extensionPropertyKey;

	public FactPropertyGroupImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public Decimals getDecimals() {
		return decimals;
	}

	@Override
	public void setDecimals(Decimals decimals) {
		this.decimals = decimals;
	}

	@Override
	public Dimensions getDimensions() {
		return dimensions;
	}

	@Override
	public void setDimensions(Dimensions dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * Throws NullPointerException if setExtensionProperty has not been called first.
	 */
	@Override
	public void addExtensionProperty(String propertyName, Object propertyValue) {
		// Each call adds to the one shared ExtensionProperty, so values accumulate in the object
		// most recently passed to setExtensionProperty.
		extensionProperty.addExtensionProperty(propertyName, propertyValue);
	}

	@Override
	public void setExtensionProperty(ExtensionProperty extensionProperty) {
		// Replaces the target of later addExtensionProperty calls; entries already added to the
		// previous object stay with that object.
		this.extensionProperty = extensionProperty;
	}

	@Override
	public ExtensionProperty getExtensionProperty() {
		return extensionProperty;
	}

	@Override
	public void setExtensionPropertyKey(String extensionPropertyKey) {
		this.extensionPropertyKey = extensionPropertyKey;
	}

	@Override
	public String getExtensionPropertyKey() {
		return extensionPropertyKey;
	}
}
