/*
 * Turns a DataSet of BaseX arrays into a table cell's fact values and footnotes, held as char
 * arrays. The constructor drains the data set through init. Each item must be an array whose
 * element 0 holds the facts and element 1 the footnotes, and every member is serialized to text.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetTableCell;

import org.apache.log4j.Logger;
import org.basex.query.QueryIOException;
import org.basex.query.value.array.Array;

public class DataSetBXTableCell implements DataSetTableCell {
	private static final Logger logger = Logger
			.getLogger(DataSetBXTableCell.class);
	private final DataSet ds;
	private char[][] values;
	private static final char[] ERR = "ERR".toCharArray();

	private char[][] footnotes;

	public DataSetBXTableCell(DataSet dataSet) {
		this.ds = dataSet;
		init();
	}

	private void init() {
		Data data = null;
		while (ds.hasNext()) {
			try {
				data = ds.next();
				Array dataArr = (Array) data.getData();
				Array fact = (Array) dataArr.get(0);
				Array footnote = (Array) dataArr.get(1);
				
				// Both arrays are reallocated for each item, so after the loop only the last
				// item's facts and footnotes remain; an empty data set leaves both null.
				values = new char[(int) fact.arraySize()][];
				footnotes = new char[(int) footnote.arraySize()][]; 
				
				if(!fact.isEmptyArray()) {
					for (int i = 0; i < fact.arraySize(); i++) {
						values[i] = fact.get(i).serialize().toString().toCharArray(); // FACT
					}					
				}
				
				if(!footnote.isEmptyArray()) {
					for (int i = 0; i < footnote.arraySize(); i++) {
						footnotes[i] = footnote.get(i).serialize().toString().toCharArray(); // FOOTNOTE
					}
				}
			} catch (QueryIOException e) {
				// A serialization failure is logged and the loop goes on to the next item, leaving
				// unfilled slots null.
				logger.error(e, e);
			}
		}
	}

	@Override
	public char[][] getValue() {
		return values;
	}

	@Override
	public char[][] getFootnote() {
		return footnotes;
	}

}
