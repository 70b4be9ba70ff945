/*
 * For an Inline XBRL 1.0 nonFraction with a non-empty footnoteRefs, resolves those refs to
 * footnotes and passes the nonFraction and list to process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * <p>Non fraction footnoteRefs to List of Footnote's If it exist</p>
 *
 */
public class NonFractionFootnoteListProcessor<R  extends NonFraction,S extends List<Footnote>> extends AbstractSecProcessor<NonFraction,List<Footnote>> {

	public NonFractionFootnoteListProcessor(IXBRLEngine engine, Worker worker) {
		super(engine,worker);
	}

	@Override
	public void validate(NonFraction  nonFraction) {
		// Putting the namespace constant on the left keeps a null namespace from throwing, and the
		// null test before isEmpty skips a missing refs value. Other namespaces are never looked
		// up.
		if(("http://www.xbrl.org/2008/inlineXBRL".equals(nonFraction.getLocalNamespace())) && (nonFraction.getFootnoteRefs() != null && !nonFraction.getFootnoteRefs().isEmpty()
		)){
			IXBRLApi api = (IXBRLApi) getApi();
			List<Footnote> fList =api.getFootnoteList(nonFraction.getFootnoteRefs());
			process(nonFraction,fList);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
