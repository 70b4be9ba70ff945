/*
 * Collects one CSVElement for each tag named "element" (any case) during a SAX parse. startElement
 * builds the object from the tag's attributes into the shared element field, endElement appends
 * that object to the list, and getElementList returns the list once parsing is done.
 */
package com.valrotra.oim.csv.handler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CSVElementHandler extends DefaultHandler {
	
	private List<CSVElement> elementList = new ArrayList<CSVElement>();

	private CSVElement element = null;

	public List<CSVElement> getElementList() {
		return elementList;
	}

	public void startElement(String uri, String localName,
              String qName, Attributes attributes)
            throws SAXException {

        // We're ONLY looking for elements
				if (qName.equalsIgnoreCase("element")) {
					element = new CSVElement();
					element.setId(attributes.getValue("id"));
					element.setName(attributes.getValue("name"));
					// A missing attribute gives null here, which does not equal "true", so absent
					// nillable or abstract flags become false.
					if("true".equalsIgnoreCase(attributes.getValue("nillable"))) {
						element.setNillable(true);
					} else {
						element.setNillable(false);
					}
					if("true".equalsIgnoreCase(attributes.getValue("abstract"))) {
						element.setAbstract(true);
					} else {
						element.setAbstract(false);
					}
					String typeValue = attributes.getValue("type");
					if(typeValue != null && !typeValue.isEmpty()) {
						// A type such as "xs:string" splits into baseType "xs" and type "string";
						// a value without a colon sets only type and leaves baseType as it was.
						if(typeValue.contains(":")) {
							String[] type = typeValue.split(":");
							element.setBaseType(type[0]);
							element.setType(type[1]);
						} else {
							element.setType(typeValue);
						}
					} 
					element.setSubstitutionGroup(attributes.getValue("substitutionGroup"));
					// These lookups use the qualified name, so they match only when the document
					// uses exactly these prefixes.
					element.setPeriodType(attributes.getValue("xbrli:periodType"));
					element.setTypedDomainRef(attributes.getValue("xbrldt:typedDomainRef"));
					
				}

	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
        if ( qName.equalsIgnoreCase("element") ) {
        	elementList.add(element);
        }

	}

}
