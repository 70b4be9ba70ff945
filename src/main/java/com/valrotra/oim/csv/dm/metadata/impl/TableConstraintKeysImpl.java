/*
 * Groups the key constraints of one table: at most one primary key, one unique key and one
 * reference key. Each setter replaces the earlier value. Each getter returns null for a kind never
 * set, so callers must check each key separately.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PrimaryKey;
import com.valrotra.oim.csv.dm.metadata.ReferenceKey;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.UniqueKey;

public class TableConstraintKeysImpl extends AbstractMetaDataCSVEntity implements TableConstraintKeys {
    
    private PrimaryKey   primaryKey;
    private UniqueKey    uniqueKey;
    /**
     * Typed as the interface, so any ReferenceKey implementation can be stored, not only
     * ReferenceKeyImpl.
     */
    private ReferenceKey referenceKey;


    public TableConstraintKeysImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    @Override
    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setUniqueKey(UniqueKey uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    public UniqueKey getUniqueKey() {
        return uniqueKey;
    }

    @Override
    public void setReferenceKey(ReferenceKey referenceKey) {
        this.referenceKey = referenceKey;
    }

    @Override
    public ReferenceKey getReferenceKey() {
        return referenceKey;
    }

}
