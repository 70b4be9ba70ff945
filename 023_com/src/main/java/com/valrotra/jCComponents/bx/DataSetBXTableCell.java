/*
 * Serializes every node of a DataSet once, at construction, into character arrays kept for reads
 * through getValue; the given set's cursor is consumed in the process.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetTableCell;

import org.apache.log4j.Logger;
import org.basex.query.QueryIOException;
import org.basex.query.value.node.DBNode;

public class DataSetBXTableCell implements DataSetTableCell {

    private static final Logger logger = Logger.getLogger(DataSetBXTableCell.class);
    
    private final DataSet ds;
    private char[][] values;
    
    private static final char[] ERR = "ERR".toCharArray(); 
    
    public DataSetBXTableCell(DataSet dataSet) {
        this.ds = dataSet;
        // Slots are sized from getSize() and init fills one per item, so the set must yield no
        // more items than that, and fewer leave trailing null slots.
        this.values = new char[(int) ds.getSize()][];
        init();
    }
    
    private void init() {
        Data data = null;

        int i = 0;
        while (ds.hasNext()) {
            data = ds.next();
            // Set before serializing so a failed item keeps the shared ERR marker instead of null;
            // each item's data must be a DBNode or the cast throws.
            values[i] = ERR;
            try {
                values[i] = ((DBNode)data.getData()).serialize().toString().toCharArray();
            } catch (QueryIOException e) {
                logger.error(e, e);
            }
            i++;
        }
    }
    
    public char[][] getValue() {
        return values;
    }

}
