/*
 * Gives a VEngine an IXBRLApi slot: setApi casts the given API to IXBRLApi and stores it, and
 * getApi returns that stored reference, null until set.
 */
package com.valrotra.verify.ixbrl;

import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.verify.engine.VEngine;

public class IXBRLEngine extends VEngine {

    private IXBRLApi ixbrlApi = null;

    @Override
    @SuppressWarnings("unchecked")
    public IXBRLApi getApi() {
        return ixbrlApi;
    }

    @Override
    public <X extends API> void setApi(X api) {
        ixbrlApi = (IXBRLApi)api;
    }

}
