/*
 * Declares a metadata set that names a primary entry, lists the entries extending a given one,
 * records and tests extension between two entries, and answers membership.
 */
package com.valrotra.oim.csv.processor.metadata;

import com.valrotra.oim.csv.dm.metadata.MetaData;

import java.util.List;

public interface DiscoverableMetaDataSet {


    MetaData getPrimaryMetaData();

    public List<MetaData> getExtendedMetaDataOf(MetaData metaData);

    public boolean isExtending(MetaData one, MetaData two);

    public void relate(MetaData one, MetaData two);

    /**
     * This shall check whether the provided metaData is known
     */
    public boolean hasMetaData(MetaData metaData);


}
