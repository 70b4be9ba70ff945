/*
 * Collects the footnotes that a NonNumeric fact points to and passes the fact with that list to
 * process. Only facts in the 2008 Inline XBRL namespace with a non-empty footnoteRefs collection
 * are handled. Facts in any other namespace, including the 2013 one, make no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class NonNumericFootnoteListProcessor<R extends NonNumeric, S extends List<Footnote>>
		extends AbstractSecProcessor<NonNumeric, List<Footnote>> {

	public NonNumericFootnoteListProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		if ("http://www.xbrl.org/2008/inlineXBRL".equals(nonNumeric.getLocalNamespace())) {

			// The null test comes first so that isEmpty is never called on a missing collection.
			if ((nonNumeric.getFootnoteRefs() != null && !nonNumeric.getFootnoteRefs().isEmpty())) {

				IXBRLApi api = (IXBRLApi) getApi();
				List<Footnote> fList = api.getFootnoteList(nonNumeric.getFootnoteRefs());

				process(nonNumeric, fList);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
