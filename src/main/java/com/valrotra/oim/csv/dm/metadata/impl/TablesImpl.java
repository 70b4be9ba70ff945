/*
 * Stores tables by key and resolves a lookup first by that key, then by the name of each table's
 * template. Table names come back as a read-only view of the keys.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.Tables;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TablesImpl extends AbstractMetaDataCSVEntity implements
    Tables {


    public TablesImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }
    
    private Map<String, Table> map = new HashMap<String, Table>();
    
    @Override
    public void addTable(String key, Table table) {
        map.put(key, table);
    }
    
    @Override
    public Table getTableFor(String key) {
        Table table = null;
        // A key stored with a null table also falls through to the template-name scan.
        if(map.get(key) == null) {
            // fall back to a lookup by template name
            for(Table t: map.values()) {
                // The scan walks the map in HashMap order, which is unspecified, so when several
                // tables share a template name any one of them may be returned. It expects every
                // table to have a template with a non-null name. Null is returned when neither
                // lookup matches.
                if(t.getTemplate().getTemplateName().equals(key)) {
                    table = t;
                    break;
                }
            }
        }else{
            table = map.get(key);
        }
        return table;
    }
    
    @Override
    public Set<String> getTableNames() {
        return Collections.unmodifiableSet(map.keySet());
    }


}
