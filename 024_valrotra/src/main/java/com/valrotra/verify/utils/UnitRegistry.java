/*
 * Loads a unit registry XML file once and checks units against the measures it allows for an item
 * type. The first getInstance call parses the file and fills a static map from item-type QName to
 * a set of UnitMeasure values. A unit entry whose name contains "/" becomes a
 * numerator/denominator pair of item types, and any other entry becomes a single measure. The
 * checks look up that set by full QName or by bare local name, and return 0, 1 or 2 for not
 * applicable, invalid or valid.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UnitRegistry {
	
	/**
	 * Static, and filled only by the parser during singleton construction. Keys built without
	 * nsItemType carry a null namespace, which the QName lookup falls back to.
	 */
	private static Map<QName,Set<UnitMeasure>> unitRegistryMap=new HashMap<QName,Set<UnitMeasure>>();
	private static volatile UnitRegistry ur;
	private static Object lock = new Object();
	private static Logger LOGGER = Logger.getLogger(UnitRegistry.class);

	private UnitRegistry(URI utrPath){
		init(utrPath);
	}
	/**
	 * Double-checked locking on the volatile field. Only the first successful call's utrPath is
	 * read, and later arguments are ignored. If parsing throws, ur stays null and the next call
	 * tries again.
	 */
	public static UnitRegistry getInstance(URI utrPath){

		 if(ur == null){
			 synchronized (lock) {
				if(ur == null)
					ur = new UnitRegistry(utrPath);
			}
		}
		return ur;
	}


	/**
	 * @param utrPath
	 */
	private void init(URI utrPath) {	
			UnitRegistryResolver unitRegistryResolver=new UnitRegistryResolver();
			unitRegistryResolver.unitRegistryParser(utrPath);
			
	}

	/**
	 * A type with no registry entry accepts any unit. Otherwise only the first measure of the unit
	 * is checked, against single-measure entries, by both URI and local part. Ratio entries are
	 * skipped because their directMeasure is the EMPTY_QNAME sentinel.
	 */
	public boolean isValidWithISO4217(Unit unit, QName baseType) {
		Set<UnitMeasure> umSet = getUnitMeasureSet(baseType);
		
		if (umSet == null)
			return true;
		
		if(umSet != null){
			if (unit.getMeasure().isEmpty())
				return false;
			QName qnameUnit = unit.getMeasure().get(0);
			for (UnitMeasure um:umSet) {
				if (um.directMeasure != UnitMeasure.EMPTY_QNAME && (um.directMeasure.getUri().equals(qnameUnit.getUri()) && um.directMeasure.getLocalpart().equals(qnameUnit.getLocalpart())))
					return true;	
			}
		}
		return false;
		
	}
	
	/**
	 * @param unit the unit to check
	 * @param type the item type
	 * @return 0 if the unit is not applicable, 2 if the unit is valid, 1 if it is not valid.
	 */
	public int isValidUnit(Unit unit, String type) {
		
		// Merges the entries of every namespace whose item type has this local name. An unknown
		// type, or one with no entries, yields 0.
		Set<UnitMeasure> umSet=getUnitMeasureSet(type);
		umSet = umSet == null ? new HashSet<>() : umSet;
		if (umSet.isEmpty())
			return 0;

		// Without a divide, every measure must be in the set. contains calls equals on the new
		// UnitMeasure, so a measure without a namespace matches on local part alone.
		if (unit.getDivide() == null) {
			UnitMeasure um = null;
			List<QName> measureList = unit.getMeasure();
			if (measureList.size() == 0)
				return 1;
			for (QName measure : measureList) {
				um = new UnitMeasure(measure);

				if (!umSet.contains(um))
					return 1;
			}
			return 2;

		} else {

			// For each registry entry, a side is accepted in two cases. Either the entry names
			// decimalItemType there, or the measure is among those registered for the entry's item
			// type and has not been accepted before.
			boolean numeratorValidFlag = false;
			boolean denominatorValidFlag = false;

			List<QName> numeratorList = unit.getDivide().getNumerator().getMeasure();
			List<QName> denominatorList = unit.getDivide().getDenominator().getMeasure();
			if (numeratorList.isEmpty() && denominatorList.isEmpty())
				return 1;

			UnitMeasure um = null;
			// The set is shared by both sides, so a measure accepted in the numerator cannot also
			// satisfy the denominator. For USD/USD, the second USD fails add and the denominator
			// stays unaccepted, unless an entry names decimalItemType.
			Set<QName> duplicateUnitSet = new HashSet<QName>();
			for (UnitMeasure u : umSet) {

				if (!numeratorValidFlag) {
					for (QName measure : numeratorList) {
						// The flag is cleared for each measure, so for a given entry the last
						// measure in the list decides it. Once a flag is still set after an entry,
						// it stays set, because its loop is skipped for later entries.
						numeratorValidFlag = false;
						QName numerator = u.numerator;
						if("decimalItemType".equals(numerator.getLocalpart())) {
							numeratorValidFlag = true;
							
							continue;
						}

						else if(numerator.getLocalpart()!= null && getUnitMeasureSet(numerator)!=null){
							um = new UnitMeasure(measure);
							if (getUnitMeasureSet(numerator).contains(um)) {
								if (!duplicateUnitSet.add(measure))
									continue;
								else
									numeratorValidFlag = true;
							}
						}
					}
				}

				if (!denominatorValidFlag) {
					for (QName measure : denominatorList) {
						denominatorValidFlag = false;
						QName denominator = u.denominator;

						if("decimalItemType".equals(denominator.getLocalpart())) {
							denominatorValidFlag = true;
							
							continue;
						}
						else if(denominator.getLocalpart()!= null && getUnitMeasureSet(denominator)!=null){
							um = new UnitMeasure(measure);
							if (getUnitMeasureSet(denominator).contains(um)) {
								if (!duplicateUnitSet.add(measure))
									continue;
								else
									denominatorValidFlag = true;
							}
						}
					}
				}
			}

			// Gives 2 only when both sides were accepted by some entry.
			return numeratorValidFlag && denominatorValidFlag ? 2 : 1;

		}
	}
	
	/**
	 * @param unit the unit to check
	 * @param type the item type
	 * @return 0 if the unit is not applicable, 2 if the unit is valid, 1 if it is not valid.
	 */
	public int isValidUnitWithQname(Unit unit, QName type){
		// Here only a null lookup gives 0. Unlike isValidUnit, there is no decimalItemType case,
		// and an entry whose item type has no registered measures accepts that side outright.
		Set<UnitMeasure> umSet=getUnitMeasureSet(type);
		
		if(umSet==null){
			return 0;
		}

		if(unit.getDivide()==null){
			UnitMeasure um = null;
			List<QName> measureList=unit.getMeasure();
			if(measureList.size()==0){
				return 1;
			}
			for(QName measure:measureList){
				um = new UnitMeasure(measure);					

				if(!umSet.contains(um)){
					return  1;
				}
			}
			return 2;

		}else {
			
			boolean numeratorValidFlag=false;
			boolean denominatorValidFlag=false;
			
			List<QName> numeratorList=unit.getDivide().getNumerator().getMeasure();
			List<QName> denominatorList=unit.getDivide().getDenominator().getMeasure();
			 if(numeratorList.isEmpty()&&denominatorList.isEmpty()){
	            	return 1;
	            }

			
			UnitMeasure um=null;
			Set <QName> duplicateUnitSet=new HashSet<QName>();
			for(UnitMeasure u:umSet){

				if(!numeratorValidFlag){
					for(QName measure:numeratorList){
						numeratorValidFlag=false;
						QName numerator=u.numerator;
						if(numerator.getLocalpart()!=null){
							if (getUnitMeasureSet(numerator) !=null){
								um = new UnitMeasure(measure);
								if (getUnitMeasureSet(numerator).contains(um)){
									if (duplicateUnitSet.add(measure))
									numeratorValidFlag=true;									
								}
								
							}
							else{
								numeratorValidFlag = true;
								//If the type is not numeric then don't consider its numerator for validating.
							}
						}
					}
				}

				// The denominator is examined only after the numerator has been accepted. With an
				// unaccepted numerator both flags stay false and the result is 1.
				if(numeratorValidFlag&&!denominatorValidFlag){
					for(QName measure:denominatorList){
						denominatorValidFlag=false;
						QName denominator=u.denominator;
						if(denominator.getLocalpart()!=null){
							//If the above step is successful, then the variable numeratorValidFlag is making true. 
							//Then now denominator will be verified
							
							if (getUnitMeasureSet(denominator) !=null){
								um = new UnitMeasure(measure);
								if (getUnitMeasureSet(denominator).contains(um)){
									if (duplicateUnitSet.add(measure))
									denominatorValidFlag=true;									
								}
								
							}
							else{
								denominatorValidFlag = true;
								//If the type is not numeric then don't consider its denominator for validating.
							}
						}
					}

					
				}

			}


			return numeratorValidFlag&&denominatorValidFlag?2:1;
		}
	}

	/**
	 * Tries the exact QName first, then a QName with only the local part, which matches entries
	 * stored without nsItemType.
	 */
	private Set<UnitMeasure> getUnitMeasureSet(QName type) {
		Set<UnitMeasure> umSet=unitRegistryMap.get(type);
		if (umSet == null) {
			umSet = unitRegistryMap.get(new QNameImpl(null, type.getLocalpart(), null));
		}
		return umSet;
	}

	/**
	 * Collects the measures of every item type whose local part is the given name, whatever its
	 * namespace, or null when there is none.
	 */
	private Set<UnitMeasure> getUnitMeasureSet(String type) {
		Set<UnitMeasure> umSet = null;
		for (Map.Entry<QName, Set<UnitMeasure>> entry : unitRegistryMap.entrySet()) {
			if (type.equals(entry.getKey().getLocalpart())) {
				// The set is created only on the first match, so no match returns null. Registry
				// sets are copied into it rather than altered.
				umSet = umSet == null ? new HashSet<UnitMeasure>() : umSet;
				umSet.addAll(entry.getValue());
			}
		}
		return umSet;
	}
	
	private static class UnitRegistryResolver{
		DOMParser parser;

		public UnitRegistryResolver() {

		}
		public void unitRegistryParser(URI utrPath) {
			parseXmlFile(utrPath);
			parseDocument();
		}

		/**
		 * Parses the path part of the URI as a file location. Parse and read failures surface from
		 * getInstance as IllegalStateException.
		 */
		private void parseXmlFile(URI utrPath){
			//create the parser
			parser = new DOMParser();

			try {
				//parse the file and get the dom object
				parser.parse(utrPath.getPath());
			}catch(SAXException se) {
				throw new IllegalStateException("Unable to parse unit registry " + utrPath, se);
			}catch(IOException ie) {
				throw new IllegalStateException("Unable to read unit registry " + utrPath, ie);
			}
		}

		private void parseDocument(){
			//get the parsed document
			Document doc = parser.getDocument();

			// processNode writes only the static map, so the entries land there whichever resolver
			// instance runs it.
			UnitRegistryResolver unitRegistryResolver=new UnitRegistryResolver();
			unitRegistryResolver.processNode(doc);
		}

		/**
		 * @param doc
		 */
		private void processNode(Document doc) {
			// Finds unit elements by tag name at any depth. Each one adds one measure to the set
			// for its item type.
			NodeList nl = doc.getElementsByTagName("unit");
			if(nl != null && nl.getLength() > 0 ) {
				for(int i = 0 ; i < nl.getLength();i++) {

					//get the unit element
					Element el = (Element)nl.item(i);
					UTRStandard(el);
				}

			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(unitRegistryMap.keySet().size());
			}

		}

		/**
		 * @param docEle
		 */
		private void UTRStandard(Element docEle) {
			String unitId = getTextValue(docEle, "unitId");
			String unitName=getTextValue(docEle, "unitName");
			// A missing nsUnit falls back to the namespace of the unit element's parent, then to
			// an empty string below.
			String nsUnit=getTextValue(docEle, "nsUnit")!=null?getTextValue(docEle, "nsUnit"):docEle.getParentNode().getNamespaceURI();
			String itemType=getTextValue(docEle, "itemType");

			String nsItemType=getTextValue(docEle, "nsItemType");

			UnitMeasure um=null;
			Set<UnitMeasure> umSet=null;
			QName key=null;
			if(nsUnit==null){
				nsUnit="";
			}

			// A "/" in unitName marks a ratio unit, whose entry stores the numerator and
			// denominator item types instead of the unit id.
			if(unitName.contains("/")){
				String numeratorItemType=getTextValue(docEle, "numeratorItemType");
				String nsNumeratorItemType=getTextValue(docEle, "nsNumeratorItemType");


				String denominatorItemType=getTextValue(docEle, "denominatorItemType");
				String nsDenominatorItemType=getTextValue(docEle, "nsDenominatorItemType");				
				um=new UnitMeasure(new QNameImpl(nsNumeratorItemType, numeratorItemType, null),new QNameImpl(nsDenominatorItemType, denominatorItemType, null));
				key=new QNameImpl(nsItemType, itemType, null);
			}else{
				um=new UnitMeasure(new QNameImpl(nsUnit, unitId, null));
				key=new QNameImpl(nsItemType, itemType, null);
			}
			// Entries sharing an item-type key accumulate in one set, and the set drops a
			// duplicate UnitMeasure.
			umSet=unitRegistryMap.get(key);
			if(umSet==null){
				umSet=new HashSet<UnitMeasure>();
				umSet.add(um);
				unitRegistryMap.put(key, umSet);
			}else{
				umSet.add(um);
			}
		}

		/**
		 * Returns the text of the first element with the given tag name, or null.
		 * 
		 * @return a String type
		 */
		private String getTextValue(Element ele, String tagName){
			String textVal = null;
			NodeList nl =ele.getElementsByTagName(tagName);
			if(nl != null && nl.getLength() > 0) {
				Element el = (Element)nl.item(0);
				if (el.hasChildNodes()) {
					// Reads only the first child node. If that child is an element rather than
					// text, DOM returns null for its value.
					textVal = el.getFirstChild().getNodeValue();
				}
			}
			return textVal;


		}
	}

	/**
	 * Holds either one measure or a numerator/denominator pair of item types. The unused fields
	 * are set to the shared EMPTY_QNAME, which the code detects by reference.
	 */
	private static class UnitMeasure{
		private static final QName EMPTY_QNAME=new QNameImpl();

		public final QName directMeasure;

		public final QName numerator;


		public final QName denominator;


		public UnitMeasure(QName directMeasure) {

			this.directMeasure = directMeasure;
			this.numerator=EMPTY_QNAME;
			this.denominator=EMPTY_QNAME;
		}

		public UnitMeasure(QName numerator, QName denominator) {

			this.numerator = numerator;
			this.denominator=denominator;
			this.directMeasure=EMPTY_QNAME;
		}

		/**
		 * Uses local parts only, so values that differ just in namespace hash alike, matching
		 * equals, which can treat them as equal.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ (this.denominator == EMPTY_QNAME ? 0 : denominator.getLocalpart().hashCode());
			result = prime * result
					+ (directMeasure == EMPTY_QNAME ? 0 : directMeasure.getLocalpart().hashCode());
			result = prime * result + (numerator == EMPTY_QNAME ? 0 : numerator.getLocalpart().hashCode());
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UnitMeasure other = (UnitMeasure) obj;
			boolean isEqual = false;
			// Local parts must always match. Namespaces are compared only when this object's own
			// namespace is non-null.
			if (this.directMeasure != EMPTY_QNAME) {
				isEqual = this.directMeasure.getLocalpart().equals(other.directMeasure.getLocalpart());
				isEqual = isEqual && (this.directMeasure.getUri() == null || this.directMeasure.getUri().equals(other.directMeasure.getUri()));
			} else {
				isEqual = this.denominator.getLocalpart().equals(other.denominator.getLocalpart()) 
						&& this.numerator.getLocalpart().equals(other.numerator.getLocalpart());
				
				isEqual = isEqual && (this.denominator.getUri() == null || this.denominator.getUri().equals(other.denominator.getUri()));
				isEqual = isEqual && (this.numerator.getUri() == null || this.numerator.getUri().equals(other.numerator.getUri()));
			}
			
			return isEqual;
		}

	}
}
