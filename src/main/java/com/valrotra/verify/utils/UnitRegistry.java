/*
 * Loads a unit registry XML file once into a static map from item-type QName to the set of
 * measures allowed for that type, then checks XBRL units against it. getInstance lazily builds the
 * single instance with double-checked locking, and the constructor runs the nested resolver, which
 * parses the file with a Xerces DOM parser and turns each unit element into either a direct
 * measure or a numerator/denominator item-type pair under its item-type key. Once built, the map
 * is only read. The validation methods look item types up in that shared map, returning 0 when no
 * entry exists, 1 on mismatch and 2 on match. For ratio units they look the numerator and
 * denominator item types up in the same map again. UnitMeasure equality compares local parts and
 * checks a namespace only when the receiver's namespace is non-null.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UnitRegistry {

    
    /**
     * Static, so every caller shares it; it is filled while the first instance is constructed and
     * each stored set starts with one element.
     */
    private static Map<QName, Set<UnitMeasure>> unitRegistryMap = new HashMap<QName, Set<UnitMeasure>>();
    
    /**
     * Volatile so a thread that passes the unlocked check in getInstance sees an instance whose
     * constructor, and so the map filling, has already finished.
     */
    private static volatile UnitRegistry ur = null;

    private static Object lock = new Object();
    
    private static Logger LOGGER = LogManager.getLogger(UnitRegistry.class);
    
    private UnitRegistry(URI utrPath)
    {
       // Parsing runs inside the constructor, so the map is complete before getInstance assigns
       // the instance.
       init(utrPath);
    }
    
    /**
     * This method creates the singleton instance of Unit registry.
     * @param utrPath URI path of UTR-XML.
     * @return
     */
    public static UnitRegistry  getInstance(URI utrPath)
    {
       // The unlocked first check avoids taking the lock on every call once the instance exists.
       if(ur == null)
       {
          synchronized(lock)
          {
             // Checked again under the lock because another thread may have created the instance
             // between the first check and acquiring the lock; without it the registry would be
             // parsed a second time.
             if(ur == null)
             {
                 ur = new UnitRegistry(utrPath);
             }
          }
       }
       // utrPath is ignored once an instance exists: every later call gets the registry built from
       // the first path, whatever URI it passes.
       return ur;
    }
    
    private void init(URI utrPath)
    {
       // The resolver writes straight into the static map; nothing is returned to this instance.
       UnitRegistryResolver unitRegistryResolver = new UnitRegistryResolver();
       unitRegistryResolver.unitRegistryParser(utrPath);
      
       
    }

    
    /**
     * @param unit
     * @param baseType
     * @return
     */
    public boolean isValidWithISO4217(Unit unit, QName baseType)
    {
       // Returns true when the base type has no registry entry. Otherwise it is true only if the
       // unit's first measure equals a registered direct measure in both namespace and local part.
       Set<UnitMeasure> umSet = getUnitMeasureSet(baseType);
       if(umSet == null)
       {
          return true;
       }
       if(umSet!=null)
       {
          // A unit with no measures cannot match any registered entry.
          if(unit.getMeasure().isEmpty())
             return false;
          // Only the first measure is compared; any further measures in the unit are ignored.
          QName qnameUnit = unit.getMeasure().get(0);
          for(UnitMeasure um : umSet)
          {
             // The reference test against EMPTY_QNAME skips ratio entries, whose direct measure is
             // that shared sentinel.
             if(um.directMeasure!=UnitMeasure.EMPTY_QNAME&&um.directMeasure.getUri().equals(qnameUnit.getUri())&&um.directMeasure.getLocalpart().equals(qnameUnit.getLocalpart())){
                   return true;
                }
             
          }    
       }
       
       return false;
    }
    
    /**
     * Same result codes as isValidUnitWithQname, but the type is matched by local part across
     * every namespace, and a ratio side whose registered item type is "decimalItemType" accepts
     * any measure.
     */
    public int isValidUnit(Unit unit, String type)
    {
       
       Set<UnitMeasure> umSet = getUnitMeasureSet(type);
       // A missing entry becomes an empty set so that both "not registered" cases return 0.
       umSet = umSet==null?new HashSet<UnitMeasure>():umSet;
       if(umSet.isEmpty())
       {  
          return 0;
       }
       // No divide means a simple unit: every measure must be registered for the type, and an
       // empty list returns 1. Example: the set {USD} with measures [USD] gives 2, while [USD,
       // EUR] returns 1 at EUR.
       if(unit.getDivide()==null)
       {
          UnitMeasure um = null;
          List<QName> measureList = unit.getMeasure();
          if(measureList.size()==0)
          {
            return 1;
          }
          for(QName measure : measureList)
          {
             um = new UnitMeasure(measure);
             // HashSet.contains calls equals on the probe, so a measure with a null namespace
             // matches a registered measure with the same local part in any namespace.
             if(!umSet.contains(um))
             {
                return 1;
             }
          }
          return 2;
       }
       else
       {
          boolean numeratorValidFlag = false;
          boolean denominatorValidFlag = false;
          List<QName> numeratorList = unit.getDivide().getNumerator().getMeasure();
          List<QName> denominatorList = unit.getDivide().getDenominator().getMeasure();
          if(numeratorList.isEmpty()&&denominatorList.isEmpty()){
             return 1;
          }
          UnitMeasure um = null;
          // Shared by both sides and all entries: a measure QName can make a side valid only once.
          // For example, with numerator [X] and denominator [X], X is consumed by the numerator
          // and the denominator then fails.
          Set<QName> duplicateUnitSet = new HashSet<QName>();
          // Numerator and denominator are judged independently, so each side may be satisfied by a
          // different registry entry. Once a side is valid, later entries no longer re-check it.
          for(UnitMeasure u : umSet)
          {
             if(!numeratorValidFlag)
             {
                for(QName measure : numeratorList)
                {
                   // The flag is reset for each measure, so after the loop it reflects only the
                   // last measure in the list. An empty numerator list leaves it false and the
                   // result is 1.
                   numeratorValidFlag = false;
                   QName numerator = u.numerator;
                   if("decimalItemType".equals(numerator.getLocalpart()))
                   {
                      numeratorValidFlag = true;
                      continue;
                   }
                   else if(numerator.getLocalpart()!=null&&getUnitMeasureSet(numerator)!=null)
                   {
                      // The numerator item type is resolved through the registry again. Example:
                      // with an entry whose numerator type lists USD and whose denominator type
                      // lists shares, a unit USD/shares gives 2.
                      um = new UnitMeasure(measure);
                      if(getUnitMeasureSet(numerator).contains(um)&&duplicateUnitSet.add(measure))
                      {
                         numeratorValidFlag = true;
                      }
                   }
                   
                }                
             }
             if(!denominatorValidFlag)
             {
                for(QName measure : denominatorList)
                {
                   denominatorValidFlag = false;
                   QName denominator = u.denominator;
                   if("decimalItemType".equals(denominator.getLocalpart()))
                   {
                      denominatorValidFlag = true;
                      continue;
                   }
                   else if(denominator.getLocalpart()!=null&&getUnitMeasureSet(denominator)!=null)
                   {
                      um = new UnitMeasure(measure);
                      if(getUnitMeasureSet(denominator).contains(um)&&duplicateUnitSet.add(measure))
                      {
                         denominatorValidFlag = true;
                      }
                   }
                }                
             }
          }
          return (numeratorValidFlag && denominatorValidFlag)?2:1;
       }
       
    }
    
    
    /**
     * Checks a unit against the entry for one item-type QName, falling back to a null-namespace
     * key. It returns 0 when none is registered, 1 on mismatch and 2 on match.
     */
    public int isValidUnitWithQname(Unit unit, QName type)
    {
       
       Set<UnitMeasure> umSet = getUnitMeasureSet(type);
       if(umSet == null)
       {  
          return 0;
       }
       // The simple-unit branch behaves exactly as in isValidUnit.
       if(unit.getDivide()==null)
       {
          UnitMeasure um = null;
          List<QName> measureList = unit.getMeasure();
          if(measureList.size()==0)
          {
            return 1;
          }
          for(QName measure : measureList)
          {
             um = new UnitMeasure(measure);
             if(!umSet.contains(um))
             {
                return 1;
             }
          }
          return 2;
       }
       else
       {
          boolean numeratorValidFlag = false;
          boolean denominatorValidFlag = false;
          List<QName> numeratorList = unit.getDivide().getNumerator().getMeasure();
          List<QName> denominatorList = unit.getDivide().getDenominator().getMeasure();
          if(numeratorList.isEmpty()&&denominatorList.isEmpty()){
             return 1;
          }
          UnitMeasure um = null;
          Set<QName> duplicateUnitSet = new HashSet<QName>();
          for(UnitMeasure u : umSet)
          {
             if(!numeratorValidFlag)
             {
                for(QName measure : numeratorList)
                {
                   numeratorValidFlag = false;
                   QName numerator = u.numerator;
                   if(numerator.getLocalpart()!=null){
                      if(getUnitMeasureSet(numerator)!=null)
                      {
                         um = new UnitMeasure(measure);
                         if(getUnitMeasureSet(numerator).contains(um)&&duplicateUnitSet.add(measure))
                         {
                            numeratorValidFlag = true;
                         }
                      }else{
                         // When a ratio side's item type has no registry entry, any measure is
                         // accepted on that side.
                         numeratorValidFlag= true;
                      }
                   }
                }                
             }
             // The denominator is examined only after the numerator has been accepted for this or
             // an earlier entry.
             if(numeratorValidFlag&&!denominatorValidFlag)
             {
                for(QName measure : denominatorList)
                {
                   denominatorValidFlag = false;
                   QName denominator = u.denominator;
                   if(denominator.getLocalpart()!=null){
                      if(getUnitMeasureSet(denominator)!=null)
                      {
                         um = new UnitMeasure(measure);
                         if(getUnitMeasureSet(denominator).contains(um)&&duplicateUnitSet.add(measure))
                         {
                            denominatorValidFlag = true;
                         }
                      }else{
                         denominatorValidFlag= true;
                      }
                                           
                   }
                }                
             }
          }
          return (numeratorValidFlag && denominatorValidFlag)?2:1;
       }
    }
    
    /**
     * Exact key first, then a key with a null namespace and the same local part. That is the form
     * UTRStandard builds for a unit element that has no nsItemType child.
     */
    private Set<UnitMeasure> getUnitMeasureSet(QName type){
       Set<UnitMeasure> umSet = unitRegistryMap.get(type);
       if(umSet == null)
       {
          umSet = unitRegistryMap.get(new QNameImpl(null,type.getLocalpart(),null));
       }
      return umSet;
       
    }
    
    /**
     * Collects the measures of every item type whose local part is the given name, whatever its
     * namespace, or null when there is none.
     */
    private Set<UnitMeasure> getUnitMeasureSet(String type){
       Set<UnitMeasure> umSet = null;
       for(Map.Entry<QName, Set<UnitMeasure>> entry : unitRegistryMap.entrySet())
       {
          // Linear scan of every key on each call. Matches from several namespaces are merged into
          // a new set, so the stored sets are never modified.
          if(type.equals(entry.getKey().getLocalpart()))
          {
             umSet = umSet==null?new HashSet<UnitMeasure>():umSet;
             umSet.addAll(entry.getValue());
          }
       }
       return umSet;
    }
    
    
    /**
     * This inner class is responsible to parse the UnitRegistry and
     * create map to store units and its equivalent itemType.
     *
     */
    private static class UnitRegistryResolver {
       
       /**
        * Kept between parseXmlFile and parseDocument, so parseXmlFile must run first.
        */
       DOMParser parser;
       
       public UnitRegistryResolver()
       {
       }
       
       /**
        * This method creates the dom parser to parse the given UTR Standard.
        * @param utrPath Path of UTR XML file.
        */
       public void unitRegistryParser(URI utrPath)
       {             
          // The order matters: parseDocument reads the document the parser produced in the
          // previous step.
          parseXmlFile(utrPath);
          parseDocument();
       }
       
       
       /**
        * This method initializes the parser and parse the xml document.
        * @param utrPath URI path of UTR-XML.
        */
       private void parseXmlFile(URI utrPath){
          // A new parser is used for each call, and only the path part of the URI is given to it,
          // so any scheme or query is dropped.
          parser = new DOMParser();
          try 
          {        	
             // external entities are not resolved
             parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
             parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             //parse the file
             parser.parse(utrPath.getPath());
          } catch (SAXException | IOException e) 
          {
             // The failure propagates out of the UnitRegistry constructor and getInstance, leaving
             // the instance null, so a later getInstance call parses again.
             throw new IllegalStateException("Unable to read unit registry " + utrPath, e);
          }
       }

       /**
        * This method takes the Document object of the parsed UnitRegistry and processes it.
        */
       private void parseDocument() {
          //get the parsed document
          Document doc = parser.getDocument();          
          // processNode needs no parser state; it writes only into the outer static map, so
          // running it on a second resolver has the same effect.
          UnitRegistryResolver unitRegistryResolver= new UnitRegistryResolver();
          unitRegistryResolver.processNode(doc);
       }
       
       /**
        * Iterate through the unit elements and register each one.
        * @param doc Document Object.
        */
       private void processNode(Document doc){
          
          // Matches elements whose qualified name is exactly "unit", at any depth, in document
          // order.
          NodeList nl = doc.getElementsByTagName("unit");
          if(nl != null && nl.getLength() > 0) {
             for(int i = 0 ; i < nl.getLength();i++) {
                 Element el = (Element)nl.item(i);
                 UTRStandard(el);
             }
          }
          if (LOGGER.isDebugEnabled()) {
              // Logs the number of distinct item-type keys, not the number of units read.
              LOGGER.debug(unitRegistryMap.keySet().size());
          }
       }
       
       /**
        * This method parse the element based on UTR standard.
        * @param docEle
        */
       private void UTRStandard(Element docEle){
              // Each lookup returns null when the child element is missing or has no content.
              String unitId = getTextValue(docEle,"unitId");
              String unitName = getTextValue(docEle,"unitName");
              // When there is no nsUnit child, the namespace URI of the unit element's parent is
              // used; if that is also null it becomes "" just below.
              String nsUnit = getTextValue(docEle,"nsUnit") != null ? 
                      getTextValue(docEle,"nsUnit") : docEle.getParentNode().getNamespaceURI();
              String itemType=getTextValue(docEle,"itemType");
              String nsItemType=getTextValue(docEle,"nsItemType");
              
              UnitMeasure um = null;
              Set<UnitMeasure> umSet = null;
              QName key = null;

              if(nsUnit == null) {
                  nsUnit = "";
              }
              
              // A "/" in unitName marks a ratio unit. Its entry stores the numerator and
              // denominator item types in place of the unit id and namespace.
              if(unitName.contains("/")) {
                  String numeratorItemType=getTextValue(docEle,"numeratorItemType");
                  String nsNumeratorItemType=getTextValue(docEle,"nsNumeratorItemType");
                  String denominatorItemType=getTextValue(docEle,"denominatorItemType");
                  String nsDenominatorItemType=getTextValue(docEle,"nsDenominatorItemType");
                  um = new UnitMeasure(new QNameImpl(nsNumeratorItemType,numeratorItemType,null),
                          new QNameImpl(nsDenominatorItemType,denominatorItemType,null));
                  key = new QNameImpl(nsItemType,itemType,null);
              }else {        
                  um = new UnitMeasure(new QNameImpl(nsUnit,unitId,null));
                  key = new QNameImpl(nsItemType,itemType,null);
              }
              // Units with the same item type accumulate in one set. Entries equal under
              // UnitMeasure.equals collapse into one.
              umSet = unitRegistryMap.get(key);
              if(umSet==null){
                 umSet = new HashSet<UnitMeasure>();
                 umSet.add(um);
                 unitRegistryMap.put(key, umSet);
              }else{
                 umSet.add(um);
              }
              
        }
       
       /**
        * This method returns the value from the node based on tagName.
        * @param ele Element Object.
        * @param tagName String Object to be search.
        * @return the string data within the tagName.
        */
       private String getTextValue(Element ele, String tagName) {
          // Takes the first descendant with that tag name, not only a direct child, and returns
          // only the value of its first child node.
          String textVal = null; 
          NodeList nl = ele.getElementsByTagName(tagName);
          if(nl != null && nl.getLength() > 0) {
              Element el = (Element)nl.item(0);
              if(el.hasChildNodes()) {
                  textVal = el.getFirstChild().getNodeValue();              
              }
          }
          return textVal;
      }
       
    }
    

    /**
     * This class gives the unit representation similar to the one defined in
     * XBRL standard. It will have either one direct measure or a numerator and denominator as measure.
     * 
     */
    private static class UnitMeasure 
    {
       /**
        * Sentinel compared by reference (==) to tell which constructor built an instance; another
        * QNameImpl with the same content does not count as empty.
        */
       private final static QName EMPTY_QNAME = new QNameImpl();
       
       public final QName directMeasure;//measure for non-ratio items
       
       public final QName numerator;//numerator for ratio items
       
       public final QName denominator;//denominator for ratio items
         
       public UnitMeasure(QName directMeasure)
       {
          this.directMeasure = directMeasure;
          this.numerator =  EMPTY_QNAME;
          this.denominator = EMPTY_QNAME;
       }
       public UnitMeasure(QName numerator,QName denominator)
       {
          this.numerator = numerator;
          this.denominator = denominator;
          this.directMeasure = EMPTY_QNAME;
       }

      
       @Override
       public int hashCode() 
       {
          final int prime = 31;
          int result = 1;
          // Hashes local parts only, since equals may ignore namespaces; two measures that differ
          // only in namespace must land in the same bucket.
          result = prime * result + ((denominator == EMPTY_QNAME) ? 0 : denominator.getLocalpart().hashCode());
          result = prime * result + ((directMeasure == EMPTY_QNAME) ? 0 : directMeasure.getLocalpart().hashCode());
          result = prime * result + ((numerator == EMPTY_QNAME) ? 0 : numerator.getLocalpart().hashCode());
          return result;
       }

       @Override
       public boolean equals(Object obj)
       {
          if (this == obj){
             return true;
          }
          if (obj == null){
             return false;
          }
          if (getClass() != obj.getClass()){
             return false;
          }
          UnitMeasure other = (UnitMeasure) obj;
          boolean isEqual = false;
          // The receiver's kind decides the comparison: a ratio receiver compares numerator and
          // denominator, a direct receiver compares only its direct measure.
          if(directMeasure == EMPTY_QNAME)
          {
             isEqual =  denominator.getLocalpart().equals(other.denominator.getLocalpart()) &&
             numerator.getLocalpart().equals(other.numerator.getLocalpart());
             
             // A null namespace on the receiver side acts as a wildcard; otherwise the namespaces
             // must be equal.
             isEqual = isEqual && (denominator.getUri() == null || denominator.getUri().equals(other.denominator.getUri()) );
             isEqual = isEqual && ( numerator.getUri() == null || numerator.getUri().equals(other.numerator.getUri()) );
          }
          else
          {
            isEqual = directMeasure.getLocalpart().equals(other.directMeasure.getLocalpart());
            isEqual = isEqual && (directMeasure.getUri() == null || directMeasure.getUri().equals(other.directMeasure.getUri()) );
          }
          
          return isEqual;
       }
       
    }
}
