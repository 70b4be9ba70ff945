/*
 * Keeps named fact property groups in a map that is created only on the first add, so every lookup
 * and view returns null until then rather than an empty result. Equality and hashing depend on the
 * map alone. Two instances that never had a group added are therefore equal, and each hashes to
 * 31.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PropertyGroupsImpl extends AbstractMetaDataCSVEntity implements
    PropertyGroups {
    
    /**
     * Null until addFactPropertyGroup first runs, so callers of every getter must handle a null
     * result.
     */
    private Map<String, FactPropertyGroup> map;
    
    public PropertyGroupsImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }
    
    @Override
    public void addFactPropertyGroup(String key, FactPropertyGroup factPropertyGroup) {
        if (map == null) {
            map = new HashMap<String, FactPropertyGroup>();
        }
        // A repeated key replaces the group stored earlier under it.
        map.put(key, factPropertyGroup);
    }
    
    @Override
    public FactPropertyGroup getFactPropertyGroupFor(String key) {
        return map == null ? null : map.get(key);
    }
    
    @Override
    public Set<String> getFactPropertyGroupNames() {
        // Read-only view backed by the map, so keys added later also show up in a set obtained
        // earlier.
        return map == null ? null : Collections.unmodifiableSet(map.keySet());
    }
    
    @Override
    public String toString() {
        return "{propertyGroups=" + map + "}";
    }
    
    @Override
    public Set<Map.Entry<String, FactPropertyGroup>> getAllEntries() {
        // Unlike the names view, this is the map's own entry set, so removing through it changes
        // this object.
        return map == null ? null : map.entrySet();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((map == null) ? 0 : map.hashCode());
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
        PropertyGroupsImpl other = (PropertyGroupsImpl) obj;
        if (map == null) {
            if (other.map != null) {
                return false;
            }
        } else if (!map.equals(other.map)) {
            return false;
        }
        return true;
    }
    
}
