/*
 * Collects the footnotes that a Tuple points to and passes the tuple with that list to process.
 * Only tuples in the 2008 Inline XBRL namespace with a non-empty footnoteRefs collection are
 * handled. Tuples in any other namespace, or with no footnote references, produce no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class TupleFootnoteListProcessor<R extends Tuple, S extends List<Footnote>>
		extends AbstractSecProcessor<Tuple, List<Footnote>> {

	public TupleFootnoteListProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Tuple tuple) {
		if ("http://www.xbrl.org/2008/inlineXBRL".equals(tuple.getLocalNamespace())) {
            // The null test comes first so that isEmpty is never called on a missing collection.
            if ((tuple.getFootnoteRefs() != null && !tuple.getFootnoteRefs().isEmpty())) {
            	//If footnoteRefs exist for the Tuple fetch list of footnotes.
				IXBRLApi api = (IXBRLApi) getApi();
				List<Footnote> fList = api.getFootnoteList(tuple.getFootnoteRefs());
				process(tuple, fList);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
