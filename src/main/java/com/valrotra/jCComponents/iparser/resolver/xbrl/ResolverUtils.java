/*
 * Helpers that add the namespace declarations in scope in a NamespaceRegistry to XML fragments,
 * and that normalise XBRL fact values into comparable strings. getXBRLNormalizedValue tries
 * boolean, then numeric, then QName forms, in that order. Booleans and the numbers 1 and 0 all map
 * to the same two marker strings. A shared Transformer, set up once in the static block,
 * serialises DOM output for getDocumentFragmentOld.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl;

import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.NamespaceRegistry;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResolverUtils {

	
	private static Logger logger = Logger.getLogger(ResolverUtils.class);
	
	static TransformerFactory tf = TransformerFactory.newInstance();
	static Transformer transformer = null;
	static{
		try {
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			logger.error(e,e);
		}
		// Leaving out the declaration means the serialised string holds only the element markup.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	}

	/**
	 * Wraps the fragment in a new parentQName element that declares each missing namespace. For
	 * example, fragment "<a/>", parent "p" and prefix x bound to URI u give "<p xmlns:x="u"
	 * ><a/></p>". A namespace with a null prefix becomes a default xmlns declaration.
	 */
	public static String getDocumentFragment(NamespaceRegistry namespaceRegistry,String fragment, String parentQName) {

		if (null == fragment)
			return null;
		StringBuilder sb = new StringBuilder("<"+parentQName);
		Set<Namespace> namespaces = namespaceRegistry.getScopedNamespace();
		// Scoped namespaces whose URI already appears in the fragment are skipped; the rest
		// are declared.
		for (Namespace namespace : namespaces) {
			// This is a plain substring test, so a URI that appears anywhere in the fragment text
			// counts as present.
			if (fragment.contains(namespace.getUri()))
				continue;
			
			sb.append(" xmlns"
					+ (namespace.getPrefix() == null ? "" : ":"	+ namespace.getPrefix()) + "=" + "\"" + namespace.getUri()
					+ "\"");
		}
		sb.append(" >");
		sb.append(fragment);
		sb.append("</"+parentQName+">");


		return sb.toString();
	}
	
	/**
	 * Adds the declarations to the fragment's own first tag. For example, "<a>t</a>" becomes "<a
	 * xmlns:x="u" >t</a>", and "<a/>" becomes "<a xmlns:x="u" />".
	 */
	public static String getDocumentFragment(NamespaceRegistry namespaceRegistry,
			String fragment) {

		if (null == fragment)
			return null;
		StringBuilder sb = new StringBuilder("");
		Set<Namespace> namespaces = namespaceRegistry.getScopedNamespace();
		for (Namespace namespace : namespaces) {
			if (fragment.contains(namespace.getUri()))
				continue;
			
			sb.append(" xmlns"
					+ (namespace.getPrefix() == null ? "" : ":"	+ namespace.getPrefix()) + "=" + "\"" + namespace.getUri()
					+ "\"");
		}
		// This restores the optional '/' and the '>' that replaceFirst consumes.
		sb.append(" $1>");
		
		// injects the namespace declarations into the first tag of the fragment
		return fragment.replaceFirst("(/?)\\>", sb.toString());
	}
	
	
	
	/**
	 * Parses the fragment inside a <root> wrapper with DOM and sets an xmlns attribute on that
	 * root for every scoped namespace, without skipping any. It returns the whole serialised
	 * document, and parse or transform exceptions pass to the caller.
	 */
	public static String getDocumentFragmentOld(NamespaceRegistry namespaceRegistry,
			String fragment) throws ParserConfigurationException,
			SAXException, IOException, TransformerException {

		if (null == fragment)
			return null;
		StringBuilder sb = new StringBuilder("<root>").append(fragment).append("</root>");
		fragment = sb.toString();
		Set<Namespace> namespaces = namespaceRegistry.getScopedNamespace();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(fragment));

		Document doc = db.parse(is);
		
	
		Element element = (Element)doc.getFirstChild();

		for(Namespace namespace : namespaces)
			element.setAttribute("xmlns"+(namespace.getPrefix() == null ? "" : ":"+namespace.getPrefix()), namespace.getUri());


		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.getBuffer().toString();
	}

	/**
	 * A null result from getBooleanValue means the value is not a boolean word, so the numeric
	 * form is tried next.
	 */
	public static String getXBRLNormalizedValue(String value, NamespaceRegistry namespaceRegistry){
		String out = null;
		out = getBooleanValue(value);
		if(out == null){
			try {
				return getNumericValue(value);
			} catch (NumberFormatException e) {
				try{
				return getQnameValue(value,namespaceRegistry);
				}catch (ClassCastException cce) {
					return value;
				}
			}
		}else{
			return out;
		}
	}

	/**
	 * Replaces a known prefix with its URI, so "x:pure" with x bound to U becomes "U:pure". The
	 * first matching namespace wins. A value with no colon, or with an unknown prefix, is returned
	 * as it is.
	 */
	private static String getQnameValue(String value, NamespaceRegistry namespaceRegistry) throws ClassCastException {
		if(value.contains(":")){
			Set<Namespace> namespaces = namespaceRegistry.getScopedNamespace();
			String prefix = value.substring(0,value.indexOf(":"));
			for(Namespace ns :namespaces){
				if(prefix !=null && prefix.equals(ns.getPrefix())){
					value = ns.getUri()+":"+value.substring(value.indexOf(":")+1);	
					break;
				}
			}
		}
		return value;
	}

	private static String getBooleanValue(String value) {
		if("true".equalsIgnoreCase(value)){
			return getTrueValue();
		}else if("false".equalsIgnoreCase(value)){
			return getFalseValue();
		}else{
			return null;
		}
	}

	/**
	 * "true", "TRUE" and "1" all normalise to this same marker.
	 */
	private static String getTrueValue() {
		return "true1";
	}
	
	private static String getFalseValue() {
		return "false0";
	}

	private static String getNumericValue(String value) throws NumberFormatException {
		if("1".equalsIgnoreCase(value)){
			return getTrueValue();
		}else if("0".equalsIgnoreCase(value)){
			return getFalseValue();
		}else{
			// BigDecimal throws NumberFormatException on non-numeric text, and the caller relies
			// on this. toPlainString avoids exponent notation, so "1E2" gives "100".
			BigDecimal cnBD = new BigDecimal(value);
			String out = cnBD.toPlainString();
			// This check runs again after normalising, so "01" or "+1" also map to the true
			// marker. "1.0" stays "1.0" because the scale is kept.
			if("1".equals(out)){
				return getTrueValue();
			}else if("0".equals(out)){
				return getFalseValue();
			}
			return out;
		}
		
	}

	public static void main(String[] args) {
	}

}
