/*
 * For one linkbase type, asks the XBRL API for its non-standard roleRefs and calls process once
 * for each of them, in iterator order, with the type and that roleRef.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class RoleRefPilotProcessor<R extends LinkbaseType,S extends RoleRef> extends AbstractSecProcessor<LinkbaseType,RoleRef> {

    public RoleRefPilotProcessor(Engine engine,Worker worker) {
        super(engine,worker) ;
    }

    @Override
    public void validate(LinkbaseType op) {
        XBRLApi api=(XBRLApi) this.getApi() ;
        // An empty iterator leads to no process call for this type.
        Iterator<RoleRef> roleRefs = api.getNonStandardRoleRefs(op);
        while(roleRefs.hasNext()) {
            RoleRef r=roleRefs.next() ;
            this.process(op, r);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

}
