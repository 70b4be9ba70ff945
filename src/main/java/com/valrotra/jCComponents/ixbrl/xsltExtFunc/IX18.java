package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.LinkedHashSet;
import java.util.Map;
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
 * This class is responsible for checking the overlapping continuedAt chain element.
 * 
 * This class records the processed parent and child ids per thread.
 * It checks the chain start cache of IrisXSLTTransform to see if the parent and child node chain start is same. 
 *
 */
public class IX18 extends ExtensionFunctionDefinition{
	
	/**
	 * Holds only the ids of the latest call on each thread; cleared at the start of every call.
	 */
	private final ThreadLocal<Set<String>> PROCESSED_SET_TL = ThreadLocal.withInitial(() -> {return new LinkedHashSet<String>();});

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"ix18");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
    	return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			
			public Sequence call(XPathContext context, Sequence[] arguments)
					throws XPathException {
				String parent = arguments[0].materialize().getStringValue();
				String child = arguments[1].materialize().getStringValue();
				PROCESSED_SET_TL.get().clear();
				PROCESSED_SET_TL.get().add(parent);
		    	PROCESSED_SET_TL.get().add(child);
		    	// Relies on chain starts recorded by earlier ContCycle verify calls; an id never
		    	// reached there has no start and gives "false".
		    	Map<String, String> chainStartCache = IrisXSLTTransform.getChainStartCache();
		    	String parentStart = chainStartCache.get(parent);
		    	String childStart = chainStartCache.get(child);
		    	// Two elements sharing a chain start belong to the same continuation chain,
		    	// reported as "true". Both lookups null give "false" because parentStart is
		    	// checked first.
		    	if(parentStart !=null && child !=null && parentStart.equals(childStart))
		    		return new StringValue("true");
		    	else
		    		return new StringValue("false");
			}
		};
	}
}
