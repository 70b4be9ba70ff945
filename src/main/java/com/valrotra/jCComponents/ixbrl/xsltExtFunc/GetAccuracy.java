package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.jCComponents.util.PrecisionHandler;

import java.math.BigDecimal;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for calculating the decimal/accuracy for the fact.
 * nonFraction fact tag contains precision and decimals attribute which holds the accuracy of the fact value.
 * decimals is a string and can either be "INF" or an integer value.
 * If decimals is not usable, the decimals are inferred from precision; without precision the default is -999.
 * Facts other than nonFraction get "INF".
 */

public class GetAccuracy extends ExtensionFunctionDefinition {
	
	private static Logger LOGGER = LogManager.getLogger(GetAccuracy.class);
	private static final String DEFAULT_VALUE = "-999";
	private static final String NON_FRACTION="nonFraction";
	private static final String INF="INF";

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"getAccuracy");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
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

				// Also returned when an exception is thrown, so a failed inference reads as -999.
				String result = DEFAULT_VALUE;
				String precision = arguments[0].materialize().getStringValue();
				String decimals = arguments[1].materialize().getStringValue();
				String factValue = arguments[2].materialize().getStringValue();
				String localName = arguments[3].materialize().getStringValue();
				try {
					// Only nonFraction facts carry a numeric accuracy; every other element gets
					// INF.
					if(NON_FRACTION.equals(localName)) {
						if(INF.equals(decimals))
							result = INF;
						else if(isInteger(decimals))
							result = String.valueOf(Integer.valueOf(decimals));//convert "03" to "3"
						else if(!precision.isEmpty())
							result = PrecisionHandler.inferDecimalsFromPrecision(precision, new BigDecimal(factValue));
						else
							result = DEFAULT_VALUE;
					}else {
						result = INF;
					}
            	} catch (Exception e) {
            		GetAccuracy.LOGGER.error("error applying precision " + precision + " on fact value " + factValue, e);
            	}
            	
            	return new StringValue(result);
            }
        };
	}
	/**
	 * Returns false on null as well as on non-integer text and values beyond int range.
	 */
	private static boolean isInteger(String s) {
		try { 
			Integer.valueOf(s);
			return true;
		} catch(NumberFormatException e) { 
			return false; 
		} catch(NullPointerException e) {
			return false;
		}
	}
	public static void main(String args[]) {
		System.out.println(isInteger("-2"));
	}
}
