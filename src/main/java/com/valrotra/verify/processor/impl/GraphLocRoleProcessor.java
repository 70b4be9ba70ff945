/*
 * For each vertex of a graph that is a resource with a non-standard role, looks up the resource's
 * role reference and, when one exists, the role type it points to. It wraps both in RoleRefType
 * and passes that with the link, graph and vertex to the inherited process call. Non-resource
 * vertices, resources without a role and resources whose role is in the standard map are skipped.
 * A MultipleResultException or IOException from the lookups is logged and ends handling of that
 * vertex.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.GraphVerticeRoleWorker;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GraphLocRoleProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NVerticeConcept, U extends RoleRefType> 
										extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept, Object> {

	private static Logger logger = LogManager.getLogger(GraphLocRoleProcessor.class);
	
	public GraphLocRoleProcessor(Engine engine, GraphVerticeRoleWorker worker) {
		
		super(engine, worker);
	}
	
	@Override
	public void validate(ExtendedLink linkbase, Graph<NVerticeConcept, NArc> graph,	NVerticeConcept node) {
		
		try {
			
			Vertice vert = node.getVertice();
			
			LinkbaseType linkbaseType = null;
			
			RoleRef roleRef = null;
			
			// instanceof is false for null as well, so a vertex whose getVertice returns null also
			// returns here.
			if (!(vert instanceof Resource)) {
				return;
			}
			
			Resource res = (Resource)vert;
			
			if (res.getRole() != null) {
				
				// A role found in the standard map yields a non-null linkbase type and the vertex
				// is dropped. The type found is used for nothing else.
				linkbaseType = Constants.STD_ROLES_MAP.get(res.getRole());
							
				// Only non-standard resource roles are processed
				if (linkbaseType == null) {
					
					XBRLApi api = (XBRLApi) super.getApi();
					
					// This lookup and getRoleType may throw either of the two caught exceptions,
					// which skips process for this vertex. Other exceptions propagate to the
					// caller.
					roleRef = api.getRoleRef(res);
					
					RoleRefType roleRefType = new RoleRefType();
					roleRefType.setRoleRef(roleRef);
					
					// A missing reference still reaches process, with roleRef set to null and
					// setRoleType never called.
					if (roleRef != null) {
						roleRefType.setRoleType(api.getRoleType(roleRef));
					}
					
					super.process(linkbase, graph, node, roleRefType);
				}
			
			}
			
		}
		catch (MultipleResultException e) {
			logger.error(e,e);
		} catch (IOException e) {
			logger.error(e,e);
		}	
	}
	
	@Override
	public int getIteratorPosition() {
		
		return 0;
	}

}
