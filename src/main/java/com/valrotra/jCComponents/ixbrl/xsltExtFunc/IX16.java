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
 * Checks that an ix:continuation is referenced: "true" when the walks of ContCycle (verify mode)
 * reached it from a chain that starts at another element, "false" when no chain leads to it. The
 * chains must be verified first, those starting at an ix:nonNumeric or ix:footnote before those
 * starting at a continuation.
 */
public class IX16 extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "ix16");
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
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				String continuation = arguments[0].head().getStringValue();
				String chainStart = IrisXSLTTransform.getChainStartCache().get(continuation);
				return new StringValue(String.valueOf(chainStart != null && !chainStart.equals(continuation)));
			}
		};
	}
}
