/*
 * Summarises a formula's evaluations. addContent keeps a DataSetFormula for each non-empty data
 * set. publish turns them into a header, one row per data set and a footer. Each row carries the
 * precondition, the formula's computed result, a blank cell and the participants. While
 * publishing, the XBRL output of each data set is also captured, and formulaXBRLInstanceOutput
 * returns it later. publish nulls content, so it must be the last call that needs the collected
 * data sets.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetFormula;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.result.FSummary;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.ArrayList;
import java.util.List;

public class FormulaeSummary extends AbstractSummary implements FSummary {
	
	private final WHelper whelper;
	private final VariableSetProcessor<Formula> fsp;
	private List<DataSetFormula> content = null;
	private char[][][] formulaXBRLInstanceOutput = (char[][][])null;

	public FormulaeSummary(WHelper whelper,VariableSetProcessor<Formula> fsp) {
		this.whelper = whelper;
		this.fsp = fsp;
		content = new ArrayList<DataSetFormula>(10);
	}
	
	@Override
	public void addContent(DataSet data) {
		// Empty data sets are dropped here, so they produce no row and are not counted.
		if (!data.isEmpty()) {
			content.add(whelper.getConnection().getFormulaDataSet(data));
		}
	}
	
	private char[][] getHeader () {
		Formula formula = fsp.getVariableSet();
		// There are seven cells: unlike the assertion headers, this one has no severity cell.
		char[][] header = new char[7][];
		char[] headerInfo = "Header".toCharArray();
		char[] assertionInfo = "Formula".toCharArray();
		header[0] = headerInfo;
		header[1] = assertionInfo;
		header[2] = (formula.getId() == null ? EMPTY : MessageHandler.appendable(formula.getId().toCharArray()));
		header[3] = resolveLabel(formula,whelper);
		header[4] = (formula.getValue() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(formula.getValue())));
		header[5] = (fsp.getPreCondition() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(fsp.getPreCondition().getTest())));
		
		String filePath =  whelper.getScoreBook().getSystemId(formula);
		filePath = whelper.getErrorHamper().getRelativeSystemId(filePath);
		header[6] = (filePath == null ? EMPTY : MessageHandler.appendable(filePath.toCharArray()));
		return header;
	}
	
	public String getSeverity() {
		return null;
	}
	
	@Override
	public boolean isUnSatisfiedAssertion() {
		return false;
	}

	private char [][]  getFooter() {
		char[][] footer = new char[5][];
		char[] footerInfo = "Footer".toCharArray();
		footer[0] = footerInfo;
		footer[1] = (evaluated+"").toCharArray();
		// A formula has no failing outcome, so the unsatisfied column is always "0".
		footer[2] = "0".toCharArray();//DEFAULT
		footer[3] = (notEvaluated+"").toCharArray();
		return footer;
	}
	
	
	@Override
	public char[][][] publish() {
		char[][][] out = new char[content.size()+2][][];
		out[0] = getHeader();
		DataSetFormula ds = null;
		formulaXBRLInstanceOutput =  new char[content.size()][][];
		for ( int i = 0; i < content.size(); i++ ) {
			ds = content.get(i);
			char[][] participants =  ds.getExpressionParticipants();
			out[i+1] = new char[participants.length+3][];
			if (Boolean.FALSE.equals(ds.getPrecondition()) ) {
				notEvaluated++;
				out[i+1][0] = FALSE;
				out[i+1][1] = NA;
			} else {
				if ( Boolean.TRUE.equals(ds.getPrecondition()) ) {
					out[i+1][0] = TRUE;
				} else {
					out[i+1][0] = NA;
				}
				// Any precondition other than FALSE, including null, counts as evaluated, and the
				// computed result goes into the cell as it is.
				out[i+1][1] = ds.getFormulaExpressionResult();
				evaluated ++;
			}
			// The blank third cell shifts participants to index 3, which is why each row has
			// participants.length+3 cells.
			out[i+1][2] = " ".toCharArray();
			for ( int k = 0; k < participants.length; k++ ) {
				out[i+1][3+k] = participants[k];
			}
			formulaXBRLInstanceOutput[i] = ds.getXBRLOutput();
		}
		out[out.length-1] = getFooter();
		content.clear();
		content = null;
		return out;
	}
	
	@Override
	public char[][][] formulaXBRLInstanceOutput() {
		// Before publish, this builds the array from the collected data sets. After publish, the
		// array that publish filled is returned, so the nulled content is never read.
		if ( formulaXBRLInstanceOutput == null ) {
			formulaXBRLInstanceOutput =  new char[content.size()][][];
			DataSetFormula ds = null;
			for ( int i = 0; i < content.size(); i++ ) {
				ds = content.get(i);
				formulaXBRLInstanceOutput[i] = ds.getXBRLOutput();
			}
		}
		return formulaXBRLInstanceOutput;
	}
}
