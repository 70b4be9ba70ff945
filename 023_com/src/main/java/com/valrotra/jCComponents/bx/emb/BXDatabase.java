/*
 * Creates a BaseX database in the given context as soon as it is constructed, then adds files to
 * it and records the URIs that were added. Commands run directly against the context, while open()
 * is routed through the connection. BaseX command failures are rethrown as XProcessorException,
 * except in info(), which only logs them. Two instances are equal when their names match.
 */
package com.valrotra.jCComponents.bx.emb;

import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Add;
import org.basex.core.cmd.CreateDB;
import org.basex.core.cmd.DropDB;
import org.basex.core.cmd.InfoDB;

public class BXDatabase implements Database {

    private List<URI> src = null;
    private Context context = null;
    private Connection connection = null;
    private String name;
    private static final Logger LOGGER = Logger.getLogger (BXDatabase.class);

    /**
     * The database is created first and the source added afterwards, so if adding the source
     * fails, the database has still been created.
     */
    public BXDatabase(Connection connection, Context context, String name, URI source) throws XProcessorException{
        this(connection, context, name);
        addSource(source);
    }
    public BXDatabase(Connection connection, Context context, String name) throws XProcessorException{
        this.context = context;
        this.connection = connection;
        this.name = name;
        src = new ArrayList<URI>();
        createDatabase();
    }
    
    /**
     * The name defaults to the current time in milliseconds, so two databases built in the same
     * millisecond get the same name.
     */
    public BXDatabase(Connection connection, Context context) throws XProcessorException{
        this(connection, context, System.currentTimeMillis() + "");
    }

    private void createDatabase() throws XProcessorException{
        try{
            new CreateDB(name).execute(context);
        } catch (BaseXException base){
            throw new XProcessorException(base);
        }
    }

    /**
     * Returns the field itself, so callers see later additions and can change the list.
     */
    public List<URI> getSource() {
        return src;
    }

    @Override
    public void addSource(URI source) throws XProcessorException{
        try{
            if (LOGGER.isDebugEnabled()){
                LOGGER.debug(source);
            }
            
            // The target path inside the database is the text after the last '/': for
            // file:/data/in/a.xml it is a.xml, and a URI without '/' gives an empty target. new
            // File(URI) accepts only absolute file URIs and throws IllegalArgumentException
            // otherwise.
            final String uriString =  source.toString();
            final int index = uriString.lastIndexOf('/');
            
            final String target =  index == -1? "" : uriString.substring(uriString.lastIndexOf('/')+1);
            
            new Add( target, new File(source).getAbsolutePath()).execute(context);
            // Recorded only after Add succeeds, so the list holds just the sources actually added.
            src.add(source);
        } catch (BaseXException base){
            throw new XProcessorException(base);
        }
    }

    public void dropSource(URI source) {
    
    }

    public void createIndex(Index index) throws XProcessorException{
       index.createIndex(this);
    }

    public void dropIndex(Index index) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Equality is by name alone; an instance whose name is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return false;
        }

        if (!(obj instanceof BXDatabase)){
            return false;
        }

        final BXDatabase temp = (BXDatabase)obj;
        if (temp.getName() == null){
            return false;
        }

        return temp.getName().equals(this.name);
    }

    @Override
    public void open() throws XProcessorException{
        connection.openDatabase(this);
    }

    @Override
    public void drop() throws XProcessorException{
        try{
            new DropDB(name).execute(context);
        } catch (BaseXException base){
            throw new XProcessorException(base);
        }
    }

    @Override
    public void info() {
        try{
            // InfoDB describes whichever database is currently opened in the shared context; a
            // failure is logged and not rethrown.
            LOGGER.info(new InfoDB().execute(context));
        } catch (BaseXException bx){
            LOGGER.error(bx, bx);
        }
    }

}
