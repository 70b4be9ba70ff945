package com.valrotra.bushchat.oim.csv.merger;

import com.valrotra.oim.csv.dm.metadata.MetaData;

/**
 * A Merger instance merge one type of meta data file
 *
 */
public interface Merger {
	
	/**
	 * Merge properties from the source doc to the target doc
	 * 
	 * @param sourceDoc the source document to merge from
	 * @param targetDoc the target document to be merged to
	 */
	public void merge(MetaData sourceDoc, MetaData targetDoc);
	
}
