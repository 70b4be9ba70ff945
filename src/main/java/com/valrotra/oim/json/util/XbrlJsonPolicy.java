/*
 * Policy for JSON processing built on `AbstractPolicy`, holding values keyed by `XbrlJsonProperty`
 * and `XbrlJsonFeature` plus a separate set of specifications. Both constructors call
 * `setDefaults` after the superclass constructor, so each entry that `isSetProperty` or
 * `isSetFeature` reports as unset receives its enum default. The typed getters cast the stored
 * object, which throws ClassCastException if a value of another type was stored.
 */
package com.valrotra.oim.json.util;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.policy.AbstractPolicy;
import com.valrotra.jCComponents.policy.Policy;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

public class XbrlJsonPolicy extends AbstractPolicy {
	
	/**
	 * No constructor sets this, so it is null until `setSpecifications` is called.
	 */
	private Set<Specification> specList;

	public Set<Specification> getSpecifications() {
        return specList;
    }

    public void setSpecifications(Set<Specification> specList) {
        this.specList = specList;
    }

    public XbrlJsonPolicy() {
		super();
		setDefaults();
	}

	/**
	 * Entries already set from the given policy are kept; only the remaining ones get defaults.
	 */
	public XbrlJsonPolicy(Policy policy) {
		super(policy);
		setDefaults();
	}

	private void setDefaults() {
		for (XbrlJsonProperty pp : XbrlJsonProperty.values()) {
			if (!isSetProperty(pp)) {
				// For `catalog` and `repository` the default passed here is null.
				setProperty(pp, pp.getDefaultValue());
			}
		}

		for (XbrlJsonFeature pf : XbrlJsonFeature.values()) {
			if (!isSetFeature(pf)) {
				setFeature(pf, pf.getDefaultValue());
			}
		}
	}

	public String getRepositoryLocation() {
		return (String) getProperty(XbrlJsonProperty.repository_local);
	}

	public Catalog getCatalog() {
		return (Catalog) getProperty(XbrlJsonProperty.catalog);
	}

	public Repository getRepository() {
		return (Repository) getProperty(XbrlJsonProperty.repository);
	}

	public String getDefaultDocType() {
		return (String) getProperty(XbrlJsonProperty.default_doctype);
	}

	public String getXmlOutputFolder() {
		return (String) getProperty(XbrlJsonProperty.json_to_xml_output_folder);
	}
        
        
}
