/*
 * Holds the parts of a reference key read from metadata: a name, the column names it covers, the
 * identifier of the key it refers to and a negate flag. Each setter stores what it is given. The
 * columns list is therefore shared with the caller, and later changes to that list appear here.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.KeyIdentifier;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.ReferenceKey;

import java.util.List;

public class ReferenceKeyImpl extends AbstractMetaDataCSVEntity implements ReferenceKey {
    
    private String          name;
    private List<String>    columns;
    private KeyIdentifier   keyRef;
    /**
     * False unless setNegate is called, so a key built without an explicit value is not negated.
     */
    private boolean         negate  = false;

    public ReferenceKeyImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setKeyRef(KeyIdentifier keyRef) {
        this.keyRef = keyRef;
    }

    public KeyIdentifier getKeyRef() {
        return keyRef;
    }
    
    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public boolean getNegate() {
        return negate;
    }

}
