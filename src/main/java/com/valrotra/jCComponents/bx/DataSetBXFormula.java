package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetFormula;

import org.apache.log4j.Logger;
import org.basex.query.QueryException;
import org.basex.query.QueryIOException;
import org.basex.query.value.item.Item;

/**
 * Result of a formula evaluation as the formula processor serializes it: the precondition code
 * (-1 none, 1 held, other not held), the formula value, the output context, unit and fact (the
 * XBRL output), then the variable records (the participants).
 */
public class DataSetBXFormula implements DataSetFormula {

	private static final Logger LOGGER = Logger.getLogger(DataSetBXFormula.class);

	private static final int XBRL_OUTPUT = 3;

	private Boolean precondition = null;
	private char[] result = null;
	private char[][] xbrlOutput = null;
	private char[][] expressionParticipants = null;

	public DataSetBXFormula(DataSet dataSet) {
		try {
			int code = Integer.parseInt(DataSetBXEA.item(dataSet).toJava().toString());
			if (code != -1)
				precondition = code == 1;
			result = DataSetBXEA.item(dataSet).toJava().toString().toCharArray();
			int rest = (int) dataSet.getSize() - 2;
			xbrlOutput = new char[Math.min(XBRL_OUTPUT, rest)][];
			expressionParticipants = new char[Math.max(0, rest - XBRL_OUTPUT)][];
			for (int i = 0; dataSet.hasNext(); i++) {
				Item item = DataSetBXEA.item(dataSet);
				if (i < XBRL_OUTPUT)
					xbrlOutput[i] = item.serialize().toString().toCharArray();
				else
					expressionParticipants[i - XBRL_OUTPUT] = item.toString().toCharArray();
			}
		} catch (QueryException | QueryIOException ex) {
			LOGGER.error(ex, ex);
		} finally {
			dataSet.release();
		}
	}

	public Boolean getPrecondition() {
		return precondition;
	}

	public char[] getFormulaExpressionResult() {
		return result;
	}

	public char[][] getExpressionParticipants() {
		return expressionParticipants;
	}

	public char[][] getXBRLOutput() {
		return xbrlOutput;
	}

}
