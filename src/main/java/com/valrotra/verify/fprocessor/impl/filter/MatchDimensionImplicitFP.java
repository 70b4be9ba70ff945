/*
 * Builds and runs an XQuery that keeps the input facts whose dimensional aspects implicitly match
 * those of the facts bound to the filter's variable. doProcessing builds the query in order: it
 * declares the linkbase namespaces of each equality definition and, if needed, a $variable alias.
 * It then adds the covered, typed and explicit dimension variables and
 * local:implicitMatchDimension from getImplicitDimensionMatchFunctionDeclaration, followed by the
 * match-every and match-any functions. It ends with a predicate over the input facts, which are
 * bound under a timestamped name. Covered dimensions are set through setCoveredDimensions, are
 * empty by default, and are left out of every dimension comparison.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.MatchDimensionImplicitFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchDimensionImplicitFP extends AbstractMatchFilterProcessor implements MatchDimensionImplicitFilterProcessor {
	private static final Logger LOGGER = LogManager.getLogger(MatchDimensionImplicitFP.class);
	
	/**
	 * An XQuery expression that calls the match-every function on $aspectTest:a and $aspectTest:b.
	 */
	public static final String DIMENSION_ASPECT_TEST = " (local:dimensionImplicitMatchEvery($aspectTest:a,$aspectTest:b)) ";
	/**
	 * External-variable name with the class-load time in milliseconds appended, so it stays the
	 * same within one JVM run; doProcessing declares it external and binds the typed-dimension
	 * domain reference to it.
	 */
	public static final String TYPED_DIMENSION_MAP = "type_dim_map" + System.currentTimeMillis();
	/**
	 * Name under which doProcessing binds the XBRLApi object; LOCAL_FACT_HAS_DIMENSION passes the
	 * variable of this name as the first argument to javacontext:hasExplicitDefaultMember.
	 */
	public static final String XBRLI_API = "xbrli_api" + System.currentTimeMillis();
	/**
	 * Declares local:fact-has-dimension, which is true when the fact's context segment or scenario
	 * holds an explicit or typed member for the dimension; otherwise it returns the result of the
	 * Java default-member call.
	 */
	public static final String LOCAL_FACT_HAS_DIMENSION = "declare function local:fact-has-dimension($node as node(),$val as xs:QName)" +
			"{ " +
				"let $dimension-member := " +
				"  $xfi:context_element[@id eq $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/*" +
				"[(local-name() eq 'explicitMember' or local-name() eq 'typedMember') and resolve-QName(string(@dimension),.) eq xs:QName(xs:string($val))]\n" +
				"return if($dimension-member)then(xs:boolean('true'))\n" +
				"else(  " +
				"  javacontext:hasExplicitDefaultMember($"+XBRLI_API+"" +
				",$node,$val)  " +
				")};\n";

		/**
		 * Declares xfi:fact-explicit-dimension-value, returning the member QNames of the fact's
		 * context's explicitMember elements for the dimension, or an empty sequence when there are
		 * none.
		 */
		private static final String XFI_FACT_EXPLICIT_DIMENSION_VALUE = "declare function xfi:fact-explicit-dimension-value($node as node(),$val as xs:QName)" +
				" as xs:QName*" +
				"{" +
				"$xfi:context_element[@id eq $node/@contextRef]//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $val]/" +
				"resolve-QName(text(),.) \n};";


		/**
		 * Declares match-every: $typed_dims_a and $explicit_dims_a are the distinct dimension
		 * QNames of a's context minus $covered_dims; $same_dim needs equal counts with the b sets
		 * and each a dimension present in b. For example, with explicit dims {X,Y} on both sides
		 * and Y covered, both sets become {X} and the counts are 1 and 1. When $same_dim holds,
		 * each fact in b must pass implicitMatchDimension, so an empty b yields true.
		 */
		private static final String DIMENSION_IMPLICIT_MATCH_EVERY = "declare function local:dimensionImplicitMatchEvery($aspectTest:a as node(),$aspectTest:b as node()*)" +
				" as xs:boolean" +
				"{\n" +
				"let $typed_dims_a as xs:QName* := " +
				"distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n" +
				"let $explicit_dims_a as xs:QName* := " +
				"distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n" +
				"let $same_dim := " +
				"(count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and " +
				"(empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)]))" +
				 
				"return if($same_dim) then " +
				"every $variable in $aspectTest:b satisfies (local:implicitMatchDimension($aspectTest:a,$variable,$typed_dims_a,$explicit_dims_a)) else false()" +
				"};\n";

		/**
		 * Same dimension-set check as match-every, but only one fact in b has to pass
		 * implicitMatchDimension, so an empty b yields false.
		 */
		private static final String DIMENSION_IMPLICIT_MATCH_ANY = "declare function local:dimensionImplicitMatchAny($aspectTest:a as node(),$aspectTest:b as node()*)" +
				" as xs:boolean" +
				"{\n" +
				"let $typed_dims_a as xs:QName* := " +
				"distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n" +
				"let $explicit_dims_a as xs:QName* :=" +
				"distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n" +
				"let $same_dim := " +
				"(count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and " +
				"(empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)]))" +
				 
				"return if($same_dim) then " +
				"some $variable in $aspectTest:b satisfies " +
				"(local:implicitMatchDimension($aspectTest:a,$variable,$typed_dims_a,$explicit_dims_a)) else false()" +
				"}; \n";
	
		/**
		 * Dimensions excluded from matching; empty by default and replaced as given by
		 * setCoveredDimensions, so the builder that iterates it needs a non-null list.
		 */
		private List<QNameModel> coveredDimensions;

	public MatchDimensionImplicitFP( 
			MatchFilter filter
			, boolean isComplement
			) 
	{
		// Delegates with isCover false.
		this(filter, false, isComplement);
		coveredDimensions = Collections.emptyList();
	}
	
	public MatchDimensionImplicitFP( 
			MatchFilter filter
			, boolean isCover
			, boolean isComplement
			) 
	{
		super(filter, isCover, isComplement);
		coveredDimensions = Collections.emptyList();
	}

	/**
	 * Appends the covered/typed/explicit dimension variable declarations (if requested)
	 * and the local:implicitMatchDimension function to the given query buffer.
	 */
	private static void getImplicitDimensionMatchFunctionDeclaration(List<QNameModel> coveredDimension
			,Map<QName, EqualityDefinition> dimTestMap
			,StringBuilder bf
			,boolean variable
			)
	{
		// Keys of the equality-definition map are the typed dimensions that have a custom equality
		// test.
		Set<QName> dims = dimTestMap.keySet();
		StringBuilder coveredDimString = new StringBuilder();
		// Builds one xs:QName constructor per covered dimension, separated by commas.
		for(QNameModel model : coveredDimension){
			coveredDimString.append("xs:QName('"+model.getQNameValue().qname()+"'),");
		}
		// Drops the trailing comma; with no covered dimensions the string stays empty, so
		// $covered_dims becomes the empty sequence and nothing is excluded.
		if(coveredDimension!=null?coveredDimension.size()>0:false){
			coveredDimString.deleteCharAt(coveredDimString.length() - 1);
		}
		// Only when variable is true are $covered_dims, $typed_dims_b and $explicit_dims_b
		// declared; the match functions refer to them, so any query that uses those functions must
		// declare them somehow.
		if(variable){
			bf.append("declare variable $covered_dims as xs:QName* := ("+coveredDimString+"); \n");
			// The b-side dimension sets come from the context of the first fact in $variable only,
			// with covered dimensions removed.
			bf.append("declare variable $typed_dims_b as xs:QName* := $xfi:context_element[@id eq $variable[1]/@contextRef]//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)];\n");
			bf.append("declare variable $explicit_dims_b as xs:QName* := $xfi:context_element[@id eq $variable[1]/@contextRef]//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)];\n");
		}
		bf.append("declare function local:implicitMatchDimension($aspectTest:a as node(),$aspectTest:b as node(),$typedDimMatchs as xs:QName*,$explicitDimMatchs as xs:QName*)" +
				" as xs:boolean{ \n");
		// Facts that share a contextRef match at once; otherwise every explicit dimension of a
		// must have equal member values in both facts, and an empty value on either side makes eq
		// empty and the test false.
		bf.append("let $pre := if($aspectTest:a/@contextRef = $aspectTest:b/@contextRef) then (true()) else (  ");
		bf.append( " (every $dimension in $explicitDimMatchs satisfies " +
				"( " +
					"xfi:fact-explicit-dimension-value($aspectTest:a,$dimension) eq xfi:fact-explicit-dimension-value($aspectTest:b,$dimension) " +
				") ) \n");
		// For typed dimensions, one if/else branch is emitted per map key, chosen by comparing
		// local names only, so the first key with a given local part decides.
		bf.append(" and (every $dimension in $typedDimMatchs satisfies ( ");
		String testString = "";
		String dimQName = "";
		// typed dimensions with an equality definition use its test, all others fall back to nodes-correspond
		for(QName dim : dims){
			testString = dimTestMap.get(dim)!=null ? dimTestMap.get(dim).getTest() : "";
			dimQName = dim.getLocalpart();
				bf.append("if('"+dimQName+"' eq local-name-from-QName($dimension)) then ( \n");
					// The equality test counts only when each fact's typed dimension value has
					// exactly one child element; otherwise $typeRes is false.
					bf.append("let $typeRes := " +
							"(((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) and " + 
							"(fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) " +
							"and (   " + testString + " ))) \n" +
							"return ($typeRes)) else \n");
			}
			// Final else for typed dimensions without a map entry: compares the first child of
			// each fact's pre-validation typed value with xfi:nodes-correspond.
			bf.append( " ( " +
							"xfi:nodes-correspond(xfi:fact-typed-dimension-value-prevalid($aspectTest:a,$dimension)/*[1],xfi:fact-typed-dimension-value-prevalid($aspectTest:b,$dimension)/*[1]) " +
							") ) \n");
		// Closes the typed every, the else branch of $pre and the function body.
		bf.append(" ) ) " +
				"return $pre " +
				"};\n");
	}
	
	/**
	 * Emits the same dimension-matching prolog for other callers without running a filter;
	 * variable controls whether the covered and b-side dimension variables are declared.
	 */
	public static void getDimensionAspectCheckXQueryProlog(WHelper whelper
			,List<QNameModel> covDimensions
			,StringBuilder query
			,boolean variable)
	{
		List<QNameModel> coveredDimensions = covDimensions;
		
		Map<QName, EqualityDefinition> dimTestMap = whelper.getEqualityDefinitionTest();
		
		getImplicitDimensionMatchFunctionDeclaration(coveredDimensions, dimTestMap, query,variable);
		// Only match-every is appended here, so local:dimensionImplicitMatchAny is not available
		// from this prolog.
		query.append(DIMENSION_IMPLICIT_MATCH_EVERY);
	}

	/**
	 * Assembles the full query, binds the input facts, the typed-dimension map and the API object,
	 * and returns the facts the predicate keeps.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper
			, DataSet inputFactSet
			, List<Bindable<DataSet>> variableBindables
			) throws FXQException 
	{
		DataSet dataSet = null;
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Match Dimension Implicit Filter Called =====================>>>>>================================");
		
		XBRLApi xbrlAPI = whelper.getXBRLApi();
		
		MatchFilter filter = getFilter();
		QName variableQName = filter.getVariable();
		
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		
		// Declared external because its value is supplied by the javaTypedMap binding below.
		query.append("declare variable $" + TYPED_DIMENSION_MAP + " external; \n");
		List<QNameModel> coveredDimensions = getCoveredDimensions();
		
		Map<QName, EqualityDefinition> dimTestMap = whelper.getEqualityDefinitionTest();
		
		Collection<EqualityDefinition> e_defs = dimTestMap.values();
		
		List<Namespace> namespaces;
		Set<String> declaredPrefixes = new HashSet<String>();
		// Each equality definition's test is pasted into the query, so the namespaces of its
		// linkbase group are declared; declaredPrefixes keeps each prefix from being declared
		// twice, and the first URI seen for a prefix wins.
		for(EqualityDefinition ed : e_defs){
			namespaces = xbrlAPI.getLinkbaseNamespaces(ed.getGroupIdentifier());
			for(Namespace ns : namespaces){
				if(declaredPrefixes.add(ns.getPrefix()))
					query.append("declare namespace " + ns.getPrefix() + " = '" + ns.getUri() + "';\n");
			}
		}
		
		// The prolog reads $variable (for the b-side dimension sets), so a filter variable with
		// another name gets an alias.
		if(!"variable".equals(variableQName.toString()))
			query.append("declare variable $variable := $" + variableQName + "; \n");
		getImplicitDimensionMatchFunctionDeclaration(coveredDimensions, dimTestMap, query, true);
		query.append(DIMENSION_IMPLICIT_MATCH_EVERY);
		query.append(DIMENSION_IMPLICIT_MATCH_ANY);
		// Timestamped name for the input fact set, bound at instanceBindable.
		String instanceVar = "_"+ts + "_instance";
		// The query body returns the input facts filtered by the match predicate, negated with not
		// when the filter is a complement.
		query.append("\n return $" + instanceVar );
		query.append("[");
			if(isComplement())
				query.append("not");
			// Any value other than the exact string "false" or "0" selects match-any; a null value
			// selects match-every.
			if(filter.getMatchAnyAttr()!=null?!"false".equals(filter.getMatchAnyAttr()) && !"0".equals(filter.getMatchAnyAttr()):false)
				query.append("(local:dimensionImplicitMatchAny(.,$" + variableQName + "))");
			else
				query.append("(local:dimensionImplicitMatchEvery(.,$" + variableQName + "))");
		query.append("]");
		
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Dimension Matching Implicit Filter XQUERY ::" + query.toString());

		
		
		// QName with only a local part, matching the $-reference written into the query.
		QName qName = new QNameImpl(null, instanceVar, null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		
		// Supplies the typed-dimension domain reference for the external variable and the API
		// object for the Java default-member call.
		Bind<Object> javaTypedMap = new Bind<Object>( 
				new QNameImpl(null, TYPED_DIMENSION_MAP, null)
				, xbrlAPI.getTypedDimensionTypedDomainRef());
		Bind<Object> xbrliApi = new Bind<Object>( 
				new QNameImpl(null, XBRLI_API, null)
				, xbrlAPI);
		
		// The only namespace binding passed to execute is for prefix c.
		List<Namespace> nms = new ArrayList<Namespace>();
		nms.add(new Namespace("c","http://xbrl.org/formula/conformance/example"));
		// Runs the query against the connection's data set with the three bindings; the result is
		// the filtered fact set.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), nms, 
				new Bindable[] {instanceBindable,javaTypedMap,xbrliApi});
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Dimension Matching Filter passes ");

		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public List<QNameModel> getCoveredDimensions() {
		return coveredDimensions;
	}

	/**
	 * Stores the list as given; the query builder iterates it, so it must not be null.
	 */
	@Override
	public void setCoveredDimensions(List<QNameModel> coveredDimensions) {
		this.coveredDimensions = coveredDimensions;
		
	}

	public static void main(String[] args) {

	}
}
