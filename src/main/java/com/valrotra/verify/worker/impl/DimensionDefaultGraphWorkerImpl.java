package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.DimensionDefaultGraphWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DimensionDefaultGraphWorkerImpl implements
        DimensionDefaultGraphWorker {

	 /**
	  * Reports a dimension with two different default members. Every edge of the graph is read as
	  * a dimension-to-default pair, and edges with a null concept at either end are skipped.
	  */
	 public void chkD21Actionable(Graph<NVerticeConcept, NArc<NVerticeConcept>> defLinkGraph,Rule[] rules,ScoreBook scoreBook, ErrorHamper errorHamper) {
		 	//THE HASH MAP HAS DIMENSION AS KEY AND ITS MEMBER AS A VALUE
	        HashMap<QName, QName> dimMemSet = new HashMap<QName, QName>();
	        Set<NArc<NVerticeConcept>> defaultArcs = defLinkGraph
	                .edgeSet();
	        QName dq = null;
	        QName mq = null;
	        NVerticeConcept dim = null;
	        NVerticeConcept mem = null;

	        // The first member seen for a dimension is kept. Example: with members A, B, A on one
	        // dimension, A is stored, B lodges an error and the second A is skipped.
	        for (NArc<NVerticeConcept> eachSet : defaultArcs) {
	            dim = eachSet.getSource();
	            mem = eachSet.getTarget();
	            
	            //A DIM MEM PAIR IS CHOSEN
	            
	            if (dim.getConcept() != null && mem.getConcept() != null) {
	            	//CREATE BOTH QNAMES OF EACH PAIR
	            	//TODO:CHECK IF QN CREATION IS OK, AND WE WILL HAVE TO HANDLE WITH THE HASHMAP CONTAINS QNAMES OF NULL ALSO
	                dq = new QNameImpl(dim.getConcept().getTargetNamespace(), dim
	                        .getConcept().getName(), null);
	                mq = new QNameImpl(mem.getConcept().getTargetNamespace(), mem
	                        .getConcept().getName(), null);
	                //SINCE FIRST THE MAP IS EMPTY IT ADDS DIM AS KEY AND MEM AS ITS VALUE
	                if (dimMemSet.get(dq) == null)
	                    dimMemSet.put(dq, mq);
	                else if (mq.equals(dimMemSet.get(dq)))
	                    continue;
	                else {
	                	//A SECOND, DIFFERENT DEFAULT MEMBER FOR THE SAME DIMENSION
	                	errorHamper.lodgeError(rules[0],new String[] { dim.getConcept().getName(), mq.getLocalpart(), dq.getLocalpart() }, eachSet.getArc().getLineNumber(),eachSet.getArc().getColNumber(), scoreBook.getSystemId(eachSet.getArc()));
	                }
	            }
	        }

	    } 

	 //IF THE GRAPHS HAVE EXT ARCHEDS ERROR
	public void chkESEF48Actionable(
			Graph<NVerticeConcept, NArc<NVerticeConcept>> defLinkGraph,
			com.valrotra.verify.resources.Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// One error for each arc returned by getDogdedArcs for which isExtendedSource holds
		// against the ESEF base.
		for (Set<NArc<NVerticeConcept>> eachDLLList : defLinkGraph
				.getDogdedArcs()) {
			for (NArc<NVerticeConcept> da : eachDLLList) {
				if (scoreBook.isExtendedSource(Constants.ESEF_BASE, da.getArc())) {
					errorHamper.lodgeError(rules[0],
							new String[] { da.getArc().getArcRole() }, da.getArc()
									.getLineNumber(),
							da.getArc().getColNumber(),
							scoreBook.getSystemId(da.getArc()));
				}
			}
		}

	}


}
