/*
 * For each extended link outside the standard link role, looks up its roleRef through the API and,
 * if one is found, the role type it points to. Both go into a RoleRefType, which is passed with
 * the link to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.GenExtLBRoleTypeWorker;

import org.apache.log4j.Logger;

public class ExtLBRoleProcessor<R extends ExtendedLink, S extends RoleRefType> extends AbstractSecProcessor<ExtendedLink, RoleRefType> {
	
	private static Logger logger = Logger.getLogger(ExtLBRoleProcessor.class);

	public ExtLBRoleProcessor(Engine engine, GenExtLBRoleTypeWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink linkbase) {
		
		// Links with the standard role are skipped entirely, so process is never called for them.
		if ("http://www.xbrl.org/2003/role/link".equals(linkbase.getRole())) {
			return;
		}
		
		XBRLApi api = (XBRLApi)getApi();
		RoleRef roleRef = null;
		try {
			roleRef = api.getRoleRef(linkbase);
		}
		catch (Exception ex) {
			logger.error(ex, ex);
		}
		RoleRefType roleRefType = new RoleRefType();
		roleRefType.setRoleRef(roleRef);
		// The role type is fetched only when a roleRef exists, otherwise it is never set.
		if (roleRef != null) {
			roleRefType.setRoleType(api.getRoleType(roleRef));
		}
		process(linkbase, roleRefType);
	}
	
	

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
}
