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
 * This class is responsible for recording the Id's of duplicate facts in a document.
 * The Id's are kept per thread; in write mode an Id is added, otherwise the recorded Id's are only looked up.
 */
public class AccessDuplicateFactsId extends ExtensionFunctionDefinition {

	private static final String WRITE = "W";

	/**
	 * The set is static and per thread, so Ids recorded by one transformation stay visible to
	 * later calls on the same thread until something clears it.
	 */
	private static final ThreadLocal<Set<String>> SKIPED_FACT_SET = ThreadLocal.withInitial(() ->new HashSet<String>());

	static void clear() {
		SKIPED_FACT_SET.get().clear();
	}

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"accessDuplicateFactsId");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		// FirstArgument = FactId, SecondArgument = mode. Set as W it will add to the cache and return true if the id was not there before; any other mode reads from the cache and returns whether the id is present.
    	return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        		String factId = arguments[0].materialize().getStringValue();
        		String mode = arguments[1].materialize().getStringValue();
        		if (WRITE.equals(mode)) {
        			// Set.add returns false when the Id was already recorded, so in write mode
        			// "true" means first occurrence and "false" means a duplicate.
        			return new StringValue(String.valueOf(SKIPED_FACT_SET.get().add(factId)));
        		}
        		
        		// Any mode other than exactly "W" (including "w" or empty) only reads and never
        		// records the Id.
        		return new StringValue(String.valueOf(SKIPED_FACT_SET.get().contains(factId)));
            }
        };
	}
}
