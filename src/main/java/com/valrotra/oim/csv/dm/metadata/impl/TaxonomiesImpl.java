/*
 * Keeps an ordered list of taxonomy strings, added one at a time or replaced whole by resetList.
 * Equality and hashing follow the list's contents in order and allow the list to be null.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;

import java.util.ArrayList;
import java.util.List;

/**
 * Taxonomies list
 */
public class TaxonomiesImpl extends AbstractMetaDataCSVEntity implements
    Taxonomies {
    public TaxonomiesImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    protected List<String> stringArray = new ArrayList<>();

    public void addStringItem(String item) {
        stringArray.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException from List.get for an index outside 0 to size minus 1.
     */
    public String getItemAt(int index) {
        return stringArray.get(index);
    }

    /**
     * Returns the live list rather than a copy, so edits through it change equals and hashCode.
     */
    public List<String> getTaxonomyArrayList() {
        return this.stringArray;
    }

    /**
     * Keeps the caller's list itself. If that list is null, addStringItem and getItemAt then throw
     * NullPointerException.
     */
    public void resetList(List<String> l) {
        this.stringArray = l;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null list the result is 31; with an empty list it is 31*1 + 1 = 32, since an
        // empty list hashes to 1.
        result = prime * result + ((stringArray == null) ? 0 : stringArray.hashCode());
        return result;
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
        TaxonomiesImpl other = (TaxonomiesImpl) obj;
        if (stringArray == null) {
            if (other.stringArray != null) {
                return false;
            }
        } else if (!stringArray.equals(other.stringArray)) {
            return false;
        }
        return true;
    }


}
