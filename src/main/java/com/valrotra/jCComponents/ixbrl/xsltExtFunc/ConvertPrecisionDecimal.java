package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.jCComponents.util.PrecisionHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
 * This class is responsible for calculating the value of numeric facts based on the precision and decimal accuracy.
 * 	1. Precision can either be "INF" or an integer value; "INF" leaves the value unchanged.
 * 	2. Decimal attribute can either be "INF" or any integer value; "INF" leaves the value unchanged.
 * 	This class checks the condition and converts the value accordingly.
 */
public class ConvertPrecisionDecimal extends ExtensionFunctionDefinition {
	
	private static Logger LOGGER = LogManager.getLogger(ConvertPrecisionDecimal.class);
	
	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"convert-precision-decimal");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		// First argument is fact value as String, second is the accuracy and third is the type(i.e. precision or decimal)
    	return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				String factValue = arguments[0].materialize().getStringValue();
        		String accuracy = arguments[1].materialize().getStringValue();
        		String accuracyType = arguments[2].materialize().getStringValue();
        		String result = factValue;
		        try {
		            // "INF" leaves the value unchanged; the type names must match exactly in upper
		            // case.
		            if ("PRECISION".equals(accuracyType) && !"INF".equals(accuracy)) {
		                result = PrecisionHandler.convertPrecision(new BigDecimal(factValue),
		                        Integer.parseInt(accuracy), 6).toString();
		            } else if ("DECIMAL".equals(accuracyType) && !"INF".equals(accuracy)) {//DECIMALS can be "INF" or int value
		                // HALF_EVEN rounds ties to the even digit: "2.345" with decimals 2 gives
		                // "2.34", "2.355" gives "2.36". Negative decimals round left of the point,
		                // e.g. "1250" with -2 gives "1200".
		                result = new BigDecimal(factValue).setScale(Integer.parseInt(accuracy), RoundingMode.HALF_EVEN).toPlainString();
		            }
		        } catch (Exception e) {
		        	ConvertPrecisionDecimal.LOGGER.error("error applying precision/decimals", e);
		        }
            	return new StringValue(result);
            }
        };
	}
}
