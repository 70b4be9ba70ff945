/*
 * Fourth step in a chain that already has a context, a concept and a hypercube model. Only when
 * the score book holds an explicit false under ContextHyperCubeValidity does it fetch the facts
 * for that context and concept and pass all four to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class ContextConceptHCFactProcessor<R extends Context, S extends Concept, T extends HypercubeModel, U extends Iterator<Fact>> 
		extends AbstractQuadProcessor<Context, Concept, HypercubeModel, Iterator<Fact>> {

	private static final String key = "ContextHyperCubeValidity";
	
	public ContextConceptHCFactProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Context context, Concept concept, HypercubeModel hypercubeModel) {
		XBRLApi api = (XBRLApi)getApi();
		
		// A missing score and a true score both skip the step, so facts are fetched only after an
		// earlier step has stored Boolean false under this key.
		if(getScoreBook().fetchScore(key)!=null && !((Boolean)getScoreBook().fetchScore(key)) ){
			
			// The facts are narrowed to this one context id, and to the concept's name within its
			// target namespace, each given as a one-element array.
			Iterator<Fact> facts = api.getFacts(new String[]{context.getId()}, new String[]{concept.getName()}, new String[]{concept.getTargetNamespace()});
			
			process(context, concept, hypercubeModel, facts);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
