/*
 * Creates a compiled stylesheet Transformer for each supported inline XBRL version from classpath
 * resources. The static block sets the JAXP TransformerFactory property to Saxon before any
 * factory is created, which DefaultIXBRLTransformer relies on when it casts to Controller. Each
 * factory gets a URIResolverImpl anchored at that version's main stylesheet, so stylesheets it
 * includes or imports load from the same classpath tree.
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
	static {
		System.setProperty("javax.xml.transform.TransformerFactory",
				"net.sf.saxon.TransformerFactoryImpl");
	}

	public static Transformer getTransformer(Version version) {
		try {
			if (version == Version.IXBRL_VERSION_1_1) {
				TransformerFactory tranfFactory = TransformerFactory
						.newInstance();
				tranfFactory
						.setURIResolver(new URIResolverImpl(
								"1_1/processor/Main_xslt20.xsl"));
				return tranfFactory
						.newTransformer(new StreamSource(
								IXBRLTransformerFactory.class
										.getResourceAsStream("1_1/processor/Main_xslt20.xsl")));
			} else if (version == Version.IXBRL_VERSION_1_0) {
				TransformerFactory tranfFactory = TransformerFactory
						.newInstance();
				tranfFactory
						.setURIResolver(new URIResolverImpl(
								"1_0/processor/Main_xslt20.xsl"));
				return tranfFactory
						.newTransformer(new StreamSource(
								IXBRLTransformerFactory.class
										.getResourceAsStream("1_0/processor/Main_xslt20.xsl")));
			} else {
				// A null version or any version other than 1.0 and 1.1 is rejected.
				throw new IllegalArgumentException(
						"Version is invalid: " + version);
			}
		} catch (TransformerConfigurationException e) {
			// The checked configuration error is wrapped, so the caller's static initializers need
			// no try block.
			throw new RuntimeException(e);
		}
	}

	static class URIResolverImpl implements URIResolver {
		private String pathResolveWith = "";

		public URIResolverImpl(String pathResolveWith) {
			this.pathResolveWith = pathResolveWith;
		}

		public Source resolve(String href, String base)
				throws TransformerException {
			// The href is resolved against the anchor path, and base is ignored. For example, the
			// anchor "1_1/processor/Main_xslt20.xsl" with href "lib/x.xsl" gives
			// "1_1/processor/lib/x.xsl", which is loaded relative to this class's package.
			InputStream is = IXBRLTransformerFactory.class
					.getResourceAsStream(URI.create(pathResolveWith).resolve(
							href).toString());
			return new StreamSource(is);
		}
	}
}
