/*
 * Collects error traces in a map of lists, one list per specification, plus a list of schema
 * traces; IXBRL.populateResult fills it from a child run.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultImpl implements Result {
	
	private Map<Specification, List<ErrorTrace>> specificationErrors = null;
	private List<ErrorTrace> schemaErrors = null;
	
	public ResultImpl() {
		specificationErrors = new HashMap<Specification, List<ErrorTrace>>(2);
		schemaErrors = new ArrayList<ErrorTrace>(2);
	}
	
	/**
	 * The first trace for a specification creates its list, and later ones append in arrival
	 * order.
	 */
	public void addSpecificationMessages(Specification specification, ErrorTrace errTrace) {
		if(specificationErrors.containsKey(specification)) {
			specificationErrors.get(specification).add(errTrace);
		} else {
			List<ErrorTrace> errList = new ArrayList<ErrorTrace>(1);
			errList.add(errTrace);
			specificationErrors.put(specification, errList);
		}
	}

	public void addSchemaMessages(ErrorTrace schemaErr) {
		schemaErrors.add(schemaErr);
	}

	@Override
	public List<ErrorTrace> getSpecificationMessages(Specification specification) {
		// Returns null for a specification that received no trace.
		return specificationErrors.get(specification);
	}

	@Override
	public List<ErrorTrace> getSchemaMessages() {
		// Returns the held list itself, so later additions show through it.
		return schemaErrors;
	}

	@Override
	public Set<Specification> getSpecifications() {
		// Only specifications with at least one added trace are keys.
		return specificationErrors == null ? Collections.<Specification>emptySet() : specificationErrors.keySet();
	}

}
