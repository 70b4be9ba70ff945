package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Empties the record of IsPresentInContinuationSet before the chain of the next fact is walked;
 * returns an empty string so the call can stand in a sequence constructor.
 */
public class ClearProcessedContinuationSet extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "clearProcessedContinuationSet");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] {};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public boolean hasSideEffects() {
		return true;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				IsPresentInContinuationSet.clear();
				return StringValue.EMPTY_STRING;
			}
		};
	}
}
