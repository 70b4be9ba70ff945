/*
 * Shared base for the summaries that turn assertion and formula results into rows of char-array
 * cells. It holds the satisfied, unsatisfied and not-evaluated counters that subclasses fill in,
 * and the fixed TRUE, FALSE, NA, ERROR and blank tokens they write as cells. It also resolves a
 * display label for a variable set and encodes line breaks in expressions so each row stays on one
 * line.
 */
package com.valrotra.verify.fprocessor.impl.result;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.util.MessageHandler;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractSummary implements Summary {
	
	private static Logger LOGGER = LogManager.getLogger(AbstractSummary.class);

	/**
	 * Counters that subclasses raise while publishing rows and then write into their footer cells.
	 */
	protected int evaluated = 0;
	protected int unsatisfied = 0;
	protected int notEvaluated = 0;
	protected static Pattern CARRIAGE_RETURN_PATTERN = Pattern.compile("\\r");
	protected static Pattern NEXT_LINE_PATTERN = Pattern.compile("\\n");
	protected final static char TRUE[] = "TRUE".toCharArray();
	protected final static char FALSE[] = "FALSE".toCharArray();
	protected final static char NA[] = "NA".toCharArray();
	/**
	 * A single space rather than an empty array, so a missing id, label or path still fills its
	 * cell.
	 */
	protected final static char EMPTY[] = " ".toCharArray();
	protected final static char ERROR[] = "ERROR".toCharArray();
	protected final static String GEN_LABEL_SEPARATOR = "|";
	
	/**
	 * Prefers the first label found for the variable set in the generic linkbase graph, and
	 * ignores any further labels. If there is none, it falls back to the variable set's own label,
	 * and then to EMPTY when that is null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected char[] resolveLabel(AbstractVariableSet va,WHelper whelper) {
		char[] l = null;
		XBRLApi api = whelper.getXBRLApi();
		List<Label> genLinkLabels = (List) api.getLabel(va);
		if ( genLinkLabels.isEmpty() ) {
			l = (va.getLabel() == null ? EMPTY : MessageHandler.appendable(va.getLabel().toCharArray()));
		} else {
			l = genLinkLabels.get(0).getTextContent().toCharArray();
			LOGGER.debug("Found Label in generic LB graph! "+new String(l)+"for "+va.getId());
		}
		return l;
	}
	
	/**
	 * Replaces CR with &#xD; and LF with &#xA;, so multi-line expressions stay on one output line.
	 * CR is replaced first, so "a\r\nb" becomes "a&#xD;&#xA;b".
	 */
	protected char[] EncodeNextLineCharacterToHTML(String expression){
		Matcher m = CARRIAGE_RETURN_PATTERN.matcher(expression);
		expression = m.replaceAll("&#xD;");
		Matcher n = NEXT_LINE_PATTERN.matcher(expression);
		expression = n.replaceAll("&#xA;");
		return expression.toCharArray();
	}
}
