package com.valrotra.bushchat.oim.csv.merger;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.registry.RuleRegistryImpl;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

/**
 * Base for metadata mergers that holds the shared error hamper, namespaces and specification
 * version; subclasses supply merge.
 */
public abstract class AbstractMerger implements Merger{
	/** the error hamper to pass errors to */
	protected final ErrorHamper eh;
	/** The effective namespaces to use in resolving the named QNames... */
	protected final Namespaces effectiveNS;
	/** The version of the specification */
	protected final String version;
  
	/**
	 * .ctor
	 * @param errorHamper the error hamper instance
	 * @param namespaces  the effective namespaces
	 * @param version 	  The version of the specifications to use
	 */
	public AbstractMerger(ErrorHamper errorHamper, Namespaces namespaces, String version) {
		this.eh = errorHamper;		  
		this.effectiveNS = namespaces;
		this.version = version;
	}

	/**
	 * lodges the first rule registered for the error code with the error hamper
	 */
	public void reportIssue(String errorCode, String[] msgDataSet, int line, int col, String systemId) {
		// The lookup is passed true and only the first rule returned is used; an error code with
		// no registered rule makes rule[0] fail before anything is lodged.
		Rule[] rule = RuleRegistryImpl.getInstance().getRule(errorCode, true);
		eh.lodgeError(rule[0], msgDataSet, line, col, systemId);
	}


}
