/*
 * Evaluates one value assertion by building a single XQuery FLWOR text and running it through the
 * inherited execute, leaving the result in the inherited dataSet field. doProcessing assembles the
 * query in this order: an optional uncovered-aspect prefix, the message let clauses from
 * processMessageQuery, the variable names and values from the two sequence builders, a formatted
 * dump of every bound value, and the test, guarded by the precondition when one is set. Message
 * texts are converted by processMessage on the first call only and then cached, so the message
 * setters must be called before the first doProcessing. The query returns the sequence
 * (precondition flag, test result, message, output).
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ValueAssertionProcessor extends AbstractFProcessor implements
		VariableSetProcessor<ValueAssertion> {
	private static final Logger LOGGER = Logger
			.getLogger(ValueAssertionProcessor.class);
	/**
	 * Starts as the immutable empty set and is replaced through setUncoveredAspectVariable. It
	 * reaches setVariableAspectMap only when the test or the message lets mention
	 * xff:uncovered-aspect.
	 */
	private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.EMPTY_SET;

	public String getPreCondition() {
		return this.preCondition;
	}

	public void setPreCondition(String preCondition) {
		this.preCondition = preCondition;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public Severity getSeverity() {
		return this.severity;
	}

	private ValueAssertion va = null;
	private String preCondition = null;
	private List<Message> satisfiedMessage = null;
	private List<Message> unSatisfiedMessage = null;
	/**
	 * Acts as a once-only flag: it is 0 until processMessageQuery has converted the messages, and
	 * 1 afterwards.
	 */
	private int count = 0;
	private Severity severity = null;
	/**
	 * Cached results of processMessage, one lang:text string per Message. Each stays null when its
	 * Message list was null at the first conversion.
	 */
	private List<String> satisfiedMsg = null;
	private List<String> unsatisfiedMsg = null;

	public ValueAssertionProcessor(ValueAssertion va) {
		super(va);
		this.va = va;
		this.count = 0;
	}

	public ValueAssertion getVariableSet() {
		return this.va;
	}

	public void setVariableSet(ValueAssertion variableSet) {
		this.va = variableSet;
	}

	public void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		// Reset to an empty set first, so if execute throws, the processor holds an empty result
		// rather than the output of an earlier run.
		this.dataSet = whelper.getConnection().emptySet();

		StringBuilder query = new StringBuilder("");

		// Built before the uncovered-aspect check because that check also scans the message
		// expressions. When either matches, the uncovered-aspect query is placed ahead of every
		// let clause built below.
		String messageQuery = processMessageQuery();

		if ((getVariableSet().getTest().contains("xff:uncovered-aspect"))
				|| (messageQuery.contains("xff:uncovered-aspect"))) {
			setVariableAspectMap(this.uncoveredAspectByVariable);
			query.append(getUncoveredAspectQuery());
		}

		// $varsName and $arr must list the same bindables in the same order, because $output pairs
		// the i-th name with the i-th array member. Both helpers therefore apply the same
		// duplicate rule.
		query.append(new StringBuilder()
				.append("let $varsName := (")
				.append(getVariableSequenceName(variableBindables, '\'', '\'')
						.toString()).append(") \n").toString());
		query.append(new StringBuilder()
				.append("let $arr := array{")
				.append(getVariableSequence(variableBindables, '$', ' ')
						.toString()).append("} \n").toString());

		query.append(messageQuery);

		// For each variable i, joins its name with each bound value. A node becomes [local
		// name;contextRef;unitRef;decimals;precision;value] and an atomic value becomes [value].
		// For example, a variable named a bound to the number 5 yields a[5].
		query.append("\n let $output := (for $i in 1 to count($varsName) return string-join(array:flatten(array{$varsName[$i],(for $j in array:flatten(array:get($arr,$i)) return if($j instance of node()) then($j/concat('[',local-name(.),';',data(@contextRef),';',data(@unitRef),';',data(@decimals),';',data(@precision),';',data(.),']')) else(concat('[',fn:string($j),']')))})))");
		if (getPreCondition() != null) {
			query.append("\n let $preCondition :=  ");
			query.append(getPreCondition()).append("\n");
			// When the precondition is false, the test is not evaluated and $testResult becomes
			// the string 'NA', which the message choice below treats like a failed test.
			query.append(" \n let  $testResult := if($preCondition) then (")
					.append(getVariableSet().getTest())
					.append(") else ('NA')");
			query.append("\n let $message := if(string($testResult) eq 'NA' or string($testResult) eq 'false' or not($testResult)) then($unsatisfiedMessage) else($satisfiedMessage)");
			// The first item is the precondition cast to an integer: 1 when it held and 0 when it
			// did not.
			query.append("\n return (xs:integer($preCondition),$testResult or false(),$message,$output)");
		} else {
			query.append("\n let  $testResult := ")
					.append(getVariableSet().getTest()).append("\n");
			query.append("\n let $message := if($testResult) then($satisfiedMessage) else($unsatisfiedMessage)");
			// -1 in the first position marks that no precondition was applied.
			query.append("\n return (-1,$testResult or false(),$message,$output)");
		}

		this.dataSet = execute(query.toString(), whelper.getConnection()
				.getDataSet(), null);
	}

	private String processMessageQuery() {
		StringBuilder query = new StringBuilder("");
		// Messages are converted only once and then reused
		if (this.count == 0) {
			if (this.satisfiedMessage != null) {
				this.satisfiedMsg = processMessage(this.satisfiedMessage);
			}
			if (this.unSatisfiedMessage != null) {
				this.unsatisfiedMsg = processMessage(this.unSatisfiedMessage);
			}
			this.count += 1;
		}

		int i = 0;
		// Several messages are joined with concat, with the literal string [] between neighbours.
		// For two messages m1 and m2 the clause reads
		// concat(data(<satisfied>m1</satisfied>),"[]",data(<satisfied>m2</satisfied>)). Each text
		// sits inside a direct element constructor, so its {…} parts are evaluated as XQuery, and
		// data() turns the element back into a string.
		if (this.satisfiedMessage != null && !this.satisfiedMsg.isEmpty()) {
			if (this.satisfiedMsg.size() != 1) {
				query.append("\n let $satisfiedMessage :=  concat(\n");
				for (String msg : this.satisfiedMsg) {
					i++;
					query.append(new StringBuilder("data(<satisfied>")
							.append(msg).append("</satisfied>)").toString());
					if (i != this.satisfiedMsg.size()) {
						query.append(",\"[]\",");
					}
				}

				query.append(")");
			} else {
				query.append(new StringBuilder(
						"\n let $satisfiedMessage := data(<satisfied>")
						.append(this.satisfiedMsg.get(0))
						.append("</satisfied>) \n").toString());
			}
		} else
			query.append("\n let $satisfiedMessage := '' ");
		// Mirrors the satisfied branch. A null or empty list binds the empty string, so
		// $unsatisfiedMessage is defined for the message choice in doProcessing in every case.
		if (this.unSatisfiedMessage != null && !this.unsatisfiedMsg.isEmpty()) {
			i = 0;
			if (this.unsatisfiedMsg.size() != 1) {
				query.append("\n let $unsatisfiedMessage :=  concat(\n");
				for (String msg : this.unsatisfiedMsg) {
					i++;
					query.append(new StringBuilder("data(<unsatisfiedMessage>")
							.append(msg).append("</unsatisfiedMessage>)")
							.toString());
					if (i != this.unsatisfiedMsg.size()) {
						query.append(",\"[]\",");
					}
				}

				query.append(")");
			} else {
				query.append(new StringBuilder(
						"\n let $unsatisfiedMessage := data(<unsatisfied>")
						.append(this.unsatisfiedMsg.get(0))
						.append("</unsatisfied>) \n").toString());
			}
		} else {
			query.append("\n let $unsatisfiedMessage := '' ");
		}
		return query.toString();
	}

	/**
	 * Wraps expressions enclosed in an odd number of braces with string(),
	 * and prefixes each message with its language.
	 */
	private static List<String> processMessage(List<Message> messages) {
		List<String> messageList = new ArrayList();
		// Matches one opening brace, a run of characters that are not closing braces, and one or
		// more closing braces. The run may itself contain opening braces, so {{{x}}} matches as a
		// whole.
		Pattern pattern1 = Pattern.compile("\\{([^\\}]*)\\}+");
		for (Message msg : messages) {
			String message = msg.getTextContent();
			Matcher emptyMatcher = null;

			// The matcher walks the original text while message is rewritten, because
			// String.replace returns a new string and leaves the matcher's input unchanged.
			Matcher matcher = pattern1.matcher(message);
			while (matcher.find()) {
				String PrevString = matcher.group(0);

				String tempString = null;
				int braceCount = 0;
				for (char c : PrevString.toCharArray())
					if (c == '{') {
						braceCount++;
					} else {
						// Reached at the first character that is not an opening brace. An even
						// count means the braces are doubled, which XQuery element content reads
						// as literal braces, so the match is left as it is.
						if (braceCount % 2 == 0) {
							break;
						}
						// Strips the outer brace pairs and keeps the innermost one. For {{{x}}}
						// (length 7, three opening braces) this takes index 2 up to index 5,
						// giving {x}. That becomes {string(x)}, and the whole match becomes
						// {{{string(x)}}}.
						String EndString = PrevString.subSequence(
								braceCount - 1,
								PrevString.length() + 1 - braceCount)
								.toString();
						tempString = EndString;

						EndString = EndString.replace("{", "{string(");
						EndString = EndString.replace("}", ")}");

						EndString = PrevString.replace(tempString, EndString);

						// Replaces every occurrence of the matched text in the message, not only
						// the one at the match position.
						message = message.replace(PrevString, EndString);
						break;
					}
			}
			// Prefixes the language and a colon: lang en with text Value {$a} gives en:Value
			// {string($a)}. A null language is written as the text null.
			messageList.add(new StringBuilder(String.valueOf(msg.getLang()))
					.append(":").append(message).toString());
		}

		return messageList;
	}

	/**
	 * Renders each bindable as array{<start>qname<end>}, joined by commas, so each member of $arr
	 * holds one variable's values. With the '$' and ' ' passed by doProcessing, this gives
	 * array{$a },array{$b }. A repeated qname is skipped only when the repeat is a
	 * ParameterProcessor; any other repeat is written again.
	 */
	private StringBuilder getVariableSequence(List<Bindable<DataSet>> bindables,
			char start, char end) {
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet();
		for (Bindable<DataSet> bindable : bindables) {
			if (!bindableSet.add(bindable.getName().qname())) {
				if ((bindable instanceof ParameterProcessor))
					continue;
			}
			variablesNames.append(new StringBuilder("array{").append(start)
					.append(bindable.getName().qname())
					.append(end).append("},").toString());
		}

		// The first bindable is always written, so a non-empty list always leaves one trailing
		// comma to drop.
		if (bindables.size() > 0) {
			variablesNames.replace(variablesNames.length() - 1,
					variablesNames.length(), "");
		}
		return variablesNames;
	}

	/**
	 * Writes the names in the same order and with the same duplicate rule as getVariableSequence,
	 * so positions line up. Each name is wrapped in start and end. A name with a URI is written as
	 * that URI, a closing brace and the local part, as in 'u}a'; otherwise it is just 'a'.
	 */
	private StringBuilder getVariableSequenceName(
			List<Bindable<DataSet>> bindables, char start, char end) {
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet();
		for (Bindable<DataSet> bindable : bindables) {
			if (!bindableSet.add(bindable.getName().qname())) {
				if ((bindable instanceof ParameterProcessor))
					continue;
			}
			variablesNames
					.append(start)
					.append(bindable.getName().getUri() != null ? new StringBuilder(
							String.valueOf(bindable.getName()
									.getUri())).append("}").toString() : "")
					.append(new StringBuilder(String
							.valueOf(bindable.getName()
									.getLocalpart())).append(end).append(",")
							.toString());
		}

		if (bindables.size() > 0) {
			variablesNames.replace(variablesNames.length() - 1,
					variablesNames.length(), "");
		}
		return variablesNames;
	}

	public void setSatisfiedMessage(List<Message> satisfiedMsg) {
		this.satisfiedMessage = satisfiedMsg;
	}

	public void setUnSatisfiedMessage(List<Message> unsatisfiedMsg) {
		this.unSatisfiedMessage = unsatisfiedMsg;
	}

	public List<Message> getSatisfiedMessage() {
		return this.satisfiedMessage;
	}

	public List<Message> getUnSatisfiedMessage() {
		return this.unSatisfiedMessage;
	}

	/**
	 * Only takes effect in doProcessing when the test or a message refers to xff:uncovered-aspect.
	 */
	public void setUncoveredAspectVariable(
			Set<UncoveredAspectVariable> uncoveredAspectByVariable) {
		this.uncoveredAspectByVariable = uncoveredAspectByVariable;
	}
}
