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

public class UpdateFactSet extends ExtensionFunctionDefinition {

	/**
	 * Per-thread set, so uniqueness is judged only against hashes seen earlier on the same thread;
	 * nothing shown here ever clears it.
	 */
	private static final ThreadLocal<Set<String>> factHashSet = ThreadLocal.withInitial(() -> {
		Set<String> factHashSet = new HashSet<>();
		return factHashSet;
	});

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "isUniqueFact");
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
            @Override
            public Sequence call(XPathContext context, Sequence[] arguments)
                    throws XPathException {
                String result = "true";
                String hash = arguments[0].materialize().getStringValue();
                // Only the first call with a given hash answers "true"; every later call with that
                // hash answers "false".
                if(factHashSet.get().contains(hash)) {
                	result = "false";
                }else {
                	factHashSet.get().add(hash);
                }
                return new StringValue(result);
            }
        };
	}

}
