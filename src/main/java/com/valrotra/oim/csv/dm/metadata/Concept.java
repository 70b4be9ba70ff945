package com.valrotra.oim.csv.dm.metadata;

/**
 * Concept holds the concept value from a location row for a specific column
 */
public interface Concept extends MetaDataCSVEntity, Aspect {

	
}
