/*
 * Reports bar chart command problems already found by BarChartEmbeddedCommandValid. Each method
 * lodges r[0] only when its getter returns non-null, passing the graph's extended link role, the
 * fact's name and context, and the returned string.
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
import com.valrotra.verify.utils.efm.BarChartEmbeddedCommandValid;
import com.valrotra.verify.worker.FactNamespaceListEmbeddedCmdGraphBarchartWorker;

import java.util.List;

public class  FactNamespaceListEmbeddedCmdGraphBarchartWorkerImpl implements FactNamespaceListEmbeddedCmdGraphBarchartWorker {

	@Override
	public void chkUS164Actionable(Fact f, List<Namespace> namespaceList,
			List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, BarChartEmbeddedCommandValid barChartEmbeddedCommandValid, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper ) 
			{
				// The getter result is both the trigger and the last message argument; when it is
				// null, nothing is lodged for this fact.
				if((barChartEmbeddedCommandValid.getNoFactForBarchart())!=null){
					errorHamper.lodgeError(r[0], new String []{graph.getExtendedLinkRole(),f.getLocalName(),f.getContextRef(),barChartEmbeddedCommandValid.getNoFactForBarchart()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
			}
	}

	@Override
	public void chkUS165Actionable(Fact f, List<Namespace> namespaceList,
			List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, BarChartEmbeddedCommandValid barChartEmbeddedCommandValid,
			Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper ) 
			{
				// This follows the same pattern as US164 for the too-many case. The two are
				// independent, so a validator holding both values yields both errors when both
				// methods run.
				if((barChartEmbeddedCommandValid.getToManyFactForBarchart())!=null){
					errorHamper.lodgeError(r[0], new String []{graph.getExtendedLinkRole(),f.getLocalName(),f.getContextRef(),barChartEmbeddedCommandValid.getToManyFactForBarchart()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
				}
	}	
}
