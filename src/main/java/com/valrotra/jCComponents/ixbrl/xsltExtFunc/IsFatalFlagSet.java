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
 * "true" when FatalError has recorded an error on this thread since the last clear, else "false".
 */
public class IsFatalFlagSet extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "isFatalFlagSet");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] {};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	/**
	 * The answer changes while the transformation runs, so Saxon must not reuse an earlier one.
	 */
	@Override
	public boolean hasSideEffects() {
		return true;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				return new StringValue(String.valueOf(FatalError.isFlagSet()));
			}
		};
	}
}
