package com.valrotra.oim.json.processor.impl;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.JSONReport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sf.saxon.om.NameChecker;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Document;

public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {
    private static Logger LOGGER = LogManager.getLogger(XbrlJsonProcessorImpl.class);

    private JSONReport jsonReport;
    private ErrorHamper eh;
    private final String version;
    private File transformedFile;
    private Set<Specification> specList;
    private Catalog catalog;
    private Repository repository;

    /**
     * Both maps are filled together, and only for names not already present.
     */
    private Map<String, XMLElement> elementMap = new HashMap<>(); // key is element name
    private Map<String, XMLElement> elementIdMap = new HashMap<>(); // key is element id
    

    private void testUnsupportedDimensionType(XMLElement typedDomainElement, TaxonomyDefinedDimension tdd, String factName) {
    	if(typedDomainElement != null && typedDomainElement.getType() != null) {
    		if(specList.contains(Specification.XBRLJSON)) {
	    		String type = typedDomainElement.getType().getLocalpart();
	    		// A prefixed local part such as "xs:ID" is cut to "ID" before the name comparison.
	    		// Only the first colon splits, and only when the whole string is a valid QName.
	    		if(type.contains(":") && NameChecker.isQName(type) ) {
	    			String[] typeArr = type.split(":",2);
	    			type = typeArr[1];
	    		} 
	    		if(type.equals("prefixedContentType") || type.equals("prefixedContentItemType") ||
	    				type.equals("ENTITIES") || type.equals("ENTITY") || type.equals("ID") || type.equals("IDREF") || 
	    				type.equals("IDREFS") || type.equals("NOTATION") || type.equals("NMTOKEN") || type.equals("NMTOKENS")) {
	
	    			//JSON Dimension type is from unsupported types list!
	    			XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
	    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
	    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
    			} 
    		}
    	}
    	// This check runs after the name-based check and independently of it, so one dimension can
    	// be reported twice under xbrljson46.
    	if(typedDomainElement != null && container.getGrammarStore() != null) {
    		short type = container.getGrammarStore().getComplexorSimpleType(typedDomainElement.getTargetNamespace(),typedDomainElement.getName());
    		if(type == 15 && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);

    		} else if(type == 16 && specList.contains(Specification.XBRLJSON)) {
    			short dim = container.getGrammarStore().getSimpleTypeVariety(typedDomainElement.getTargetNamespace(),typedDomainElement.getName());
    			// The variety codes are reported only when the type's string form names none of
    			// Union, Atomic or List.
    			if((dim == 2 || dim == 3) && !typedDomainElement.getType().toString().contains("Union")
    					&& !typedDomainElement.getType().toString().contains("Atomic")
    					&& !typedDomainElement.getType().toString().contains("List")) {
    				XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
    			}
    		}
    	}
    }    
    
    /**
     * Read by testUnsupportedDimensionType and prepareTaxonomy. When it is null, taxonomy
     * preparation does nothing.
     */
    private XBRLContainer container;
    private List<Arcs> arcsList = new ArrayList<>();
    private List<Vertice> verticeList = new ArrayList<>();


    
    private boolean checkTypedDimension(Aspect asp) {
    	// Any aspect other than the six core names counts as a taxonomy-defined dimension. The
    	// comparison is case-sensitive, and a null name throws.
    	if(!asp.getAspectName().equals("entity") &&
    			!asp.getAspectName().equals("period") && !asp.getAspectName().equals("concept") && 
    			!asp.getAspectName().equals("unit") && !asp.getAspectName().equals("language")	
    			&& !asp.getAspectName().equals("noteId")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * This is a purely lexical test, not a full QName check. For example, "a:b" passes, while
     * ":b", "a:", "a:b:c" and "a*:b" fail.
     */
    private boolean isValidQName(String str) {
    	boolean flag = false;
    	if(str.contains(":") && !str.contains("*") && !str.contains("(") &&
    			!str.contains(")") && !str.contains("/")) {
    		int count = 0;
    		for(int i=0;i< str.length();i++) {
    			if(str.charAt(i) == ':') {
    				count++;
    			}
    		}
    		// This runs before the count check. That is harmless because a colon is known to be
    		// present, so indexOf never returns -1 here.
    		String leftStr = str.substring(0, str.indexOf(':'));
    		String rightStr = str.substring(str.indexOf(':')+1,str.length());
    		if(count == 1 && leftStr.length() > 0 && rightStr.length() > 0) {
    			flag = true;
    		}
    	}
    	return flag;
    }

    private void prepareTaxonomy() {
        try {
            if (container != null){
                // This call's result is unused. It is made before getDocuments.
                container.getDocumentTree();
                List<com.valrotra.jCComponents.pipit.process.Document> docs = container.getDocuments();
                for (com.valrotra.jCComponents.pipit.process.Document d : docs) {
                    if (d instanceof SchemaDocument) {
                        SchemaDocument s = (SchemaDocument) d;
                        List<com.valrotra.jCComponents.xbrldm.schema.Concept> concepts = s.getHandler().getCSVConcepts();
                        for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : concepts) {
                        	// Only item concepts are checked. A base type is flagged unless it is
                        	// one of the two enumeration types or in DEFINED_ITEM_TYPES, so a
                        	// custom item type is reported once per concept under xbrljson55,
                        	// using the schema path.
                        	if ("item".equals(concept.getBaseSubstitutionGroup()) && !"enumerationItemType".equals(concept.getBaseType()) && 
                        			!"enumerationSetItemType".equals(concept.getBaseType()) && 
                        			!DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
                        		if(specList.contains(Specification.XBRLJSON)) {
                        			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { s.getLocation()
                        	           		            		  .getPath() }, -1, -1, s.getLocation().getPath(), eh);
                        		}	
                        	}
                            // The first concept seen under a name wins, across all schemas in
                            // document order. The id map is only written when the name is new, so
                            // a later concept with a new name but a repeated id replaces the
                            // earlier entry in elementIdMap.
                            if (!elementMap.containsKey(concept.getName())) {
                                elementMap.put(concept.getName(), concept);
                                elementIdMap.put(concept.getId(), concept);
                            }
                        }
                        List<com.valrotra.jCComponents.xbrldm.schema.Concept> conceptTuples = s.getHandler().getConceptTuples();
                        for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : conceptTuples) {
                        	if ("item".equals(concept.getBaseSubstitutionGroup()) && !"enumerationItemType".equals(concept.getBaseType())
                        			&& !"enumerationSetItemType".equals(concept.getBaseType()) && 
                        			!DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
                        		if(specList.contains(Specification.XBRLJSON)) {
                        			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { s.getLocation()
                        	           		            		  .getPath() }, -1, -1, s.getLocation().getPath(), eh);
                        		}
                        	}
                            if (!elementMap.containsKey(concept.getName())) {
                                elementMap.put(concept.getName(), concept);
                                elementIdMap.put(concept.getId(), concept);
                            }
                        }
                        List<XMLElement> elements = s.getHandler().getCSVElements();
                        for (XMLElement e : elements) {
                            if (!elementMap.containsKey(e.getName())) {
                                elementMap.put(e.getName(), e);
                                elementIdMap.put(e.getId(), e);
                            }
                        }
                        if(!s.getHandler().getArcRoleTypes().isEmpty()) {
                        	arcRoleTypes.addAll(s.getHandler().getArcRoleTypes());
                        }
                        if(!s.getHandler().getRoleTypes().isEmpty()) {
                        	roleTypes.addAll(s.getHandler().getRoleTypes());
                        } 
                    } else if (d instanceof LinkbaseDocument) {
                    	// These per-linkbase lists let validateArcs match arcs only against
                    	// vertices of the same linkbase. The shared arcsList and verticeList
                    	// collect entries across all linkbases.
                    	List<Arcs> tempArcsList = new ArrayList<>();
                    	List<Vertice> tempVerticeList = new ArrayList<>();
                        LinkbaseDocument lbd = (LinkbaseDocument) d;
                        if (lbd.getHandler() != null && lbd.getHandler().getLinkbase() != null) {
                            LinkbaseStore lbs = lbd.getHandler();
                            Linkbase lb = lbs.getLinkbase();
                            for (LinkbaseType lbt : lb.getLinkbaseType()) {
                            	List<ExtendedLink> extLinkList = lbs.getExtendedLinks(lbt);
                                for(Arcs arcs : lbs.getAllArcs(lbt)) {
                                	// Dimension-default arcs are dropped only when their extended
                                	// link id matches a link with a different group identifier.
                                	// Every other arc, including other dimension-default arcs, is
                                	// kept.
                                	if(!(arcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default") &&
                                			extendedListCheck(extLinkList, arcs))) {
                                		arcsList.add(arcs);
                                		tempArcsList.add(arcs);
                                	} 
                                }
                                //adding vertices from every extended link module present inside a linkbase
                                verticeList.addAll(lbs.getAllVertices(lbt));
                                tempVerticeList.addAll(lbs.getAllVertices(lbt));
                            }
                        }
                        // This runs even when the handler or linkbase is null. In that case both
                        // lists are empty and nothing is reported.
                        validateArcs(tempArcsList, tempVerticeList, lbd);
                    } 
                }
            }
        } catch (Exception e) {
            LOGGER.info("error", e);
        }

    }
    

    /**
     * Returns true only when some link has the arc's extended id and a different group identifier.
     * It returns false for an empty list.
     */
    private boolean extendedListCheck(List<ExtendedLink> extendedLinks, Arcs arcs) {
    	for(ExtendedLink extLink : extendedLinks) {
    		if((extLink.getId()).equals(arcs.getExtendedId()) && 
    			!extLink.getGroupIdentifier().equals(arcs.getGroupIdentifier())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * The source vertex is checked first, so an arc missing both ends yields one report, naming
     * its from label. Matching is by label alone, within the given list.
     */
    private void validateArcs(List<Arcs> arcsList, List<Vertice> verticeList, LinkbaseDocument lbd) {
    	for(Arcs arcs : arcsList) {
    		Vertice source = findVertice(arcs.getFrom(), arcs.getLocalName(), verticeList);
    		Vertice target = findVertice(arcs.getTo(), arcs.getLocalName(), verticeList);
    		if(source == null && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { 
		        		  arcs.getFrom() }, arcs.getLineNumber(), arcs.getColNumber(), 
	        		  lbd.getLocation().toString(), eh);
    		} else if (target == null && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { 
		        		  arcs.getTo() }, arcs.getLineNumber(), arcs.getColNumber(), 
	        		  lbd.getLocation().toString(), eh);
    		} 
    	}
    }
    

    /**
     * Returns null for a null or empty source, but an empty list when nothing matches. Callers
     * must handle both.
     */
    private  List<Arcs> findArcsBySource(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        List<Arcs> arcs = arcsList.stream().filter(arc -> (arc.getFrom()).equals(source)).collect(Collectors.toList());
        return arcs;
    }

 
    /**
     * Looks only at Locator vertices, and only when the type is "calculationArc". It compares the
     * fragment after the first "#" of the href with the name. The first match in verticeList order
     * wins. Any other type returns null.
     */
    private Vertice findSourceVertice(String verticeName, String verticeType) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        //process in case of vertices of Calculation Arc type
        for (Vertice vertice : verticeList) {
        	if(verticeType.equals("calculationArc") &&  vertice instanceof Locator) {
        		String[] toHrefArr = ((Locator) vertice).getHref().split("#",2);
            	if(toHrefArr[1].equals(verticeName)) {
            		vert = vertice;
            		break;
            	} 
        	}
        }
        return vert;
    }


    /**
     * Label arcs match only Label vertices, while definition and calculation arcs match only
     * Locator vertices. Comparison is by xlink label, and the first match wins. An unknown type
     * returns null.
     */
    private  Vertice findVertice(String verticeName, String verticeType) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        for (Vertice vertice : verticeList) {
        	//process in case of vertices of Label Arc type
        	if(verticeType.equals("labelArc")) {
            	if(vertice instanceof Label && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	} 
        	//process in case of vertices of Definition Arc type
        	} else if(verticeType.equals("definitionArc")) {
        		if(vertice instanceof Locator && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	}
        	//process in case of vertices of Calculation Arc type
        	} else if(verticeType.equals("calculationArc")) {
        		if(vertice instanceof Locator && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	}
        	}
        }
        return vert;
    }
    
    /**
     * The arc type is ignored here; any vertex whose label equals the name matches. A null or
     * empty name returns null, which validateArcs then reports.
     */
    private Vertice findVertice(String verticeName, String verticeType, List<Vertice> verticeList) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        for (Vertice vertice : verticeList) {
        	// A vertex with a null label would throw here.
        	if(vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
        	}
        }
        return vert;
    }
    
    
    /**
     * These are filled by prepareTaxonomy from every schema and may hold duplicates. The lookups
     * below return the first match by exact URI, or null.
     */
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    private ArcroleType findArcRole(String value) {
    	for(ArcroleType arcRoleType : arcRoleTypes) {
    		if(arcRoleType.getArcroleURI().equals(value)) {
    			return arcRoleType;
    		}
    	}
    	return null;
    }

    private RoleType findRole(String value) {
    	for(RoleType arcRoleType : roleTypes) {
    		if(arcRoleType.getRoleURI().equals(value)) {
    			return arcRoleType;
    		}
    	}
    	return null;
    }

    @Override
    public JSONReport getJsonReport() {
        return jsonReport;
    }

    @Override
    public Repository getRepository() {
        return repository;
    }

    @Override
    public void setRepository(Repository repository) {
        this.repository = repository;
    }

    @Override
    public Catalog getCatalog() {
        return catalog;
    }

    @Override
    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public File getTransformedFile() {
        return transformedFile;
    }


    private  static String[] BCP47 = {"ar", "ar-SA", "cs", "cs-CZ", "da", "da-DK", "de", "de-DE", "el", "el-GR", "en", "en-AU",
            "en-GB", "en-IE", "en-US", "en-ZA", "es", "es-ES", "es-MX", "fi", "fi-FI", "fr", "fr-CA", "fr-FR", "he",
            "he-IL", "hi", "hi-IN", "hu", "hu-HU", "id", "id-ID", "it", "it-IT", "ja", "ja-JP", "ko", "ko-KR", "nl",
            "nl-BE", "nl-NL", "no", "no-NO", "pl", "pl-PL", "pt", "pt-BR", "pt-PT", "ro", "ro-RO", "ru", "sk", "ru-RU",
            "sk-SK", "sv", "sv-SE", "th", "th-TH", "tr", "tr-TR", "zh", "zh-CN", "zh-HK", "zh-TW"};

    /**
     * Arrays.asList gives a fixed-size view backed by BCP47, so adding to it throws. Note that
     * "ru" and "sk" are listed out of pairing order, which does not affect lookups.
     */
    private  static List<String> BCP47_LIST = Arrays.asList(BCP47);


    /**
     * These are the lexical forms for not-a-number and the two infinities. Matching is exact and
     * case-sensitive.
     */
    public static final HashSet<String> INDEFINITE_NUMERIC_VALUE = new HashSet<>(Arrays.asList("NaN", "INF", "-INF"));

    public static final HashSet<String> NON_NUMERIC_ITEM_TYPES = new HashSet<>(Arrays
            .asList("stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType", "anyURIItemType",
                    "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType", "dateItemType",
                    "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType", "gMonthItemType",
                    "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType", "NCNameItemType"));

    public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<>(Arrays
            .asList("decimalItemType", "floatItemType", "doubleItemType", "monetaryItemType", "sharesItemType",
                    "pureItemType", "integerItemType", "nonPositiveIntegerItemType", "negativeIntegerItemType",
                    "longItemType", "intItemType", "shortItemType", "byteItemType", "nonNegativeIntegerItemType",
                    "unsignedLongItemType", "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType",
                    "positiveIntegerItemType", "percentItemType"));

    /**
     * This is the union of the numeric and non-numeric sets plus fractionItemType, minus
     * percentItemType. prepareTaxonomy reports any item base type outside it.
     */
    public static final HashSet<String> DEFINED_ITEM_TYPES = new HashSet<>(Arrays
            .asList("decimalItemType", "floatItemType", "doubleItemType","integerItemType", 
                    "nonPositiveIntegerItemType", "negativeIntegerItemType", "longItemType", "intItemType", 
                    "shortItemType", "byteItemType", "nonNegativeIntegerItemType", "unsignedLongItemType", 
                    "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType", "positiveIntegerItemType",
                    "monetaryItemType", "sharesItemType", "pureItemType", "fractionItemType",
            		"stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType", "anyURIItemType",
                    "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType", "dateItemType",
                    "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType", "gMonthItemType",
                    "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType", "NCNameItemType"
                   ));

    /* Invert the mappings contained in the provided map */
    private <V, K> Map<V, K> invert(Map<K, V> map) {
        // If two keys share a value, the entry iterated last wins, and HashMap order is
        // unspecified. A null value becomes a null key.
        Map<V, K> inv = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inv.put(entry.getValue(), entry.getKey());
        }
        return inv;
    }

    /**
     * Matches plain decimals such as "-12" or "3.50". It rejects "+1", ".5", "1." and exponents,
     * so use matches() for a whole-string test.
     */
    private Pattern numericPattern =  Pattern.compile("-?\\d+(\\.\\d+)?");

}
