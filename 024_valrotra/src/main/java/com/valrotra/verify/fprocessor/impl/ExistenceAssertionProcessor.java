/*
 * Builds and runs one XQuery per call that evaluates an existence assertion over the variables
 * bound for the current evaluation, and stores the result in the inherited dataSet. doProcessing
 * writes let-clauses for the variable names, their bound values, the escaped test text and the two
 * messages, which come from processMessageQuery and processMessage. It then appends a return of
 * four items: the precondition as an integer or -1, the test outcome, the chosen message and a
 * rendering of every bound value. Each call first increments count, and both the test predicate
 * and dotted message placeholders use the new value, so messages and precondition must be set
 * before doProcessing runs.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;



public class ExistenceAssertionProcessor extends AbstractFProcessor implements
		VariableSetProcessor<ExistenceAssertion> {

	/**
	 * doProcessing reads the test expression through getVariableSet, that is, from this field.
	 */
	private ExistenceAssertion ea = null;
	private String preCondition = null;
	/**
	 * Number of doProcessing calls so far, spliced into the query as a literal integer; for
	 * example, the third call yields fn:exists(3[test]).
	 */
	private int count=0;
	private List<Message> satisfiedMessage = null;
	private List<Message> unSatisfiedMessage = null;
	private Severity severity = null;
	/**
	 * Filled by processMessageQuery from the Message lists as lang:text strings with their
	 * placeholders rewritten, and rebuilt on every call.
	 */
	private List<String> satisfiedMsg = null;
	private List<String> unsatisfiedMsg = null;
	private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.EMPTY_SET;
	private static final Logger LOGGER = Logger.getLogger(ExistenceAssertionProcessor.class);
	
	
	public ExistenceAssertionProcessor(ExistenceAssertion ea) {
		super(ea);
		this.ea = ea;
	}


	public ExistenceAssertion getVariableSet() {
		return ea;
	}


	public void setVariableSet(ExistenceAssertion variableSet) {
		this.ea = variableSet;
	}


	public void setSeverity(Severity severity) {
		this.severity = severity;		
	}


	public Severity getSeverity() {
		return severity;		
	}


	public String getPreCondition() {
		return preCondition;
	}


	public void setPreCondition(String preCondition) {
		this.preCondition = preCondition;		
	}


	
	public void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		count++;
		// Emptied first so the field does not keep the previous call's result while the new query
		// is built.
		dataSet=whelper.getConnection().emptySet();
		StringBuilder query=new StringBuilder("");
		String [] attributes={"contextRef","unitRef","decimals"};
		StringBuilder attr = new StringBuilder();		
		for(int i=0;i<attributes.length;i++){
			attr.append("data(@"+attributes[i]+"),");
		}
		if(attributes.length>0){
			attr.replace(attr.length()-1, attr.length(), "");
		}
		// Names are quoted strings in binding order, so the i-th name lines up with the i-th array
		// in $arr; a binding with uri u and local part v gives 'u}v'.
		query.append("let $varsName :=("+(getVariableSequenceName(variableBindables,'\'','\'')).toString()+") \n");
		query.append("let $arr := array{"+(getVariableSequence(variableBindables,'$',' ')).toString()+"} \n");
		if(this.getVariableSet().getTest()!=null){
		// Doubling each double quote keeps the test inside an XQuery string literal: a = "x"
		// becomes "a = ""x""".
		query.append("\n let $ea:test-expression := \""+this.getVariableSet().getTest().replace("\"", "\"\"")+"\"");
		}else{
			query.append("\n let $ea:test-expression := ''");
		}
		 // Must come before the return clauses, which reference $satisfiedMessage and
		 // $unsatisfiedMessage.
		 processMessageQuery(query);
		 // For each variable, joins its name with every bound item in brackets, with no separator:
		 // nodes give [localname;contextRef;unitRef;decimals;precision;value] and other items give
		 // [value].
		 query.append("\n let $output := (for $i in 1 to count($varsName) return string-join(array:flatten(array{$varsName[$i],(for $j in array:flatten(array:get($arr,$i)) return "
		 		+ "if($j instance of node()) then($j/concat('['"+",local-name(.),';',data(@contextRef),"
		 				+ "';',data(@unitRef),';',data(@decimals),';',data(@precision),';',data(.),']')) else(concat('[',fn:string($j),']')))})))");
		if(this.getVariableSet().getTest() != null){
			if(this.getPreCondition()!=null){
				query.append("\n let $preCondition :=  ");
				query.append(this.getPreCondition()+"\n");
				// The test becomes a predicate on the integer count, so with count 3 and test $x
				// gt 0 the query asks fn:exists(3[$x gt 0]); a false precondition yields the
				// string 'NA'.
				query.append("let  $testResult := if($preCondition) then ("+"fn:exists("+count+"[");
				query.append(this.getVariableSet().getTest()+"])) else ('NA')");
				// Both 'NA' and false select the unsatisfied message.
				query.append("\n let $message := if(string($testResult) eq 'NA' or string($testResult) eq 'false') then($unsatisfiedMessage) else($satisfiedMessage)");
				query.append("\n return (xs:integer($preCondition),$testResult or false(),$message,$output)");
				}
				else{
				query.append("\n let  $testResult := "+"fn:exists("+count+"[");										 
				query.append(this.getVariableSet().getTest()+"]) \n");
				query.append("\n let $message := if($testResult) then($satisfiedMessage) else($unsatisfiedMessage)");
				// A -1 in first position marks that no precondition was set.
				query.append("\n return (-1,$testResult or false(),$message,$output)");
			}
		}else{
			// Without a test, the result is always true and carries the satisfied message.
			if(this.getPreCondition()!=null){
				query.append("let $preCondition :=  ");
				query.append(this.getPreCondition()+"\n");
				query.append("return (xs:integer($preCondition),true(),$satisfiedMessage,$output)");
			}
			else{
				query.append("return (-1,true(),$satisfiedMessage,$output)");
			}
		}
		
		// Runs against the connection's own data set rather than inputDataSet, with null as the
		// third argument.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null);
		
	}
	/**
	 * As a side effect, sets satisfiedMsg and unsatisfiedMsg, then appends both message
	 * let-clauses. A null list yields an empty string, a single message is wrapped directly, and
	 * several messages are joined by concat with "[]" between them.
	 */
	private void processMessageQuery(StringBuilder query) {
		int i=0;
		if(satisfiedMessage!=null){

			satisfiedMsg = processMessage(satisfiedMessage,count);
		}
		
		if(unSatisfiedMessage!=null){
			unsatisfiedMsg = processMessage(unSatisfiedMessage,count);
		}
		
		if(satisfiedMessage!=null){
			if(satisfiedMessage.size()!=1){			
			query.append("\n let $satisfiedMessage :=  concat(\n");
			for(String msg:satisfiedMsg){
				i++;
				// The element constructor makes the {…} placeholders evaluate as enclosed
				// expressions, and data() reduces the element to its text.
				query.append("data(<satisfied>"+msg+"</satisfied>)");
				if(i!= satisfiedMsg.size()){
					query.append(",\"[]\",");
				}
			}
			query.append(")");
			}
			else{
				query.append("\n let $satisfiedMessage := data(<satisfied>"+satisfiedMsg.get(0)+"</satisfied>) \n");
			}
		}
		else{
			query.append("\n let $satisfiedMessage := ''"+" ");
		}
		
		if(unSatisfiedMessage!=null){
			if(unSatisfiedMessage.size()!=1){
				// i is shared with the satisfied loop; without this reset the separator test would
				// compare against the wrong position.
				i=0;
			query.append("\n let $unsatisfiedMessage :=  concat(\n");
			for(String msg:unsatisfiedMsg){
				i++;
				query.append("data(<unsatisfiedMessage>"+msg+"</unsatisfiedMessage>)");
				if(i!= unsatisfiedMsg.size()){
					query.append(",\"[]\",");
				}
			}
			query.append(")");
			}
			else{
				query.append("\n let $unsatisfiedMessage := data(<unsatisfied>"+unsatisfiedMsg.get(0)+"</unsatisfied>) \n");
			}
		}
		else {
			query.append("\n let $unsatisfiedMessage := ''"+" ");
		}
		
		
	}
	// Wraps each {expression} placeholder of the messages in string(...), prefixing
	// expressions containing a dot with the current count as context.
	private static List<String> processMessage(List<Message> messages,int count) {
		List<String> messageList= new ArrayList<String>();
		// Matches a brace run such as {a} or {{{a.b}}}; the inner class admits opening braces, so
		// the whole run is captured.
		Pattern pattern1 = Pattern.compile("\\{([^\\}]*)\\}+");
		Matcher matcher1 = null;
		Pattern pattern3 = Pattern.compile("\\.");
		Matcher matcher3 = null;		
		
		for(Message msg :messages){
		String EndString;
		String tempString;
		int count1=0;
		String PrevString;
		String message = msg.getTextContent();
		matcher1 = null;
		matcher1 = pattern1.matcher(message);	
		while(matcher1.find()){
			PrevString = matcher1.group(0);
			tempString = null;
			count1=0;
			// Counts leading opening braces up to the first other character; an even count is an
			// escaped literal brace and is left unchanged.
			for(char c:PrevString.toCharArray()){
				if(c=='{'){
					count1++;
				}
				else{
					if(count1%2!=0){
						// Keeps one outer brace pair: for {{{a.b}}}, count1 is 3 and the length is
						// 9, so subSequence(2,7) gives {a.b}.
						EndString = PrevString.subSequence(count1-1, PrevString.length()+1-count1).toString();
						tempString = EndString;
						matcher3 = pattern3.matcher(EndString);
						// An expression containing a dot gets count as its context: with count 5,
						// {a.b} becomes {string(5[a.b])}, while {x} becomes {string(x)}.
						if(matcher3.find()){
							EndString = EndString.replace("{", "{string("+count+"[");
							EndString = EndString.replace("}", "])}");
					    }
						else{ 							
							EndString = EndString.replace("{", "{string(");
							EndString = EndString.replace("}", ")}");
						}
						EndString = PrevString.replace(tempString, EndString);
						// replace rewrites every occurrence of the run, so later matches of the
						// same run find nothing left to replace.
						message = message.replace(PrevString, EndString);
					}
					break;
				}
			}
		}		
		// The language code is prefixed to the text, so it ends up inside the generated element
		// content.
		messageList.add(msg.getLang()+":"+message);
		}
		return messageList;
	}	
	
	
	/**
	 * Produces array{$a },array{$b } from the start and end characters around each qname; the
	 * trailing comma is cut only when at least one binding exists.
	 */
	private StringBuilder getVariableSequence(
			List<Bindable<DataSet>> variableBindables, char start, char end) {
		StringBuilder variablesNames = new StringBuilder("");
		for (Bindable<DataSet> bindable : variableBindables) {
				variablesNames.append("array{"+start + bindable.getName().qname()
						+ end + "},");
		}
		if(variableBindables.size()>0){
			variablesNames.replace(variablesNames.length()-1, variablesNames.length(), "");
		}
		return variablesNames;
	}	
	
	private StringBuilder getVariableSequenceName(
			List<Bindable<DataSet>> variableBindables, char start, char end) {
		StringBuilder variablesNames = new StringBuilder("");
		for (Bindable<DataSet> bindable : variableBindables) {
				variablesNames.append(start + (bindable.getName().getUri()!=null?(bindable.getName().getUri())+"}":"")
						+ bindable.getName().getLocalpart() + end + ",");
		}
		if(variableBindables.size()>0){
			variablesNames.replace(variablesNames.length()-1, variablesNames.length(), "");
		}
		return variablesNames;
	}
	
	/**
	 * A null list here makes $satisfiedMessage an empty string in the query.
	 */
	public void setSatisfiedMessage(List<Message> satisfiedMsg) {
		this.satisfiedMessage = satisfiedMsg;
	}


	public void setUnSatisfiedMessage(List<Message> unsatisfiedMsg) {
		this.unSatisfiedMessage=unsatisfiedMsg;

		
	}
	
	public List<Message> getSatisfiedMessage(){
		return this.satisfiedMessage;
	}
	
	public List<Message> getUnSatisfiedMessage(){
		return this.unSatisfiedMessage;
	}


	
	public void setUncoveredAspectVariable(
			Set<UncoveredAspectVariable> uncoveredAspectByVariable) {
		this.uncoveredAspectByVariable = uncoveredAspectByVariable;
	}

	
	
}
