/*
 * For one definition arc that has a targetRole, finds the matching roleRef and the roleType it
 * points to. Both go into a RoleRefType, which is passed to process with the link, graph and arc.
 * Arcs with no targetRole, or with the standard link role, are skipped before any lookup.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefGraphArcsRoleRefRoleTypeProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc<NVertice>>, T extends NArc<NVertice>, U extends RoleRefType> extends AbstractQuadProcessor<ExtendedLink,Graph<NVerticeConcept,NArc<NVertice>>, NArc<NVertice>,RoleRefType>{
	
	private static final Logger LOGGER=LogManager.getLogger(DefGraphArcsRoleRefRoleTypeProcessor.class);
	
	public DefGraphArcsRoleRefRoleTypeProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink t, Graph<NVerticeConcept,NArc<NVertice>> s,NArc<NVertice> nArc) {
		XBRLApi api=(XBRLApi)getApi();
		//skip roleref validation for arc having targetrole as "http://www.xbrl.org/2003/role/link"
		String targetRole=nArc.getArc().getTargetRole();
		if(targetRole == null || "http://www.xbrl.org/2003/role/link".equals(targetRole))
			return;
		
		RoleRefType roleRefType;
		
		try {
			RoleRef roleRef = api.getRoleRefForTargetRole(nArc.getArc());
			RoleType roleType = null;
			if(roleRef != null) {	//MAY be possible that there is no corresponding roleref, in that case roletype is null.
				roleType = api.getRoleType(roleRef);
			}
			
			// The RoleRefType is still built and processed when no roleRef was found, so workers
			// receive a null roleRef and a null roleType and must handle that case.
			roleRefType = new RoleRefType();
			roleRefType.setRoleRef(roleRef);
			roleRefType.setRoleType(roleType);
			process(t, s, nArc, roleRefType);
		} catch (IOException | MultipleResultException e) {
			// Only IOException and MultipleResultException are caught and logged. Any other
			// exception from the lookups or from process propagates to the caller.
			LOGGER.error(e,e);
		}
		
	}

	@Override
	public int getIteratorPosition() {
		// No counter is kept, so the position is always 0.
		return 0;
	}

}
