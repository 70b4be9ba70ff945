/*
 * For each arc of a graph, looks up the linkbase namespaces of the group that the arc's underlying
 * arc belongs to. It passes the extended link, graph, arc and that namespace list to the inherited
 * process call, and skips arcs for which the API returns no list.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class GenExtLBGraphArcNamespaceProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc, U extends List<Namespace>>
				extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVertice>>, NArc<NVertice>, List<Namespace>>{

	public GenExtLBGraphArcNamespaceProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVertice>> graph, NArc<NVertice> nArc) {
		XBRLApi api = (XBRLApi)getApi();
		// The lookup is keyed by the group identifier of the wrapped arc, not by the NArc itself.
		List<Namespace> LBNamespace = api.getLinkbaseNamespaces(nArc.getArc().getGroupIdentifier());
		// A null list means the arc is not passed on at all, while an empty list is still passed
		// on.
		if(LBNamespace != null){
			process(extendedLink, graph, nArc, LBNamespace);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
