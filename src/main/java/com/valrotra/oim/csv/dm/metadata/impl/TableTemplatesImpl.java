/*
 * Stores table templates by key in a map created with the object, so lookups and the name view
 * work before any add. A repeated key replaces the template stored earlier. The returned name set
 * is a read-only view that reflects later additions.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TableTemplatesImpl extends AbstractMetaDataCSVEntity implements
    TableTemplates {
    private Map<String, TableTemplate> map = new HashMap<String, TableTemplate>();
    
    public TableTemplatesImpl(Source source,Namespaces effectiveNS) {
        super(source, effectiveNS);
    }
    
    @Override
    public void addTableTemplate(String key, TableTemplate tableTemplate) {
        map.put(key,tableTemplate);
    }
    
    @Override
    public TableTemplate getTableTemplateFor(String key) {
        // Returns null for a key that was never added.
        return map == null ? null : map.get(key);
    }
    
    @Override
    public Set<String> getTableTemplateNames() {
        return Collections.unmodifiableSet(map.keySet());
    }
    
}
