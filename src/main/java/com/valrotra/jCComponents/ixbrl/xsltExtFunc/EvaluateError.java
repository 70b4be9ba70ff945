/*
 * Fills an error message template for XSLT callers. The single sequence argument carries the
 * template string first, then one array per value to insert, and the filled message is returned as
 * one string. The substitution itself is done by CommonFunctions.replaceIndices, which gets the
 * values in order along with the template.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.verify.utils.CommonFunctions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.ma.arrays.SimpleArrayItem;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * This class is responsible for populating values in error message. The first parameter is the static error message and rest of the parameter are its input.
 */
public class EvaluateError extends ExtensionFunctionDefinition {
	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"evaluateError");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
    	return new SequenceType[] {SequenceType.ANY_SEQUENCE};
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
				GroundedValue gv = arguments[0].materialize();
				String[] msgData = new String[gv.getLength()];
				String errorTemplate = null;
				// Item 0 is the template, and each later item is an array whose first member is
				// the value, so for ("msg", ["a"], ["b"]) slot 0 gets "a" and slot 1 gets "b".
				for(int i=0;i<gv.getLength();i++) {
					if(i==0)
						errorTemplate = gv.itemAt(i).getStringValue();
					else
						msgData[i-1] = ((SimpleArrayItem)gv.itemAt(i).materialize()).get(0).getStringValue();
				}
            	// On an empty sequence, the template stays null and the value array has zero
            	// length.
            	return new StringValue(CommonFunctions.replaceIndices(msgData, errorTemplate));
            }
        };
	}
}
