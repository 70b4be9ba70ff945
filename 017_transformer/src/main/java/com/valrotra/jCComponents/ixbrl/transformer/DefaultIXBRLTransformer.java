/*
 * Converts one or more inline XBRL files into XBRL instance files by running a Saxon XSLT 2.0
 * stylesheet chosen by version. All four overloads lead to the array-and-output variant. That
 * variant resolves the output path and builds the input source. With several inputs, the source is
 * a generated collection document written beside the first input. It then calls Saxon's
 * command-line entry point and returns every .xbrl file found in the output directory.
 */
package com.valrotra.jCComponents.ixbrl.transformer;

import com.valrotra.jCComponents.ixbrl.util.Version;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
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

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultIXBRLTransformer implements IXBRLTransformer {

	private static final Logger LOGGER = Logger.getLogger(DefaultIXBRLTransformer.class);

	/**
	 * File name used when no output is given or when the output names an existing directory.
	 */
	private static final String DEFAULT_OUTPUT_FILE_NAME = "default_output.xbrl";

	@Override
	public String[] transformToXBRL(String ixbrlLocation, Version ixbrlVersion) throws Exception {

		return transformToXBRL(ixbrlLocation, null, ixbrlVersion);
	}

	@Override
	public String[] transformToXBRL(String ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) throws Exception {

		return transformToXBRL(new String[] {ixbrlLocation}, xbrlOutputLocation, ixbrlVersion);

	}

	@Override
	public String[] transformToXBRL(String[] ixbrlLocation, Version ixbrlVersion) throws Exception {

		return transformToXBRL(ixbrlLocation, null, ixbrlVersion);

	}

	@Override
	public String[] transformToXBRL(String[] ixbrlLocation, String xbrlOutputLocation, Version ixbrlVersion) throws Exception {

				// The parent directory of the first input serves both as the default output
				// location and as the place for the generated multiFile.xml, so the array must
				// hold at least one entry.
				File inputParenDirLocation = Paths.get(URLHandler.uriHandler(ixbrlLocation[0])).toFile().getParentFile();

				// A null output becomes default_output.xbrl in the input's directory, and an
				// existing directory gets that name appended. Any other value is taken as the
				// output file path as given.
				if(xbrlOutputLocation == null )  {
					xbrlOutputLocation =  inputParenDirLocation.toURI()+File.separator+DEFAULT_OUTPUT_FILE_NAME;
				} else if(Paths.get(URLHandler.uriHandler(xbrlOutputLocation)).toFile().isDirectory()) {
					xbrlOutputLocation =  xbrlOutputLocation+File.separator+DEFAULT_OUTPUT_FILE_NAME;
				}


				Source ixbrlInputSource = getIXBRLStream(ixbrlLocation, inputParenDirLocation);

				// The system id of this result is turned back into an absolute file path for
				// Saxon's -o option below.
				Result result = new StreamResult(Paths.get(URLHandler.uriHandler(xbrlOutputLocation)).toFile());

				// Only IXBRL_VERSION_1_1 selects the 1_1 stylesheet, and any other value,
				// including null, falls back to 1_0.
				String xslt =
										"com/valrotra/jCComponents/ixbrl/transformer/"
												+ (Version.IXBRL_VERSION_1_1.equals(ixbrlVersion)
														? "1_1/processor/Main_xslt20.xsl"
														: "1_0/processor/Main_xslt20.xsl");


				// Saxon command-line options: stylesheet from the classpath, absolute output path,
				// the chosen input source, and a failure thrown to the caller instead of ending the JVM.
				String[] args = new String[] {
										"-xsl:" + DefaultIXBRLTransformer.class.getClassLoader().getResource(xslt).toString(),
										"-o:" + new File(URI.create(result.getSystemId())).getAbsolutePath(),
										"-s:" + ixbrlInputSource.getSystemId(),
										"-quit:off",
								};

				net.sf.saxon.Transform.main(args);


		// The returned array lists every .xbrl file in the output's directory, so files left by
		// earlier runs are included too.
		return getXBRLInstance(xbrlOutputLocation);
	}

	private Source getIXBRLStream(String[] ixbrlLocation, File parenDirLocation) throws URISyntaxException, TransformerException, IOException {

		Source ixbrlSource = null;

		// For more than one location, the inputs are merged into one collection document that is
		// saved to disk. Saxon then receives a file path rather than an in-memory DOM, while a
		// single location is passed straight through.
		if(ixbrlLocation.length > 1) {

			Source ixbrlDOMSource = getDOMSource(ixbrlLocation);

			//write DOM source to file
			String multiFileLoc = parenDirLocation+File.separator+"multiFile.xml";

			writeDOMSourceToXMLFile(ixbrlDOMSource,multiFileLoc);

			ixbrlSource = new StreamSource(new File(URLHandler.uriHandler(multiFileLoc)));
		}else {
			ixbrlSource = new StreamSource(new File(URLHandler.uriHandler(ixbrlLocation[0])));
		}


		return ixbrlSource;

	}

	/**
	 * Each name found is prefixed with the directory URI and a separator, so "a.xbrl" in /out
	 * becomes "file:/out/" + separator + "a.xbrl".
	 */
	private String[] getXBRLInstance(String outputXbrlLoc) throws URISyntaxException {

		File outputDir = Paths.get(URLHandler.uriHandler(outputXbrlLoc)).toFile().getParentFile();

		String[] instanceFiles = outputDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The lowercase comparison also accepts names ending in ".XBRL".
				return name.toLowerCase().endsWith(".xbrl");
			}
		});


		for(int i = 0; i < instanceFiles.length; i++) {
			instanceFiles[i] = outputDir.toURI()+File.separator+instanceFiles[i];
		}

		return instanceFiles;
	}


	/**
	 * Builds a collection root with one doc child per location, each holding the file's ASCII URI
	 * in href, so three inputs give three doc elements. A ParserConfigurationException is logged
	 * and null is returned.
	 */
	private Source getDOMSource(String[] ixbrlLocations) throws URISyntaxException {

		DOMSource domSource = null;

		DocumentBuilderFactory docFactory;

		try {

			docFactory = DocumentBuilderFactory.newInstance();

			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();

			Element rootElement = doc.createElement("collection");

			doc.appendChild(rootElement);

			for(int i =0; i< ixbrlLocations.length; i++) {
				Paths.get(URLHandler.uriHandler(ixbrlLocations[i])).toFile();

				Element child = doc.createElement("doc");

				rootElement.appendChild(child);

				Attr attr = doc.createAttribute("href");

				attr.setValue(Paths.get(URLHandler.uriHandler(ixbrlLocations[i])).toUri().toASCIIString());

				child.setAttributeNode(attr);
			}

			domSource = new DOMSource(doc);

		}catch(ParserConfigurationException e) {
			LOGGER.error(e, e);
		}

		return domSource;

	}


	/**
	 * An identity transformer serializes the given source unchanged into the file named by the
	 * output location.
	 */
	private void writeDOMSourceToXMLFile(Source source, String output) throws TransformerException, URISyntaxException {

		TransformerFactory transformerFactory =TransformerFactory.newInstance();

		Transformer transformer = transformerFactory.newTransformer();

		StreamResult result = new StreamResult(Paths.get(URLHandler.uriHandler(output)).toFile());

		transformer.transform(source, result);

	}

	/**
	 * Prints the URI of a relative sample path, then runs one fixed single-file transformation
	 * only when at least one argument is supplied. The argument values themselves are not read.
	 */
	public static void main(String[] args) {

		Path path = Paths.get("users.txt");
		System.out.println("URI path: " + path.toUri());

		if(  args.length > 0 ) {
			DefaultIXBRLTransformer trans = new DefaultIXBRLTransformer();

			try {
				trans.transformToXBRL("D://backup//veery//ixbr_single_file.html", "default_output.xbrl", Version.getVersion("1.1"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


}
