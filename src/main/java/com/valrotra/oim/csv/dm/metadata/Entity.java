package com.valrotra.oim.csv.dm.metadata;

/**
 * Interface for aspect entity
 *
 */
public interface Entity extends MetaDataCSVEntity, Aspect {
	

}
