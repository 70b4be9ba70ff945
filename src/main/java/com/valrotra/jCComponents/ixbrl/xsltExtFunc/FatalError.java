package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.ArrayList;
import java.util.List;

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
 * Records an error of the inline document that keeps it from being transformed (an error code and
 * its message), logs it and returns it as "code: message". The errors are kept per thread until
 * IrisXSLTTransform.clearThreadLocalMap; IsFatalFlagSet tells the stylesheet whether there is one.
 */
public class FatalError extends ExtensionFunctionDefinition {

	private static final Logger LOGGER = LogManager.getLogger(FatalError.class);

	private static final ThreadLocal<List<String>> FATAL_ERRORS = ThreadLocal.withInitial(() -> new ArrayList<String>());

	static boolean isFlagSet() {
		return !FATAL_ERRORS.get().isEmpty();
	}

	static void clear() {
		FATAL_ERRORS.get().clear();
	}

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "fatalError");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		// error code, message
		return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING };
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
				String error = arguments[0].head().getStringValue() + ": " + arguments[1].head().getStringValue();
				FATAL_ERRORS.get().add(error);
				LOGGER.error(error);
				return new StringValue(error);
			}
		};
	}
}
