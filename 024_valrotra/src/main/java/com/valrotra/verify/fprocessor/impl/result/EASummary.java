/*
 * Builds the report rows for one existence assertion. Data sets collected by addContent are turned
 * by publish into a header row, one row per data set, and a footer of outcome flags. When nothing
 * was collected, a single placeholder row carries the assertion's unsatisfied messages instead.
 * publish clears and nulls the collected list, so neither method can be used again after it.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetEA;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EASummary implements Summary {
	private final WHelper whelper;
	private final VariableSetProcessor<ExistenceAssertion> eap;
	/**
	 * publish sets this to 1 rather than counting; it means at least one evaluation returned TRUE.
	 */
	private int satisfied = 0;
	/**
	 * publish sets this to 1 or 0 rather than counting.
	 */
	private int unsatisfied = 0;
	/**
	 * publish increments this once per data set whose precondition is FALSE.
	 */
	private int notEvaluated = 0;
	private List<DataSetEA> content = null;

	private static final char[]	TRUE  = "TRUE".toCharArray();
	private static final char[]	FALSE = "FALSE".toCharArray();
	private static final char[]	NA    = "NA".toCharArray();
	private static final char[]	EMPTY = " ".toCharArray();
	private static final char[]	ERROR = "ERROR".toCharArray();
	private static Pattern CARRIAGE_RETURN_PATTERN =  Pattern.compile("\\r");
    private static Pattern NEXT_LINE_PATTERN = Pattern.compile("\\n");
	public EASummary(WHelper whelper, VariableSetProcessor<ExistenceAssertion> eap) {
		this.whelper = whelper;
		this.eap = eap;
		content = new ArrayList<DataSetEA>(10);
	}

	/**
	 * There are eight cells: marker, kind, id, label, test, precondition, severity and relative
	 * file path. A missing text becomes a single space, and a missing severity defaults to ERROR.
	 */
	private char[][] getHeader() {
		ExistenceAssertion ea = eap.getVariableSet();
		char[][] header = new char[8][];

		char[] headerInfo = "Header".toCharArray();
		char[] assertionInfo = "Existance Assertion".toCharArray(); 

		header[0] = headerInfo;
		header[1] = assertionInfo;
		
		header[2] = (ea.getId() == null) ? EMPTY : MessageHandler.appendable(ea.getId().toCharArray());
		header[3] = (ea.getLabel() == null) ? EMPTY : MessageHandler.appendable(ea.getLabel().toCharArray());
		// The test and precondition are encoded so multi-line expressions stay on one output line.
		header[4] = (ea.getTest() == null) ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(ea.getTest()));
		header[5] =	(eap.getPreCondition() == null) ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(eap.getPreCondition()));
		// The severity cell holds the severity's local name in upper case.
		header[6] = (eap.getSeverity() == null) ? ERROR	: MessageHandler.appendable(eap.getSeverity().getLocalName().toUpperCase().toCharArray());
		// The source document is found through the assertion's group identifier and then made
		// relative.
		String filePath = whelper.getScoreBook().getSystemId(ea.getGroupIdentifier());
		filePath = whelper.getErrorHamper().getRelativeSystemId(filePath);
		header[7] = (filePath == null) ? EMPTY : MessageHandler.appendable(filePath.toCharArray());
		return header;
	}
	
	/**
	 * Replaces CR and then LF with character references, so a multi-line expression stays on one
	 * output line: "\r\n" becomes "&#xD;&#xA;".
	 */
	private char[] EncodeNextLineCharacterToHTML(String expression){	    	 
		    Matcher carriageReturnMatcher = CARRIAGE_RETURN_PATTERN.matcher(expression);
		    expression =carriageReturnMatcher.replaceAll("&#xD;");
		    Matcher nextLineMatcher = NEXT_LINE_PATTERN.matcher(expression);
		    expression = nextLineMatcher.replaceAll("&#xA;");
		    return expression.toCharArray();
	  }

	private char[][] getFooter() {
		// Only four of the five slots are filled: the marker and three numbers as decimal text;
		// the last slot stays null.
		char[][] footer = new char[5][];
		char[] footerInfo = "Footer".toCharArray();
		footer[0] = footerInfo;
		footer[1] = new StringBuilder().append(satisfied).toString().toCharArray();
		footer[2] = new StringBuilder().append(unsatisfied).toString().toCharArray();
		footer[3] = new StringBuilder().append(notEvaluated).toString().toCharArray();
		return footer;
	}

	@Override
	public char[][][] publish() {
		char[][][] out = null;
		// For n data sets the output has n+2 rows (header, n rows, footer); with none it has
		// three, making room for the placeholder row.
		if(content.size() != 0)
			out = new char[content.size() + 2][][];
		else
			out = new char[3][][];
		// These act as flags recording whether any evaluation returned TRUE or FALSE, not as
		// totals.
		int trueCount = 0,falseCount = 0;
		out[0] = getHeader();
		DataSetEA ds = null;
		for (int i = 0; i < content.size(); i++) {
			ds = content.get(i);
			char[][] participants = ds.getExpressionParticipants();
			out[i + 1] = new char[participants.length + 2 ][];
			// A FALSE precondition counts as not evaluated and gives FALSE/NA.
			if (Boolean.FALSE.equals(ds.getPrecondition())) {
				notEvaluated++;
				out[i + 1][0] = FALSE;
				out[i + 1][1] = NA;
			} else {
				if (Boolean.TRUE.equals(ds.getPrecondition())) {
					
					out[i + 1][0] = TRUE;
				} else {
					out[i + 1][0] = NA;
				}		
				if(Boolean.TRUE.equals(ds.getEAExpressionResult())){
					trueCount = 1;
					out[i + 1][1] = TRUE;
				}else if (Boolean.FALSE.equals(ds.getEAExpressionResult())) {
					falseCount = 1;
					out[i + 1][1] = FALSE;
				} else {
					// A null result is written as FALSE but, unlike an explicit FALSE, does not
					// set falseCount.
					out[i + 1][1] = FALSE;
				}
			}				
			for (int k = 0; k < participants.length; k++) {
				out[i + 1][2+k] = participants[k];
			}		
		}
		// The placeholder row holds NA, FALSE and the quoted unsatisfied messages, for example
		// "en:A[]de:B" for two messages, or "" when there are none.
		if (content.size() == 0)
		{
			out[1] = new char[3][];
			out[1][0] = NA;
			out[1][1] = FALSE;
			StringBuilder unSatisfiedMsg = new StringBuilder();
			if(eap.getUnSatisfiedMessage() !=null && !eap.getUnSatisfiedMessage().isEmpty()){
				
				int count=0;
				unSatisfiedMsg.append(Character.toString('\"'));
				for(Message msg:eap.getUnSatisfiedMessage()){	
					count++;
					unSatisfiedMsg.append(new StringBuilder().append(msg.getLang()).append(":")
							.append(msg.getTextContent()).toString());
					// "[]" goes between messages only, never after the last one.
					if(count<eap.getUnSatisfiedMessage().size()){
						unSatisfiedMsg.append("[]");
					}
					
				}
				unSatisfiedMsg.append(Character.toString('\"'));
			}else{
				unSatisfiedMsg.append(Character.toString('\"')).append(Character.toString('\"'));
			}
			out[1][2] = unSatisfiedMsg.toString().toCharArray();
		}
		
		
		// A single TRUE result marks the assertion satisfied even if others were FALSE. With no
		// data sets it is unsatisfied. If every data set was not evaluated or had a null result,
		// unsatisfied is set to 0.
		if (trueCount == 1) {
			satisfied = 1;
		} else if (falseCount == 1 || content.size() == 0) {
			unsatisfied = 1;
		} else
			unsatisfied = 0;
		out[out.length - 1] = getFooter();
		
		// The list is released here, so addContent or publish after this point would hit a null
		// list.
		content.clear();
		content = null;
		return out;
	}

	@Override
	public void addContent(DataSet data) {
		// Each data set is converted through the connection and kept; unlike the formula summary,
		// empty data sets are kept too.
		content.add(whelper.getConnection().getEADataSet(data));
	}
	
	@SuppressWarnings("unused")
	private int getOutSize() {
		int size = 0;
		for (DataSetEA ds : content) {
			size += ds.getExpressionParticipants().length;
		}
		return size;
	}
}
