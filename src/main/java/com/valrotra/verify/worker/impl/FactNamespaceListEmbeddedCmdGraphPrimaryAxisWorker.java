/*
 * Declares the single check chkUS166Actionable for a fact seen with its namespaces, embedded
 * command rows, graph and a Boolean flag.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public interface  FactNamespaceListEmbeddedCmdGraphPrimaryAxisWorker extends Worker {
	
	
	/**
	 * The shown implementation lodges r[0] on every call, so callers decide beforehand whether the
	 * check applies.
	 */
	void chkUS166Actionable(Fact f, List<Namespace> namespaceList,List<String[]> embeddedCMD,Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			Boolean validatePrimaryAxisOnRows, Rule[] r, ScoreBook scoreBook,ErrorHamper errorHamper);
}
