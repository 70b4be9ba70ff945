/*
 * For each hypercube-dimension arc in a definition graph, checks the incoming edges of the arc's
 * source hypercube for notAll arcs. For each such notAll arc, it asks the API for extended link
 * roles using the arc target's href and the current link role. It loads the definition graph for
 * each returned role and passes the link, graph, arc and that graph to process. Any exception is
 * logged and ends only the current call.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.DefGraphArcsOtherDefGraphWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class DefGraphArcsOtherDefGraphProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>,T extends NArc<NVerticeConcept>,U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept,NArc<NVerticeConcept>>, NArc<NVerticeConcept>,Graph<NVerticeConcept,NArc<NVerticeConcept>>> {

	private static Logger logger = LogManager.getLogger(DefGraphArcsOtherDefGraphProcessor.class);
	/**
	 * Counts every validate call, including calls for arcs that are not hypercube-dimension. It is
	 * never reset and is what getIteratorPosition reports.
	 */
	int index=0;
	
	public DefGraphArcsOtherDefGraphProcessor(Engine engine,DefGraphArcsOtherDefGraphWorker worker) {
		super(engine,worker);
	}
	

	@Override
	public void validate(ExtendedLink t, Graph<NVerticeConcept, NArc<NVerticeConcept>> s,NArc<NVerticeConcept>  nArcT) {
		
		XBRLApi api = (XBRLApi) getApi();
		
		try {
		
		
		index++;
		
		if("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(nArcT.getArc().getArcRole()))
		{
			
			Iterator<String> otherextendedLinkRoles=null;
			// Each notAll arc found here triggers a fresh role lookup, so two notAll arcs into the
			// same hypercube make every matching graph get processed twice.
			for (NArc<NVerticeConcept> nArcTemp : s.incomingEdgesOf(nArcT.getSource())) {
				if("http://xbrl.org/int/dim/arcrole/notAll".equals(nArcTemp.getArc().getArcRole()))
				{				
					
					otherextendedLinkRoles=api.getHyperCubeExtendedLinkRolesOn(((Locator)nArcT.getTarget().getVertice()).getHref(),t.getRole());
					
					while(otherextendedLinkRoles.hasNext())
					{
						Graph<NVerticeConcept, NArc<NVerticeConcept>> otherDefGraph = api.getDefinitionLBGraph(otherextendedLinkRoles.next(), false);
						process(t,s,nArcT,otherDefGraph);
					}
				}
			}
		}
		}//try
		catch (Exception e) {
			// A failure in the role lookup, a graph load or a worker skips the remaining roles for
			// this arc, but later validate calls still run.
			logger.error(e,e);
		}

	}

	@Override
	public int getIteratorPosition() {
		return index;
	}

	

}
