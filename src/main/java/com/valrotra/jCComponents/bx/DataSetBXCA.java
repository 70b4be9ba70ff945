package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetCA;

import org.apache.log4j.Logger;
import org.basex.query.QueryException;

/**
 * Result of a consistency assertion check: the items are the precondition code (-1 none, 1
 * held, other not held), the result (true, false, or 'NA' when it was not evaluated), then the
 * participants (message and the derived fact record).
 */
public class DataSetBXCA implements DataSetCA {

	private static final Logger LOGGER = Logger.getLogger(DataSetBXCA.class);

	private Boolean precondition = null;
	private Boolean result = null;
	private char[][] expressionParticipants = null;

	public DataSetBXCA(DataSet dataSet) {
		try {
			int code = Integer.parseInt(DataSetBXEA.item(dataSet).toJava().toString());
			if (code != -1)
				precondition = code == 1;
			String value = DataSetBXEA.item(dataSet).toJava().toString();
			if ("true".equals(value) || "false".equals(value))
				result = Boolean.valueOf(value);
			expressionParticipants = new char[(int) dataSet.getSize() - 2][];
			for (int i = 0; dataSet.hasNext(); i++)
				expressionParticipants[i] = DataSetBXEA.item(dataSet).toString().toCharArray();
		} catch (QueryException ex) {
			LOGGER.error(ex, ex);
		} finally {
			dataSet.release();
		}
	}

	public Boolean getPrecondition() {
		return precondition;
	}

	public Boolean getEAExpressionResult() {
		return result;
	}

	public char[][] getExpressionParticipants() {
		return expressionParticipants;
	}

}
