package com.valrotra.bushchat.arellePlugin.validator;

import java.io.File;

import net.sf.saxon.Transform;

import com.valrotra.xule.XULEException;

/**
 * Renders the instance of a XULE run through a FERC form template. This is a plain stand-in for the FERC
 * form renderer, which is not part of this program: the template named by {@link ArelleBeanProperties#getFerc()}
 * is applied as an XSLT stylesheet to the instance, and the result is written to <code>ferc.html</code> in the
 * output folder.
 */
public class FERCRender {

	private FERCRender() {
	}

	public static void renderFERCTeplate(ArelleBeanProperties abp) throws XULEException {
		File template = new File(abp.getFerc());
		if (!template.isFile()) {
			throw new XULEException();
		}
		Transform.main(new String[] { "-xsl:" + template.toURI(), "-s:" + new File(abp.getInput()).toURI(),
				"-o:" + new File(abp.getOutput(), "ferc.html").getPath(), "-quit:off" });
	}
}
