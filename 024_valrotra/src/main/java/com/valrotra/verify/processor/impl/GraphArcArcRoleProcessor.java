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

import org.apache.log4j.Logger;

/**
 * For arcs whose arcRole is not a standard one of the enclosing link type,
 * obtains the arcroleRef and arcroleType and passes them on.
 *
 * @param <R>
 * @param <S>
 * @param <T>
 * @param <U>
 */
public class GraphArcArcRoleProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc, U extends GraphArcArcRoleProcessor.ArcRoleRefType>
		extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc, Object> {

	private static Logger logger = Logger.getLogger(GraphArcArcRoleProcessor.class);

	public GraphArcArcRoleProcessor(Engine engine, GraphArcArcRoleWorker worker) {
		super(engine, worker);
	}

	/**
	 * POJO class to encapsulate roleRef and roleType
	 */
	public static class ArcRoleRefType {
		/**
		 * holds roleRef
		 */
		private ArcroleRef roleRef = null;
		/**
		 * holds roleType
		 */
		private ArcroleType roleType = null;

		/**
		 * @return the roleRef
		 */
		public ArcroleRef getArcRoleRef() {
			return roleRef;
		}

		/**
		 * @param roleRef the roleRef to set
		 */
		public void setArcRoleRef(ArcroleRef roleRef) {
			this.roleRef = roleRef;
		}

		/**
		 * @return the roleType
		 */
		public ArcroleType getArcRoleType() {
			return roleType;
		}

		/**
		 * @param roleType the roleType to set
		 */
		public void setArcRoleType(ArcroleType roleType) {
			this.roleType = roleType;
		}
	}

	@Override
	public void validate(ExtendedLink linkbase, Graph<NVerticeConcept, NArc> graph, NArc node) {

		try {
			Arcs arc = node.getArc();
			String arcRole = arc.getArcRole();
			// Null when the arcrole is not in the standard map.
			LinkbaseType lbType = Constants.STD_ARCROLES_MAP.get(arcRole);
			// check if the wellknown arcRole element exist in which linkbase section
			// then compare with current linkbase section to evaluate.
			// if not as above then obtain arcRole href and arcRole type
			if (lbType == null || lbType != linkbase.getLinkType()) {
				XBRLApi api = (XBRLApi) super.getApi();
				ArcroleRef roleRef = null;
				roleRef = api.getArcRoleRef(arc);

				ArcRoleRefType roleRefType = new GraphArcArcRoleProcessor.ArcRoleRefType();
				roleRefType.setArcRoleRef(roleRef);

				// The arcroleType is looked up only through a found arcroleRef. The holder is
				// still processed when the ref is null.
				if (roleRef != null) {
					ArcroleType arcType = api.getArcroleType(roleRef);
					roleRefType.setArcRoleType(arcType);
				}
				process(linkbase, graph, node, roleRefType);

			}

		} catch (MultipleResultException e) {
			logger.error(e, e);
		} catch (IOException e) {
			logger.error(e, e);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
