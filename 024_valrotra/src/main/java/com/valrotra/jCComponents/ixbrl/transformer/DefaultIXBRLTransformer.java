/*
 * Converts one or more inline XBRL documents into XBRL output with a Saxon XSLT transformer chosen
 * by version, then returns the .xbrl files found in the output directory. The four public
 * overloads all lead to the variant that takes an array of inputs and an output location. Several
 * inputs are first written as a generated "collection" XML file in the first input's directory,
 * and that file is fed to the stylesheet; a single input is streamed directly. Both transformers
 * are static, so every instance shares them, and they are built once when the class loads.
 */
package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Controller;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultIXBRLTransformer implements IXBRLTransformer {
	private static final Logger LOGGER = Logger
			.getLogger(DefaultIXBRLTransformer.class);

	/**
	 * Built when the class initializes, so a stylesheet configuration error from the factory
	 * surfaces as a class initialization failure rather than at transform time.
	 */
	private final static Transformer TRANSFORMER_1_1 = IXBRLTransformerFactory
			.getTransformer(Version.IXBRL_VERSION_1_1);

	private final static Transformer TRANSFORMER_1_0 = IXBRLTransformerFactory
			.getTransformer(Version.IXBRL_VERSION_1_0);

	private static final String DEFAULT_OUTPUT_FILE_NAME = "default_output.xbrl";

	public String[] transformToXBRL(String ixbrlLocation, Version ixbrlVersion)
			throws Exception {
		return transformToXBRL(ixbrlLocation, null, ixbrlVersion);
	}

	public String[] transformToXBRL(String ixbrlLocation,
			String xbrlOutputLocation, Version ixbrlVersion) throws Exception {
		return transformToXBRL(new String[] { ixbrlLocation },
				xbrlOutputLocation, ixbrlVersion);
	}

	public String[] transformToXBRL(String[] ixbrlLocation, Version ixbrlVersion)
			throws Exception {
		return transformToXBRL(ixbrlLocation, null, ixbrlVersion);
	}

	/**
	 * The first input decides both the working directory for multiFile.xml and the default output
	 * directory.
	 */
	public String[] transformToXBRL(String[] ixbrlLocation,
			String xbrlOutputLocation, Version ixbrlVersion) throws Exception {

		File inputParenDirLocation = Paths.get(
				URLHandler.uriHandler(ixbrlLocation[0])).toFile()
				.getParentFile();
		// A null output location means default_output.xbrl in the first input's directory. An
		// existing directory gets that name appended inside it. Any other value is used as the
		// output file path as given.
		if (xbrlOutputLocation == null)
			xbrlOutputLocation = inputParenDirLocation.toURI()
					+ File.separator + DEFAULT_OUTPUT_FILE_NAME;
		else if (Paths.get(URLHandler.uriHandler(xbrlOutputLocation)).toFile()
				.isDirectory())
			xbrlOutputLocation += File.separator + DEFAULT_OUTPUT_FILE_NAME;

		Source ixbrlInputSource = getIXBRLStream(ixbrlLocation,
				inputParenDirLocation);
		Result result = new StreamResult(Paths.get(
				URLHandler.uriHandler(xbrlOutputLocation)).toFile());
		transformToXBRL(ixbrlInputSource, result, ixbrlVersion);
		// Lists every .xbrl file in the output's directory, not only the one just written, so
		// files from earlier runs in that directory are returned too.
		return getXBRLInstance(xbrlOutputLocation);
	}

	private Source getIXBRLStream(String[] ixbrlLocation,
			File parenDirLocation) throws URISyntaxException,
			TransformerException, IOException {
		Source ixbrlSource = null;
		// With more than one input, the stylesheet reads a single combined document instead of the
		// separate files.
		if (ixbrlLocation.length > 1) {
			Source ixbrlDOMSource = getDOMSource(ixbrlLocation);
			String multiFileLoc = parenDirLocation + File.separator
					+ "multiFile.xml";
			writeDOMSourceToXMLFile(ixbrlDOMSource, multiFileLoc);
			ixbrlSource = new StreamSource(Paths
					.get(URLHandler.uriHandler(multiFileLoc)).toFile());
		} else {
			ixbrlSource = new StreamSource(new File(
					URLHandler.uriHandler(ixbrlLocation[0])));
		}
		return ixbrlSource;
	}

	private void transformToXBRL(Source ixbrlSource, Result xbrlResult,
			Version ixbrlVersion) throws TransformerException {
		try {
			// Transform the Source into a Result.
			Transformer transformer = getTransformer(ixbrlVersion);
			// The cast holds only because IXBRLTransformerFactory forces the Saxon factory; any
			// other Transformer implementation would throw ClassCastException here.
			Controller controller = (Controller) transformer;
			controller.transform(ixbrlSource, xbrlResult);
		} catch (TransformerException e) {
			// A transformation error goes to the caller, which then gets no listing of the output
			// directory.
			LOGGER.error(e, e);
			throw e;
		}
	}

	/**
	 * The prefix is the directory's URI string plus File.separator, so on a Unix-like system a
	 * file a.xbrl in /out/ becomes "file:/out//a.xbrl".
	 */
	private String[] getXBRLInstance(String outputXbrlLoc)
			throws URISyntaxException {
		File outputDir = Paths.get(URLHandler.uriHandler(outputXbrlLoc))
				.toFile().getParentFile();
		String[] instanceFiles = outputDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Lower-cases the name first, so ".XBRL" and ".Xbrl" also match.
				return name.toLowerCase().endsWith(".xbrl");
			}
		});

		for (int i = 0; i < instanceFiles.length; i++) {
			instanceFiles[i] = outputDir.toURI() + File.separator
					+ instanceFiles[i];
		}
		return instanceFiles;
	}

	private Transformer getTransformer(Version ixbrlVersion) {
		// Any version other than 1.1, including null, selects the 1.0 transformer.
		if (ixbrlVersion == Version.IXBRL_VERSION_1_1)
			return TRANSFORMER_1_1;
		else
			return TRANSFORMER_1_0;
	}

	private Source getDOMSource(String[] ixbrlLocations)
			throws URISyntaxException {
		DOMSource domSource = null;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();

			// Builds <collection> with one <doc href="..."/> per input, in input order, with each
			// href an absolute ASCII URI.
			Element rootElement = doc.createElement("collection");
			doc.appendChild(rootElement);

			for (int i = 0; i < ixbrlLocations.length; i++) {
				File f = Paths.get(URLHandler.uriHandler(ixbrlLocations[i]))
						.toFile();

				Element child = doc.createElement("doc");
				rootElement.appendChild(child);
				Attr attr = doc.createAttribute("href");
				attr.setValue(Paths.get(URLHandler.uriHandler(ixbrlLocations[i])).toUri()
						.toASCIIString());
				child.setAttributeNode(attr);
			}

			domSource = new DOMSource(doc);
		} catch (ParserConfigurationException e) {
			LOGGER.error(e, e);
		}
		return domSource;
	}

	private void writeDOMSourceToXMLFile(Source source, String output)
			throws TransformerException, URISyntaxException {
		TransformerFactory transformerFactory = TransformerFactory
				.newInstance();
		// A transformer with no stylesheet copies the DOM to the file unchanged.
		Transformer transformer = transformerFactory.newTransformer();
		StreamResult result = new StreamResult(Paths.get(
				URLHandler.uriHandler(output)).toFile());
		transformer.transform(source, result);
	}

	/**
	 * Runs a sample transform only when at least one argument is given; the argument values
	 * themselves are not read.
	 */
	public static void main(String[] args) {
		Path path = Paths.get("users.txt");
		System.out.println("URI path: " + path.toUri());
		if (args.length > 0) {
			DefaultIXBRLTransformer trans = new DefaultIXBRLTransformer();
			try {
				trans.transformToXBRL(
						"D://backup//veery//ixbr_single_file.html",
						"default_output.xbrl",
						Version.getVersion("1.1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
