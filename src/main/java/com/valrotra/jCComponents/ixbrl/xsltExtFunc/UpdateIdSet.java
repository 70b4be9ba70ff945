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

/**
 * Check the uniqueness of the id attribute.
 * 
 * This call back function will populate the attribute value in a HashSet
 * and return the status of the id
 * <ul><li>True if the attribute is unique i.e it does not exists in HashSet
 * <li>False if the attribute is repeated i.e it already exists in HashSet</ul>
 * 
 */
public class UpdateIdSet extends ExtensionFunctionDefinition {

	/**
	 * The set lives per thread and is cleared at the first call of each transformation, so ids
	 * are only recorded within the current transformation run on the same thread.
	 */
	private static final ThreadLocal<Set<String>> idHashSet = ThreadLocal.withInitial(() -> {
		return new HashSet<>();
	});

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "isUniqueId");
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
                // The answer is a string, "true" or "false", not a boolean, so stylesheets must
                // compare against the text.
                String hash = arguments[0].materialize().getStringValue();
                Controller controller = context.getController();
                if (controller != null && controller.getUserData(UpdateIdSet.class, "idSet") == null) {
                	idHashSet.get().clear();
                	controller.setUserData(UpdateIdSet.class, "idSet", Boolean.TRUE);
                }
                // Empty ids count too: a second empty string is reported as a repeat.
                if(idHashSet.get().contains(hash)) {
                	result = "false";
                }else {
                	idHashSet.get().add(hash);
                }
                return new StringValue(result);
            }
        };
	}

}
