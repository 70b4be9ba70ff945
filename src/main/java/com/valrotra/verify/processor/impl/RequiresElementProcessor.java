package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <b>RequiresElementProcessor</b><br>
 * This is the wrapper class for cartesian join of
 *
 * {@link ExtendedLink}</br>
 * {@link Graph<NVerticeConcept,NArc<NVerticeConcept>>}</br>
 * {@link NArc<NVerticeConcept>} </br>
 *
 *
 * @see AbstractQuadProcessor
 * @param <R> is the generic type {@link ExtendedLink}<br>
 * @param <S> is the generic type {@link Graph<NVerticeConcept,NArc<NVerticeConcept>>}<br>
 * @param <T> is the generic type {@link NArc<NVerticeConcept>}<br>
 * @param <U> is the generic type {@link Boolean}<br>
 *
 *
 */
public class RequiresElementProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>,
    T extends NArc<NVerticeConcept> ,
    U extends Boolean> extends AbstractQuadProcessor<ExtendedLink,Graph<NVerticeConcept, NArc<NVerticeConcept>>,NArc<NVerticeConcept>,Boolean>{


    /**
     * Reports arcs with the requires-element arcrole that the instance does not satisfy.
     */
    public RequiresElementProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(ExtendedLink r,Graph<NVerticeConcept, NArc<NVerticeConcept>> s, NArc<NVerticeConcept> t) {
        // A constant-first equals call handles a null arcrole without throwing.
        if("http://www.xbrl.org/2003/arcrole/requires-element".equals(t.getArc().getArcRole())) {
            XBRLApi api=(XBRLApi) this.getApi() ;
            // source reported while the required target is not
            if(api.isReportedInInstance(t.getSource().getConcept()) && !api.isReportedInInstance(t.getTarget().getConcept()))
                this.process(r, s, t, false);;
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
