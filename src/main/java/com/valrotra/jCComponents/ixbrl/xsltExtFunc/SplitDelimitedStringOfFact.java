/*
 * Exposes a Saxon XSLT extension function that takes one string, hands it to
 * ReportDuplicatesUtil.splitDelimitedStringFromFact, and returns each piece as a string item in an
 * atomic sequence, in the order the splitter produced them. The definition declares the name, the
 * single-string argument and the atomic-sequence result, and makeCallExpression builds the call
 * that Saxon runs for each evaluation.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Splits the delimited string of a fact into a sequence of strings.
 */
public class SplitDelimitedStringOfFact extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "splitDelimitedStringOfFact");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING };
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.ATOMIC_SEQUENCE;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
            @Override
            public Sequence call(XPathContext context, Sequence[] arguments)
                    throws XPathException {
            	// The one argument is materialized and read as a single string. The delimiter and
            	// the splitting rules come entirely from ReportDuplicatesUtil.
            	String[] fileStrs = ReportDuplicatesUtil.splitDelimitedStringFromFact(arguments[0].materialize().getStringValue());
            	List<Item> resultList = new ArrayList<>();
            	for (String string : fileStrs) {
            		resultList.add(new StringValue(string));
            	}
            	// If the splitter returns an empty array, the result is an empty sequence, not a
            	// sequence holding one empty string.
            	return new SequenceExtent(resultList);
            }
		};
		
	}
	
	public static void main(String[] args) {
		String s = "concept1##ctxRef1######factValue1 ## sdadsa";
		String[] ss = s.split("##", 5);
		System.out.println(ss.toString());
	}

}
