/*
 * Summarises a value assertion. addContent collects one DataSetVA per evaluated data set. publish
 * then writes a header, one row per data set and a footer. Unlike the existence summary, every
 * evaluated row is counted separately as satisfied or unsatisfied. isUnSatisfiedAssertion reports
 * true as soon as any row failed. For example, preconditions TRUE, FALSE, TRUE with results TRUE,
 * unused and null give a footer of 1, 1, 1. publish nulls content, so it must be the last call.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetVA;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.ArrayList;
import java.util.List;

public class VASummary extends AbstractSummary {
	
	private final WHelper whelper;
	private final VariableSetProcessor<ValueAssertion> vap;
	private int satisfied =0;
	private List<DataSetVA> content = null;

	public VASummary(WHelper whelper,VariableSetProcessor<ValueAssertion> vap) {
		this.whelper = whelper;
		this.vap = vap;
		content = new ArrayList<DataSetVA>(10);
	}
	
	private char[][] getHeader () {
		ValueAssertion va = vap.getVariableSet();
		// The eight header cells are: marker, kind, id, label, test, precondition test, severity
		// (ERROR when none is set) and relative file path.
		char[][] header = new char[8][];
		char[] headerInfo = "Header".toCharArray();
		char[] assertionInfo = "Value Assertion".toCharArray();
		header[0] = headerInfo;
		header[1] = assertionInfo;
		header[2] = (va.getId() == null ? EMPTY : MessageHandler.appendable(va.getId().toCharArray()));
		header[3] = resolveLabel(va,whelper);
		header[4] = (va.getTest() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(va.getTest())));
		header[5] = (vap.getPreCondition() == null ? EMPTY : MessageHandler.appendable(EncodeNextLineCharacterToHTML(vap.getPreCondition().getTest())));
		
		header[6] = (vap.getSeverity() == null ? ERROR : MessageHandler.appendable(vap.getSeverity().toCharArray()));
		
		String filePath =  whelper.getScoreBook().getSystemId(va);
		filePath = whelper.getErrorHamper().getRelativeSystemId(filePath);
		header[7] = (filePath == null ? EMPTY : MessageHandler.appendable(filePath.toCharArray()));
		return header;
	}
	
	
	public String getSeverity() {
		return (vap.getSeverity() == null ? new String(ERROR) : vap.getSeverity().toString());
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

	@Override
	public char[][][] publish() {
		char [][][] out = new char[content.size()+2][][];
		/*
		 * Value assertion passes when all of its participant passes 
		 * otherwise it fails.  
		 */
		
		out[0] = getHeader();
		DataSetVA ds = null;
		for(int i = 0; i < content.size(); i++) {
			ds = content.get(i);
			char[][] participants = ds.getExpressionParticipants();
			out[i+1] = new char[participants.length+2][];
			// A FALSE precondition skips the result, is counted as not evaluated and shows NA.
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
				// Anything other than TRUE, including a null result, counts as unsatisfied.
				if ( Boolean.TRUE.equals(ds.getVAExpressionResult()) ) {
					satisfied++;
					out[i+1][1] = TRUE;
				} else {
					unsatisfied++;
					out[i+1][1] = FALSE;
				}
			}
			for ( int k = 0; k < participants.length; k++ ) {
				out[i+1][2+k] = participants[k];
			}
		}
		out[out.length-1] = getFooter();
		content.clear();
		content = null;
		return out;
	}

	@Override
	public void addContent(DataSet data) {
		// Each call adds one row to the next publish; calls after publish find content null.
		content.add(whelper.getConnection().getVADataSet(data));
	}

	

}
