/*
 * Turns taxonomy package metadata into a TaxonomyPackageType. read builds a namespace-aware DOM
 * without loading external DTDs or entities and checks the root element. validateTPXml then copies
 * the publisher URL and country, the entry points with their documents and languages, and the
 * versioning reports. Errors collect in the report, which gets a model only after the root check
 * passes. read, child and children are package-visible, and CatalogParser uses them too.
 */
package com.valrotra.xbrltp.parser.impl;

import com.valrotra.dm.Err;
import com.valrotra.dm.MetaDataReport;
import com.valrotra.dm.MetaDataReportImpl;
import com.valrotra.dm.tp.DocumentReferenceType;
import com.valrotra.dm.tp.EntryPointType;
import com.valrotra.dm.tp.EntryPointsType;
import com.valrotra.dm.tp.LanguageType;
import com.valrotra.dm.tp.TaxonomyPackageType;
import com.valrotra.dm.tp.VersioningReportsType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads META-INF/taxonomyPackage.xml. A document that is not well-formed, or whose root is not a
 * taxonomyPackage element of the taxonomy package namespace, yields an error and no model.
 */
public class TaxonomyPackageParser {

	static final String TP_NS = "http://xbrl.org/2016/taxonomy-package";

	/**
	 * The class holds no fields, so every call works only on its own locals and report.
	 */
	private static final TaxonomyPackageParser INSTANCE = new TaxonomyPackageParser();

	private TaxonomyPackageParser() {
	}

	public static TaxonomyPackageParser getInstance() {
		return INSTANCE;
	}

	public MetaDataReport<TaxonomyPackageType> validateTPXml(InputStream is, String sourceName) {
		MetaDataReportImpl<TaxonomyPackageType> report = new MetaDataReportImpl<TaxonomyPackageType>();
		InputSource source = new InputSource(is);
		// The system ID gives the stream a name and base location for the parser.
		source.setSystemId(sourceName);
		Element root = read(source, TP_NS, "taxonomyPackage", report);
		if (root == null) {
			return report;
		}
		TaxonomyPackageType tp = new TaxonomyPackageType();
		// Only the first publisherURL or publisherCountry is read, with trimmed text; later
		// duplicates are ignored.
		Element publisherURL = child(root, "publisherURL");
		if (publisherURL != null) {
			tp.setPublisherURL(new TaxonomyPackageType.Value(publisherURL.getTextContent().trim()));
		}
		Element publisherCountry = child(root, "publisherCountry");
		if (publisherCountry != null) {
			tp.setPublisherCountry(new TaxonomyPackageType.Value(publisherCountry.getTextContent().trim()));
		}
		Element entryPoints = child(root, "entryPoints");
		if (entryPoints != null) {
			EntryPointsType eps = new EntryPointsType();
			for (Element entryPoint : children(entryPoints, "entryPoint")) {
				EntryPointType ep = new EntryPointType();
				// An entryPointDocument without an href yields a reference holding null.
				for (Element document : children(entryPoint, "entryPointDocument")) {
					ep.getEntryPointDocument().add(new DocumentReferenceType(href(document)));
				}
				Element languages = child(entryPoint, "languages");
				if (languages != null) {
					for (Element language : children(languages, "language")) {
						ep.getLanguages().getLanguage().add(new LanguageType(language.getTextContent().trim()));
					}
				}
				eps.getEntryPoint().add(ep);
			}
			tp.setEntryPoints(eps);
		}
		Element versioningReports = child(root, "versioningReports");
		if (versioningReports != null) {
			VersioningReportsType vrs = new VersioningReportsType();
			for (Element versioningReport : children(versioningReports, "versioningReport")) {
				vrs.getVersioningReport().add(new DocumentReferenceType(href(versioningReport)));
			}
			tp.setVersioningReports(vrs);
		}
		// Recoverable parse errors do not stop the parse, so a report can hold both errors and a
		// model.
		report.setReport(tp);
		return report;
	}

	private static String href(Element element) {
		// hasAttribute keeps an absent href as null, because getAttribute alone returns an empty
		// string for a missing attribute.
		return element.hasAttribute("href") ? element.getAttribute("href") : null;
	}

	/**
	 * Parses the document and checks its root; parse errors and a wrong root go to the report,
	 * and then null is returned.
	 */
	static Element read(InputSource source, String namespace, String rootName, final MetaDataReportImpl<?> report) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Together with the next two features, this keeps the parser from fetching external
			// DTDs and entities named in the document.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
			// Warnings are dropped and recoverable errors are recorded while parsing goes on.
			// Fatal errors are rethrown, which ends the parse and lands in the SAXParseException
			// catch with their position.
			db.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
				}

				@Override
				public void error(SAXParseException e) {
					report.getErrors().add(new Err(new String[] { e.getMessage() }, e.getLineNumber(), e.getColumnNumber(), null));
				}

				@Override
				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			Document document = db.parse(source);
			Element root = document.getDocumentElement();
			// A root with no namespace has a null URI and is rejected. A wrong root is recorded at
			// line and column -1.
			if (!namespace.equals(root.getNamespaceURI()) || !rootName.equals(root.getLocalName())) {
				report.getErrors().add(new Err(new String[] { "root element {" + root.getNamespaceURI() + "}"
						+ root.getLocalName() + " is not {" + namespace + "}" + rootName }, -1, -1, null));
				return null;
			}
			return root;
		} catch (SAXParseException e) {
			// This catch sits before the SAXException one, its superclass, so the line and column
			// are kept.
			report.getErrors().add(new Err(new String[] { e.getMessage() }, e.getLineNumber(), e.getColumnNumber(), null));
		} catch (SAXException | IOException | ParserConfigurationException e) {
			// These failures carry no position, so line and column are -1.
			report.getErrors().add(new Err(new String[] { e.getMessage() }, -1, -1, null));
		}
		return null;
	}

	static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The child elements with the local name in the namespace of the parent.
	 */
	static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children are scanned. A child with a matching local name in another
			// namespace, or in none, is skipped.
			if (n instanceof Element && localName.equals(n.getLocalName())
					&& parent.getNamespaceURI().equals(n.getNamespaceURI())) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
