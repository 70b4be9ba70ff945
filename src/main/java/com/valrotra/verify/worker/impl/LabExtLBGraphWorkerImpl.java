/*
 * Reports resources in a label extended link that are reached by a documentation arc whose source
 * vertex has no concept. It walks every vertex of the link's graph and, for each one holding a
 * Resource, checks all of its incoming arcs, lodging one error per matching arc that quotes the
 * resource's text.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.LabExtLBGraphWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LabExtLBGraphWorkerImpl extends GraphWorkerImpl implements LabExtLBGraphWorker{

	/**
	 * Default constructor
	 */
	public LabExtLBGraphWorkerImpl() {}
/**
 * ScoreKey :: LabExtLBGraphWorker/chkUS31Actionable
 */
@Override
public void chkUS31Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
	Resource tmpResource;
	
	Set<NVerticeConcept> setVertices = graph.vertexSet();
	
	List<NArc<NVerticeConcept>> arcs= new ArrayList<NArc<NVerticeConcept>>();
	
	for(NVerticeConcept vertice: setVertices)
	{
		if(vertice.getVertice() instanceof Resource)
		{
			tmpResource= (Resource) vertice.getVertice();
			// The list is reused across vertices, so it must be emptied before each resource's
			// incoming arcs are copied in.
			arcs.clear();
			arcs.addAll(graph.incomingEdgesOf(vertice));

			for(int i=0;i<arcs.size();i++)
			{
				// documentation arcs whose source is not a concept
				if(arcs.get(i).getArc().getArcRole().equals("http://www.xbrl.org/2003/role/documentation") && arcs.get(i).getSource().getConcept()==null )
				{
					// A resource reached by two such arcs gets two errors, both quoting its text
					// and the extended link's system id.
					errorHamper.lodgeError(rules[0],new String[]{tmpResource.getTextContent()},((XBRLEntity)vertice).getLineNumber(),((XBRLEntity)vertice).getColNumber(),scoreBook.getSystemId(extendedLink));
				}
			}
		}
	}	
}


}
