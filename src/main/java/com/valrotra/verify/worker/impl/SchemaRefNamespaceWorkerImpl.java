/*
 * Checks each namespace declared on a schema reference: if its URI has an expected prefix in a
 * lookup table, the declared prefix must equal it, or the first rule of the given array is logged
 * at the reference's line, column and system id. Both checks work this way and differ only in
 * their table: FI112 uses the instance map below, FI121 the shared
 * Constants.defaultNamespacePrefixMap. URIs with no entry in the table are not checked.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.SchemaRefNamespaceWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a concrete implementation of methods for rule actionable in SchemaRef's namespace map.
 */
public class SchemaRefNamespaceWorkerImpl implements SchemaRefNamespaceWorker {
	
	/**
	 * map of uri and prefix
	 */
	public Map<String, String> namespacePrefixMap = new HashMap<String,String>() {{
	    // Each entry maps a namespace URI to the only prefix FI112 accepts for it; the map is
	    // public and not final, so its current contents decide the check.
	    put("http://www.xbrl.org/2003/instance", "xbrli");
	    put("http://www.w3.org/1999/xlink", "xlink");
	    put("http://www.xbrl.org/2003/linkbase", "link");
		put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
		put("http://www.xbrl.org/2003/iso4217", "iso4217");
	}};
	
	/**
	 * Rule {@code Fi112}
	 */
	@Override
	public void chkFI112Actionable(SchemaRef SchemaRef, Namespace namespace, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A URI with no entry gives null and is skipped; for a listed URI, getPrefix() is
		// dereferenced, so it must not be null.
		if(namespacePrefixMap.get(namespace.getUri())!=null){
			if(!namespace.getPrefix().equals(namespacePrefixMap.get(namespace.getUri()))){
				errorHamper.lodgeError(rules[0] , new String[] {namespace.toString()} , SchemaRef.getLineNumber() ,SchemaRef.getColNumber() , scoreBook.getSystemId(SchemaRef));
			}
		}
	}

	/**
	 * Rule {@code Fi121}
	 */
	@Override
	public void chkFI121Actionable(SchemaRef SchemaRef, Namespace namespace, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Same comparison as FI112, but the Constants table is shared, so whatever it holds when
		// this runs is what gets enforced.
		if(Constants.defaultNamespacePrefixMap.get(namespace.getUri()) != null) {
			if(!namespace.getPrefix().equals(Constants.defaultNamespacePrefixMap.get(namespace.getUri()))){
				errorHamper.lodgeError(rules[0] , new String[] {namespace.toString()} , SchemaRef.getLineNumber() ,SchemaRef.getColNumber() , scoreBook.getSystemId(SchemaRef));
			}
		}

	}

}
