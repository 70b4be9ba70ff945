/*
 * Policy for XBRL-CSV processing that fills in defaults at construction, then exposes typed
 * getters that cast stored property values. setDefaults runs after the parent constructor, so only
 * properties and features that isSetProperty and isSetFeature report as unset receive their enum
 * defaults. The specification set is kept in its own field, outside the property store.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

public class XbrlCsvPolicy extends AbstractPolicy {
    
    /**
     * Specifications in force; null until setSpecifications is called.
     */
    private Set<Specification> specList;

    public Set<Specification> getSpecifications() {
        return specList;
    }

    public void setSpecifications(Set<Specification> specList) {
        this.specList = specList;
    }
    
    
    
    public XbrlCsvPolicy() 
    {
        setDefaults();
    }

    public XbrlCsvPolicy(Policy policy) 
    {
        super(policy);
        setDefaults();
    }
    
    private void setDefaults() 
    {
        // Some defaults are null (catalog, repository), and they are passed to setProperty as they
        // are.
        for (XbrlCsvProperty pp : XbrlCsvProperty.values()) {
            if(!isSetProperty(pp)) {
                setProperty(pp, pp.getDefaultValue());
            }
        }
        
        // XbrlCsvFeature declares no constants, so this loop runs zero times.
        for (XbrlCsvFeature pf : XbrlCsvFeature.values()) {
            if(!isSetFeature(pf)) {
                setFeature(pf, pf.getDefaultValue());
            }
        } 

    }
    
    public String getRepositoryLocation() 
    {
        // Each getter casts the stored value, so a value of another type stored under the property
        // makes the getter throw ClassCastException.
        return (String) getProperty(XbrlCsvProperty.repository_local);
    }
    
    public Catalog getCatalog() 
    {
        return (Catalog) getProperty(XbrlCsvProperty.catalog);
    }

    public Repository getRepository() 
    {
        return (Repository) getProperty(XbrlCsvProperty.repository);
    }
    
    public String getDefaultDocType() 
    {
        return (String) getProperty(XbrlCsvProperty.default_doctype);
    }
    
    public String getXmlOutputFolder() 
    {
        return (String) getProperty(XbrlCsvProperty.csv_to_xml_output_folder);
    }

    /**
     * Returns the stored string as it is; unless it is overridden, that is the default "/".
     */
    public String getMultiLanguageCheck() 
    {
        return (String) getProperty(XbrlCsvProperty.multi_language_check);
    }
    
    public String getMultiUnitCheck() 
    {
        return (String) getProperty(XbrlCsvProperty.multi_unit_check);
    }

}
