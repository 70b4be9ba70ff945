/*
 * Writes the instances held by an XBRLApi into one OIM-style JSON file, JSONOutput/OIM.json under
 * the given directory. createOIMJson opens the shared writer bw and, for each instance, calls the
 * populate methods in a fixed order. Each method serializes one section with Gson and writes it
 * straight to bw, so the file is built as a stream rather than as one JSON tree. Fact
 * serialization uses two static maps: namespace URIs to prefixes, rebuilt for each instance, and
 * entity identifier schemes to generated prefixes, which later feed the prefixMap section.
 */
package com.valrotra.jCComponents.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.Footnote;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OIMApiImpl implements OIMApi {
	
	/**
	 * Shared output writer used by every populate method, so it is only usable between its
	 * creation in createOIMJson and the close in the finally block.
	 */
	BufferedWriter bw=null;
	
	/**
	 * Namespace URI to prefix for the current instance; populateNamespaceMap replaces it as a
	 * whole before that instance's facts are written.
	 */
	private static Map<String, String> namespacePrefixMap = null ;
	/**
	 * Entity identifier scheme URI to generated prefix. It is created lazily and never cleared
	 * here, and because it is static, prefixes assigned for one instance or one call remain for
	 * the following ones.
	 */
	private static Map<String, String> entitySchemeNamespaceMap = null ;
	
	private static final String COMMA = ",";
	private static final String COLON = ":";
	
	
	
	@Override
	public File createOIMJson(XBRLApi api, String parentRootDir) throws IOException {
		File file = null ;
		try { 
			
			File JsonDirectory = new File(new File(parentRootDir).getAbsolutePath()+File.separator +"JSONOutput");
			
			// The result of mkdirs is ignored. A directory that already exists is reused.
			JsonDirectory.mkdirs();
		
			file=new File(JsonDirectory+File.separator+"OIM.json");
			
			// The writer below appends, so deleting any earlier OIM.json is what makes each run
			// start from an empty file.
			Files.deleteIfExists(file.toPath());
		
			 bw = new BufferedWriter(new FileWriter(file, true));
			 // The write order builds one JSON array: "[" and the url object, then DTSreferences,
			 // roleTypes, facts, footnotes and prefixMap, each followed by a comma, and finally
			 // relationships and "]". populateInstanceRef opens the array and
			 // populateRelationships closes it, so both must stay first and last. The parts read
			 // from the whole api (url, DTSreferences, tuples, footnotes) are written with the first
			 // instance only, and the array is closed after the last one.
			 Iterator<Instance> itr=api.getInstances();
			 boolean first = true;
			// loop for each instance
			 while(itr.hasNext()) {
				 Instance instance = itr.next() ;
				 
				 // Must run before populateFacts, because dimension keys of the facts are resolved
				 // through this map.
				 populateNamespaceMap(instance) ;
				 
				 if(first) {
					 populateInstanceRef(api);
				 
					 populateDtsReference(api); 
				 }
				 
				 populateroleTypes(instance);
				 
				 populateFacts(instance, api, first);
				 
				 if(first) {
					 populateFootntes(instance, api);
				 }
				 
				 populateNamespace(instance);
				 
				 // Relationships close the array, so they are written only after the last
				 // instance; with no instances the loop never runs and the file is left empty.
				 if(!itr.hasNext()) {
					 populateRelationships(instance, api);
				 }
				 first = false;
			 }
				 
			
			
		}catch(IOException e) {
			// The IOException is wrapped in a new one, and the finally block closes the writer
			// before it propagates.
			throw new IOException(e);
		}finally {
			if(bw !=null) {
				bw.close();
			}
		}
		
		return file;
	
	}

	/*
	 * Creating Array with Json Object for Instance Reference Link. Only one Instance Reference Link as of now
	 */
	private void populateInstanceRef(XBRLApi api) throws IOException {
		// Opens the top-level JSON array; no other method writes a top-level "[".
		bw.write("[");
		JsonObject instanceRefObject = new JsonObject() ;
		// Only the first location is taken; with no locations the object is written as {}.
		for (Iterator<String> iterator = api.getInstanceLocations().iterator(); iterator.hasNext();) {
			String instanceUrl = iterator.next() ;
			instanceRefObject.addProperty("url", instanceUrl);
			// Only one Instance Reference Link as of now
			break;
		}
		
		bw.write(instanceRefObject.toString());
		bw.write(COMMA);
		bw.flush();
		
	}


	private void populateNamespaceMap(Instance instance) {
		
		// A new map on each call keeps prefixes of an earlier instance out of this one; a URI
		// declared twice keeps the last prefix seen.
		namespacePrefixMap = new HashMap<String, String>();
		for (Namespace namespace : instance.getNamespace()) {
			namespacePrefixMap.put(namespace.getUri(), namespace.getPrefix());
			}
		
		
	}


	private void populateFacts(Instance instance, XBRLApi api, boolean withTuples) throws IOException {
		
		Iterator<Fact> facts=api.getFacts(instance);
		
		bw.write("{ \"facts\": ");
		 
        bw.write("[");
        
		// Records whether an element already sits in the array, so a tuple gets a leading comma
		// only when something precedes it. Example: two facts and one tuple give f1,f2,t1; no
		// facts and two tuples give t1,t2.
		boolean written = false;
		while(facts.hasNext()) {
			Fact fact = facts.next();
			written = true;
			
			bw.write(getJsonForFact(fact, api.getConcept(fact), api.getContext(fact), api.getUnitForFact(fact)).toString());
			
			// The separator is written only when another fact follows, so the last fact carries no
			// comma.
			if(facts.hasNext()) {
				bw.write(COMMA); 
			}
			
			bw.flush();
		}
		
		// Tuples come from the whole api, not this instance, so they are written only when
		// withTuples is true, which is the first instance.
		Iterator<Fact> tuples = withTuples ? api.getTuples() : Collections.<Fact>emptyIterator() ;
		while(tuples.hasNext()) {
			Fact fact=tuples.next();
			if(written) {
				bw.write(COMMA);
			}
			bw.write(getJsonForTupleFact(fact, api.getConcept(fact )).toString());
			written = true;
			bw.flush();
		}
        
        
        // Closes the facts array and its wrapping object; the trailing comma separates it from the
        // section that follows.
        bw.write("] } ,");
        bw.flush();
		
	}
	
	private String getPrefixFromNamespace(String ns) {
		// Returns null for a URI the instance did not declare, and string concatenation in
		// populateDimensionMember then yields a "null" prefix.
		return namespacePrefixMap.get(ns) ;
	} 

	//Has to be a tuple fact
	private JsonObject getJsonForTupleFact(Fact fact, Concept concept) {
		
		JsonObject jsonObject=new JsonObject();
		jsonObject.addProperty("id", fact.getUniqueCode());
		jsonObject.addProperty("oim:concept", concept.getName());
		
		// The parent is written only when it differs from the fact's own unique code.
		if(!fact.getParentTuple().equals(fact.getUniqueCode())) {
			jsonObject.addProperty("oim:tupleParent", fact.getParentTuple());
		}
		
		return jsonObject;
		
		
	}


	/**
	 * Properties appear in the output in the order they are added here, with dimension members
	 * last; Gson keeps insertion order.
	 */
	private JsonObject getJsonForFact(Fact fact, Concept concept, Context context, Unit unit) {
		
		JsonObject jsonObject=new JsonObject();
		
	
		
		jsonObject.addProperty("oim:concept", concept.getName());
		
		
		populateJsonEntityScheme(jsonObject,context);
		
		jsonObject.addProperty("oim:id", fact.getUniqueCode());
		
		populateJsonPeriod(jsonObject,context);
		
		
		jsonObject.addProperty("oim:type", concept.getType().qname());
		
		if(unit != null ) {
			jsonObject.add("oim:unit", getJsonUnit(unit));
		}
		
		if(fact.getParentTuple() != null) {
			jsonObject.addProperty("oim:tupleParent", fact.getParentTuple());
		}
		
		if(fact.getXmllang() != null) {
			jsonObject.addProperty("oim:language", fact.getXmllang());
		}
		
		jsonObject.addProperty("oim:value", fact.getReportValue());
		
		populateDimensionMember(jsonObject, context);
		
		
		return jsonObject;
	}


	private void populateJsonEntityScheme(JsonObject jsonObject , Context context) {
		
			if(entitySchemeNamespaceMap == null) {
				entitySchemeNamespaceMap = new HashMap<String, String>();
			}
			
			// No oim:entity property is added when either the scheme or the identifier value is
			// missing.
			if(context.getEntity().getIdentifierScheme() != null && context.getEntity().getIdentifierValue()!=null) {
				if(entitySchemeNamespaceMap.keySet().contains(context.getEntity().getIdentifierScheme())) {
					jsonObject.addProperty("oim:entity", entitySchemeNamespaceMap.get(context.getEntity().getIdentifierScheme()) +COLON
							+context.getEntity().getIdentifierValue());
				}else {
					// The prefix is built by text concatenation of "scheme", the map size and the
					// digit 1: with an empty map it is "scheme01", with one entry "scheme11".
					String prefix = "scheme"+entitySchemeNamespaceMap.keySet().size()+1;
					// Storing the scheme lets later facts with the same scheme reuse the prefix
					// and lets populateNamespace list it in prefixMap.
					entitySchemeNamespaceMap.put(context.getEntity().getIdentifierScheme(), prefix);
					jsonObject.addProperty("oim:entity", prefix + COLON
							+context.getEntity().getIdentifierValue());
				}
			}
			
			
		
		
			
			
	}


	/* 
	 * If period type is instant then will be able to on Instant time only 
	 * If the period type is duration then period is from Start date to end date 
	 * If it is forever then add "forever" keyword in period
	 */
	private void populateJsonPeriod(JsonObject jsonObject, Context context) {
		if(context.getPeriod() !=null ) {
			Period period = context.getPeriod() ;
			
			// An instant period gives the instant date, a duration gives "start/end". Any other
			// period type, not only forever, yields "forever", and a null period adds no
			// oim:period.
			if("instant".equals(period.getPeriodType())) {
				jsonObject.addProperty("oim:period", period.getInstantDate());
			}else if("duration".equals(period.getPeriodType())) {
				jsonObject.addProperty("oim:period", period.getStartDate()+"/"+period.getEndDate());
			}else {
				jsonObject.addProperty("oim:period", "forever");
			}
			
		}
		
	}


	/**
	 * Each member becomes a property keyed prefix:localpart of the dimension. Explicit values are
	 * prefix:localpart of the domain member, and typed values are the domain as given. Scenario
	 * members are added first, so a dimension that also appears in the segment ends with the
	 * segment's value, since Gson replaces an existing key.
	 */
	private void populateDimensionMember(JsonObject jsonObject, Context context) {
		// explicit and typed member from scenario 
		if(context.getScenario() !=null) {
			
			for (ExplicitMember em : context.getScenario().getExplicitMembers()) {
				jsonObject.addProperty( getPrefixFromNamespace(em.getDimensionName().getUri())+COLON +em.getDimensionName().getLocalpart(), getPrefixFromNamespace(em.getDomainMember().getUri())+COLON + em.getDomainMember().getLocalpart());
			}
			
			for(TypedMember tm : context.getScenario().getTypedMembers()) {
				jsonObject.addProperty(getPrefixFromNamespace(tm.getDimensionName().getUri())+COLON +tm.getDimensionName().getLocalpart(), tm.getDomain());
			}
		}
		
		
		// explicit and Typed Member from Segment
		
		if(context.getEntity().getSegment() != null) {
			for (ExplicitMember em : context.getEntity().getSegment().getExplicitMembers()) {
				jsonObject.addProperty( getPrefixFromNamespace(em.getDimensionName().getUri())+COLON +em.getDimensionName().getLocalpart(), getPrefixFromNamespace(em.getDomainMember().getUri())+COLON + em.getDomainMember().getLocalpart());
			}
			
			for(TypedMember tm : context.getEntity().getSegment().getTypedMembers()) {
				jsonObject.addProperty(getPrefixFromNamespace(tm.getDimensionName().getUri())+COLON +tm.getDimensionName().getLocalpart(), tm.getDomain());
			}
		}
		
		
	}


	/**
	 * Returns [numerators, denominators], and plain measures and divide numerators share the first
	 * array. Example: no plain measure and a divide of A over B yields [["A"],["B"]]; a single
	 * measure A yields [["A"],[]].
	 */
	private JsonArray getJsonUnit(Unit unit ) {
		// first array is numerator where is second is denominator
		JsonArray mainArray = new JsonArray() ;
		JsonArray numeratorArray =  new JsonArray();
		JsonArray denominatorArray = new JsonArray() ;
		
		
		if(unit.getMeasure() != null && !(unit.getMeasure().isEmpty()) ) {
			for(QName qName : unit.getMeasure()) {
				JsonElement element = new JsonPrimitive(qName.qname());
				numeratorArray.add(element);
			}
			
		}
		
		if(unit.getDivide() != null ) {
			if(!(unit.getDivide().getNumerator().getMeasure().isEmpty())) {
				for(QName qName : unit.getDivide().getNumerator().getMeasure()) {
					JsonElement element = new JsonPrimitive(qName.qname());
					numeratorArray.add(element);
				}
				
			}
			
			if(!(unit.getDivide().getDenominator().getMeasure().isEmpty())) {
				for(QName qName : unit.getDivide().getDenominator().getMeasure()) {
					JsonElement element = new JsonPrimitive(qName.qname());
					denominatorArray.add(element);
				}
				
			}
		}
		
		mainArray.add(numeratorArray);
		mainArray.add(denominatorArray);
		
		return mainArray;
	}


	/**
	 * Footnotes are read from every footnote link in the api, not just this instance, which is why
	 * createOIMJson writes them with the first instance only.
	 */
	private void populateFootntes(Instance instance, XBRLApi api) throws IOException {
		JsonArray footnoteArray =  new JsonArray();
		
		// has to ensure that the extended link role is distinct 
		Set<String> extendedLinkSet = new HashSet<String>(5);
		
		Iterator<FootnoteLink> footnoteLinks = api.getFootnoteLinks();
		while(footnoteLinks.hasNext()) {
			FootnoteLink link = footnoteLinks.next() ;
			
			// add returns false for a role already seen, so each extended link role's graph is
			// read once even when several links share it; each arc of that graph becomes one
			// footnote entry.
			if(extendedLinkSet.add(link.getRole())) {
				Graph<NVerticeFact, NArc<NVerticeFact>> footnoteGraph = api.getStructuredFootnoteLink(link.getRole());
				for (NArc<NVerticeFact> arc : footnoteGraph.edgeSet()) {
					footnoteArray.add(createJsonForFootnote(arc , api));
				}
			}
			
		}
		
		
		JsonObject footnoteJson=new JsonObject();
		footnoteJson.add("footnotes", footnoteArray);
		
		bw.write(footnoteJson.toString());
		bw.write(COMMA);
		bw.flush();
		
		
	}


	private JsonObject createJsonForFootnote(NArc<NVerticeFact> arc , XBRLApi api) {
		JsonObject jsonObject = new JsonObject() ;
		
		Fact fact = null ;
		
		// The fact id is the part of the source locator href after "#", so "a.xml#f1" gives "f1".
		// Without "#", indexOf returns -1 and the whole href is used.
		String id = arc.getSource().getResolvedLocatorHref().substring(arc.getSource().getResolvedLocatorHref().indexOf("#")+1);
		
		fact =  api.getFactById(null, id);
		
		
		// The target vertex is cast to Footnote, so every arc target in a footnote graph is
		// expected to wrap one.
		Footnote footnote =(Footnote) arc.getTarget().getVertice() ;
		
		jsonObject.addProperty("group", footnote.getExtendedLinkRole());
		jsonObject.addProperty("footnoteType", footnote.getType());
		
		// factRef is left out when no fact matches the id.
		if(fact != null) {
			jsonObject.addProperty("factRef", fact.getUniqueCode());
		}
		
		jsonObject.addProperty("footnote", footnote.getTextContent());
		jsonObject.addProperty("language", footnote.getLang());
		
		return jsonObject;
	}


	/**
	 * Writes an empty relationships array and then "]", with no trailing comma, as the final
	 * element of the file.
	 */
	private void populateRelationships(Instance instance, XBRLApi api) throws IOException {
		JsonArray oimRelationships = new JsonArray() ;
		
		JsonObject relationShipsObject = new JsonObject();
		relationShipsObject.add("relationships", oimRelationships);
		
		
		bw.write(relationShipsObject.toString());
		
		bw.write("]"); // closing the array 
		bw.flush();
		
	}


	
	/**
	 * roleTypes is always written as an empty array here, followed by a comma.
	 */
	private void populateroleTypes(Instance instance) throws IOException {
		JsonArray oimRoleTypes = new JsonArray() ;
		
		JsonObject roleTypesJsonObject = new JsonObject();
		roleTypesJsonObject.add("roleTypes", oimRoleTypes);
		
		bw.write(roleTypesJsonObject.toString());
		bw.write(COMMA);
		bw.flush();
		
	}


	/**
	 * One entry per schemaRef, each typed "schema"; with no schemaRefs, DTSreferences is [].
	 */
	private void populateDtsReference(XBRLApi api) throws IOException {
		JsonArray referenceArray = new JsonArray();
		
		Iterator<SchemaRef> schemaRefs = api.getSchemaRefs();
		
		while(schemaRefs.hasNext()) {
			SchemaRef schemaRef = schemaRefs.next();
			
			// Creating jsonObject schemaRef.getHref()
			JsonObject dtsReferenceJsonObject = new JsonObject();
			dtsReferenceJsonObject.addProperty("href",schemaRef.getHref());
			dtsReferenceJsonObject.addProperty("type", "schema");
			// add that value to referenceArray
			referenceArray.add(dtsReferenceJsonObject);
			
		}
		
		// Addding this to be in lines with structure 
		JsonObject mainReferenceObject = new JsonObject();
		mainReferenceObject.add("DTSreferences", referenceArray);
		bw.write(mainReferenceObject.toString());
		bw.write(COMMA);
		bw.flush();
		
	}


	/**
	 * Combines the prefixes declared by the instance with the generated scheme prefixes, and
	 * leaves out namespaces that have no prefix. A scheme prefix equal to a declared one replaces
	 * it, since it is added later.
	 */
	private void populateNamespace(Instance instance) throws IOException {
		JsonObject jsonObjectPrefix = new JsonObject();
		
		for (Namespace namespace : instance.getNamespace()) {
			// Skipping linkbase, xlink and XMLSchema-instance namespaces
			if(validNamespace(namespace.getUri()) && namespace.getPrefix() !=null) {
				jsonObjectPrefix.addProperty(namespace.getPrefix() , namespace.getUri());
			}
			
			}
		
		//Adding scheme namespace prefix also
		if(entitySchemeNamespaceMap != null) {
			for (String ns : entitySchemeNamespaceMap.keySet()) {
				jsonObjectPrefix.addProperty(entitySchemeNamespaceMap.get(ns),ns);
				
			}
		}
		
		// adding this to be inline with OIM Json Format
		JsonObject mainPrefixJsonObject = new JsonObject();
		mainPrefixJsonObject.add("prefixMap", jsonObjectPrefix);
		
		bw.write(mainPrefixJsonObject.toString());
		bw.write(COMMA);
		bw.flush();
		
	}
	
	/**
	 * Returns false for the three fixed namespaces; any other string, null included, is accepted.
	 */
	private boolean validNamespace(String namespace) {
		if("http://www.xbrl.org/2003/linkbase".equals(namespace)|| "http://www.w3.org/1999/xlink".equals(namespace)||"http://www.w3.org/2001/XMLSchema-instance".equals(namespace)){
			return false ;
		}else {
			return true ;
		}
	}

}
