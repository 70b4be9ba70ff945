package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.bx.emb.EmbBXConnection;

import org.basex.core.Context;

/**
 * This class is used to get a BX connection
 *
 */

public abstract class BXConnectionFactory {

    public static BXConnection getEmbeddedConnection(){
        return new EmbBXConnection();
    }

    /**
     * Passes the caller's BaseX context on to the embedded connection.
     */
    public static BXConnection getEmbeddedConnection(Context context){
        return new EmbBXConnection(context);
    }
}
