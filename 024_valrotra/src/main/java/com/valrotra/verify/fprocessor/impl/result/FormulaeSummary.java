/*
 * Collects formula evaluation results and turns them into report rows, plus the XBRL output
 * produced by each evaluation. addContent keeps only non-empty data sets in converted form.
 * publish emits a header, one row per data set (precondition, formula result, a blank cell,
 * participants) and a footer, and caches each data set's XBRL output in the same order.
 * formulaXBRLInstanceOutput returns that cache, or builds it from the collected list if publish
 * has not yet run.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetFormula;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.result.FSummary;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaeSummary implements Summary, FSummary{
	
	private final WHelper whelper;
	private final VariableSetProcessor<Formula> fsp;
	private List<DataSetFormula> content = null;
	/**
	 * This is filled by publish, or lazily by formulaXBRLInstanceOutput; index i matches the i-th
	 * kept data set.
	 */
	private char[][][] formulaXBRLInstanceOutput = null;
	/**
	 * This counts data sets whose precondition was not FALSE, including a null precondition.
	 */
	private int evaluated = 0;
	private int unsatisfied = 0;
	private int notEvaluated = 0;
	private static Pattern CARRIAGE_RETURN_PATTERN =  Pattern.compile("\\r");
    private static Pattern NEXT_LINE_PATTERN = Pattern.compile("\\n");
	private static final char[]	TRUE  = "TRUE".toCharArray();
	private static final char[]	FALSE = "FALSE".toCharArray();
	private static final char[]	NA    = "NA".toCharArray();
	private static final char[]	EMPTY = " ".toCharArray();
	
	public FormulaeSummary(WHelper whelper, VariableSetProcessor<Formula> fsp){
		this.whelper=whelper;
		this.fsp = fsp;
		content = new ArrayList<DataSetFormula>(10); 
	}
	
	@Override
	public void addContent(DataSet data) {
		// Empty data sets are dropped, so the row count covers only non-empty results.
		if(!data.isEmpty())
			content.add(whelper.getConnection().getFormulaDataSet(data));
	}
	
	private char[][] getHeader() {
		Formula formula = fsp.getVariableSet();
		// There are seven cells: marker, kind, id, label, formula value, precondition and relative
		// file path; there is no severity cell.
		char[][] header = new char[7][];
		char[] headerInfo = "Header".toCharArray();
		char[] assertionInfo = "Formula".toCharArray(); 
		header[0] = headerInfo;
		header[1] = assertionInfo;
		header[2] = (formula.getId() == null) ? EMPTY : MessageHandler.appendable(formula.getId().toCharArray());
		header[3] = (formula.getLabel() == null) ? EMPTY : MessageHandler.appendable(formula.getLabel().toCharArray());
		header[4] = (formula.getValue()==null) ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(formula.getValue()));
		header[5] =	(fsp.getPreCondition() == null) ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(fsp.getPreCondition()));	
		String filePath = whelper.getScoreBook().getSystemId(formula.getGroupIdentifier());
		filePath = whelper.getErrorHamper().getRelativeSystemId(filePath);
		header[6] = (filePath == null) ? EMPTY : MessageHandler.appendable(filePath.toCharArray());
		return header;
	}
	/**
	 * Replaces CR and then LF with character references, so "\r\n" becomes "&#xD;&#xA;" and the
	 * expression stays on one line.
	 */
	private char[] EncodeNextLineCharacterToHTML(String expression){	    	 
	    Matcher carriageReturnMatcher = CARRIAGE_RETURN_PATTERN.matcher(expression);
	    expression =carriageReturnMatcher.replaceAll("&#xD;");
	    Matcher nextLineMatcher = NEXT_LINE_PATTERN.matcher(expression);
	    expression = nextLineMatcher.replaceAll("&#xA;");
	    return expression.toCharArray();
	}
	private char[][] getFooter() {
	    char[][] footer 		= new char[5][];
	    char[]   footerInfo    	= "Footer".toCharArray();
	    footer[0] 				= footerInfo;
	    footer[1] 				= new StringBuilder().append(evaluated).toString().toCharArray();
	    // The unsatisfied column is always written as "0".
	    footer[2]				= "0".toCharArray();
	    footer[3]				= new StringBuilder().append(notEvaluated).toString().toCharArray();	   
	    return footer;
    }
	
	@Override
	public char[][][] publish() {
		// For n kept data sets there are n+2 rows; for example, two data sets give header, two
		// rows and footer.
		char[][][] out = new char[content.size()+2][][];
		out[0]  = getHeader();
		DataSetFormula ds = null;
		formulaXBRLInstanceOutput = new char[content.size()][][];
		for (int i = 0; i < content.size(); i++) {
			ds = content.get(i);
			char[][] participants = ds.getExpressionParticipants();
			// Each row has three fixed cells before the participants, so participant k lands at
			// index 3+k.
			out[i+1] = new char[participants.length+3][];
			if(Boolean.FALSE.equals(ds.getPrecondition())) {
				notEvaluated++;
				out[i+1][0] = FALSE;
				out[i+1][1] = NA;
			} else {
				if(Boolean.TRUE.equals(ds.getPrecondition())) {
					out[i+1][0] = TRUE;
				} else {
					out[i+1][0] = NA;
				}		
				// The formula result is stored as the character array supplied by the data set.
				out[i + 1][1] = ds.getFormulaExpressionResult();				
				
				evaluated++;
			}
			// The third cell is a single space.
			out[i+1][2] =" ".toCharArray();
			for (int k = 0; k < participants.length; k++) {
				out[i+1][3+k] = participants[k];
			}		
			// The XBRL output is cached at the same index as its row, so formulaXBRLInstanceOutput
			// returns it after content is released.
			formulaXBRLInstanceOutput[i] = ds.getXBRLOutput();
		}	
		out[out.length-1] = getFooter();
		// The list is released, so after publish only the cached XBRL output remains usable.
		content.clear();
		content = null;
		return out;
	}
	
	@Override
	public char[][][] formulaXBRLInstanceOutput() {
		// The cache is built from content only when publish has not already run; a later publish
		// rebuilds it.
		if (formulaXBRLInstanceOutput == null){
			formulaXBRLInstanceOutput = new char[content.size()][][];
			DataSetFormula ds = null;
			for (int i = 0; i < content.size(); i++) {
				ds = content.get(i);
				formulaXBRLInstanceOutput[i] = ds.getXBRLOutput();				
			}
    	}
		return formulaXBRLInstanceOutput;
	}
}
