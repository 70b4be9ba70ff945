/*
 * Handles continued NonNumeric facts in the 2013 Inline XBRL namespace. It fetches the
 * continuation chain graph keyed by the fact's id and hands the fact and graph to process. Facts
 * in other namespaces, facts with no continuedAt, and facts for which no graph is returned are
 * skipped.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonNumericGraphProcessor<R extends NonNumeric, S extends BaseGraph<String, String>>
		extends AbstractSecProcessor<NonNumeric, BaseGraph<String, String>> {

	public NonNumericGraphProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(nonNumeric.getLocalNamespace()) && nonNumeric.getContinuedAt() != null) {
			IXBRLApi api = (IXBRLApi) this.getApi();
			String resolvedNNId =nonNumeric.getIdAttrbute()==null?
					(nonNumeric.getLocalName()+"_"+nonNumeric.getLineNumber()+"_"+nonNumeric.getColNumber()):
				     nonNumeric.getIdAttrbute() ;
			BaseGraph<String,String> contChain=api.getContinuationChainGraph(resolvedNNId);
			
			// A null graph skips process entirely, so process only ever receives a graph.
			if(contChain!=null)
			process(nonNumeric, contChain);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
