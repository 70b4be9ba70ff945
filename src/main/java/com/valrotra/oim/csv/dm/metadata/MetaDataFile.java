package com.valrotra.oim.csv.dm.metadata;

import com.valrotra.jCComponents.datastructure.Source;

/**
 * Interface for the metadata file object
 * the template table representation of the metadata  OIM
 * 
 */
public interface MetaDataFile {

	/**
	 * @return the source
	 */
	public Source getSource();
	/**
	 * returns the metadata object contained in a metadata file
	 * @return MetaData
	 */
	public MetaData getMetadata();

	/**
	 * Sets the metadadata objects
	 * @param metadata the metadata objects
	 */
	public void setMetadata(MetaData metadata);

}
