/*
 * For an Inline XBRL 1.1 footnote that has a continuedAt, fetches the graph of its continuation
 * chain, keyed by the footnote's id, and passes the footnote and graph to process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * Inline XBRL 1.1 footnote with continuedAt to its continuation chain graph
 */

public class FootnoteGraphProcessor<R extends Footnote,S extends BaseGraph<String,String>> extends AbstractSecProcessor<Footnote,BaseGraph<String,String>> {


    public FootnoteGraphProcessor(IXBRLEngine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(Footnote footnote) {

            // The namespace constant is on the left of equals, so a null namespace just fails the
            // test; footnotes in other namespaces or without continuedAt are never looked up.
            if(("http://www.xbrl.org/2013/inlineXBRL".equals(footnote.getLocalNamespace())) &&
                    (footnote.getContinuedAt() != null)
            ){
                IXBRLApi api = (IXBRLApi) getApi();
                BaseGraph<String,String> contChain = api.getContinuationChainGraph(footnote.getIdAttrbute());
                if(contChain != null){
                    process(footnote,contChain);
                }
            }

    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
