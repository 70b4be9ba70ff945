/*
 * Builds an XSLT Transformer for an Inline XBRL version from a version-specific main stylesheet
 * loaded from the classpath next to this class. The static block selects Saxon as the
 * TransformerFactory implementation before any factory is created. Each factory gets a resolver,
 * so references inside the stylesheet load from the same bundled resources.
 */
package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;

import java.io.InputStream;
import java.net.URI;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class IXBRLTransformerFactory {

    static { System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl"); }

	/**
	 * A null or unlisted version gives IllegalArgumentException, and a stylesheet that fails to
	 * compile surfaces as an unchecked RuntimeException.
	 */
	public static Transformer getTransformer(final Version version) {
		try {
			if(version == Version.IXBRL_VERSION_1_1){
				TransformerFactory tranfFactory = TransformerFactory.newInstance();
				tranfFactory.setURIResolver(new URIResolverImpl("1_1/processor/Main_xslt20.xsl"));
				return tranfFactory.newTransformer(new StreamSource(IXBRLTransformerFactory.class.getResourceAsStream("1_1/processor/Main_xslt20.xsl")));
			} else if(version == Version.IXBRL_VERSION_1_0) {
				TransformerFactory tranfFactory = TransformerFactory.newInstance();
				tranfFactory.setURIResolver(new URIResolverImpl("1_0/processor/Main_xslt20.xsl"));
				return tranfFactory.newTransformer(new StreamSource(IXBRLTransformerFactory.class.getResourceAsStream("1_0/processor/Main_xslt20.xsl")));
			} else {
				throw new IllegalArgumentException("Version is invalid: " + version);
			}
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		}
	}
	
	static class URIResolverImpl implements URIResolver {
		private String pathResolveWith = "";
		
		public URIResolverImpl(String pathResolveWith) {
			this.pathResolveWith = pathResolveWith;
		}
		
		@Override
		public Source resolve(String href, String base) throws TransformerException {
			// The href is resolved against the main stylesheet path and the base argument is
			// ignored, so "common.xsl" becomes "1_1/processor/common.xsl" and loads relative to
			// this package.
			InputStream is = IXBRLTransformerFactory.class.getResourceAsStream(URI.create(pathResolveWith).resolve(href).toString());
			return new StreamSource(is);
		}
		
	}

}
