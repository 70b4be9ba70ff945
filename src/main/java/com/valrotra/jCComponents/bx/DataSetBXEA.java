package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetEA;

import org.apache.log4j.Logger;
import org.basex.query.QueryException;
import org.basex.query.value.item.Item;

/**
 * Result of an existence assertion evaluation: the items are the precondition code (-1 none, 1
 * held, other not held), the test result, then the participants (messages, variable records,
 * severity).
 */
public class DataSetBXEA implements DataSetEA {

	private static final Logger LOGGER = Logger.getLogger(DataSetBXEA.class);

	private Boolean precondition = null;
	private Boolean expressionOutput = null;
	private char[][] expressionParticipants = null;

	public DataSetBXEA(DataSet dataSet) {
		try {
			int code = Integer.parseInt(item(dataSet).toJava().toString());
			if (code != -1)
				precondition = code == 1;
			Item result = item(dataSet);
			// not evaluated when the precondition does not hold
			if (Boolean.FALSE != precondition)
				expressionOutput = Boolean.valueOf(result.toJava().toString());
			expressionParticipants = new char[(int) dataSet.getSize() - 2][];
			for (int i = 0; dataSet.hasNext(); i++)
				expressionParticipants[i] = item(dataSet).toString().toCharArray();
		} catch (QueryException ex) {
			LOGGER.error(ex, ex);
		} finally {
			dataSet.release();
		}
	}

	static Item item(DataSet dataSet) {
		return (Item) dataSet.next().getData();
	}

	public Boolean getPrecondition() {
		return precondition;
	}

	public Boolean getEAExpressionResult() {
		return expressionOutput;
	}

	public char[][] getExpressionParticipants() {
		return expressionParticipants;
	}

}
