/*
 * Exposes to XSLT a uniqueness test on one string hash. The first time a hash is seen it is
 * recorded and "true" is returned, and every later call with the same hash returns "false". The
 * seen hashes are held per transformation in the controller's user data, so a run that has a
 * controller starts with an empty set. When the context has no controller, a per-thread set is
 * used instead.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.Controller;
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
	 * Per-thread set, used only when the call has no controller to hold a per-transformation set.
	 */
	private static final ThreadLocal<Set<String>> factHashSet = ThreadLocal.withInitial(() -> {
		return new HashSet<>();
	});

	@SuppressWarnings("unchecked")
	private static Set<String> getFactHashSet(XPathContext context) {
		Controller controller = context.getController();
		if (controller == null) {
			return factHashSet.get();
		}
		// The set is created lazily on the first call of a transformation and stored under this
		// class and the "factHashSet" key, so every later call in that run reuses it.
		Set<String> set = (Set<String>) controller.getUserData(UpdateFactSet.class, "factHashSet");
		if (set == null) {
			set = new HashSet<>();
			controller.setUserData(UpdateFactSet.class, "factHashSet", set);
		}
		return set;
	}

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
                Set<String> hashes = getFactHashSet(context);
                if(hashes.contains(hash)) {
                	result = "false";
                }else {
                	hashes.add(hash);
                }
                return new StringValue(result);
            }
        };
	}

}
