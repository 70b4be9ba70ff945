/*
 * Marks a unit as both a metadata CSV entity and an aspect.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface Unit extends MetaDataCSVEntity, Aspect {

}
