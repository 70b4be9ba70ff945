package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * This class is responsible for following the "continuedAt" chains of elements and detecting cycles and missing targets.
 * 
 * In "init" mode a map of "element id" vs "continuedAt id" is built (line:column is used when the element has no id).
 * In any other mode the chain starting at the given element is followed:
 * 1. If a cycle is found, the elements of the chain are added to the "cycSet" and returned comma separated.
 * 2. If a continuedAt id does not resolve to a known element, "ix:20" followed by that id is returned.
 * 3. Otherwise an empty string is returned.
 * Every record is stored in threadlocal.
 */
public class ContCycle extends ExtensionFunctionDefinition {

	private static final String M_Set = "mSet";
	private static final String C_Set = "cSet";
	private static final String CYC_Set = "cycSet";
	private static final String ATTR_ID = "id";
	private static final String ATTR_CONT_AT = "continuedAt";
	private static final String MODE_INIT = "init";
	private final static String MODE_VERIFY = "verify";
	/**
	 * Insertion order is kept so the chain is reported in the order it was followed.
	 */
	private final ThreadLocal<Set<String>> C_SET_TL = ThreadLocal.withInitial(() -> {return new LinkedHashSet<String>();});
	/**
	 * Ids already visited by any verify call on this thread; a chain reached again is not followed
	 * a second time.
	 */
	private final ThreadLocal<Set<String>> M_SET_TL = ThreadLocal.withInitial(() -> {return new HashSet<String>();});
	private final ThreadLocal<Set<String>> CYC_SET_TL = ThreadLocal.withInitial(() -> {return new HashSet<String>();});

	/**
	 * Shared with other functions through getChainStartMap, so entries written during verify must
	 * stay until all checks are done.
	 */
	private final ThreadLocal<Map<String, String>> ELEMENT_CHAIN_START_MAP_TL = ThreadLocal.withInitial(() -> {return new HashMap<String, String>();}); // Key=> element id, Value=>>first element id in chain
	private final ThreadLocal<Map<String, String>> ELEMENT_NEXT_MAP_TL = ThreadLocal.withInitial(() -> {return new HashMap<String, String>();}); // Key=> element id, Value=continuedAt element id
	
	public Map<String, String> getChainStartMap() {
		return ELEMENT_CHAIN_START_MAP_TL.get();
	}
	
	public Set<String> getCycleSet() {
		return CYC_SET_TL.get();
	}
	
	/**
	 * Package-private clear methods and getSetByName let callers reset per-thread state between
	 * documents; nothing here clears it automatically.
	 */
	void clearCSet(){
		C_SET_TL.get().clear();
	}
	
	void clearMSet() {
		M_SET_TL.get().clear();
	}
	
	void clearCycSet() {
		CYC_SET_TL.get().clear();
	}
	
	void clear() {
		clearCSet();
		clearMSet();
		clearCycSet();
		ELEMENT_NEXT_MAP_TL.get().clear();
		ELEMENT_CHAIN_START_MAP_TL.get().clear();
	}

	String cSetToString() {
		return C_SET_TL.get().stream().collect(Collectors.joining(","));
	}

	/**
	 * Any unknown name falls back to the cycle set rather than returning null.
	 */
	Set<String> getSetByName(String name){
		Set<String> s= null;
		if(M_Set.equals(name))
			s = M_SET_TL.get();
		else if(C_Set.equals(name))
			s = C_SET_TL.get();
		else 
			s = CYC_SET_TL.get();
		return s;
	}
	
	private boolean isPresentInMSet(String s) {
		return M_SET_TL.get().contains(s);
	}
	
	private boolean isPresentInCSet(String s) {
		return C_SET_TL.get().contains(s);
	}
	
	private boolean addInMSet(String s) {
		return M_SET_TL.get().add(s);
	}
	
	private boolean addInCSet(String s) {
		return C_SET_TL.get().add(s);
	}
	
	@Override
	public StructuredQName getFunctionQName() {
		return new StructuredQName("irisbsl",
				"http://irisbusiness.com/",
				"contCycle");
	}
	
	@Override
	public SequenceType[] getArgumentTypes() {
    	// First argument is CE XPATH, second is init -> will init datastructs given Xpath node else verify
    	return new SequenceType[] {SequenceType.SINGLE_NODE, SequenceType.SINGLE_STRING};
	}

	@Override
	public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
		return SequenceType.SINGLE_STRING;
	}

	@Override
	public ExtensionFunctionCall makeCallExpression() {
		return new ExtensionFunctionCall() {

			private boolean isContinued(NodeInfo ceNodeInfo) {
				String continuedAt = ceNodeInfo.getAttributeValue("", ATTR_CONT_AT);
				return continuedAt != null && !continuedAt.isEmpty();
			}
			private String getAttrContinuedAt(NodeInfo nInfo) {
				return nInfo.getAttributeValue("", ATTR_CONT_AT);
			}
			private String getAttrId(NodeInfo nInfo) {
				return nInfo.getAttributeValue("", ATTR_ID);
			}
			private String getLineColumn(NodeInfo nInfo) {
				return nInfo.getLineNumber() + ":" + nInfo.getColumnNumber() ;
			}
			
			public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        		Item ce = arguments[0].head();
        		NodeInfo ceNodeInfo = (NodeInfo)ce;
        		String mode = arguments[1].materialize().getStringValue();
        		if(MODE_INIT.equals(mode)) {
        			// if the id is not found, use line and column number as key and add to the map
        			ELEMENT_NEXT_MAP_TL.get().put(getAttrId(ceNodeInfo)==null || getAttrId(ceNodeInfo).isEmpty()?getLineColumn(ceNodeInfo):getAttrId(ceNodeInfo),
    					 isContinued(ceNodeInfo)?getAttrContinuedAt(ceNodeInfo):null);
        			return new StringValue("initialised");
        		}else{
        			String missingNext = null;
        			// firstCeId keeps the starting key so every element on the chain maps to the
        			// same chain start.
        			String ceId = getAttrId(ceNodeInfo)==null || getAttrId(ceNodeInfo).isEmpty()?getLineColumn(ceNodeInfo):getAttrId(ceNodeInfo),firstCeId = ceId;
        			// Only the chain of this call is held in the current-chain set; the visited
        			// set persists across calls.
        			clearCSet();
                	// Stops at the chain end (null next) or at an element already visited by this
                	// or an earlier call.
                	while (ELEMENT_NEXT_MAP_TL.get().get(ceId)!=null && !isPresentInMSet(ceId)) {
                		ELEMENT_CHAIN_START_MAP_TL.get().put(ceId, firstCeId);
                		addInMSet(ceId);
                    	addInCSet(ceId);
                		if(ELEMENT_NEXT_MAP_TL.get().get(ceId) == null) {
                			continue;
                		}
                		String attrContAt = ELEMENT_NEXT_MAP_TL.get().get(ceId);
                		ELEMENT_CHAIN_START_MAP_TL.get().put(attrContAt, firstCeId);
                    	// The target is already on the current chain, so the chain loops; e.g. a
                    	// -> b -> a yields "a,b,a".
                    	if(isPresentInCSet(attrContAt)) {
                    		CYC_SET_TL.get().addAll(C_SET_TL.get());
                    		addInCSet(attrContAt);
                    	
                    		return new StringValue(cSetToString());
                    	}
                    	
                    	IrisXSLTTransform.getXPathCompiler();
                    	String result = null;
                    	result = ELEMENT_NEXT_MAP_TL.get().get(attrContAt);
                    	// the continuedAt target was never recorded, so it does not exist
                    	if (!ELEMENT_NEXT_MAP_TL.get().containsKey(attrContAt)) {
                    		missingNext = attrContAt;
                    		break;
                    	}
                    	ceId = attrContAt;
                	}
		        	// Adds the final element so the current chain also ends with its last visited
		        	// element.
		        	addInCSet(ceId);
                	if (missingNext==null) {
                		return new StringValue("");
                	}
                	return new StringValue("ix:20" + missingNext);
        		}
            }
        };
	}
}
