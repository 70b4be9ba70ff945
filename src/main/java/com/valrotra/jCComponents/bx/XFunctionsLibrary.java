/*
 * Adapts XBRL dimension, context, unit and set lookups from an XQuery processor for Java callers,
 * mostly by delegating to XBRLApi or AspectDistroModel. Most methods take loosely typed Object
 * arguments and first normalise them: an Object[] is used as given, a single non-array value is
 * wrapped in a one-element array, and the string forms of context or unit refs are collected into
 * a set for the model call. Results go back as Object[], String[], QName[] or Set so the query
 * side can read them. Group maps passed in as Object map each ref to the Set of refs grouped with
 * it, and several methods compare or merge those sets. The tail methods handle XQuery arrays
 * (BaseX Value/Array) for combinations and index-wise picks.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.api.AspectDistroModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.JavaFunctionLibrary;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.basex.api.dom.BXElem;
import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.array.Array;
import org.basex.query.value.item.Item;
import org.w3c.dom.Node;

/**
 * Holds no fields, so every method works only on its arguments and instances keep no state between
 * calls.
 */
public class XFunctionsLibrary implements JavaFunctionLibrary {

	public boolean hasExplicitDefaultMember(Object xbrlapiO,Object factO,
			Object dimQnameO) throws IOException {
		XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		Node fact =(Node)factO;
		QName dimQname =(QName)dimQnameO;
		// Rebuilds the fact element's name from its DOM namespace URI and local name, so the
		// lookup uses the concept QName and ignores the element's prefix.
		QName factQName=new QName(new String(fact.getNamespaceURI()),new String(fact.getLocalName()));
		return xbrlapi.isFactHasDefaultDimension(factQName,dimQname);
	}

	public boolean isExplicitDimensionDefaultMember(Object xbrlapiO,Object factO,
			Object dimQnameO, Object memQNameO) throws IOException {
		XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		QName dimQname=(QName)dimQnameO;
		QName memQName=(QName)memQNameO;
		// The member is looked up from the dimension alone and the fact argument plays no part; a
		// null memQName gives false.
		QName member = xbrlapi.getMemberForDefaultDimension(dimQname);
		if(memQName != null && memQName.equals(member)){
			return true;
		}
		return false;
	}
	public QName getExplicitDimensionDefaultMember(Object xbrlapiO,Object factO,
			Object dimQnameO) throws IOException {
		XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		QName dimQname=(QName)dimQnameO;
		return xbrlapi.getMemberForDefaultDimension(dimQname);
	}
	public QName getDimensionDefaultMember(Object xbrlapiO,
			Object dimQnameO) throws IOException {
		XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		QName dimQname=(QName)dimQnameO;
		return xbrlapi.getMemberForDefaultDimension(dimQname);
	}
	public QName[] getExplicitDimensionMemberInNetwork(Object xbrlapiO,Object dimQnameO,
			Object memQNameO, String linkrole, String arcrole, String axis)
			throws IOException {
		// Starts as an empty array, so a dimension or member that is not a QName yields no members
		// rather than an exception.
		QName[] qnms = new QName[0];
		if(memQNameO instanceof QName && dimQnameO instanceof QName ){
			XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		    QName dimQname=(QName)dimQnameO;
		    QName memQName=(QName)memQNameO;
			// linkrole, arcrole and axis pass through unchanged, and the resulting list is copied
			// in order into the array.
			List<QName> qnames = xbrlapi.getMemberNetworkSelectionForDimension(dimQname, memQName, linkrole, arcrole, axis);
			qnms = new QName[qnames.size()];
			for(int count=0; count < qnms.length ; count++){
				QName qnm = qnames.get(count);
				qnms[count]=qnm;
			}
			return qnms;
		}
		return  qnms;
		
	}
	
	public boolean isTypedDimension(Object xbrlapiO,Object dimQnameO){
		// The first argument here is a map keyed by the library's own QName type rather than an
		// XBRLApi.
		Map<com.valrotra.jCComponents.xbrldm.xml.QName,String> map = (Map<com.valrotra.jCComponents.xbrldm.xml.QName , String>)xbrlapiO;
		QName dimQname=(QName)dimQnameO;
		Set<com.valrotra.jCComponents.xbrldm.xml.QName> typedDimensions = map.keySet();
		// Converts the javax QName into a QNameImpl carrying URI, local part and prefix so the
		// lookup uses the map's key type.
		if(typedDimensions != null && typedDimensions.contains(new QNameImpl(dimQname.getNamespaceURI(), dimQname.getLocalPart(), dimQname.getPrefix()))){
			return true;
		}
		return false;
	}
	
	public boolean isTypedDimensionDefault(Object xbrlapiO,Object dimQnameO){
		QName dimQname = (QName)dimQnameO;
		Map<com.valrotra.jCComponents.xbrldm.xml.QName,String> map = (Map<com.valrotra.jCComponents.xbrldm.xml.QName , String>)xbrlapiO;
		// True when the map has no entry for the dimension or maps it to an empty string; any
		// non-empty domain ref gives false.
		String typeDomainRef = map.get(new QNameImpl(dimQname.getNamespaceURI(), dimQname.getLocalPart(), dimQname.getPrefix()));
		if(typeDomainRef != null && !typeDomainRef.equals("")){
			return false;
		}
		return true;
	}
	
	public QName[] getAllDefaultDimension(Object xbrlapiO){
		XBRLApi xbrlapi =(XBRLApi)xbrlapiO;
		return xbrlapi.getDefaultDimensions();
	}
	
	public String[] getFilteredUnitRef(AspectDistroModel model,Object unit,Object ounits) {
		Object[] units = null ;
		// The unit is compared by its string form; ounits may be one value or an array and each
		// entry is reduced to toString().
		String unitstr = unit.toString();
		if(ounits instanceof Object[]){
			units = (Object[]) ounits;
		}else{
			units = new Object[1];
			units[0] = ounits;
		}
		
		Set<String> unitSet = new HashSet<String>(units.length);
		for(int i=0; i< units.length; i++){
			unitSet.add(units[i].toString());
		}
		
		return model.getFilteredUnitRefs(unitstr, unitSet);
	}

	public boolean hasContextDimension(Object contextRef, Object dimensions,AspectDistroModel model) {
		String contextRefStr=(String)contextRef;
		Set<QName> dims = (Set<QName>)dimensions;
		// Copies the context's dimensions so removeAll does not touch the model's set; the result
		// is true when every dimension of the context is in the given set. Example: context dims
		// {A,B}, given {A,B,C} gives true; given {A} leaves {B} and gives false.
		Set<QName> contextDims = new HashSet<QName>(model.getDimensionsForContext(contextRefStr));
		contextDims.removeAll(dims);
		return contextDims.isEmpty();
	}
	
	public Object[] getContextRefByDimension(QName dimensions,AspectDistroModel model) {
		// Only the keys of the dimension's map are returned, as an Object[] in that set's
		// iteration order.
		Set<String> contextRef = model.getContextRefByDimension(dimensions).keySet();
		String[] cRef = contextRef.toArray(new String[contextRef.size()]);
		Object[] result = new Object[cRef.length];
		for(int j=0; j<cRef.length; j++)
		{
			result[j] = cRef[j];
		}
		return result;
	}
	public Set<String> getContextRefByDimensionInSet(QName dimensions,AspectDistroModel model) {
		Map<String, Set<String>> map = model.getContextRefByDimension(dimensions);
		// Falls back to an empty set when the model has no map for the dimension.
		Set<String> contextRef = Collections.EMPTY_SET;
		if(map != null){
			contextRef = map.keySet();
		}
		return contextRef;
	}
	public Object[] getContextRefByDimensionWithGroupMember(QName dimensions, Object filteredContextRef, AspectDistroModel model) {
		Map<String, Set<String>> contextRef = Collections.EMPTY_MAP;
		
		Set<String> finalContextRef = new HashSet<String>();
		contextRef = model.getContextRefByDimension(dimensions);
		String[] filteredCR = null ;
		int c=0;
		// filteredContextRef is one String or an array of Strings; each entry is cast, so a
		// non-String entry throws ClassCastException.
		if(filteredContextRef instanceof Object[])
		{
			Object[] arr = (Object[]) filteredContextRef;
			filteredCR = new String[arr.length];
			for(Object item : arr){
				filteredCR[c]=(String)item;
				c++;
			}
		}else{
			filteredCR = new String[1];
			filteredCR[c] = (String) filteredContextRef; 
		}
		// Takes the union of the groups of every filtered ref that the dimension map knows; refs
		// with no key are skipped, and the set keeps each result ref once.
		for(String s : filteredCR)
		{
			if(contextRef.containsKey(s))
			{
					for(String cR : contextRef.get(s))
					{
						if(!finalContextRef.contains(cR)){
							finalContextRef.add(cR);
						}
					}
			}
		}
		
		Object[] result = new Object[finalContextRef.size()];
		int i=0;
		for(String s : finalContextRef)
		{
			result[i] = s;
			i++;
		}
		return result;
	}

	public Object[] getFilteredContextRefByDimension(AspectDistroModel model,Object variableUncoveredDimension, Object coveredDimension, Object contextRefs, HashMap map) {
		 long start = System.currentTimeMillis();

		 AspectDistroModel aspectDistroModel = model;
		 Object[] diffContextRefs = null;
		 QName[] uncoveredDims = null;

		 // An empty array returns at once with an empty String[]; a single value is wrapped.
		 if(contextRefs instanceof Object[]){
			 diffContextRefs = (Object[]) contextRefs;
			 if(diffContextRefs.length == 0){
				 return new String[0];
			 }
		 }else{
			 diffContextRefs = new Object[1];
			 diffContextRefs[0]= contextRefs;
		 }
		 int i=0;

		 // When variableUncoveredDimension is null, uncoveredDims stays null and is passed on that
		 // way to the model.
		 if(variableUncoveredDimension instanceof Object[]){
			 Object[] arr = (Object[]) variableUncoveredDimension;
			 uncoveredDims = new QName[arr.length];
			
			 for(Object item : arr){
				 uncoveredDims[i]=(QName)item;
				 i++;
			 }
		 }
		 else if(variableUncoveredDimension != null){
			 uncoveredDims = new QName[1];
			 uncoveredDims[0] = (QName) variableUncoveredDimension;
		 }

		 i=0;
		 Set<String> diffContx = new HashSet<String>(diffContextRefs.length);
		 for(i=0; i<diffContextRefs.length; i++)
		 {
			 diffContx.add(diffContextRefs[i].toString());
		 }
		 // The model returns context ids; each is turned into the object stored under that id in
		 // the given map, and an id with no entry gives null in its slot.
		 String[] ans = aspectDistroModel.getFilteredContextRefByDimension(uncoveredDims, diffContx);
		 Object[] result = new Object[ans.length];
		 for(int j=0; j<ans.length; j++)
		{
			result[j] = map.get(ans[j]);
		}
		 return result;
	}

	
	public Object[] getContextSetForDimension(AspectDistroModel model,Object dimension, Object contextRef, boolean isDefaultMem) {
		Set<String> set = Collections.EMPTY_SET;
		// Without the default member, the answer is the group stored for this context ref under
		// the dimension; a non-String ref or an unknown ref leaves the empty set.
		if(!isDefaultMem)
		{
			Map<String, Set<String>> contextMap = model.getContextRefByDimension((QName) dimension);
			if(contextRef instanceof String)
			{
				Set<String> setTemp = contextMap.get((String) contextRef);
				if(setTemp != null){
					set=setTemp;
				}
			}
		}
		else
		{
			// With the default member, the answer is every context the model knows minus those
			// that carry the dimension. Example: universal {c1,c2,c3}, dimension keys {c2} gives
			// {c1,c3}.
			set = new HashSet<String>(model.getUniversalContextRefs());
			Set<String> dimContextRefs = model.getContextRefByDimension((QName) dimension).keySet();
			set.removeAll(dimContextRefs);
		}
		Object[] result = new Object[set.size()];
		int c=0;
		for(String s : set)
		{
			result[c] = s;
			c++;
		}
		return result;
		
	}
	
	public Set<String> getContextSetForDimensionInSet(AspectDistroModel model,Object dimension, Object contextRef, boolean isDefaultMem) {
		long start = System.currentTimeMillis();
		Set<String> set = Collections.EMPTY_SET;
		if(!isDefaultMem)
		{
			Map<String, Set<String>> contextMap = model.getContextRefByDimension((QName) dimension);
			if(contextRef instanceof String)
			{
				// Unlike getContextSetForDimension, the map's value is returned as it is, so an
				// unknown ref gives null and a non-String ref gives the empty set.
				set = contextMap.get((String) contextRef);
			}
		}
		else
		{
			set = new HashSet<String>(model.getUniversalContextRefs());
			Set<String> dimContextRefs = model.getContextRefByDimension((QName) dimension).keySet();
			set.removeAll(dimContextRefs);
		}
		// In the default-member branch the returned set is a fresh HashSet; otherwise it is
		// whatever set the model's map holds.
		return set;
		
	}

	@Deprecated
	public Object[] getContextSetForDimensionWithoutMember(AspectDistroModel model,Object dimension, boolean isDefaultMem) {
		Set<String> set = Collections.EMPTY_SET;
		if(!isDefaultMem)
		{
			Map<String, Set<String>> contextMap = model.getContextRefByDimension((QName) dimension);
			// Without the default member every context ref that has the dimension is returned,
			// whatever its member.
			set = contextMap.keySet();
		}
		else
		{
			set = new HashSet<String>(model.getUniversalContextRefs());
			Set<String> dimContextRefs = model.getContextRefByDimension((QName) dimension).keySet();
			set.removeAll(dimContextRefs);
			// The default-member case also adds the model's non-dimensional context refs after the
			// dimension's refs have been removed.
			set.addAll(model.getNonDimensionalContextRefs());
		}
		Object[] result = new Object[set.size()];
		int c=0;
		for(String s : set)
		{
			result[c] = s;
			c++;
		}
		return result;
		
	}
	

	public String[] getExplicitDimensionFilteredContext(AspectDistroModel model,Object dimension,Object contextRefs) {
		QName dimen=(QName) dimension;
		Object[] diffContextRefs = null;
		if(contextRefs instanceof Object[]){
			diffContextRefs = (Object[]) contextRefs;
			if(diffContextRefs.length == 0){
				return new String[0];
			}
		}else{
			diffContextRefs = new Object[1];
			diffContextRefs[0]= contextRefs;
		}
		Set<String> diffContx = new HashSet<String>(diffContextRefs.length);
		for(int i=0; i<diffContextRefs.length; i++)
		{
			diffContx.add(diffContextRefs[i].toString());
		}
		return null;
	}
	
	public Object[] getContextRefsByDimensionOrNotDimension(AspectDistroModel model,QName dimension, Object contextRefs, boolean withDimension) {
		long start = System.currentTimeMillis();

		QName dimen=dimension;
		Object[] diffContextRefs = null;
		if(contextRefs instanceof Object[]){
			diffContextRefs = (Object[]) contextRefs;
			if(diffContextRefs.length == 0){
				return new String[0];
			}
		}else{
			diffContextRefs = new Object[1];
			diffContextRefs[0]= contextRefs;
		}
		// A TreeSet keeps the refs in sorted order before they are handed to the model.
		SortedSet<String> diffContx = new TreeSet<String>();
		for(int i=0; i<diffContextRefs.length; i++)
		{
			diffContx.add(diffContextRefs[i].toString());
		}
		// withDimension tells the model whether to keep refs that carry the dimension or those
		// that lack it.
		return model.getFilteredContextRefByDimensionOrNotDimension(diffContx, dimen, withDimension);
	}
	
	public String[] doImplicit(Object omodel,Object oaspects,Object ocontextRef,Object odiffContextRefs){
		long start = System.currentTimeMillis();
		AspectDistroModel model = (AspectDistroModel) omodel;
		Set<Aspect> aspects = (Set<Aspect>) oaspects;
		String contextRef = (String) ocontextRef;
		Object[] diffContextRefs = null;
		
		if(odiffContextRefs instanceof Object[]){
			diffContextRefs = (Object[]) odiffContextRefs;
		}else{
			diffContextRefs = new Object[1];
			diffContextRefs[0]= odiffContextRefs;
		}
		Set<String> diffContx = new HashSet<String>(diffContextRefs.length);
		for(int i=0; i<diffContextRefs.length; i++)
		{
			diffContx.add(diffContextRefs[i].toString());
		}
		
		// Passes the aspect set, one context ref and the candidate refs to the model's implicit
		// matching and returns its result as a String[].
		Set<String> result = model.performImplicit(aspects, contextRef, diffContx);
		
		return result.toArray(new String[result.size()]);
	}
	
	public BXElem[] getContextRefsByDimensionOrNotDimensionT(Object nodes,Object mems,AspectDistroModel model,QName dimension, Object contextRefs,
			boolean withDimension) {
		BXElem[] elems = null;
		QName[] members = null;
		
		// mems is normalised to a QName[] just as the other array-or-single arguments are; the
		// members array is built here but the matching below uses only ids.
		if(mems instanceof Object[]){
			Object[] arr = (Object[]) mems;
			members = new QName[arr.length];
			int i=0;
			for(Object item : arr){
				members[i]=(QName)item;
				i++;
			}
		}else{
			members = new QName[1];
			members[0]=(QName)mems;
		}
		
		
		long start = System.currentTimeMillis();

		QName dimen=dimension;
		Object[] diffContextRefs = null;
		if(contextRefs instanceof Object[]){
			diffContextRefs = (Object[]) contextRefs;
			if(diffContextRefs.length == 0){
				return new BXElem[0];
			}
		}else{
			diffContextRefs = new Object[1];
			diffContextRefs[0]= contextRefs;
		}
		SortedSet<String> diffContx = new TreeSet<String>();
		for(int i=0; i<diffContextRefs.length; i++)
		{
			diffContx.add(diffContextRefs[i].toString());
		}
		// The model selects the wanted context ids; the loop below then picks the context elements
		// whose id attribute is one of them.
		String[] ans = model.getFilteredContextRefByDimensionOrNotDimension(diffContx, dimen, withDimension);
		
		int outFound=0;
		List<BXElem> found = new ArrayList<BXElem>();
		if(nodes instanceof Object[]){
			Object[] arr =(Object[])nodes;
			elems = new BXElem[arr.length];
			int i=0;
			for(Object item : arr){
				elems[i]=(BXElem)item;
				
				// Once as many matches as selected ids have been found, the scan of the remaining
				// nodes stops, so elements keep the input order and each id is expected to match
				// one element.
				if(outFound == ans.length){
					//we found the elements final break for lookup.
					break;
				}else{
					//we need to still check if attributes are what we are looking for.
					for(int j=0; j<ans.length; j++){
						if(elems[i].getAttribute("id").equals(ans[j])){
							outFound++;
							found.add(elems[i]);
							break;
						}
					}
				}
				
				i++;
			}
		}else{
			elems = new BXElem[1];
			elems[0]=(BXElem)nodes;
			// A single node is returned alone if its id is among the selected ids, otherwise an
			// empty array.
			for(int j=0;j<ans.length;j++){
				if(elems[0].getAttribute("id").equals(ans[j])){
					found.add(elems[0]);
					break;
				}
			}
		}
		
		return found.toArray(new BXElem[found.size()]);
	}
	
	public boolean checkDimensionValue(QName[] qns, BXElem ele) {
		for(QName q : qns)
		{
			String nm = q.getLocalPart();
			// Only local parts are compared, so namespaces and prefixes are ignored. Example: text
			// "dim:Member" matches a QName whose local part is "Member".
			if(nm.equals(getLocalPart(ele.getTextContent())))
				return true;
		}
		return false;
	}
	
	public boolean checkDimensionAttribute(QName dims, BXElem ele) {
		String nm = dims.getLocalPart();
		// Compares the element's dimension attribute by local part only, in the same way as
		// checkDimensionValue.
		if(nm.equals(getLocalPart(ele.getAttribute("dimension"))))
		{
			return true;
		}
		return false;
	}
	
	// Strips a "prefix:" from a prefixed name; unprefixed names are returned as they are.
	public String getLocalPart(String dim)
	{
		// With more than one colon only the second part is returned, so "a:b:c" gives "b".
		String[] parts = dim.split(":");
		if(parts.length > 1)
		{
			return parts[1];
		}
		return parts[0];
		
	}
	
	public String[] getFilteredContextRefByDimensionPlusImplicit(AspectDistroModel model,Object variableUncoveredDimension, Object contextRefs, Object oaspects, Object ocontextOne) {
		
		
		// Needs a single String context ref; anything else returns an empty result without
		// consulting the model.
		if(!(ocontextOne instanceof String))
		{
			return new String[0];
		}
		AspectDistroModel aspectDistroModel = model;
		Object[] diffContextRefs = null;
		QName[] uncoveredDims = null;

		if(contextRefs instanceof Object[]){
			diffContextRefs = (Object[]) contextRefs;
			if(diffContextRefs.length == 0){
				return new String[0];
			}
		}else{
			diffContextRefs = new Object[1];
			diffContextRefs[0]= contextRefs;
		}
		int i=0;

		if(variableUncoveredDimension instanceof Object[]){
			Object[] arr = (Object[]) variableUncoveredDimension;
			uncoveredDims = new QName[arr.length];
			
			for(Object item : arr){
				uncoveredDims[i]=(QName)item;
				i++;
			}
		}
		else if(variableUncoveredDimension != null)
		{
			uncoveredDims = new QName[1];
			uncoveredDims[0] = (QName) variableUncoveredDimension;
		}

		i=0;
		Set<String> diffContx = new HashSet<String>(diffContextRefs.length);
		for(i=0; i<diffContextRefs.length; i++)
		{
			diffContx.add(diffContextRefs[i].toString());
		}
		long start = System.currentTimeMillis();

		Set<Aspect> aspects = (Set<Aspect>)oaspects;
		String contextRef = (String) ocontextOne;
		
		// Narrows the candidate refs by implicit matching against ocontextOne first, then filters
		// the survivors by the uncovered dimensions relative to that same context.
		Set<String> implResult = model.performImplicit(aspects, contextRef, diffContx);
		long end = System.currentTimeMillis();	

		return aspectDistroModel.getFilteredContextRefByDimensionAndContext(uncoveredDims, implResult,contextRef);
	}

	public static BigDecimal convertPrecision(String db, String precision) {
		// Parses the number text as a BigDecimal and the precision as an int, so malformed text
		// throws NumberFormatException; rounding mode is half-up.
		return PrecisionHandler.convertPrecision(new BigDecimal(db),Integer.parseInt(precision),BigDecimal.ROUND_HALF_UP);
	}

	public boolean isContextEqual(Object map,Object crf1,Object crf2) {
		// Arguments that are not of the expected type are treated as null.
		Map<String,Set<String>> sEqualContextMap = (map instanceof Map) ? (Map<String,Set<String>>)map : null;
		String contextRef1 = (crf1 instanceof String) ? (String)crf1 :null;
		String contextRef2 = (crf2 instanceof String) ? (String)crf2 :null;
	 
		// Two refs are equal when both are absent or their strings match; only otherwise is the
		// group map consulted.
		if( ( (contextRef1==null && contextRef2==null) ||  (contextRef1 != null && contextRef1.equals(contextRef2)) )  ){
			return true;
		}
		if(sEqualContextMap == null){
			return false;
		}
		Set<String> set = sEqualContextMap.get(contextRef1);
		// Groups are compared by reference: the refs match only when the map holds the very same
		// Set instance for both, which is how grouped refs share one set.
		if(set != null && set==sEqualContextMap.get(contextRef2)){
			return true;
		}
		
		return false;
	
	}

	public boolean isUnitEqual(Object map,Object urf1,Object urf2) {
		Map<String,Set<String>> sEqualUnitMap = (map instanceof Map) ? (Map<String,Set<String>>)map : null;
		String unitRef1 = (urf1 instanceof String) ? (String)urf1 :null;
		String unitRef2 = (urf2 instanceof String) ? (String)urf2 :null;
		// Same rules as isContextEqual, applied to unit refs and the unit group map.
		if( ( (unitRef1==null && unitRef2==null) ||  (unitRef1 != null && unitRef1.equals(unitRef2)) )  ){
			return true;
		}
		if(sEqualUnitMap == null){
			return false;
		}
		Set<String> set = sEqualUnitMap.get(unitRef1);
		if(set != null && set==sEqualUnitMap.get(unitRef2)){
			return true;
		}
		return false;
	}

	public String[] getContextAspectRefsGrp(AspectDistroModel model,Object conRefs,Aspect aspect) {
		List<String> nConRefs = new ArrayList<String>();
		// Builds one list from the groups of every given ref for the aspect; it is a list, so a
		// ref present in two input groups appears twice.
		Map<String,Set<String>> contextContextsMap = model.getDistro(aspect);
		if(conRefs instanceof Object[]){
			for(Object item: (Object[])conRefs){
				nConRefs.addAll(contextContextsMap.get((String)item));
			}
		}else if(conRefs!=null){
			nConRefs.addAll(contextContextsMap.get((String)conRefs));
		}
		return nConRefs.toArray(new String[nConRefs.size()]);
	}
	
	public String[] getContextRefsGroupAgainstContext(
			AspectDistroModel model, Object conRefs, Aspect aspect) {
		List<String> nConRefs = new ArrayList<String>();
		// Same as getContextAspectRefsGrp but for exactly one ref; null gives an empty array.
		Map<String,Set<String>> contextContextsMap = model.getDistro(aspect);
		if(conRefs!=null){
			nConRefs.addAll(contextContextsMap.get((String)conRefs));
		}
		return nConRefs.toArray(new String[nConRefs.size()]);
	}

	public String[] getSEqualUnitsGroup(AspectDistroModel model, Aspect aspect,Object oUnits) {
		List<String> nUnitRefs = new ArrayList<String>();
		// Expands each unit ref to its group for the aspect, in input order, keeping duplicates.
		Map<String,Set<String>> contextContextsMap = model.getDistro(aspect);
		
		if(oUnits instanceof Object[]){
			for(Object item: (Object[])oUnits){
				nUnitRefs.addAll(contextContextsMap.get((String)item));
			}
		}else if(oUnits!=null){
			nUnitRefs.addAll(contextContextsMap.get((String)oUnits));
		}
		return nUnitRefs.toArray(new String[nUnitRefs.size()]);
	}

	public Set createSet(Object objArr) {
		Object[] crefs = null;
		// A single value, including null, becomes a one-element set.
		if(objArr instanceof Object[]){
			crefs = (Object[]) objArr;
		}else{
			crefs = new Object[1];
			crefs[0] = objArr;
		}
		 Set out = new HashSet<Object>(crefs.length);
		 for(Object cref:crefs){
			 out.add(cref);
		 }
		return out;
	}

	public boolean containtsInSet(Object seto, Object o) {
		Set set = (Set)seto;
		// Relies on the argument being a Set; any other type throws ClassCastException.
		return set.contains(o);
	}

	public Set mergeSets(Object seto) {
		long start = System.currentTimeMillis();
		Set outputSet = new HashSet();
		// Array entries that are not Sets are skipped and the rest are unioned into a new set.
		if(seto instanceof Object[])
		{
			for(Object item : (Object[])seto){
				if(item instanceof Set){
					outputSet.addAll((Set)item);
				}
			}
		}else
		{
			if(seto instanceof Set)
			{
				// A single Set is returned as the same instance, not a copy, so later changes to
				// the result reach the caller's set.
				outputSet = (Set) seto;
			}
		}
		return outputSet;
	}

	public void clearCollection(Object obj) {
		if(obj instanceof Collection)
		{
			Collection c = (Collection)obj;
			// Prints the size to standard output before clearing; non-collections are left
			// untouched.
			System.out.println("clear----"+c.size());
			c.clear();	
		}
		
	}

	public Collection intersectCollection(Object co1, Object co2) {
		Collection c1 = new HashSet();
		Collection c2 = new HashSet();
		// Each side may be an array, a collection or one value; null leaves that side empty and so
		// yields an empty result.
		if(co1 instanceof Object[])
		{
			c1 = createSet(co1);
		}else if(co1 instanceof Collection)
		{
			// The first operand is always copied so retainAll never changes the caller's
			// collection; the second is only read.
			c1 = new HashSet((Collection)co1);
		}else if(co1 !=null)
		{
			c1.add(co1);
		}
		if(co2 instanceof Object[])
		{
			c2 = createSet(co2);
		}else if(co2 instanceof Collection)
		{
			c2 = (Collection)co2;
		}else if(co2 != null)
		{
			c2.add(co2);
		}
		c1.retainAll(c2);
		return c1;
	}

	public Set<String> getOneConRefFromEachGrp(AspectDistroModel model,Object conRefs,Aspect aspect) {
		// This overload serves non-dimension aspects; the dimension aspect is handled by the
		// overload that also takes a dimension.
		if(Aspect.DIMENSION == aspect){
			return Collections.EMPTY_SET;
		}
		Map<String,Set<String>> contextContextsMap = model.getDistro(aspect);
		Set<String> outCRefs = new HashSet<String>();
		if(conRefs instanceof Object[]){
			Set<String> inCRefs = new HashSet<String>(((Object[]) conRefs).length);
			for(Object item: (Object[])conRefs){
				inCRefs.add((String)item);
			}
			// Picks refs greedily in input order and drops each picked ref's whole group from the
			// pool. Example: refs [c1,c2,c3] with c1 grouped with {c1,c2} gives {c1,c3}.
			for(Object item: (Object[])conRefs){
				if(inCRefs.isEmpty())break;
				if(inCRefs.contains(item)){
					outCRefs.add(item.toString());
					inCRefs.removeAll(contextContextsMap.get(item));
				}	
			}
		}else if(conRefs!=null){
			outCRefs.add((String)conRefs);
		}
		return outCRefs;
	}
	
	public Set<String> getOneConRefFromEachGrp(AspectDistroModel model,Set<String> conRefs,Aspect aspect, QName dimension) {
		// Only the dimension aspect is served here, using the dimension's context map as the
		// grouping.
		if(Aspect.DIMENSION != aspect){
			return Collections.EMPTY_SET;
		}
		Map<String,Set<String>> contextContextsMap = model.getContextRefByDimension(dimension);
		Set<String> outCRefs = new HashSet<String>();
		if(!conRefs.isEmpty()){
			Set<String> inCRefs = new HashSet<String>(conRefs);
			for(String o: conRefs){
				if(inCRefs.isEmpty())break;
				if(inCRefs.contains(o)){
					Set<String> tmp = contextContextsMap.get(o);
					// A ref with no group under the dimension is skipped and does not appear in
					// the output.
					if(tmp == null){
						continue;
					}
					outCRefs.add(o.toString());
					inCRefs.removeAll(tmp);
				}	
			}
		}else{
			outCRefs = Collections.EMPTY_SET;
		}
		return outCRefs;
	}

	
	public Set<String> findContextsWithoutDimension(AspectDistroModel model, Set<String> contextRefs,QName dimension) {
		Set<String> contextRefWithoutDimensionSet = model.findContextsWithoutDimension(dimension);
		// Intersects the model's contexts lacking the dimension with the given refs.
		contextRefWithoutDimensionSet.retainAll(contextRefs);
		return contextRefWithoutDimensionSet;
	}
	
	public boolean hasContextsWithoutDimension(AspectDistroModel model,
			Set<String> contextRefs, QName dimension) {
		// True when at least one of the given contexts lacks the dimension.
		if(findContextsWithoutDimension(model,contextRefs,dimension).isEmpty()){
			return false;
		}
		return true;
	}
	
	public boolean checkConsistentMemberForDimension(AspectDistroModel model,
			Object conRefs, QName dimension) {
		Set<String> cSet = new HashSet<String>();
		if(conRefs instanceof Object[]){
			Object[] arr = (Object[])conRefs;
			if(arr.length == 0){
				return true;
			}
			// The first ref's group under the dimension is the reference; the result is true only
			// when every given ref lies in that group.
			String comapreCtx = arr[0].toString();
			for(Object  item : arr){
				cSet.add(item.toString());
			}
			
			Map<String,Set<String>> map = model.getContextRefByDimension(dimension);
			Set<String> s = map.get(comapreCtx);
			if(s != null){
				cSet.removeAll(s);
				return cSet.isEmpty();
			}
			// When the first ref has no group under the dimension the answer is false; a non-array
			// argument gives true.
			return false;
		}
		return true;
	}

	
	public boolean isEmpty(Object o) {
		// Only null and an empty array count as empty; an empty Collection or string does not.
		if(o==null){
			return true;
		}
		else if(o instanceof Object[]){
			if(((Object[])o).length==0){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * The same selection as the six-argument form, with the member given as a "{uri}local" string
	 * and the descendant-or-self axis.
	 */
	public QName[] getExplicitDimensionMemberInNetwork(Object xbrlapiO, Object dimQnameO, String memQName,
			String linkrole, String arcrole) throws IOException {
		// QName.valueOf accepts "{uri}local" or a bare local name; the six-argument form still
		// returns an empty array if the result is not a QName.
		return getExplicitDimensionMemberInNetwork(xbrlapiO, dimQnameO, QName.valueOf(memQName), linkrole, arcrole,
				"descendant-or-self");
	}

	/**
	 * The key of the group of contexts that are s-equal to the given one: the least id of the
	 * group, or the id itself when it is s-equal to no other context.
	 */
	public String getSEqualContext(Object map, Object contextRef) {
		// Shares getSEqualKey with getSEqualUnit, so contexts and units are keyed the same way.
		return getSEqualKey(map, contextRef);
	}

	/**
	 * The key of the group of units that are s-equal to the given one (see getSEqualContext).
	 */
	public String getSEqualUnit(Object map, Object unitRef) {
		return getSEqualKey(map, unitRef);
	}

	private static String getSEqualKey(Object map, Object ref) {
		if (!(ref instanceof String)) {
			return null;
		}
		// A ref missing from the map, or a map argument that is not a Map, falls back to the ref
		// itself.
		Set<String> group = (map instanceof Map) ? ((Map<String, Set<String>>) map).get(ref) : null;
		// The least string of the group is its key. Example: group {c3,c1,c2} gives "c1" for any
		// of the three.
		return (group == null || group.isEmpty()) ? (String) ref : Collections.min(group);
	}

	/**
	 * Every combination of one member from each of the given arrays, each as an array.
	 */
	public Value getCartesianProduct(Value groups) {
		// Starts from one empty combination and extends every existing combination by each member
		// of the next group.
		List<List<Value>> combinations = new ArrayList<List<Value>>();
		combinations.add(new ArrayList<Value>());
		for (Item group : groups) {
			List<List<Value>> next = new ArrayList<List<Value>>();
			for (List<Value> combination : combinations) {
				for (Value member : ((Array) group).members()) {
					List<Value> longer = new ArrayList<Value>(combination);
					longer.add(member);
					next.add(longer);
				}
			}
			// Example: groups [a,b] then [c] go from [[]] to [[a],[b]] to [[a,c],[b,c]]. An empty
			// group leaves no combinations, and no groups gives one empty array.
			combinations = next;
		}
		ValueBuilder vb = new ValueBuilder();
		for (List<Value> combination : combinations) {
			vb.add(Array.from(combination.toArray(new Value[combination.size()])));
		}
		return vb.value();
	}

	/**
	 * The size of the largest of the given arrays.
	 */
	public long getMaxCount(Value groups) {
		long max = 0;
		for (Item group : groups) {
			// Every item must be an array; an empty sequence of groups gives 0.
			max = Math.max(max, ((Array) group).arraySize());
		}
		return max;
	}

	/**
	 * The member at the (zero-based) index of each of the given arrays that has one.
	 */
	public Value getDuplicateGroup(Value groups, Object index) {
		long i = ((Number) index).longValue();
		ValueBuilder vb = new ValueBuilder();
		for (Item group : groups) {
			// Groups too short for the index are skipped, so the result may be shorter than the
			// number of groups. Example: index 1 over [a,b] and [c] gives (b).
			if (i < ((Array) group).arraySize()) {
				vb.add(((Array) group).get(i));
			}
		}
		return vb.value();
	}
}
