/*
 * Evaluates one value assertion by generating a single XQuery program and running it on the
 * connection's data set, keeping the result in the inherited dataSet. doProcessing collects the
 * variables that the test and any precondition depend on, and emits their names and values as
 * parallel sequences. It then adds let clauses for the satisfied and unsatisfied messages and
 * rebinds numeric facts for the test. The query returns the precondition flag, the test outcome,
 * the chosen message, one output string per variable and, with a precondition, the severity.
 * Messages are turned into query text only on the first run, and linkbase namespace maps are
 * cached per group identifier across runs.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValueAssertionProcessor extends AbstractFProcessor implements VariableSetProcessor<ValueAssertion> {

	
	private static long result = 0;
	private static final Logger LOGGER = LogManager.getLogger(ValueAssertionProcessor.class);
	/**
	 * Empty until setUncoveredAspectVariable is called; handed to setVariableAspectMap at the
	 * start of every run.
	 */
	private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.EMPTY_SET;
	/**
	 * Prefix-to-URI maps keyed by the assertion's group identifier, filled by getNSMap so each
	 * group's linkbase namespaces are fetched once per instance.
	 */
	private Map<String, Map<String, String>> linkbaseNSMap = new HashMap<String, Map<String, String>>();

	
	@Override
	public Precondition getPreCondition() {
		return preCondition;
	}

	@Override
	public void setPreCondition(Precondition preCondition) {
		this.preCondition = preCondition;
	}

	@Override
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	@Override
	public String getSeverity() {
		return severity;
	}

	

	private ValueAssertion va = null;
	private Precondition preCondition = null;
	private List<Message> satisfiedMessage = null;
	private List<Message> unSatisfiedMessage = null;
	/**
	 * Zero until processMessageQuery first runs, then 1, which stops the message lists from being
	 * converted again on later runs.
	 */
	private int count = 0;
	private String severity = null;
	/**
	 * Message texts after processMessage, each as xml:lang, a colon, then the text with its
	 * enclosed expressions rewritten; null when no message list was set before the first run.
	 */
	private List<String> satisfiedMsg  = null;
	private List<String> unsatisfiedMsg  = null;

	public ValueAssertionProcessor(ValueAssertion va) {
		super(va);
		this.va = va;
		count = 0;
	}

	@Override
	public ValueAssertion getVariableSet() {
		return va;
	}

	@Override
	public void setVariableSet(ValueAssertion variableSet) {
		this.va = variableSet;
	}

	private QName[] addAll(QName[] dependantQname, QName[] preconditionDependantQname) {
		return (QName[]) ArrayUtils.addAll(dependantQname, preconditionDependantQname);
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {

		long st = System.currentTimeMillis();
		// Starts from an empty set, so the result stays empty until execute returns and replaces
		// it.
		this.dataSet = whelper.getConnection().emptySet();
		StringBuilder query = new StringBuilder("");
		String messageQuery = processMessageQuery();
		setVariableAspectMap(uncoveredAspectByVariable);
		QName[] dependantQnameArr = getVariableSet().getDepedancyData(getNSMap(whelper));
		if(getPreCondition()!=null){
			// Precondition dependencies are appended so that variables used only there are still
			// bound; duplicates do no harm because the list is only queried with contains.
			dependantQnameArr =  addAll(dependantQnameArr,getPreCondition().getDepedancyData(getNSMap(whelper)));
		}
		List<QName> dependantQname = Arrays.asList(dependantQnameArr);
		// $varsName and $arr come from the same filter over variableBindables, so the i-th name
		// matches the i-th array, which $output relies on.
		query.append("let $varsName := (" + getVariableSequenceName(variableBindables, '\'', '\'', dependantQname).toString() + ") \n");
		query.append("let $arr := array{" + getVariableSequence(variableBindables, '$', ' ', dependantQname).toString() + "} \n");
		query.append(messageQuery);
		// $output holds one string per variable: its name, then one bracketed item per bound
		// value, a fact node as [local name;contextRef;unitRef;decimals;precision;text] and
		// anything else as its string. Example: variable a bound to a fact x with contextRef c1,
		// unitRef u1, decimals 2 and text 5 gives a[x;c1;u1;2;;5], the empty slot being the
		// missing precision.
		query.append("\n" + " let $output := (for $i in 1 to count($varsName) return string-join(array:flatten(array{$varsName[$i]," + "(for $j in array:flatten(array:get($arr,$i)) return " + "if($j instance of node()) then($j/concat('[',local-name(.),';',string(@contextRef),';',string(@unitRef),';',string(@decimals),';',string(@precision),';',./text(),']')) else(concat('[',fn:string($j),']')))})))");
		// The severity string is inserted as written, so it has to be a valid XQuery expression;
		// only the precondition branch returns $sev.
		query.append("\n" + " let $sev := ");query.append(this.getSeverity()).append("\n");
		String typedLets = typedFactBindings(variableBindables, dependantQname);
		if(getPreCondition()!=null){
			query.append("\n"+" let $preCondition :=  ");
			// Precondition and test both see numeric facts as numbers through typed, falling back
			// to the raw nodes if that evaluation fails.
			query.append(typed(typedLets, getPreCondition().getTest())).append("\n");
			// When the precondition is false, the test is not evaluated and $testResult is the
			// string NA, which the next line maps to the unsatisfied message.
			query.append(" \n let  $testResult := if($preCondition) then (").append(typed(typedLets, getVariableSet().getTest())).append(") else ('NA')");
			query.append("\n" + " let $message := if(string($testResult) eq 'NA' or string($testResult) eq 'false' or not($testResult)) then($unsatisfiedMessage) else($satisfiedMessage)");
			// xs:integer turns the precondition boolean into 1 or 0; the branch without a
			// precondition returns -1 in that slot instead.
			query.append("\n" + " return (xs:integer($preCondition),$testResult or false(),$message,$output,$sev)");
		}else{
			query.append("\n let  $testResult :=").append(typed(typedLets, getVariableSet().getTest())).append("\n");
			query.append("\n" + " let $message := if($testResult) then($satisfiedMessage) else($unsatisfiedMessage)");
			query.append("\n return (-1,$testResult or false(),$message,$output)");
		}
		// Runs the whole program against the connection's current data set; its items replace the
		// empty set assigned at the start.
		this.dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Time Taken for value Assertion - " + (System.currentTimeMillis() - st) + " ms");
		}
	}


	private Map<String, String> getNSMap(WHelper whelper) {
		// On a miss, the group's linkbase namespaces are fetched and stored; a prefix listed twice
		// keeps the last URI seen.
		Map<String, String> nsMap = linkbaseNSMap.get(getVariableSet().getGroupIdentifier());
		if (nsMap == null) {
			List<Namespace> nsList = whelper.getXBRLApi().getLinkbaseNamespaces(getVariableSet().getGroupIdentifier());
			nsMap = new HashMap<>(nsList.size());
			for (Namespace ns : nsList) {
				nsMap.put(ns.getPrefix(), ns.getUri());
			}
			linkbaseNSMap.put(getVariableSet().getGroupIdentifier(), nsMap);
		}
		return nsMap;
	}

	private String processMessageQuery() {
		StringBuilder query = new StringBuilder("");
		// Only the first call converts the Message lists; later calls reuse satisfiedMsg and
		// unsatisfiedMsg.
		if (count == 0) {
			if (satisfiedMessage != null) {
					satisfiedMsg = processMessage(satisfiedMessage);
			}
			if (unSatisfiedMessage != null) {
				unsatisfiedMsg = processMessage(unSatisfiedMessage);
			}
			count++;
		}
		if (satisfiedMessage != null && !satisfiedMsg.isEmpty()) {
			if (satisfiedMsg.size() == 1) {
				// The text sits in element content between literal quote characters, so its {…}
				// parts are evaluated as enclosed expressions and /text() yields the resulting
				// string.
				query.append("\n let $satisfiedMessage := <satisfied>\"" + satisfiedMsg.get(0) + "\"</satisfied>/text() \n");
			} else {
				// Several messages are concatenated with the literal separator [] between them;
				// for example, two messages give concat(m1,"[]",m2).
				query.append("\n" + " let $satisfiedMessage :=  concat(\n");
				int i = 0;
				for (String msg : satisfiedMsg) {
					i++;
					query.append("<satisfied>\"" + msg + "\"</satisfied>/text()");
					if (i != satisfiedMsg.size()) {
						query.append(",\"[]\",");
					}
				}
				query.append(")");
			}
			
		} else {
			// Without messages the variable is the empty string, so the return clause can always
			// reference it.
			query.append("\n" + " let $satisfiedMessage := '' ");
		}
		if (unSatisfiedMessage != null && !unsatisfiedMsg.isEmpty()) {
			if (unsatisfiedMsg.size() == 1) {
				query.append("\n let $unsatisfiedMessage := <unsatisfied>\"" + unsatisfiedMsg.get(0) + "\"</unsatisfied>/text() \n");
			} else {
				query.append("\n" + " let $unsatisfiedMessage :=  concat(\n");
				int i = 0;
				for(String msg : unsatisfiedMsg){
					i++;
					query.append("<unsatisfiedMessage>\"" + msg + "\"</unsatisfiedMessage>/text()");
					if (i != unsatisfiedMsg.size()) {
						query.append(",\"[]\",");
					}
				}
				query.append(")");
			}
			
		} else {
			query.append("\n" + " let $unsatisfiedMessage := '' ");
		}
		return query.toString();
	}

	private static List<String> processMessage(List<Message> messages) {
		List<String> messageList = new ArrayList<>();
		// Matches a brace, any run of non-closing-brace characters, then one or more closing
		// braces, for example {$a} or {{{$a}}}.
		Pattern pattern1 = Pattern.compile("\\{([^\\}]*)\\}+");
		for (Message msg : messages) {
			String message = msg.getTextContent();
			Matcher matcher3 = null;
		
			Matcher matcher1 = pattern1.matcher(message);
			while (matcher1.find()) {
				String PrevString = matcher1.group(0);
				String EndString = "";
				String tempString = null;
				int count1 = 0;
				// Counts the leading opening braces; an odd count means an enclosed expression,
				// while an even count (escaped literal braces) leaves the match unchanged.
				for (char c : PrevString.toCharArray()) {
					if (c == '{') {
						count1++;
					} else {
						if (count1 % 2 != 0) {
							// Keeps the innermost {…}: for {{{$a}}}, of length 8 with count 3,
							// this is substring(2, 6), i.e. {$a}. That becomes
							// {xfi:get-concatenated-string($a,',')} and is put back between the
							// outer braces.
							EndString = PrevString.subSequence(count1 - 1, PrevString.length() + 1 - count1).toString();
							tempString = EndString;
							EndString = EndString.replace("{", "{xfi:get-concatenated-string(");
							EndString = EndString.replace("}", ",',')}");
							EndString = PrevString.replace(tempString, EndString);
							message = message.replace(PrevString, EndString);
						}
						break;
					}
				}
			}
			// Prefixed with the message language and a colon, for example en:Total is {…}.
			messageList.add(msg.getXmllang()+ ":" + message);
		}
		return messageList;
	}

	private StringBuilder getVariableSequence(List<Bindable<DataSet>> variableBindables, char start, char end, List<QName> dependantQname) {
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet<String>();
		for (Bindable<DataSet> bindable : variableBindables) {
			// Only variables the test or precondition depend on are emitted; a repeated name is
			// emitted again unless its bindable is a ParameterProcessor, so each parameter appears
			// once.
			if (dependantQname.contains(bindable.getName())) {
				if (bindableSet.add(bindable.getName().qname())||!(bindable instanceof ParameterProcessor)) {
					// With start '$' and end ' ', each entry becomes array{$name }, one inner
					// array per variable inside the outer $arr.
					variablesNames.append("array{" + start + bindable.getName().qname() + end + "},");
				}
			}
		}
		// The set is non-empty exactly when something was appended, so this drops the trailing
		// comma and leaves an empty result untouched.
		if (variableBindables.size() > 0 && bindableSet.size() > 0) {
			variablesNames.replace(variablesNames.length() - 1, variablesNames.length(), "");
		}
		return variablesNames;
	}

	/**
	 * Binds each variable of the test again, for the precondition and the test, with its numeric
	 * facts (simple content and a unitRef) turned into their xs:decimal value (xs:double for an
	 * exponent, INF or NaN). The database keeps no schema type on a fact node, so a fact atomizes
	 * to untyped text and two facts would compare as strings; the output and the messages still
	 * see the fact nodes.
	 */
	private String typedFactBindings(List<Bindable<DataSet>> variableBindables, List<QName> dependantQname) {
		StringBuilder lets = new StringBuilder("");
		Set<String> names = new HashSet<String>();
		for (Bindable<DataSet> bindable : variableBindables) {
			String name = bindable.getName().qname();
			// The names set binds each variable once, even when several bindables share that name.
			if (dependantQname.contains(bindable.getName()) && names.add(name)) {
				// A fact with a unitRef, no child elements and text 12.50 becomes xs:decimal
				// 12.50; text 1E3 is not castable as xs:decimal and becomes xs:double 1000; other
				// facts and atomic values are kept as bound.
				lets.append("\n let $").append(name).append(" := for $f in $").append(name)
						.append(" return if($f instance of element() and $f/@unitRef and empty($f/*) and normalize-space($f) castable as xs:double)")
						.append(" then (if(normalize-space($f) castable as xs:decimal) then xs:decimal(normalize-space($f)) else xs:double(normalize-space($f))) else $f");
			}
		}
		return lets.toString();
	}

	/**
	 * The expression on the numeric values of the facts; where it needs a fact node (xfi:period($v),
	 * $v/@decimals) and so fails on a number, on the fact nodes as bound.
	 */
	private static String typed(String typedLets, String expression) {
		if (typedLets.isEmpty()) {
			return expression;
		}
		// The expression text appears twice: the try branch sees the rebound numbers, any error
		// there reruns it on the original bindings, and an error in that second run propagates.
		return "(try {" + typedLets + "\n return (" + expression + ")} catch * {(" + expression + ")})";
	}

	private StringBuilder getVariableSequenceName(List<Bindable<DataSet>> variableBindables, char start, char end, List<QName> dependantQname) {
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet<String>();
		for (Bindable<DataSet> bindable : variableBindables) {
			if (dependantQname.contains(bindable.getName())) {
				if (bindableSet.add(bindable.getName().qname())||!(bindable instanceof ParameterProcessor)) {
					// Uses the same filter as getVariableSequence so names and arrays stay
					// aligned; each name is quoted, with its namespace URI, when present, followed
					// by } before the local part.
					variablesNames.append(start).append(bindable.getName().getUri() != null ? bindable.getName().getUri() + "}" : "").append(bindable.getName().getLocalpart() + end + ",");
				}
			}
		}
		if (variableBindables.size() > 0 && bindableSet.size() > 0) {
			variablesNames.replace(variablesNames.length() - 1, variablesNames.length(), "");
		}
		return variablesNames;
	}

	@Override
	public void setSatisfiedMessage(List<Message> satisfiedMsg) {
		this.satisfiedMessage = satisfiedMsg;

	}

	@Override
	public void setUnSatisfiedMessage(List<Message> unsatisfiedMsg) {
		this.unSatisfiedMessage = unsatisfiedMsg;
	}

	@Override
	public List<Message> getSatisfiedMessage() {
		return satisfiedMessage;
	}

	@Override
	public List<Message> getUnSatisfiedMessage() {
		return unSatisfiedMessage;
	}

	@Override
	public void setUncoveredAspectVariable(Set<UncoveredAspectVariable> uncoveredAspectByVariable) {
		// Stored for the next doProcessing, which passes it to setVariableAspectMap.
		this.uncoveredAspectByVariable = uncoveredAspectByVariable;

	}

}
