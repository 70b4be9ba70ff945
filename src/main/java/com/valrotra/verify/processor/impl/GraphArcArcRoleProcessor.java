/*
 * For each arc in a graph, finds the arcrole reference behind the arc's arcrole and, when one
 * exists, the arcrole type it points to. It wraps both in ArcRoleRefType and passes that with the
 * link, graph and arc to the inherited process call. An arc whose standard arcrole belongs to the
 * link's own linkbase type is not passed on. A MultipleResultException or IOException from the
 * lookups is logged and the arc is dropped.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.GraphArcArcRoleWorker;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GraphArcArcRoleProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc, U extends GraphArcArcRoleProcessor.ArcRoleRefType> 
			extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, Object> {

	private static Logger logger = LogManager.getLogger(GraphArcArcRoleProcessor.class);
	
	public GraphArcArcRoleProcessor(Engine engine, GraphArcArcRoleWorker worker) {
		
		super(engine, worker);
	}
	
	/**
	 * A mutable holder pairing an arcrole reference with its resolved arcrole type. Both stay null
	 * until set, and the type stays null whenever no reference was found.
	 */
	public static class ArcRoleRefType {
		private ArcroleRef roleRef = null;
		private ArcroleType roleType = null;
		public ArcroleRef getArcRoleRef() {
			return roleRef;
		}
		public void setArcRoleRef(ArcroleRef roleRef) {
			this.roleRef = roleRef;
		}
		public ArcroleType getArcRoleType() {
			return roleType;
		}
		public void setArcRoleType(ArcroleType roleType) {
			this.roleType = roleType;
		}
	}

	@Override
	public void validate(ExtendedLink linkbase, Graph<NVerticeConcept, NArc> graph,	NArc node) {
		
		try {
			Arcs arc = node.getArc();
			String arcRole = arc.getArcRole();
			
			// This is null for an arcrole absent from the standard map. Such arcs, and standard
			// arcroles used in a different linkbase type than the one they map to, go on to the
			// lookups below.
			LinkbaseType lbType = Constants.STD_ARCROLES_MAP.get(arcRole);
			
			// Standard arcroles used in their own linkbase type are skipped
			if (lbType != null && lbType == linkbase.getLinkType()) {
				return;
			}
			
			XBRLApi api = (XBRLApi) super.getApi();
			
			ArcroleRef roleRef = null;
			
			// This lookup and getArcroleType may throw either of the two caught exceptions, which
			// ends handling of this arc before process is reached. Any other exception propagates
			// to the caller.
			roleRef = api.getArcRoleRef(arc);
			
			ArcRoleRefType roleRefType = new ArcRoleRefType();
			roleRefType.setArcRoleRef(roleRef);
			
			// With no reference found, the arc is still processed, carrying a holder whose
			// reference and type are both null.
			if (roleRef != null) {
				ArcroleType arcType = api.getArcroleType(roleRef);
				roleRefType.setArcRoleType(arcType);
			}
			
			super.process(linkbase, graph, node, roleRefType);
			
		} catch (MultipleResultException e) {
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
