/*
 * Exposes a BaseX query result Value as a cursor-style DataSet over its items, tracking the
 * position in index, which is -1 before the first next(). hasNext compares that position with the
 * stored size rather than asking the iterator, and next wraps each item in a DataBX. The
 * QueryProcessor is kept for rendering, plan output and release, and it also defines identity for
 * hashing and equality. reset rewinds by creating a fresh iterator, and release closes the
 * processor and drops every reference, after which the set cannot be used.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.basex.query.QueryException;
import org.basex.query.QueryIOException;
import org.basex.query.QueryProcessor;
import org.basex.query.iter.Iter;
import org.basex.query.value.Value;
import org.basex.query.value.item.Item;

public class DataSetBX implements DataSet {

    private QueryProcessor qp = null;
    private long size = 0;
    private long index = -1;
    private DataBX nextObject = null;
    private Iter iter = null;
    private Iter origIter = null;
    private Value value = null;
    private Logger LOGGER = Logger.getLogger(DataSetBX.class);

    public DataSetBX(QueryProcessor qp, Value value){
        this.qp = qp;
        this.size = value.size();
        this.value = value;
        this.iter = this.value.iter();
        this.origIter = this.value.iter();
    }

    /**
     * Lets the caller set the size used by hasNext and getSize independently of the value; clone
     * passes the current size through here.
     */
    public DataSetBX(QueryProcessor qp, long size, Value value){
        this.qp = qp;
        this.size = size;
        this.value = value;
        this.iter = this.value.iter();
        this.origIter = this.value.iter();
    }
    
    public boolean isBindableAsGroup(){
        return false;
    }
    
    /**
     * Re-runs the query through the processor rather than reading the stored value, and logs each
     * result item in serialized form.
     */
    @Override
    public void render() {
       try {
            Iter iter = qp.iter();
            Item item = null;
            while ((item = iter.next()) != null){
                LOGGER.info(item.serialize().toString());
            }
        } catch (QueryException e) {
            LOGGER.error(e, e);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }
    
    @Override
    public String serialize() {
        try {
            return value.serialize().toString();
        } catch (QueryIOException e) {
            LOGGER.error(e, e);
            return null;
        }
    }

    @Override
    public Object getBinding(){
        // Before the first next() the binding is the unstarted iterator over the whole value;
        // afterwards it is the current item's object.
        if (index == -1)
            return origIter;

        return nextObject.getData();
    }

    @Override
    public void bindAsGroup(boolean status) {
        // Nothing to do
    }

    @Override
    public boolean isEmpty() {
        if (size == 0){
            return true;
        }

        return false;
    }

    @Override
    public <X> X getValue() {
        if (!isEmpty()){
            try {
                final Iter iter = value.iter();
                // The item the cursor is on (the first before any next()), converted to a Java object.
                return (X) iter.get(Math.max(index, 0)).toJava();
            } catch (QueryException e) {
                LOGGER.error(e, e);
                return null;
            }
        }
        
        return null;
    }
    
    /**
     * Returns an immutable empty list for an empty set; if conversion fails partway, the items
     * converted so far are returned.
     */
    public <X> Collection<X> getValues() {
        List<X> list = Collections.emptyList();
        if (!isEmpty()){
            try {
                final Iter iter = value.iter();
                list = new ArrayList<X>();

                for (int i=0; i < iter.size(); ++i) {
                    list.add((X)iter.get(i).toJava());
                }
                return list;
            } catch (QueryException e) {
                LOGGER.error(e, e);
            }
        }

        return list;
    }

    @Override
    public void reset() {
        this.index = -1;
        try {
            // A fresh iterator is needed because the one consumed by the previous pass cannot
            // rewind; next() picks it up when index returns to 0.
            this.origIter = this.value.iter();
            this.index = -1;
            this.nextObject = null;
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }
    
    @Override
    public void release() {
        if (qp != null){
            qp.close();
            qp = null;
            iter = null;
            origIter = null;
            nextObject = null;
            value = null;
        }
    }

    @Override
    public boolean hasNext() {
        // Example: with size 3, hasNext is true at index -1, 0 and 1, so next() yields positions
        // 0, 1 and 2.
        if (index + 1 < size){
            return true;
        }

        return false;
    }

    @Override
    public Data next() {

        try {
            index = index + 1;
            // The first call after construction or reset switches to origIter, so each pass starts
            // from a fresh iterator.
            if (index == 0){
                iter = origIter;
            }
            nextObject = null;
            // The index advances even if this fails: an error leaves nextObject null and returns
            // null, while an exhausted iterator yields a DataBX wrapping null.
            final Object no = iter.next();
            nextObject = new DataBX(no);
        } catch (QueryException e) {
            LOGGER.error(e, e);
        }
    
        return nextObject;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public DataSet clone(){
        // The clone shares the processor and value but starts its own cursor, and because equality
        // uses the processor, it equals the original.
        return new DataSetBX(qp, size, value);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(qp);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof DataSetBX){
            final DataSetBX temp = (DataSetBX)obj;
            if (temp.qp == qp){
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
    
    @Override
    public void queryPlan() {
        if (LOGGER.isDebugEnabled())
        LOGGER.debug(qp.info());
    }
}
