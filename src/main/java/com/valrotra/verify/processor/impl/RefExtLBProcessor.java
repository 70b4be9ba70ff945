/*
 * Iterates over the non-standard reference-link extended links from the XBRL API and passes each
 * one to process in iterator order. Nothing is removed for a repeated role. The running zero-based
 * position kept in index is what getIteratorPosition reports, and the elapsed time is logged once
 * the loop ends.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <b>RefExtLBProcessor</b></br>
 * Root processor over the non-standard reference
 *
 * {@link ExtendedLink}s</br>
 *
 *
 * @see AbstractRootProcessor
 * @param <R> is the generic type {@link ExtendedLink}<br>
 *
 *
 */
public class RefExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {
    /**
     * Starts at -1 and is incremented before each process call, so during a call it holds the
     * current link's zero-based position; after three links it is 2. It is never reset, so a
     * second validate call keeps counting from there.
     */
    private int index=-1 ;
    private static final Logger logger = LogManager.getLogger(RefExtLBProcessor.class);


    public RefExtLBProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate() {
        XBRLApi api=(XBRLApi) this.getApi() ;
        Iterator<ExtendedLink> itr = api.getNonStandardExtendedLinks(LinkbaseType.referenceLink);
        long start=System.currentTimeMillis();
        ExtendedLink lnk=null ;
        while(itr.hasNext()){
            lnk=itr.next() ;
            index++;
            this.process(lnk) ;

        }
        // The logged value is one less than the number of links, and it is -1 when there were
        // none.
        logger.info("count ::"+index);
        logger.info("Reference ExtendedLink Validation ...../"+(System.currentTimeMillis()-start));
    }


    @Override
    public int getIteratorPosition() {
        return index;
    }

}
