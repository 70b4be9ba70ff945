/*
 * Walks the non-standard role types from the XBRL API and passes each one to process, keeping a
 * zero-based running count in index. Whenever a role type's group identifier differs from the
 * previous one, the schema for that group is looked up first. Its target namespace is then written
 * to the score book under a key built from that identifier, before the role type itself is
 * processed.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.RoleTypeWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <b>RoleTypeProcessor</b></br>
 *
 *
 * @param <R> is the Generic type {@link RoleType}<br>
 *
 *
 */
public class RoleTypeProcessor<R extends RoleType> extends AbstractRootProcessor<RoleType> {
    private int index=-1 ;
    private static final Logger logger = LogManager.getLogger(RoleTypeProcessor.class);

    public RoleTypeProcessor(Engine engine,RoleTypeWorker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(){
        RoleType op=null ;
        // Starts as null so that the first role type always triggers a schema lookup.
        String groupidentifier=null ;
        XBRLApi api=(XBRLApi) this.getApi() ;
        Iterator<RoleType> itr = api.getNonStandardRoleTypes();
        long start=System.currentTimeMillis();
        Schema schema=null ;
        while(itr.hasNext()){
            op=itr.next() ;
            // record the target namespace whenever the schema group changes
            if(!op.getGroupIdentifier().equals(groupidentifier)){
                groupidentifier=op.getGroupIdentifier() ;
                schema=api.getSchema(groupidentifier); 
                // The key is the group identifier with targetNamespace appended directly, with no
                // separator between them.
                this.getScoreBook().updateScore(groupidentifier+"targetNamespace",schema.getTargetNamespace(),getWorker());
            }
            index++ ;
            this.process(op) ;
        }
        // The logged count is the last zero-based index, so it is one less than the number of role
        // types.
        logger.info("RoleType count ::"+index);
        logger.info("RoleType_validate ...../"+(System.currentTimeMillis()-start));
    }


    @Override
    public int getIteratorPosition() {
        return this.index;
    }

}
