/*
 * Implements chkUS166 by lodging the first rule on every call, with no test of its own.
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

import java.util.List;

public class  FactNamespaceListEmbeddedCmdGraphPrimaryAxisWorkerImpl implements FactNamespaceListEmbeddedCmdGraphPrimaryAxisWorker {

	@Override
	public void chkUS166Actionable(Fact f, List<Namespace> namespaceList,
			List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Boolean validatePrimaryAxisOnRows, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper ) 
			{
				// Arguments run fact name, context, then the graph's extended link role, whereas
				// the bar chart checks put the role first.
				errorHamper.lodgeError(r[0], new String []{f.getLocalName(),f.getContextRef(),graph.getExtendedLinkRole()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));

		}
}
