/*
 * Reads one validation result from a DataSet in fixed order: the first item is a precondition
 * code, the second the expression output, and the rest are participants. init consumes the data
 * set in the constructor, then releases it and drops the reference, so the getters only return the
 * stored results.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetVA;

import org.apache.log4j.Logger;
import org.basex.query.QueryException;
import org.basex.query.value.item.Item;

public class DataSetBXVA implements DataSetVA {

	private DataSet ds;

	private Boolean precondition = null;
	private Boolean expressionOutput = null;
	private char[][] expressionParticipants = null;
	private static final Logger LOGGER = Logger.getLogger(DataSetBXVA.class);

	public DataSetBXVA(DataSet dataSet) {
		this.ds = dataSet;
		init();
	}

	private void init() {

		setPrecondition(((Item) ds.next().getData()));
		setExpressionOutput(((Item) ds.next().getData()));
		setExpressionParticipants(ds);
		this.ds.release();
		this.ds = null;
	}

	private void setPrecondition(Item item) {
		try {
			// The item text must parse as an int: -1 leaves precondition null, 1 makes it true,
			// and any other value, such as 0, makes it false.
			int s = Integer.parseInt(item.toJava().toString());
			if (s != -1)
				precondition = (s == 1) ? true : false;
		} catch (QueryException ex) {
			LOGGER.error(ex, ex);
		}
	}

	private void setExpressionOutput(Item item) {
		// a missing precondition (null) counts as satisfied
		if (Boolean.FALSE != precondition) {
			try {
				// Boolean(String) is true only for text equal to "true", ignoring case; any other
				// text gives false.
				expressionOutput = new Boolean(item.toJava().toString());
			} catch (QueryException ex) {
				LOGGER.error(ex, ex);
			}
		}
	}

	private void setExpressionParticipants(DataSet ds) {
		try {
			// Sized as the total minus the two items already consumed; for example, a size of 5
			// leaves room for 3 participants.
			expressionParticipants = new char[(int) ds.getSize() - 2][];
			int i = 0;
			while (ds.hasNext()) {
				expressionParticipants[i] = ((Item) ds.next()
						.getData()).toString().toCharArray();
				i++;
			}
		} catch (Exception ex) {
			// Any failure, including a negative size when fewer than two items exist, is logged
			// and leaves the array null or partly filled.
			LOGGER.error(ex, ex);
		}
	}

	public Boolean getPrecondition() {
		return precondition;
	}

	public Boolean getVAExpressionResult() {
		return expressionOutput;
	}

	public char[][] getExpressionParticipants() {
		return expressionParticipants;
	}

}
