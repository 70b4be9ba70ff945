package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Guards the walk along a continuedAt chain while the value of a fact is put together: answers
 * "true" when the id was already taken into the value (the chain comes back on itself), else
 * records it and answers "false". ClearProcessedContinuationSet empties the record before the
 * next fact's chain.
 */
public class IsPresentInContinuationSet extends ExtensionFunctionDefinition {

	private static final ThreadLocal<Set<String>> PROCESSED_CONTINUATION_SET = ThreadLocal.withInitial(() -> new HashSet<String>());

	static void clear() {
		PROCESSED_CONTINUATION_SET.get().clear();
	}

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "isPresentInContinuationSet");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING };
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
				// Set.add is false when the id is there already
				return new StringValue(String.valueOf(!PROCESSED_CONTINUATION_SET.get().add(arguments[0].head().getStringValue())));
			}
		};
	}
}
