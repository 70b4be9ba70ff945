/*
 * Walks the non-standard presentation-link extended links from the XBRL API and passes the first
 * link seen for each role to process. Later links that repeat a role already seen are skipped. Two
 * score-book flags are kept for downstream readers. IS_VALID_PRE_ELR is reset to false before the
 * walk. LAST_PRE_ELR is set just before each process call to whether the iterator is exhausted.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.PreExtLBWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <b>PreExtLBProcessor</b></br>
 * Root processor over the non-standard presentation
 *
 * {@link ExtendedLink}s</br>
 *
 *
 * @see AbstractRootProcessor
 * @param <R> is the generic type {@link ExtendedLink}<br>
 *
 *
 */
public class PreExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {

    private static final Logger logger = LogManager.getLogger(PreExtLBProcessor.class);
    /**
     * Score-book key that holds true only while the final link from the iterator is being
     * processed.
     */
    public static final String LAST_PRE_ELR="LAST_PRE_ELR";
    /**
     * Score-book key reset to false at the start of every validate run; nothing in this class sets
     * it to true.
     */
    public static final String IS_VALID_PRE_ELR="IS_VALID_PRE_ELR";

    public PreExtLBProcessor(Engine engine,PreExtLBWorker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate() {
        long start=System.currentTimeMillis();
        XBRLApi api=(XBRLApi) this.getApi() ;
        Iterator<ExtendedLink> itr = api.getNonStandardExtendedLinks(LinkbaseType.presentationLink);
        // The reset happens before iteration so that a value left by an earlier run does not carry
        // into this one.
        this.getScoreBook().updateScore(IS_VALID_PRE_ELR, false);
        Set<String> roles=new HashSet<>() ;
        ExtendedLink lnk=null ;
        while(itr.hasNext()){
            lnk=itr.next() ;
            // each role is processed only once
            if(roles.add(lnk.getRole())){
                // Example: for links with roles A, B, A, both processed links get false because a
                // link still follows each of them. The final A link is skipped as a duplicate, so
                // no processed link sees true.
                this.getScoreBook().updateScore(LAST_PRE_ELR, !itr.hasNext());
                this.process(lnk) ;
            } 
        }
        logger.info("PreExtendedLink Time....... "+(System.currentTimeMillis()-start));
    }


    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
