package com.valrotra.oim.csv.dm.metadata;

/**
 * Language class represents the language defined in a document info object
 *
 */
public interface Language extends MetaDataCSVEntity,Aspect {

}
