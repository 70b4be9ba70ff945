/*
 * Query processor over an embedded BaseX connection with its own new Context. createDB must run
 * before load, since load adds sources to the database that createDB stores. Both methods are
 * synchronized on the instance.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Set;

/**
 * This class is an implementation of {@link AXProcessor} backed by an embedded BX connection.
 *
 */

public class DistributedBXXProcessor extends AXProcessor{

    private Database rdb = null;
    
    private static final Logger LOGGER = Logger.getLogger (DistributedBXXProcessor.class);
    
    public DistributedBXXProcessor(){
        super(BXConnectionFactory.getEmbeddedConnection(new Context()));
    }
    
 
    public synchronized void load(URI source) throws XProcessorException{
        rdb.addSource(source);
    }

    public synchronized void createDB(String db, boolean inMemory) throws XProcessorException{
        try {
            //Only xml, xbrl and xsd files are added to the database
            new Set("CREATEFILTER", "*.xml,*.xbrl,*.xsd").execute(context);
            if (inMemory){
                new Set("MAINMEM", true).execute(context);
            } else {
                new Set("MAINMEM", false).execute(context);
            }
        } catch (BaseXException e) {
            LOGGER.error(e, e);
        }
        rdb =  connection.createDatabase(db);
    }
        
}
