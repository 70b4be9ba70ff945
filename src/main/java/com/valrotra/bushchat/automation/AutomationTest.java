/*
 * Holds the helpers the suite runners share. They parse index and test case XML with external
 * entities turned off, turn data elements into a Variation's file lists, choose entry points from
 * the readMeFirst flags, and set up and run an in-memory Bushchat for a suite keyword. They also
 * format result rows as comma-separated lines and write those rows to a CSV file. A runner
 * typically calls processIndexFile, then parses variations with getNodeListFromFile and
 * processDataNode, then calls processBushchat and getTestCaseInfo, and finally generateFile. The
 * static state is inValidTestCase, which the runner must assign before any rows are added, and
 * UTRFilePath, which when non-blank goes to every run as the unit registry.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.automation.pojo.CipcVariation;
import com.valrotra.bushchat.automation.pojo.ErrorResult;
import com.valrotra.bushchat.automation.pojo.FormulaVariation;
import com.valrotra.bushchat.automation.pojo.Instance;
import com.valrotra.bushchat.automation.pojo.Linkbase;
import com.valrotra.bushchat.automation.pojo.Schema;
import com.valrotra.bushchat.automation.pojo.TaxonomyPackage;
import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Automation class which will have common methods which will be used by other spec classes for automated validation. 
 * 
 */
public class AutomationTest {

	/**
	 * Stays null until a runner assigns a collection; the runner adds rows to it and later hands
	 * them to generateFile.
	 */
	public static Collection<String> inValidTestCase = null;
	/**
	 * When this is non-blank, processBushchat sets it as the unitRegistery property on every run,
	 * because the field is static.
	 */
	protected static String UTRFilePath = null;
	public static String NXT_LINE = "\n";

	public static String COLON  = ":";
	/**
	 * Returns testCase file paths as listed in the index file
	 */

	public static List<String> processIndexFile(File indexPath) throws ParserConfigurationException, IOException, SAXException {
		/** Process index file was validating specification's testcases present in index file **/

		if(indexPath.isFile()){
			// Collects the trimmed uri attribute of every testcase element in document order. A
			// testcase without a uri throws a NullPointerException.
			List<String> pathList = new ArrayList<String>();
			NodeList list = getNodeListFromFile(indexPath, "testcase");
			for(int i = 0;i < list.getLength(); i++) {
				Node node = list.item(i);
				pathList.add(node.getAttributes().getNamedItem("uri").getTextContent().trim());
			}
			return pathList;
		}
		// This is the raw immutable empty list, so callers must not add to it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns testCase file paths prefixed with the root of their testcases node
	 */
	public static List<String> processRootIndexFile(File indexPath) throws ParserConfigurationException, IOException, SAXException {
		/** Process index file was validating specification's testcases present in index file **/
		if(indexPath.isFile()){
			// For every testcases element, root is joined with "/" and each child's uri; for
			// example, root "a/b" and uri "c.xml" give "a/b/c.xml". Both attributes are required.
			List<String> pathList = new ArrayList<String>();
			NodeList list = getNodeListFromFile(indexPath, "testcases");
			for(int i = 0;i < list.getLength(); i++) {
				Node node = list.item(i);
				String rootPath = node.getAttributes().getNamedItem("root").getTextContent().trim();
				if(node.hasChildNodes())
				{
					NodeList childNodes = node.getChildNodes();
					for (int j=0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						// Every element child is taken whatever its name, and each must carry a
						// uri attribute.
						if (1 == childNode.getNodeType()) {
							pathList.add(rootPath+"/"+childNode.getAttributes().getNamedItem("uri").getTextContent().trim());
						}
					}
				}
			}
			return pathList;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Builds a four-column row; for example ("t.xml","V-01","err",true) gives
	 * "t.xml,V-01,err,Pass\n". The fields are not quoted.
	 */
	public static String getTestCaseInfo(String testCaseFileName, String id, String expectedResult, boolean result){
		StringBuilder sb = new StringBuilder("");
		sb.append(testCaseFileName).append(",").append(id).append(",").append(expectedResult).append(",").append(result ? "Pass" : "Fail").append("\n");
		return sb.toString();
	}

	public static String getTestCaseInfo(String testCaseFileName, String id, String expectedResult, String bushchatResult, boolean result){
		StringBuilder sb = new StringBuilder("");
		// Commas in the Bushchat message become semicolons so the five columns stay aligned; for
		// example "a, b" becomes "a; b". A null message throws a NullPointerException.
		sb.append(testCaseFileName).append(",").append(id).append(",").append(expectedResult).append(",").append(bushchatResult.replaceAll(",", ";")).append(",").append(result ? "Pass" : "Fail").append("\n");
		return sb.toString();
	}

	public static void generateFile(List<String> testCases, String folderPath,  String spec, boolean isWithBushchatResult) throws Exception {
		// The output is "<folder>/<spec>.csv". If the file already exists, createNewFile's false
		// result is ignored and FileWriter truncates the file.
		File file = new File(folderPath+ File.separator+spec+".csv");
		try {
			file.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			// The header chosen here must match the row shape of the getTestCaseInfo overload that
			// built the rows.
			if(isWithBushchatResult == false){
				bw.write("File Name,"+"Variation ID,"+"Expected Result,"+"Validator Status\n");
			} else {
				bw.write("File Name,"+"Variation ID,"+"Expected Result,"+"Bushchat Result,"+"Validator Status\n");
			}

			// Rows are written in list order and unchanged, since each one already ends in a
			// newline.
			for(String s : testCases){
				bw.write(s);
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			// The IOException is rethrown as a plain Exception that carries only its message.
			throw new Exception(e.getMessage());
		}
	}

	public static void generateFile(List<String> testCases, String folderPath,  String spec) throws Exception {
		generateFile(testCases, folderPath, spec, false);
	}

	public static NodeList getNodeListFromFile(File path, String nodeName) throws ParserConfigurationException, IOException, SAXException {
		/** Create Node list from provided input file **/

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// With external entities and external DTD loading turned off, parsing does not read other
		// files. If the parser does not support one of these features, setFeature throws a
		// ParserConfigurationException.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = factory.newDocumentBuilder();
		Document doc = documentBuilder.parse(path);
		// The factory is not namespace aware, so the match is on the qualified tag name anywhere
		// in the document; "tc:variation" would not match "variation".
		return doc.getElementsByTagName(nodeName);
	}

	/**
	 * Searches only the document's top-level nodes for the xml-stylesheet processing instruction
	 * and rebuilds it from its data, or returns "" when there is none; for example, the data a="1"
	 * gives <?xml-stylesheet a="1"?>.
	 */
	public static String getStylesheetNode(File file) throws SAXException, IOException, ParserConfigurationException {
		/** Read the stylesheet processing instruction from input file **/

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = factory.newDocumentBuilder();
		Document doc = documentBuilder.parse(file.toString());
		NodeList list = doc.getChildNodes();

		for(int i = 0;i < list.getLength(); i++) {
			Node node = list.item(i);
			if(node.getNodeName().equals("xml-stylesheet")) {
				return "<?xml-stylesheet "+node.getTextContent()+"?>";
			}
		}
		return "";
	}

	/**
	 * Returns false instead of throwing when the file is absent or cannot be deleted.
	 */
	public static boolean delete(String path) {
		File f = new File(path);
		return f.delete();
	}

	/**
	 * Runs with no year and without OIM mode.
	 */
	public static Bushchat processBushchat(String rootPath, Variation variation, String specification, File file) throws Exception {
		return processBushchat(rootPath, variation, specification, file, null, false);
	}

	/**
	 * For the formula suite: in OIM mode each variation's instance is also written as OIM JSON.
	 */
	public static Bushchat processBushchat(String rootPath, Variation variation, String specification, File file, boolean oimMode) throws Exception {
		return processBushchat(rootPath, variation, specification, file, null, oimMode);
	}

	/**
	 * For the ESEF suite of the given year, printed with the variation; a year of 2023 or later
	 * sets Feature.e2023.
	 */
	public static Bushchat processBushchat(String rootPath, Variation variation, String specification, File file, String year) throws Exception {
		return processBushchat(rootPath, variation, specification, file, year, false);
	}

	/**
	 * Prints a progress line to stderr, such as "Executing testcase : t.xml ---------------V-01
	 * (2022)", and then runs the variation's readMeFirst files. It returns null when there are
	 * none, so callers must check for null.
	 */
	private static Bushchat processBushchat(String rootPath, Variation variation, String specification, File file, String year, boolean oimMode) throws Exception {
		System.err.println("Executing testcase : "+file.getName()+" ---------------"+variation.getId()+(year == null ? "" : " ("+year+")"));

		List<String> entryPoints = getEntryPoint1(rootPath, variation);
		if(entryPoints != null && !entryPoints.isEmpty()) {
			return processBushchat(entryPoints, variation, specification, year, oimMode);
		}
		return null;
	}

	/**
	 * Runs the given files with no year and without OIM mode.
	 */
	public static Bushchat processBushchat(List<String> files, Variation variation, String specification) throws Exception{
		return processBushchat(files, variation, specification, null, false);
	}

	/**
	 * Runs Bushchat in memory on files with the specifications the suite keyword stands for. The
	 * variation (null allowed) gives the formula parameters, the CIPC specifications and whether
	 * the entry points are schemas; oimMode also asks for the OIM JSON of the input.
	 */
	public static Bushchat processBushchat(List<String> files, Variation variation, String specification, String year, boolean oimMode) throws Exception{

		// Each call makes a new Bushchat, which the caller owns and must clean up.
		Bushchat bushchat = new Bushchat();
		// Any keyword not listed below leaves this set empty, and validation still runs.
		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		boolean isInline = false;

		if("dimension".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.DIMENSION);
		} else if("xbrl".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.XBRL);
		} else if("ext_enumeration".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.EXT_ENUMERATION);
		} else if("utr".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.UTR);
		} else if ("formula".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.FORMULA);
			// Formula parameters are used only with a FormulaVariation whose list is non-empty.
			// They are written to a temporary name=value file, and that file's path becomes the
			// global parameter source.
			if(variation instanceof FormulaVariation) {
				FormulaVariation fv = (FormulaVariation) variation;
				if(fv.getParameterList() != null && !fv.getParameterList().isEmpty()) {
					String filePath = null;
					if((filePath = writeIntoTempFile(fv.getParameterList())) != null)
						bushchat.setProperty(Property.globalParameterSource, filePath);
				}
			}
		} else if ("ixbrl".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.IXBRL);
			isInline = true;
		} else if ("trr_v4".equalsIgnoreCase(specification)) {
			// This keyword validates IXBRL, XBRL and XBRL_SCHEMA together and is treated as
			// inline.
			flaggedSpecification.addAll(EnumSet.of(Specification.IXBRL, Specification.XBRL, Specification.XBRL_SCHEMA));
			isInline = true;
		} else if ("table".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.TABLE);
			bushchat.setFeature(Feature.T);
		} else if ("esef".equalsIgnoreCase(specification)) {
			flaggedSpecification.addAll(EnumSet.of(Specification.IXBRL, Specification.ESEF, Specification.XPKG, Specification.RPKG));
			isInline = true;
		} else if ("esef_pure".equalsIgnoreCase(specification)) {
			flaggedSpecification.addAll(EnumSet.of(Specification.GENERIC_SCHEMA, Specification.ESEF));
		} else if ("xpkg".equalsIgnoreCase(specification) || "rpkg".equalsIgnoreCase(specification)) {
			flaggedSpecification.addAll(EnumSet.of(Specification.XPKG, Specification.RPKG));
		} else if ("digitalsignature".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.DIGITALSIGNATURE);
		} else if ("calculation".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.CALCULATION);
		} else if ("xbrlcsv".equalsIgnoreCase(specification) || "xbrljson".equalsIgnoreCase(specification)) {
			// As in the OIM runner, the XBRL XML of a report with errors is not validated.
			flaggedSpecification.add("xbrlcsv".equalsIgnoreCase(specification) ? Specification.XBRLCSV : Specification.XBRLJSON);
			bushchat.setProperty(Property.oimErrorHandling, FatalErrorHandlingMode.TERMINATE);
		} else if ("xbrlxml".equalsIgnoreCase(specification)) {
			flaggedSpecification.add(Specification.XBRLXML);
		} else if ("cipc".equalsIgnoreCase(specification)) {
			flaggedSpecification.addAll(EnumSet.of(Specification.XBRL, Specification.DIMENSION, Specification.FORMULA));
			// Each expected CIPC error adds its specification, upper-cased into an enum name; for
			// example "calculation" adds CALCULATION. A name that is not an enum constant makes
			// valueOf throw an IllegalArgumentException.
			if(variation instanceof CipcVariation && ((CipcVariation) variation).getCipcResult() != null) {
				for(ErrorResult er : ((CipcVariation) variation).getCipcResult().getErrorResults()) {
					flaggedSpecification.add(Specification.valueOf(er.getSpecification().toUpperCase()));
				}
			}
		}

		int i = 0;
		// The list is copied into a String array; an element that is not a String throws a
		// ClassCastException.
		String inputFiles[] = new String[files.toArray().length];
		for (Object input : files.toArray()) {
			inputFiles[i++] = (String)input;
		}
		bushchat.setProperty(Property.input, inputFiles);
		bushchat.setProperty(Property.specification, flaggedSpecification);

		// Inline suites get Feature.X even when the entry is a schema. Otherwise a SCHEMA
		// readMeFirst gets Feature.s, and every other case gets Feature.x.
		if(isInline) {
			bushchat.setFeature(Feature.X);
		} else if(variation != null && ReadMeFirstEnum.SCHEMA == variation.getReadMeFirst()) {
			bushchat.setFeature(Feature.s);
		} else {
			bushchat.setFeature(Feature.x);
		}
		if(oimMode) {
			bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.JSON_LEGACY);
		}
		// The trimmed year must be all digits. "2023" or " 2024 " sets e2023, while "2022" or
		// "2023a" do not. A digit string too long for an int makes parseInt throw a
		// NumberFormatException.
		if(year != null && year.trim().matches("\\d+") && Integer.parseInt(year.trim()) >= 2023) {
			bushchat.setFeature(Feature.e2023);
		}


		if(UTRFilePath != null && !"".equals(UTRFilePath.trim()))
		{
			bushchat.setProperty(Property.unitRegistery, UTRFilePath);
		}
		// Results stay on the object, and callers read them through getResult, as the dimension
		// runner does.
		bushchat.setProperty(Property.outputFormat, "MEMORY");
		// Errors from validation propagate to the caller; the dimension runner, for example,
		// catches BushchatException per variation.
		bushchat.validate();
		return bushchat;
	}

	/**
	 * The errors of one trace in the order they were lodged, each as "[code] message": what the
	 * suites match the expected error codes against.
	 */
	protected static List<String> getBushchatErrorMsg(ErrorTrace errorTrace) {
		// An error with code "c" becomes "[c] " followed by the error's toString(); an error
		// without a code becomes its toString() alone.
		List<String> msgs = new ArrayList<String>();
		for(ErrorTraceImpl.Err err : ((ErrorTraceImpl) errorTrace).getErrors()) {
			msgs.add(err.getErrorCode() == null ? err.toString() : "[" + err.getErrorCode() + "] " + err.toString());
		}
		return msgs;
	}

	/**
	 * Writes one name=value line per map entry, in the map's iteration order, to a temporary file
	 * whose name starts with "parameterList_" and the current time. The writer is closed before
	 * the path returns, and any failure on close is ignored.
	 */
	private static String writeIntoTempFile(Map<String,String> parameterList) throws IOException {
		File tempFile = null;
		BufferedWriter writer = null;
		try {
			tempFile = File.createTempFile("parameterList_"+System.currentTimeMillis(), ".tmp");
			writer = new BufferedWriter(new FileWriter(tempFile));
			for(String parameterName : parameterList.keySet()) {
				writer.write(parameterName+"="+parameterList.get(parameterName)+"\n");
			}
			return tempFile.getAbsolutePath();
		} catch (IOException e) {
			throw new IOException(e);
		} finally {
			try { if(writer != null) writer.close(); } catch(Exception e) {}
		}
	}

	/**
	 * Returns the first readMeFirst file of the flagged kind as a URI string resolved against the
	 * root, or null. File.toURI ends with a slash only for an existing directory; for a missing
	 * root, the resolve replaces the root's last segment.
	 */
	private static String getEntryPoint(String rootPath, Variation variation) {
		if(ReadMeFirstEnum.INSTANCE == variation.getReadMeFirst()) {
			for(Instance instance : variation.getInstance()) {
				if(instance.isReadMeFirst())
					return new File(rootPath).toURI().resolve(instance.getFileName()).toString();
			}
		} else if (ReadMeFirstEnum.SCHEMA == variation.getReadMeFirst()) {
			for(Schema schema : variation.getXsd()) {
				if(schema.isReadMeFirst())
					return new File(rootPath).toURI().resolve(schema.getFileName()).toString();
			}
		} else if (ReadMeFirstEnum.LINKBASE == variation.getReadMeFirst()) {
			for(Linkbase linkbase : variation.getLinkbase()) {
				if(linkbase.isReadMeFirst())
					return new File(rootPath).toURI().resolve(linkbase.getFileName()).toString();
			}
		}

		return null;
	}
	
	/**
	 * Collects every readMeFirst file of the kind the variation's readMeFirst names, as paths
	 * resolved against the root; an absolute file name is kept as it is. The list is empty when
	 * readMeFirst is null.
	 */
	private static List<String> getEntryPoint1(String rootPath, Variation variation) {
		List<String> entryPoints = new ArrayList<String>();
		if(ReadMeFirstEnum.INSTANCE == variation.getReadMeFirst()) {
			for(Instance instance : variation.getInstance()) {
				if(instance.isReadMeFirst()) {
					entryPoints.add(Paths.get(rootPath).resolve(instance.getFileName()).toString());
				}
			}
		} else if (ReadMeFirstEnum.SCHEMA == variation.getReadMeFirst()) {
			for(Schema schema : variation.getXsd()) {
				if(schema.isReadMeFirst()) {
					entryPoints.add(Paths.get(rootPath).resolve(schema.getFileName()).toString());
				}
			}
		} else if (ReadMeFirstEnum.LINKBASE == variation.getReadMeFirst()) {
			for(Linkbase linkbase : variation.getLinkbase()) {
				if(linkbase.isReadMeFirst()) {
					entryPoints.add(Paths.get(rootPath).resolve(linkbase.getFileName()).toString());
				}
			}
		} else if (ReadMeFirstEnum.TAXONOMY_PACKAGE == variation.getReadMeFirst()) {
			// Packages listed in a suite's CSV carry no readMeFirst flag: every package is an entry.
			for(TaxonomyPackage taxonomyPackage : variation.getTaxonomyPackages()) {
				entryPoints.add(Paths.get(rootPath).resolve(taxonomyPackage.getFileName()).toString());
			}
		}

		return entryPoints;
	}
	
	/**
	 * Returns the trimmed value, or null when the attribute is missing or the node has no
	 * attribute map, as is the case for non-element nodes.
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		if(node.getAttributes() != null && node.getAttributes().getNamedItem(attributeName) != null) {
			return node.getAttributes().getNamedItem(attributeName).getTextContent().trim();
		}
		return null;
	}

	public static BufferedWriter preValidationProcess(File file) throws IOException, ParserConfigurationException, SAXException {
		// The output name is the input name up to its first dot plus "-out.xml"; for example
		// "abc.v1.xml" gives "abc-out.xml". A name with no dot makes substring throw before any
		// file is opened.
		String outputFilePath = file.getParent()+File.separator+file.getName().substring(0, file.getName().indexOf('.'))+"-out.xml";
		File outputFile = new File(outputFilePath);
		if(outputFile.exists()) {
			outputFile.delete();
		}
		// The writer is returned open. The caller writes the rest of the document and closes it.
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(outputFile));
		try {
		bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+NXT_LINE);
		bufferedWriter.write(getStylesheetNode(file)+NXT_LINE);

		//get testcase node list
		NodeList list = getNodeListFromFile(file, "testcase");
		// If there is no testcase element, item(0) is null and the NullPointerException that
		// follows is caught below: the writer is closed and the exception rethrown.
		Node testCaseNode = list.item(0);
		NamedNodeMap map = testCaseNode.getAttributes();
		bufferedWriter.write("<testcase");
		for(int j = 0;j < map.getLength(); j++) {
			bufferedWriter.write(" "+map.item(j).toString());
		}
		bufferedWriter.write(">"+NXT_LINE);
		bufferedWriter.flush();
		} catch (IOException | ParserConfigurationException | SAXException | RuntimeException e) {
			try { bufferedWriter.close(); } catch (IOException ce) { e.addSuppressed(ce); }
			throw e;
		}

		return bufferedWriter;
	}

	/**
	 * Replaces the variation's four file lists with lists built from the element children of the
	 * data node. A child whose readMeFirst attribute parses as true under Boolean.parseBoolean,
	 * which ignores case, is flagged; a missing attribute counts as false. Taxonomy packages carry
	 * no flag.
	 */
	public static void processDataNode(Variation variation, Node dataNode) {
		NodeList dataChildNodes = dataNode.getChildNodes();
		List<Linkbase> linkbaseList = new ArrayList<Linkbase>();
		List<Schema> schemaList = new ArrayList<Schema>();
		List<Instance> instanceList = new ArrayList<Instance>();
		List<TaxonomyPackage> taxonomyPackageList = new ArrayList<TaxonomyPackage>();

		Linkbase linkbase = null;
		Schema schema = null;
		Instance instance = null;
		Node cN = null, readMeFirstNode = null;
		for (int j=0; j < dataChildNodes.getLength(); j++) {

			cN = dataChildNodes.item(j);
			if (1 == cN.getNodeType()) {
				// xsd/schema
				if("xsd".equals(cN.getNodeName()) || "schema".equals(cN.getNodeName())) {
					schema = new Schema();
					schema.setFileName(cN.getTextContent());
					readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					schema.setReadMeFirst((readMeFirstNode != null ? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE));
					schemaList.add(schema);
				}
				// linkbase
				else if("linkbase".equals(cN.getNodeName())) {
					linkbase = new Linkbase();
					linkbase.setFileName(cN.getTextContent());
					readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					linkbase.setReadMeFirst((readMeFirstNode != null ? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE));
					linkbaseList.add(linkbase);
				} // instance
				else if("instance".equals(cN.getNodeName())) {
					instance = new Instance();
					instance.setFileName(cN.getTextContent());
					readMeFirstNode = cN.getAttributes().getNamedItem("readMeFirst");
					instance.setReadMeFirst((readMeFirstNode != null ? Boolean.parseBoolean(readMeFirstNode.getTextContent()) : Boolean.FALSE));
					instanceList.add(instance);
				} // taxonomy or report package
				else if("taxonomyPackage".equals(cN.getNodeName())) {
					TaxonomyPackage taxonomyPackage = new TaxonomyPackage();
					taxonomyPackage.setFileName(cN.getTextContent());
					taxonomyPackageList.add(taxonomyPackage);
				}

				// The variation's readMeFirst kind comes from the first child whose attribute is
				// exactly "true". For example, an instance marked "true" followed by an xsd marked
				// "true" gives INSTANCE, so only the instances become entry points. A value of
				// "TRUE" flags the file but does not set the kind.
				if(variation.getReadMeFirst() == null && cN.getAttributes().getNamedItem("readMeFirst") != null && "true".equals(cN.getAttributes().getNamedItem("readMeFirst").getTextContent())) {
					if("instance".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.INSTANCE);
					}else if("xsd".equals(cN.getNodeName()) || "schema".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.SCHEMA);
					}else if("linkbase".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.LINKBASE);
					}else if("taxonomyPackage".equals(cN.getNodeName())) {
						variation.setReadMeFirst(ReadMeFirstEnum.TAXONOMY_PACKAGE);
					}
				}
			}
		}
		variation.setXsd(schemaList);
		variation.setInstance(instanceList);
		variation.setLinkbase(linkbaseList);
		variation.setTaxonomyPackages(taxonomyPackageList);
	}

	/**
	 * Returns the prefix of the first namespace whose URI is equal, or null if none matches. A
	 * null namespace throws.
	 */
	public static String getPrefixFromNamespace(String namespace, List<Namespace> namespaceList) {
		for(Namespace ns : namespaceList) {
			if(namespace.equals(ns.getUri())) {
				return ns.getPrefix();
			}
		}
		return null;
	}
}
