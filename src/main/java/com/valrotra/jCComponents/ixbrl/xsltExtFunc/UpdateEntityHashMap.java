/*
 * Keeps a per-thread map from a key to a list of strings and exposes it to XSLT as a two-string
 * function taking a key and a value. The first call for a key registers it, with the value as its
 * list if the value is non-empty, and returns "true". Later calls for that key return the stored
 * list joined by "$$". If the value is a delimited fact string that is not numeric, it is also
 * reported through ReportOmittedDuplicates. The static addItem methods append to a key's list, so
 * that key must already be registered by the function, and clearEntityHashMap empties the current
 * thread's map.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

public class UpdateEntityHashMap extends ExtensionFunctionDefinition {
	
	private static final String TRUE = "true";
	/**
	 * ThreadLocal gives each thread its own map, so transformations on different threads never see
	 * each other's keys. Entries stay on a thread until clearEntityHashMap is called.
	 */
	private static final ThreadLocal<Map<String, List<String>>> entityHashMap = ThreadLocal.withInitial(() -> {
            return new HashMap<>();
    });
	
	static void clearEntityHashMap() {
		entityHashMap.get().clear();
	}
	
	static void addItem(String hash, String decimals, String factValue) {
		// Stores the pair as one "decimals##factValue" string, so "2" and "100" become "2##100".
		// The hash must already be a key, or get returns null and the add throws a
		// NullPointerException.
		entityHashMap.get().get(hash).add(decimals+"##"+factValue);
	}
	
	public static void addItem(String factHash, String factStr) {
		entityHashMap.get().get(factHash).add(factStr);
	}
	
	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "updateEntityHashMap");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}
	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
            @Override
            public Sequence call(XPathContext context, Sequence[] arguments)
                    throws XPathException {
                String key = arguments[0].materialize().getStringValue();
                String value = arguments[1].materialize().getStringValue();
                String result = value;
                List<String> s = null;
                // A known key returns its stored values joined by "$$"; a new key is registered and yields "true"
                if(entityHashMap.get().containsKey(key)) {
                	if(ReportDuplicatesUtil.isDelimittedFactString(value) && !ReportDuplicatesUtil.isDelimittedNumericFactString(value)) {
                		ReportOmittedDuplicates.addDuplicateFact(value, value, true);
                	}
                	// The value from a repeated call is not added to the list. A stored ["a","b"]
                	// returns "a$$b", and a key first registered with an empty value returns an
                	// empty string.
                	result = entityHashMap.get().get(key).stream().collect(Collectors.joining("$$"));
                }else {
                	result = TRUE;
                	s = new ArrayList<String>(3);
                	if(!value.isEmpty()) {
                		s.add(value);
                	}
                	entityHashMap.get().put(key, s);
                }
                return new StringValue(result);
            }
        };
	}
}
