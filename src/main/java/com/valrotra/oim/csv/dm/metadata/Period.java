/*
 * Marks a period aspect and adds nothing beyond its two parent interfaces.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface Period extends MetaDataCSVEntity, Aspect {

}
