package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.SequenceType;

/**
 * The clock in milliseconds, read at each call (fn:current-dateTime is fixed for a whole
 * transformation), so that a stylesheet can time its own phases together with Difference.
 */
public class CurrentTimeInMs extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "currentTimeInMs");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] {};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_INTEGER;
	}

	/**
	 * Keeps Saxon from evaluating the call once and reusing the value.
	 */
	@Override
	public boolean hasSideEffects() {
		return true;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				return Int64Value.makeIntegerValue(System.currentTimeMillis());
			}
		};
	}
}
