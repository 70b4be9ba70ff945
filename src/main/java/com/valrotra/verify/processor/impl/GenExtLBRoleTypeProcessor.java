/*
 * For each extended link whose role is not the standard link role, looks up its role reference
 * and, when one exists, the role type it points to. It puts both into a RoleRefType and passes
 * that with the link to the inherited process call.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.GenExtLBRoleTypeWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenExtLBRoleTypeProcessor <R extends ExtendedLink, S extends RoleRefType> extends AbstractSecProcessor<ExtendedLink, RoleRefType> {

	private static Logger logger = LogManager.getLogger(GenExtLBRoleTypeProcessor.class);
	
	public GenExtLBRoleTypeProcessor(Engine engine, GenExtLBRoleTypeWorker worker) {
		super(engine, worker);
	}

	@Override
		public void validate(ExtendedLink linkbase) {
			// Links carrying the standard link role URI return here and never reach process.
			if("http://www.xbrl.org/2003/role/link".equals(linkbase.getRole())){
				return;
			}
			XBRLApi api = (XBRLApi) getApi();
			RoleRef roleRef = null;
			// A failed lookup is logged and leaves roleRef null, so the link is still processed
			// with a RoleRefType holding a null reference.
			try {
				roleRef = api.getRoleRef(linkbase);
			} catch (Exception e) {
				logger.error(e,e);
			}
			
			RoleRefType roleRefType = new RoleRefType();
			roleRefType.setRoleRef(roleRef);
			
			// The role type is fetched only through an existing reference; without one,
			// setRoleType is never called.
			if(roleRef != null){
				roleRefType.setRoleType(api.getRoleType(roleRef));
			}
			
			process(linkbase, roleRefType);
		}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
