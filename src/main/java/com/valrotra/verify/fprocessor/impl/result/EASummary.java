/*
 * Summarises an existence assertion. addContent collects one DataSetEA per evaluated data set.
 * publish then emits a header, one row per data set and a footer with the counts. The assertion
 * counts as satisfied when any row's result is TRUE, so satisfied and unsatisfied end up as 0 or
 * 1, not as row counts. With no data sets at all, publish emits a single FALSE row carrying the
 * unsatisfied messages. publish sets content to null, so it must be the last call on an instance.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetEA;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.ArrayList;
import java.util.List;

public class EASummary extends AbstractSummary {
	
	private final WHelper whelper;
	private final VariableSetProcessor<ExistenceAssertion> eap;
	private int satisfied =0;
	private List<DataSetEA> content = null;

	public EASummary(WHelper whelper,VariableSetProcessor<ExistenceAssertion> eap) {
		this.whelper = whelper;
		this.eap = eap;
		content = new ArrayList<DataSetEA>(10);
	}
	
	
	private char[][] getHeader () {
		ExistenceAssertion ea = eap.getVariableSet();
		// The eight header cells are: marker, kind, id, label, test, precondition test, severity
		// and relative file path.
		char[][] header = new char[8][];
		char[] headerInfo = "Header".toCharArray();
		char[] assertionInfo = "Existance Assertion".toCharArray();
		header[0] = headerInfo;
		header[1] = assertionInfo;
		header[2] = (ea.getId() == null ? EMPTY : MessageHandler.appendable(ea.getId().toCharArray()));
		header[3] = resolveLabel(ea,whelper);
		header[4] = (ea.getTest() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(ea.getTest())));
		header[5] = (eap.getPreCondition() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(eap.getPreCondition().getTest())));
		
		
		header[6] = (eap.getSeverity() == null ? ERROR : MessageHandler.appendable(eap.getSeverity().toCharArray()));
		
		String filePath =  whelper.getScoreBook().getSystemId(ea);
		filePath = whelper.getErrorHamper().getRelativeSystemId(filePath);
		header[7] = (filePath == null ? EMPTY : MessageHandler.appendable(filePath.toCharArray()));
		return header;
	}
	
	
	public String getSeverity() {
		return (eap.getSeverity() == null ? new String(ERROR) : eap.getSeverity().toString());
	}
	
	
	@Override
	public boolean isUnSatisfiedAssertion() {
		return unsatisfied > 0 ;
	}


	private char [][]  getFooter() {
		char[][] footer = new char[5][];
		char[] footerInfo = "Footer".toCharArray();
		footer[0] = footerInfo;
		footer[1] = (satisfied+"").toCharArray();
		footer[2] = (unsatisfied+"").toCharArray();
		footer[3] = (notEvaluated+"").toCharArray();
		
		return footer;
	}

	
	public char[][][] publish() {
		char [][][] out = (char [][][])null;
		if ( content.size() != 0 ) {
			// The array needs one slot per row plus the header and footer. With no data sets it
			// still gets three slots, to hold the synthetic unsatisfied row.
			out = new char[content.size()+2][][];
		} else {
			out = new char[3][][];
		}
		/*
		 * Existence assertion is satisfied when any of its participants
		 * evaluates to true.
		 */
		
		int trueCount = 0;
		int falseCount = 0;
		out[0] = getHeader();
		DataSetEA ds = null;
		for(int i = 0; i < content.size(); i++) {
			ds = content.get(i);
			char[][] participants = ds.getExpressionParticipants();
			out[i+1] = new char[participants.length+2][];
			// A data set whose precondition is FALSE is counted as not evaluated, and its result
			// cell is NA.
			if ( Boolean.FALSE.equals(ds.getPrecondition()) ) {
				notEvaluated++;
				out[i+1][0] = FALSE;
				out[i+1][1] = NA;
			} else {
				if ( Boolean.TRUE.equals(ds.getPrecondition()) ) {
					out[i+1][0] = TRUE;
				} else {
					out[i+1][0] = NA;
				}
				if ( Boolean.TRUE.equals(ds.getEAExpressionResult()) ) {
					// trueCount and falseCount act as flags, not counts. A null result is shown as
					// FALSE but does not set falseCount.
					trueCount = 1;
					out[i+1][1] = TRUE;
				} else if ( Boolean.FALSE.equals(ds.getEAExpressionResult()) ) {
					falseCount = 1;
					out[i+1][1] = FALSE;
				} else {
					out[i+1][1] = FALSE;
				}
			}
			for ( int k = 0; k < participants.length; k++ ) {
				out[i+1][2+k] = participants[k];
			}
		}
		
		// no data set at all: emit a single unsatisfied row with the unsatisfied messages
		if ( content.size() == 0 ) {
			out[1] = new char[3][];
			out[1][0] = NA;;
			out[1][1] = FALSE;
			StringBuilder unSatisfiedMsg = new StringBuilder();
			if ( eap.getUnSatisfiedMessage() != null && !eap.getUnSatisfiedMessage().isEmpty() ) {
				int count = 0;
				unSatisfiedMsg.append("\"");
				// Messages become lang:text pairs joined by "[]" and wrapped in quotes. For
				// example, messages en "A" and de "B" give "en:A[]de:B" in quotes, and no messages
				// give a pair of quotes.
				for ( Message msg : eap.getUnSatisfiedMessage() ) { 
					count++;
					unSatisfiedMsg.append(msg.getXmllang()+":"+msg.getTextContent());
					if ( count < eap.getUnSatisfiedMessage().size() ) {
						unSatisfiedMsg.append("[]");
					}
				}
				unSatisfiedMsg.append("\"");
			} else {
				unSatisfiedMsg.append("\"\"");
			}
			out[1][2] = unSatisfiedMsg.toString().toCharArray();
		}
		// TRUE wins: with rows TRUE and FALSE, satisfied is 1 and unsatisfied stays 0. If every
		// row was not evaluated or had a null result, both stay 0.
		if ( trueCount == 1 ) {
			satisfied = 1;
		} else if ( falseCount == 1 ||  (content.size() == 0) ) {
			unsatisfied =  1;
		} else {
			unsatisfied = 0;
		}
		out[out.length-1] = getFooter();
		content.clear();
		content = null;
		return out;
	}
	
	
	@Override
	public void addContent(DataSet data) {
		content.add(whelper.getConnection().getEADataSet(data));
	}
	
	/**
	 * Totals the participant cells over all collected data sets; for example, data sets with 3 and
	 * 2 participants give 5.
	 */
	private int getOutSize() {
		int size = 0;
		for ( DataSetEA ds : content ) {
			size += ds.getExpressionParticipants().length;
		}
		return size;
	}

}
