/*
 * Writes one delimited line per consistency-assertion evaluation to an output file. Each
 * addContent call converts the data set, publishes it into one row (precondition state, expression
 * result, then participants), and appends that row straight away. The output path is looked up per
 * assertion when the object is built. The delimiter is static, so every instance uses the value
 * set by the most recently constructed one.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetCA;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.regex.Pattern;

public class CASummary implements Summary{
	
	private final WHelper whelper;
	/**
	 * The output path comes from the "consistencyAssertionOut" score map, keyed by the assertion;
	 * this object only ever appends to it.
	 */
	private final String caOutputFile;
	/**
	 * This holds only the latest data set; publish reads it, so addContent must have set it first.
	 */
	private DataSetCA content = null;
	private static String delimiter = null;	
	private static final char[]	TRUE  = "TRUE".toCharArray();
	private static final char[]	FALSE = "FALSE".toCharArray();
	private static final char[]	NA    = "NA".toCharArray();
	private static final char[]	EMPTY = " ".toCharArray();
	private static Pattern CARRIAGE_RETURN_PATTERN =  Pattern.compile("\\r");
    private static Pattern NEXT_LINE_PATTERN = Pattern.compile("\\n");
	
	public CASummary(WHelper whelper, ConsistencyAssertion ca){
		this.whelper=whelper;
		this.caOutputFile = (String) ((Map) whelper.getScoreBook()
				.fetchScore("consistencyAssertionOut"))
				.get(ca);
		// Fetch The Delimiter specified Report Module.
		delimiter = whelper.getErrorHamper().getDelimiter(Specification.FORMULA);
	}
	@Override
	public char[][][] publish() {
		char[][][] out = null;
		out = new char[1][][];
		
		char[][] participants = content.getExpressionParticipants();
		// The row has two status cells followed by the participants; for example, three
		// participants give five cells.
		out[0] = new char[participants.length+2][];
		// A false precondition forces FALSE/NA whatever the expression result was.
		if (Boolean.FALSE.equals(content.getPrecondition())) {
			out[0][0] = FALSE;
			out[0][1] = NA;
		} else {
			if (Boolean.TRUE.equals(content.getPrecondition())) {
				out[0][0] = TRUE;
			} else {
				// A precondition that is neither TRUE nor FALSE, such as null, is shown as NA.
				out[0][0] = NA;
			}		
			if(Boolean.TRUE.equals(content.getEAExpressionResult())){
				out[0][1] = TRUE;
			}else if(Boolean.FALSE.equals(content.getEAExpressionResult())){
				out[0][1] = FALSE;				
			}else{
				out[0][1] = NA;
			}	
			
		}
		for (int k = 0; k < participants.length; k++) {
			out[0][2+k] = participants[k];
		}
		return out;
	}

	@Override
	public void addContent(DataSet data) {	
		try {
			// Each dataset is published and written at once. An IOException is passed on to the
			// caller as an UncheckedIOException.
			content=whelper.getConnection().getCADataSet(data);
			char[][][] out = publish();
			appendToFile(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

		
	private void appendToFile(char[][][] out) throws IOException {
		// The writer is opened in append mode, so each call adds lines to earlier ones instead of
		// replacing the file.
		BufferedWriter writer = new BufferedWriter(new FileWriter(caOutputFile,true));
		
		for(char[][] o:out){
			// Null rows are skipped and produce no line.
			if(o!=null){
				writer.append(hoardOutput(o)+"\n");
			}
		}
		
		writer.flush();	
		writer.close();
	}
	
	/**
	 * Joins the cells of one row: every cell but the last goes through MessageHandler.appendable
	 * and is followed by the delimiter, while the last is added raw with no trailing delimiter. A
	 * null cell is dropped together with its delimiter, so the following columns shift left.
	 */
	public String hoardOutput(char[][] msg) {
   	 StringBuilder builder = new StringBuilder("");
   	 builder.setLength(0);
   	     for (int i = 0; i < msg.length-1; i++) {
   	    	 if(msg[i] !=null)
   	        builder.append(MessageHandler.appendable(msg[i])).append(delimiter);   	    	 
   	     }
   	     if(msg[msg.length-1] !=null)
   	    	 builder.append(msg[msg.length-1]);
   	     
   	     return builder.toString();
    }

}
