package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.EncodedInfo;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.ReferencesUtilityFunctions;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Splits a data: URL (for instance the src of an embedded image) and returns, in this order, its
 * MIME type, its encoding and the number of bytes its content decodes to ("-1" when the encoding
 * is not base64 or the content is not valid base64). Missing parts come back as empty strings.
 */
public class ProcessEncodedString extends ExtensionFunctionDefinition {

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "processEncodedString");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING };
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.ATOMIC_SEQUENCE;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
				EncodedInfo info = ReferencesUtilityFunctions.getInfoFromEncodedString(arguments[0].head().getStringValue());
				long size = -1;
				if ("base64".equalsIgnoreCase(info.getEncoding()) && info.getContent() != null) {
					try {
						size = Base64.getMimeDecoder().decode(info.getContent()).length;
					} catch (IllegalArgumentException e) {
						size = -1;
					}
				}
				List<Item> parts = new ArrayList<>();
				parts.add(new StringValue(info.getMimeType() == null ? "" : info.getMimeType()));
				parts.add(new StringValue(info.getEncoding() == null ? "" : info.getEncoding()));
				parts.add(new StringValue(String.valueOf(size)));
				return new SequenceExtent(parts);
			}
		};
	}
}
