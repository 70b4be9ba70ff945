/*
 * For an Inline XBRL 1.0 fraction with a non-empty footnoteRefs, resolves the refs to footnotes
 * and passes the fraction and footnote list to process.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * <p>Fraction.footnoteRefs to List's of Footnote's If it exist</p>
 *
 */
public class FractionFootnoteListProcessor<R  extends Fraction,S extends List<Footnote>> extends AbstractSecProcessor<Fraction,List<Footnote>> {

    public FractionFootnoteListProcessor(IXBRLEngine engine, Worker worker) {
        super(engine,worker);
    }

    @Override
    public void validate(Fraction fraction) {
        // Constant-first equals makes a null namespace fail without throwing, and the null test
        // comes before isEmpty so a missing refs value is skipped. Fractions in other namespaces
        // are never looked up.
        if(("http://www.xbrl.org/2008/inlineXBRL".equals(fraction.getLocalNamespace()))
        &&  (fraction.getFootnoteRefs() != null && !fraction.getFootnoteRefs().isEmpty())
        ){
            IXBRLApi api = (IXBRLApi) getApi();
            List<Footnote> fList =api.getFootnoteList(fraction.getFootnoteRefs());
            process(fraction,fList);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
