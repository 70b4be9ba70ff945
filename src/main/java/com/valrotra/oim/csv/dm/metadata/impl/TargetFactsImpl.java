/*
 * Keeps an ordered list of target fact strings, filled item by item or replaced whole. Equality
 * and hashing follow the list contents, so two instances holding the same strings in the same
 * order are equal.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Target fact list
 */
public class TargetFactsImpl extends AbstractMetaDataCSVEntity implements
    TargetFacts {
    public TargetFactsImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    @Override
    public String toString() {
        return "TargetFactsImpl{" +
            "stringArray=" + stringArray.toString() +
            '}';
    }

    /**
     * Protected and replaceable through resetList, so the list in use may be one the caller still
     * holds.
     */
    protected List<String> stringArray = new ArrayList<>(); 

    public void addStringItem(String item) {
        stringArray.add(item);
    }
    
    public String getItemAt(int index) {
        // The index must run from 0 to size minus 1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return stringArray.get(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // After the class check, the other list is read through getTargetFactsList. Order matters,
        // so a list of "a","b" does not equal "b","a".
        TargetFacts t = (TargetFacts) obj;
        return stringArray.equals(t.getTargetFactsList());
    }

    @Override
    public int hashCode() {
        return stringArray.hashCode();
    }

    /**
     * Returns the live list, so changes made through it show up here and in equals and hashCode.
     */
    public List<String> getTargetFactsList() {
        return this.stringArray;
    }

    @Override
    public void resetList(List<String> l) {
        this.stringArray = l;
    }

}
