/*
 * Reports consistency-assertion results through a temporary file per assertion instead of holding
 * them in memory. Each addContent call turns one data set into a row and appends it to the file.
 * The file's path comes from the "consistencyAssertionOut" map in the score book. Once every
 * formula has run, publishAll reads each file, wraps its rows in a header and footer, and writes
 * them to the formula output. The cell delimiter is static and set by each constructor, and
 * hoardOutput joins cells with it.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.DataSetCA;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CASummary extends AbstractSummary {

	private final WHelper whelper;
	private final String caOutputFile;
	private DataSetCA content = null;
	private static String delimiter = null;


	@SuppressWarnings("unchecked")
	public CASummary(WHelper whelper,ConsistencyAssertion ca) {
		this.whelper = whelper;
		// The score book map must already hold an output path for this assertion; otherwise
		// caOutputFile is null.
		caOutputFile = ((Map<ConsistencyAssertion,String>)whelper.getScoreBook().fetchScore("consistencyAssertionOut")).get(ca);
		// The delimiter is static, so every constructor call overwrites the value that all
		// instances use in hoardOutput.
		CASummary.delimiter = whelper.getErrorHamper().getDelimiter(Specification.FORMULA);
	}

	public String getSeverity() {
		return null;
	}

	public boolean isUnSatisfiedAssertion() {
		return false;
	}

	/**
	 * Builds one row: a precondition cell, a result cell, then the participants. It reads the
	 * content set by addContent, so it must run after that call. A FALSE precondition gives FALSE
	 * then NA, while a null precondition gives NA and still reports the result.
	 */
	public char[][][] publish() {
		char[][][] out = (char[][][])null;
		out = new char[1][][];
		char[][] participants = content.getExpressionParticipants();
		out[0] = new char[participants.length+2][];
		if ( Boolean.FALSE.equals(content.getPrecondition())) {
			out[0][0] = FALSE;
			out[0][1] = NA;
		} else {
			if(Boolean.TRUE.equals(content.getPrecondition())) {
				out[0][0] = TRUE;
			} else {
				out[0][0] = NA;
			}
			if ( Boolean.TRUE.equals(content.getEAExpressionResult()) ) {
				out[0][1] = TRUE;
			} else if ( Boolean.FALSE.equals(content.getEAExpressionResult()) ) {
				out[0][1] = FALSE;
			} else {
				out[0][1] = NA;
			}
		}
		for ( int k = 0; k < participants.length; k++ ) {
			out[0][2+k] = participants[k];
		}
		return out;
	}

	/**
	 * Once every formula has run: the rows each consistency assertion gathered in its file go to the
	 * formula output as one block, a header (as the value assertion's, with the assertion's id,
	 * label and document), the rows, and a footer with the satisfied, unsatisfied and not
	 * evaluated counts. The files are removed.
	 */
	@SuppressWarnings("unchecked")
	public static void publishAll(ScoreBook scoreBook, ErrorHamper errorHamper) {
		Map<ConsistencyAssertion,String> files = (Map<ConsistencyAssertion,String>)scoreBook.fetchScore("consistencyAssertionOut");
		if(files == null)
			return;
		String d = errorHamper.getDelimiter(Specification.FORMULA);
		for(Map.Entry<ConsistencyAssertion,String> e : files.entrySet()) {
			ConsistencyAssertion ca = e.getKey();
			File file = new File(e.getValue());
			List<String> rows;
			try {
				rows = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			} catch (IOException ex) {ex.printStackTrace(); continue;}
			String systemId = errorHamper.getRelativeSystemId(scoreBook.getSystemId(ca));
			// The test and precondition cells are left blank and the severity is fixed at ERROR,
			// so the header keeps the same cell count as the value-assertion header.
			StringBuilder block = new StringBuilder("Header").append(d).append("Consistency Assertion").append(d)
					.append(ca.getId() == null ? " " : ca.getId()).append(d).append(ca.getLabel() == null ? " " : ca.getLabel())
					.append(d).append(' ').append(d).append(' ').append(d).append(ERROR).append(d).append(systemId == null ? " " : systemId);
			int satisfied = 0, unsatisfied = 0, notEvaluated = 0;
			for(String row : rows) {
				if(row.isEmpty())
					continue;
				// The second cell of each row is its result. Quoting the delimiter keeps it
				// literal in the split, and -1 keeps trailing empty cells. For example, with ','
				// the row "TRUE,FALSE,x" gives FALSE and counts as unsatisfied.
				String result = row.split(Pattern.quote(d), -1)[1];
				if(new String(TRUE).equals(result)) satisfied++;
				else if(new String(FALSE).equals(result)) unsatisfied++;
				else notEvaluated++;
				block.append('\n').append(row);
			}
			block.append('\n').append("Footer").append(d).append(satisfied).append(d).append(unsatisfied).append(d).append(notEvaluated).append(d);
			errorHamper.writeCAFinalOutput(block.toString(), errorHamper.getHamper().get(Specification.FORMULA));
			file.delete();
		}
		// Emptying the map means that a second publishAll call writes nothing.
		files.clear();
	}

	public void addContent(DataSet data) {
		try {
			// Each call replaces content and appends its row at once, so rows build up in the
			// file, not in memory.
			content = whelper.getConnection().getCADataSet(data);			
			char[][][] out = publish();
			appendToFile(out);
		} catch (IOException e) {throw new UncheckedIOException(e);}
	}
	
	private void appendToFile(char[][][] out) throws IOException {
		// The writer opens the file in append mode, so rows from earlier addContent calls are
		// kept.
		BufferedWriter writer = new BufferedWriter(new FileWriter(caOutputFile,true));
		for(char[][] o : out) {
			if(o != null) {
				String str = hoardOutput(o) + "\n";
				writer.append(str);
			}
		}
		writer.flush();
		writer.close();
	}
	
	/**
	 * Joins the cells with the static delimiter and skips null cells, except that the last cell is
	 * appended raw with no delimiter after it. For example, with ';' the cells [TRUE, NA, p]
	 * become "TRUE;NA;p", and a null last cell leaves a trailing ';'. msg needs at least one
	 * element, because msg[msg.length-1] is read unconditionally.
	 */
	public String hoardOutput(char[][] msg) {
		StringBuilder builder = new StringBuilder("");
		builder.setLength(0);
		for ( int i = 0; i < msg.length-1; i++ ) {
			if ( msg[i] == null ) {
				continue;
			}
			builder.append(MessageHandler.appendable(msg[i])).append(delimiter);
		}
		if ( msg[msg.length-1] != null ) {
			builder.append(msg[msg.length-1]);
		}
		return builder.toString();
		
	}
	
}
