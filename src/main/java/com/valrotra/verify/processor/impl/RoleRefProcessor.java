/*
 * Starts a run by calling process once for each LinkbaseType constant, in declaration order, with
 * no filtering.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * <b>RoleRefProcessor</b></br>
 * Root processor over all {@link LinkbaseType} values.
 *
 *
 * @param <R> is the Generic type {@link LinkbaseType}<br>
 *
 *
 */
public class RoleRefProcessor<R extends LinkbaseType> extends AbstractRootProcessor<LinkbaseType> {

    public RoleRefProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate() {
        // values() yields every constant, so each type is processed whether or not it has any
        // roleRefs.
        LinkbaseType linkbaseTypes[] = LinkbaseType.values() ;
        for(LinkbaseType localLinkbaseType:linkbaseTypes){
            this.process(localLinkbaseType) ;
        }

    }


    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
