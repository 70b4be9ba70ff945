/*
 * Exposes to XSLT a reference check that takes five strings: attribute value, rewrite-URI map
 * string, instance file path, image flag and root path. It packs them into an InfoBean and runs
 * the default ReferenceValidator from ReferenceValidatorFactory on it. The outcome comes back as a
 * seven-item string sequence whose positions are its only labels, so reordering the adds changes
 * what every caller receives.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.InfoBean;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.InfoBeanImpl;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.ReferenceValidator;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.ReferenceValidatorFactory;
import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.ValidationOutcomeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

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

import org.apache.commons.lang3.StringUtils;

public class ValidateRefs extends ExtensionFunctionDefinition {
	
	private static final Pattern DATA_URL_PATTERN = Pattern.compile("^data:image/(.+?);base64,\\s*", Pattern.CASE_INSENSITIVE);

	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl", "http://irisbusiness.com/", "validateRefs");
	}

	@Override
	public SequenceType[] getArgumentTypes() {
		return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING };
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.ATOMIC_SEQUENCE;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {
            @Override
            public Sequence call(XPathContext context, Sequence[] arguments)
                    throws XPathException {
                InfoBean ib = new InfoBeanImpl();
                ib.setAttributeValue(arguments[0].materialize().getStringValue());
                ib.setRewriteURIMapString(arguments[1].materialize().getStringValue());
                ib.setInstanceFilePath(arguments[2].materialize().getStringValue());
                // Boolean.valueOf yields true only for "true", ignoring case. Any other text,
                // including an empty string, gives false.
                ib.setImg(Boolean.valueOf(arguments[3].materialize().getStringValue()));
                ib.setRootPath(arguments[4].materialize().getStringValue());
                // Each call starts with a fresh visited-files set, so nothing recorded during one
                // validation carries into the next call.
                ib.setVisitedFiles(new HashSet<>());

                String instanceFilePath = ib.getInstanceFilePath();
                // Keeps the text after the last "/", so "dir/sub/report.xhtml" gives
                // "report.xhtml". When there is no "/", lastIndexOf returns -1 and the whole path
                // is kept.
                String instanceFileName = instanceFilePath.substring(instanceFilePath.lastIndexOf("/") + 1, instanceFilePath.length());

                
                ReferenceValidator rV = ReferenceValidatorFactory.get(ReferenceValidatorFactory.ValidatorType.DEFAULT,ib);
                
                ValidationOutcomeBean vOB = rV.validateRef();

                // Item order: validation result, URL image MIME type, specified MIME type, content
                // MIME type, executable script tag, instance file name, specified format.
                List<Item> l = new ArrayList<>();
                l.add(new StringValue(vOB.getResultAsString()));
                l.add(new StringValue(vOB.getUrlImageMimeType()));
                l.add(new StringValue(vOB.getSpecifiedMimeType()));
                l.add(new StringValue(vOB.getContentMimeType()));
                l.add(new StringValue(vOB.getExecutableScriptTag()));
                l.add(new StringValue(instanceFileName));
                l.add(new StringValue(vOB.getSpecifiedFormat()));
                
                return new SequenceExtent(l);
            }
		};
	}
	
	
	
	/**
	 * Prints the part of a sample path before "reports/". StringUtils.substringBefore returns the
	 * whole input when the separator is absent, as it is in this sample.
	 */
	public static void main(String[] args) {
		String s = "file:/D:/SAMPLE_FILES/TESTING/conformance_suite_7_1_2020/esef_conformancesuite_2020-11-30_0/esef_conformanceSuite_2020-11-30/tests/G2-5-1_2/TC2_invalid.zip"; 
		System.err.println(StringUtils.substringBefore(s, "reports/"));
		
	}
	
}
