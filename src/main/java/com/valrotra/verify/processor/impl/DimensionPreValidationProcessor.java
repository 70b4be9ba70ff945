/*
 * Enumerates the hypercube model's extended link roles and, for each role, every hypercube graph
 * registered under it, passing each graph to process. As a root processor it pulls all its input
 * from the API and reports position 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

public class DimensionPreValidationProcessor<R extends HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>> extends AbstractRootProcessor<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>>{

	public DimensionPreValidationProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	@Override
	public void validate() {
		XBRLApi api=(XBRLApi)getApi();
		HypercubeModel hcModel=api.getHypercubeModel();
		Set<String> extendedLinkRoleSet=hcModel.getExtendedLinks();

		for(String nextExtendedRole:extendedLinkRoleSet){
			// The set returned for each role must not be null, since it is iterated directly. A
			// role with an empty set contributes no graphs.
			Set<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>> hyperCubeGraphs=hcModel.getHypercube(nextExtendedRole);
			for(HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>> auxGraph:hyperCubeGraphs){
				process(auxGraph);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
