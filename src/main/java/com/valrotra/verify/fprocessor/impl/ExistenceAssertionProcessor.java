/*
 * Builds one XQuery per call that checks an existence assertion against the bound variables, runs
 * it on the connection's data set and keeps the result in the inherited dataSet. doProcessing
 * assembles the query from parts: variable names and bound values from getVariableSequenceName and
 * getVariableSequence, message text from processMessageQuery and processMessage, then the test,
 * precondition and severity. The count field is shared state: each doProcessing call increments it
 * before the test and the messages are rewritten with it. The messages, severity and precondition
 * are read during the call, so they must be set before it. The returned sequence starts with a
 * precondition flag and the test outcome, followed by the chosen message and a per-variable dump.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class responsible to process Existence assertion rule against f query engine.
 */
public class ExistenceAssertionProcessor extends AbstractFProcessor implements VariableSetProcessor<ExistenceAssertion> {

    /**
     * The assertion whose test text is spliced into the query; setVariableSet replaces it.
     */
    private ExistenceAssertion ea = null;

    private Precondition preCondition = null;

    /**
     * Incremented once per doProcessing call before use, so the first run uses 1; the value is
     * written into the query as the item that the test and dotted message expressions are applied
     * to as a predicate.
     */
    private int count = 0;

    private List<Message> satisfiedMessage = null;

    private List<Message> unSatisfiedMessage = null;

    private String severity = null;

    /**
     * Results of processMessage for satisfiedMessage, each in the form "lang:text"; recomputed on
     * every run while satisfiedMessage is not null.
     */
    private List<String> satisfiedMsg = null;

    private List<String> unsatisfiedMsg = null;

    /**
     * Stays the immutable empty set until setUncoveredAspectVariable replaces it.
     */
    private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.emptySet();

    /**
     * Namespace maps (prefix to URI) cached per linkbase group identifier.
     */
    private Map<String, Map<String, String>> linkbaseNSMap = new HashMap<String, Map<String, String>>();

    private static final Logger LOGGER = LogManager.getLogger(ExistenceAssertionProcessor.class);

    public ExistenceAssertionProcessor(ExistenceAssertion ea) {
        super(ea);
        this.ea = ea;
    }

    @Override
    public ExistenceAssertion getVariableSet() {
        return ea;
    }

    @Override
    public void setVariableSet(ExistenceAssertion variableSet) {
        this.ea = variableSet;
    }

    @Override
    public void setSeverity(String severity) {
        this.severity = severity;
    }

    @Override
    public String getSeverity() {
        return severity;
    }

    @Override
    public Precondition getPreCondition() {
        return preCondition;
    }

    @Override
    public void setPreCondition(Precondition preCondition) {
        this.preCondition = preCondition;
    }

    @Override
    public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {

        // Incrementing first means the number written into this query's test and messages differs
        // on every run of the same processor.
        count++;

        // Reset so the previous run's result is not left in place while the new query is built.
        dataSet = whelper.getConnection().emptySet();

        StringBuilder query = new StringBuilder("");

        String[] attributes = new String[]{"contextRef", "unitRef", "decimals"};
        StringBuilder attr = new StringBuilder();
        for (int i = 0; i < attributes.length; i++) {
            attr.append("data(@" + attributes[i] + "),");
        }
        if (attributes.length > 0) {
            attr.replace(attr.length() - 1, attr.length(), "");//remove comma
        }

        // Names become quoted strings, e.g. a variable with URI u and local part a gives 'u}a',
        // and one with no URI gives just 'a'; position i here matches position i of $arr.
        query.append("let $varsName :=(" + getVariableSequenceName(variableBindables, '\'', '\'').toString() + ") \n");
        // Each variable's value is wrapped in its own array, so $arr holds one inner array per
        // variable in the same order as $varsName; with no variables it is array{} and $output
        // below is empty.
        query.append("let $arr := array{" + getVariableSequence(variableBindables, '$', ' ').toString() + "} \n");

        if (getVariableSet().getTest() != null) {
            // The test text is placed inside double quotes, with each double quote in it doubled
            // so that it stays within the string literal.
            query.append("\n let $ea:test-expression := " + "\"" + getVariableSet().getTest().replace("\"", "\"\"") + "\"");
        } else {
            query.append("\n let $ea:test-expression := ''");
        }

        // Must come before $message is built below, because it defines $satisfiedMessage and
        // $unsatisfiedMessage.
        processMessageQuery(query);
        // For each variable, joins its name with one bracketed entry per bound item and no
        // separator: a node becomes [local-name;contextRef;unitRef;decimals;precision;value] and
        // any other item [its string]. Example: name 'a' bound to a fact p with contextRef c1,
        // unitRef u1, decimals 2, no precision and value 5 gives "a[p;c1;u1;2;;5]".
        query.append("\n let $output := " +
                "(for $i in 1 to count($varsName)" +
                " return " +
                "string-join(array:flatten(array{$varsName[$i],(for $j in array:flatten(array:get($arr,$i)) return if($j instance of node()) then($j/concat('[',local-name(.),';',data(@contextRef),';',data(@unitRef),';',data(@decimals),';',data(@precision),';',data(.),']')) else(concat('[',fn:string($j),']')))})))");
        // The severity text is appended without quotes, so it is evaluated as an XQuery
        // expression.
        query.append("\n let $sev := ");
        query.append(getSeverity()).append("\n");

        if (getVariableSet().getTest() != null) {
            if (getPreCondition() != null) {

                // The precondition test is also evaluated as an expression; the return casts it
                // with xs:integer, so true gives 1 and false gives 0.
                query.append("\n let $preCondition :=  ");
                query.append(getPreCondition().getTest()).append("\n");

                // The test becomes a predicate on the number count, e.g. with count 3 and test $a
                // gt 0 the clause is fn:exists(3[$a gt 0]); when the precondition fails, the
                // result is the string 'NA' instead.
                query.append("let  $testResult := if($preCondition) then (")
                        .append("fn:exists(" + count + "[").append(getVariableSet().getTest()).append("])) else ('NA')");

                // Both 'NA' and a false outcome pick the unsatisfied message, so a failed
                // precondition reports the unsatisfied text.
                query.append("\n let $message := if(string($testResult) eq 'NA' or string($testResult) eq 'false') then($unsatisfiedMessage) else($satisfiedMessage)")
                ;
                // Five items: precondition as integer, test outcome, message, per-variable output
                // and severity.
                query.append("\n return (xs:integer($preCondition),$testResult or false(),$message,$output,$sev)");
            } else {
                query.append("\n let  $testResult := ").append("fn:exists(" + count + "[").append(getVariableSet().getTest()).append("]) \n");
                query.append("\n let $message := if($testResult) then($satisfiedMessage) else($unsatisfiedMessage)")
                ;
                // -1 in the first position marks that no precondition applied.
                query.append("\n return (-1,$testResult or false(),$message,$output,$sev)");
            }
        } else if (getPreCondition() != null) {
            // Without a test the outcome is always true() and the satisfied message is chosen;
            // both of these returns carry four items, with no severity.
            query.append("let $preCondition :=  ");
            query.append(getPreCondition().getTest()).append("\n");
            query.append("return (xs:integer($preCondition),true(),$satisfiedMessage,$output)");
        } else {
            query.append("return (-1,true(),$satisfiedMessage,$output)");
        }

        // Runs the finished query against the connection's data set; the result replaces the empty
        // set assigned at the start.
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null);
    }

    /**
     * Fetches the namespaces of the assertion's linkbase group only on the first call for that
     * group identifier and builds a prefix to URI map from them; later calls for the same group
     * reuse the map, and a repeated prefix keeps the last URI listed.
     */
    private Map<String, String> getNSMap(WHelper whelper) {
        Map<String, String> nsMap = linkbaseNSMap.get(getVariableSet().getGroupIdentifier());
        if (nsMap == null) {
            List<Namespace> nsList = whelper.getXBRLApi().getLinkbaseNamespaces((getVariableSet().getGroupIdentifier()));
            nsMap = new HashMap<String, String>(nsList.size());
            for (Namespace ns : nsList) {
                nsMap.put(ns.getPrefix(), ns.getUri());
            }
            linkbaseNSMap.put(getVariableSet().getGroupIdentifier(), nsMap);
        }
        return nsMap;
    }

    /**
     * A single message becomes a direct element constructor whose text is the processed message
     * inside literal double quotes, so its {…} parts are evaluated as enclosed expressions.
     * Several messages are joined by concat, e.g. m1 and m2 give
     * concat(<satisfied>"m1"</satisfied>/text(),"[]",<satisfied>"m2"</satisfied>/text()). A null
     * or empty list gives ''.
     */
    private void processMessageQuery(StringBuilder query) {
        if (satisfiedMessage != null) {
            satisfiedMsg = processMessage(satisfiedMessage, count);
        }

        if (unSatisfiedMessage != null) {
            unsatisfiedMsg = processMessage(unSatisfiedMessage, count);
        }

        if (satisfiedMessage != null && !satisfiedMessage.isEmpty()) {
            if (satisfiedMessage.size() == 1) {
                query.append("\n let $satisfiedMessage := <satisfied>\"" + satisfiedMsg.get(0) + "\"</satisfied>/text() \n");
            } else {
                query.append("\n let $satisfiedMessage :=  concat(\n");
                int i = 0;
                for (String msg : satisfiedMsg) {
                    i = i + 1;
                    query.append("<satisfied>\"" + msg + "\"</satisfied>/text()");
                    // The delimiter is skipped after the last message, so n messages get n-1 "[]"
                    // separators.
                    if (i != satisfiedMsg.size())
                        query.append(",\"[]\","); //append delimeter between multiple messages
                }
                query.append(")");
            }
        } else {
            query.append("\n let $satisfiedMessage := '' ");
        }
        if (unSatisfiedMessage != null && !unSatisfiedMessage.isEmpty()) {
            if (unSatisfiedMessage.size() == 1) {
                query.append("\n let $unsatisfiedMessage := <unsatisfied>\"" + unsatisfiedMsg.get(0) + "\"</unsatisfied>/text() \n");
            } else {
                query.append("\n let $unsatisfiedMessage :=  concat(\n");
                int i = 0;
                for (String msg : unsatisfiedMsg) {
                    i = i + 1;
                    query.append(" <unsatisfiedMessage>\"" + msg + "\"</unsatisfiedMessage>/text() ");
                    if (i != unsatisfiedMsg.size())
                        query.append(",\"[]\","); //append delimeter between multiple messages
                }
                query.append(")");
            }
        } else {
            query.append("\n let $unsatisfiedMessage := '' ");
        }
    }

    /**
     * Wraps the expressions in curly braces of each message in string(...) calls,
     * prefixing the ones containing a dot with the given count, and prepends the message language.
     */
    private static List<String> processMessage(List<Message> messages, int count) {
        List<String> messageList = new ArrayList<String>();
        String tempString = null;
        // Matches from the first { through the next run of closing braces, and the text between
        // may itself contain {, so "{{x}}" is a single match.
        Pattern bracePattern = Pattern.compile("\\{([^\\}]*)\\}+");
        Pattern dotPattern = Pattern.compile("\\.");
        Matcher braceMatcher = null;
        for (Message msg : messages) {
            String message = msg.getTextContent();

            braceMatcher = bracePattern.matcher(message);
            while (braceMatcher.find()) {
                String PrevString = braceMatcher.group(0);
                tempString = null;

                // Counts the leading open braces; only an odd count is rewritten, so doubled
                // braces such as "{{x}}" stay literal text, while "{x}" and "{{{x}}}" are treated
                // as expressions.
                int openCount = 0;
                for (char c : PrevString.toCharArray()) {
                    if (c == '{') {
                        openCount++;
                    } else {
                        if (openCount % 2 != 0) {
                            // Drops the outer brace pairs: for "{{{x}}}" openCount is 3, so
                            // characters 2 to 4 give "{x}"; with one brace the whole match is
                            // kept.
                            String EndString = PrevString.subSequence(openCount - 1, (PrevString.length() + 1 - openCount)).toString();
                            tempString = EndString;
                            // Any dot in the expression makes it a predicate on count, e.g. with
                            // count 3 "{.}" becomes "{string(3[.])}"; otherwise "{$a}" becomes
                            // "{string($a)}".
                            if (dotPattern.matcher(EndString).find()) {
                                EndString = EndString.replace("{", "{string(" + count + "[");
                                EndString = EndString.replace("}", "])}");
                            } else {
                                EndString = EndString.replace("{", "{string(");
                                EndString = EndString.replace("}", ")}");
                            }
                            // The rewritten inner part is put back inside the outer braces, and
                            // every occurrence of the match in the message is replaced; the
                            // matcher keeps scanning the unmodified original text.
                            EndString = PrevString.replace(tempString, EndString);
                            message = message.replace(PrevString, EndString);
                        }
                        // Only the first non-brace character is needed, so the scan stops there
                        // whether or not a rewrite happened.
                        break;
                    }
                }


            }

            // Each entry is prefixed with the message's language and a colon, e.g. "en:Total
            // {string($a)}".
            messageList.add(msg.getXmllang() + ":" + message);
        }
        return messageList;
    }

    /**
     * Produces "array{<start>qname<end>}" for each binding, separated by commas, with the trailing
     * comma dropped; an empty list gives an empty builder.
     */
    private StringBuilder getVariableSequence(List<Bindable<DataSet>> variableBindables, char start, char end) {
        StringBuilder variablesNames = new StringBuilder("");
        for (Bindable<DataSet> bindable : variableBindables) {
            variablesNames.append("array{" + start + bindable.getName().qname() + end + "},");
        }
        if (variableBindables.size() > 0 && variablesNames.length() > 1) {
            variablesNames.replace(variablesNames.length() - 1, variablesNames.length(), "");
        }
        return variablesNames;
    }

    /**
     * Produces start, then the URI followed by "}" when the URI is not null, then the local part
     * and end for each binding, separated by commas, with the trailing comma dropped.
     */
    private StringBuilder getVariableSequenceName(List<Bindable<DataSet>> variableBindables, char start, char end) {
        StringBuilder variablesNames = new StringBuilder("");
        for (Bindable<DataSet> bindable : variableBindables) {
            variablesNames.append(start).append(bindable.getName().getUri() != null ? bindable.getName().getUri() + "}" : "")
                    .append(bindable.getName().getLocalpart() + end + ",");
        }
        if (variableBindables.size() > 0 && variablesNames.length() > 1) {
            variablesNames.replace(variablesNames.length() - 1, variablesNames.length(), "");
        }
        return variablesNames;
    }

    @Override
    public void setSatisfiedMessage(List<Message> satisfiedMessage) {
        this.satisfiedMessage = satisfiedMessage;
    }

    @Override
    public void setUnSatisfiedMessage(List<Message> unSatisfiedMessage) {
        this.unSatisfiedMessage = unSatisfiedMessage;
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
        this.uncoveredAspectByVariable = uncoveredAspectByVariable;
    }
}
