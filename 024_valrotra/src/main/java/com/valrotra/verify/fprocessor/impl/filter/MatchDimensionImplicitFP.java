/*
 * Filters a fact set to the facts whose dimensions implicitly match those of the facts bound to
 * the filter's variable, by building an XQuery and running it. doProcessing builds the prolog in a
 * set order: the external typed-dimension map, one namespace declaration per linkbase prefix, an
 * optional $variable alias, and the generated local:implicitMatchDimension function. The fixed
 * lookup and Every/Any matcher declarations follow, and a predicate over a per-call instance
 * variable ends the query. Dimensions listed in coveredDimensions are left out of every
 * comparison. The Java objects the query reads are bound under the names held in
 * TYPED_DIMENSION_MAP and XBRLI_API.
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

import org.apache.log4j.Logger;

public class MatchDimensionImplicitFP extends AbstractMatchFilterProcessor
		implements MatchDimensionImplicitFilterProcessor {
	private static final Logger LOGGER = Logger.getLogger(MatchDimensionImplicitFP.class);

	/**
	 * Predicate fragment that applies the Every matcher to $aspectTest:a and $aspectTest:b.
	 */
	public static final String DIMENSION_ASPECT_TEST = " (local:dimensionImplicitMatchEvery($aspectTest:a,$aspectTest:b)) ";
	/**
	 * Both names carry the load time in milliseconds, so they stay fixed for the life of the class
	 * but differ between runs; doProcessing declares and binds external variables under them.
	 */
	public static final String TYPED_DIMENSION_MAP = new StringBuilder("type_dim_map").append(System.currentTimeMillis()).toString();
	public static final String XBRLI_API = new StringBuilder("xbrli_api").append(System.currentTimeMillis()).toString();
	/**
	 * XQuery function that returns true when the fact's context segment or scenario holds an
	 * explicit or typed member for the dimension. Otherwise it asks the Java extension
	 * hasExplicitDefaultMember, passing the API object bound under XBRLI_API.
	 */
	public static final String LOCAL_FACT_HAS_DIMENSION = new StringBuilder("declare function local:fact-has-dimension($node as node(),$val as xs:QName){ "
			+ "let $dimension-member := "
			+ "  $xfi:context_element[@id eq $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/"
			+ "*[(local-name() eq 'explicitMember' or local-name() eq 'typedMember') and resolve-QName(string(@dimension),.) eq xs:QName(xs:string($val))]\n"
			+ "return if($dimension-member)then(xs:boolean('true'))\n"
			+"else(    ").append("javacontext:hasExplicitDefaultMember($").append(XBRLI_API).append(",$node,$val) ").append(" )").append("};\n").toString();
	/**
	 * Returns the explicit member QNames of the given dimension in the fact's context, or an empty
	 * sequence when the context has no such member.
	 */
	private static final String XFI_FACT_EXPLICIT_DIMENSION_VALUE = "declare function xfi:fact-explicit-dimension-value($node as node(),$val as xs:QName) as xs:QName*{"
			+ "$xfi:context_element[@id eq $node/@contextRef]"
			+ "//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $val]/resolve-QName(text(),.) \n"
			+ "};";

	/**
	 * Collects the uncovered typed and explicit dimensions of fact a and compares them with
	 * $typed_dims_b and $explicit_dims_b from the prolog. Counts must be equal and every dimension
	 * of a must appear on the b side. For example, a with explicit {X,Y} against b with {X,Z}
	 * passes the count test but fails because Y is absent. Only then is each variable fact
	 * checked, with every, so an empty $aspectTest:b yields true.
	 */
	private static final String DIMENSION_IMPLICIT_MATCH_EVERY = "declare function local:dimensionImplicitMatchEvery($aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{\n"
			+ "let $typed_dims_a as xs:QName* := "
			+ "distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n"
			+ "let $explicit_dims_a as xs:QName* := "
			+ "distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n"
			+ "let $same_dim := (count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and (empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)]))"
			+ "return if($same_dim) then every $variable in $aspectTest:b satisfies (local:implicitMatchDimension($aspectTest:a,$variable,$typed_dims_a,$explicit_dims_a)) else false()};\n";

	/**
	 * Same dimension-set test as the Every variant, but it uses some, so one matching variable
	 * fact is enough and an empty $aspectTest:b yields false.
	 */
	private static final String DIMENSION_IMPLICIT_MATCH_ANY = "declare function local:dimensionImplicitMatchAny($aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{\n"
			+ "let $typed_dims_a as xs:QName* := "
			+ "distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n"
			+ "let $explicit_dims_a as xs:QName* :="
			+ "distinct-values($xfi:context_element[@id eq $aspectTest:a/@contextRef]//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)]) \n"
			+ "let $same_dim := (count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and (empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)]))"
			+ "return if($same_dim) then some $variable in $aspectTest:b satisfies (local:implicitMatchDimension($aspectTest:a,$variable,$typed_dims_a,$explicit_dims_a)) else false()}; \n";

	/**
	 * Holds an immutable empty list until setCoveredDimensions replaces it; the prolog builder
	 * reads it on each doProcessing call.
	 */
	private List<QNameModel> coveredDimensions = Collections.EMPTY_LIST;

	/**
	 * Cover is set to false here.
	 */
	public MatchDimensionImplicitFP(MatchFilter filter, boolean isComplement) {
		this(filter, false, isComplement);
	}

	public MatchDimensionImplicitFP(MatchFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	// Emits the XQuery declaration of local:implicitMatchDimension, using the equality definition tests for typed dimensions
	private static void getImplicitDimensionMatchFunctionDeclaration(List<QNameModel> coveredDimension, Map<QName, EqualityDefinition> dimTestMap, StringBuilder bf, boolean variable) {
		// Each key of dimTestMap becomes one typed-dimension branch below; the rest of the typed
		// dimensions use the fallback.
		Set<QName> dims = dimTestMap.keySet();
		StringBuilder coveredDimString = new StringBuilder();
		// Builds a comma-separated list of xs:QName constructors, one per covered dimension; the
		// trailing comma is then removed, so two models give "xs:QName('…'),xs:QName('…')" and
		// none gives an empty sequence.
		for (QNameModel model : coveredDimension) {
			coveredDimString.append(new StringBuilder("xs:QName('").append(model.getQNameValue().qname()).append("'),").toString());
		}
		if (coveredDimension != null && coveredDimension.size() > 0) {
			coveredDimString.deleteCharAt(coveredDimString.length() - 1);
		}

		// The three declarations are emitted only when variable is true; the b-side lists read
		// $variable[1], so they come from the first fact of the variable.
		if (variable) {
			bf.append(new StringBuilder("declare variable $covered_dims as xs:QName* := (").append(coveredDimString).append("); \n").toString());
			bf.append("declare variable $typed_dims_b as xs:QName* := $xfi:context_element[@id eq $variable[1]/@contextRef]"
							+ "//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)];\n");
			bf.append("declare variable $explicit_dims_b as xs:QName* := $xfi:context_element[@id eq $variable[1]/@contextRef]"
					+ "//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)];\n");
		}

		bf.append("declare function local:implicitMatchDimension($aspectTest:a as node(),$aspectTest:b as node(),$typedDimMatchs as xs:QName*,$explicitDimMatchs as xs:QName*) as xs:boolean{ \n");
		// Facts that share a contextRef match at once; otherwise each explicit dimension value
		// must be equal and each typed dimension must pass its test.
		bf.append("let $pre := if($aspectTest:a/@contextRef = $aspectTest:b/@contextRef) then (true()) else (  ");
		bf.append(" (every $dimension in $explicitDimMatchs satisfies ( xfi:fact-explicit-dimension-value($aspectTest:a,$dimension) eq xfi:fact-explicit-dimension-value($aspectTest:b,$dimension) ) ) \n");
		bf.append(" and (every $dimension in $typedDimMatchs satisfies ( ");

		String testString = "";
		String dimQName = "";
		// Each equality-definition dimension adds an if branch, matched on the local name of the
		// dimension only. The branches chain through else and end with the nodes-correspond
		// fallback appended after the loop.
		for (QName dim : dims) {
			testString = dimTestMap.get(dim) != null ? dimTestMap.get(dim).getTest() : "";
			dimQName = dim.getLocalpart();
			bf.append(new StringBuilder("if('").append(dimQName).append("' eq local-name-from-QName($dimension)) then ( \n").toString());
			// A typed dimension in a branch matches only when both facts' typed values have
			// exactly one child element and the equality definition's test expression holds.
			bf.append(new StringBuilder("let $typeRes := (((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) and (   ")
					.append(testString).append(" ))) \n").toString());
			bf.append("return ($typeRes)) else \n");
		}

		// Fallback for typed dimensions without an equality definition: the first child of each
		// fact's pre-validation typed value is compared with xfi:nodes-correspond.
		bf.append(" ( xfi:nodes-correspond(xfi:fact-typed-dimension-value-prevalid($aspectTest:a,$dimension)/*[1],xfi:fact-typed-dimension-value-prevalid($aspectTest:b,$dimension)/*[1]) ) ) ) \n");
		bf.append(" ) return $pre };\n");

	}

	/**
	 * Public prolog builder for other callers. Unlike doProcessing, it appends only the Every
	 * matcher, not the Any one, and declares no namespaces, typed map or $variable alias.
	 */
	public static void getDimensionAspectCheckXQueryProlog(WHelper whelper, List<QNameModel> covDimensions, StringBuilder query, boolean variable) {
		List<QNameModel> coveredDimensions = covDimensions;
		Map<QName, EqualityDefinition> dimTestMap = whelper.getEqualityDefinitionTest();
		getImplicitDimensionMatchFunctionDeclaration(coveredDimensions, dimTestMap, query, variable);
		query.append(XFI_FACT_EXPLICIT_DIMENSION_VALUE);
		query.append(DIMENSION_IMPLICIT_MATCH_EVERY);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Dimension Implicit Filter Called =====================>>>>>================================");
		}
		// The API supplies the linkbase namespaces, the typed-dimension map and the extension
		// object bound below.
		XBRLApi xbrlAPI  = whelper.getXBRLApi();
		MatchFilter filter = this.getFilter();
		QName variableQName = filter.getVariable();
		// The timestamp names the instance variable so that each call has its own binding name;
		// the same value is reused when the binding is created.
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(new StringBuilder("declare variable $").append(TYPED_DIMENSION_MAP).append(" external; \n").toString());
		List<QNameModel> coveredDimensions = this.getCoveredDimensions();
		Map<QName, EqualityDefinition> dimTestMap = whelper.getEqualityDefinitionTest();
		Collection<EqualityDefinition> e_defs = dimTestMap.values();
		// Tracks prefixes already declared, because XQuery rejects a second declaration of the
		// same namespace prefix when two equality definitions share a linkbase namespace.
		Set<String> declaredPrefixes = new HashSet<>();
		for(EqualityDefinition ed : e_defs){
			List<Namespace> namespaces = xbrlAPI.getLinkbaseNamespaces(ed.getGroupIdentifier());
			for(Namespace ns : namespaces){
				if(declaredPrefixes.add(ns.getPrefix())){
					query.append(new StringBuilder("declare namespace ").append(ns.getPrefix()).append(" = '").append(ns.getUri()).append("';\n").toString());
				}
			}
		}
		// The generated prolog refers to $variable, so an alias is declared whenever the filter's
		// variable has another name.
		if(!"variable".equals(variableQName.toString())){
			query.append(new StringBuilder("declare variable $variable := $").append(variableQName).append("; \n").toString());
		}
		getImplicitDimensionMatchFunctionDeclaration(coveredDimensions, dimTestMap, query, true);
		query.append(XFI_FACT_EXPLICIT_DIMENSION_VALUE);
		query.append(DIMENSION_IMPLICIT_MATCH_EVERY);
		query.append(DIMENSION_IMPLICIT_MATCH_ANY);
		// The query body returns the input facts for which the chosen matcher holds; the
		// complement wraps the call in not.
		String instanceVar = new StringBuilder("_").append(ts).append("_instance").toString();
		query.append(new StringBuilder("\n return $").append(instanceVar).toString());
		query.append("[");
		if(this.isComplement()){
			query.append("not");
		}
		// Any value other than null, "false" or "0" selects the Any variant.
		if(filter.getMatchAnyAttr() != null && !"false".equals(filter.getMatchAnyAttr()) && !"0".equals(filter.getMatchAnyAttr())){
			query.append(new StringBuilder("(local:dimensionImplicitMatchAny(.,$").append(variableQName).append("))").toString());
		}else{
			query.append(new StringBuilder("(local:dimensionImplicitMatchEvery(.,$").append(variableQName).append("))").toString());
		}
		query.append("]");
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(new StringBuilder("Dimension Matching Implicit Filter XQUERY ::").append(query.toString()).toString());
		}
		// Binds the input facts under the generated instance name, the typed-dimension map under
		// TYPED_DIMENSION_MAP and the API object under XBRLI_API, matching the external names used
		// in the query.
		QName qName  = new QNameImpl(null, instanceVar, null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		Bind<Object> javaTypedMap = new Bind<Object>(new QNameImpl(null, TYPED_DIMENSION_MAP, null), xbrlAPI.getTypedDimensionTypedDomainRef());
		Bind<Object> xbrliApi = new Bind<Object>(new QNameImpl(null, XBRLI_API, null), xbrlAPI);
		List<Namespace> nms = new ArrayList<>();
		// Makes the prefix c available to the query at execution.
		nms.add(new Namespace("c", "http://xbrl.org/formula/conformance/example"));
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), nms, new Bindable[]{instanceBindable, javaTypedMap, xbrliApi});
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Dimension Matching Filter passes ");
		}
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

	@Override
	public void setCoveredDimensions(List<QNameModel> coveredDimensions) {
		this.coveredDimensions = coveredDimensions;

	}

	public static void main(String[] args) {

	}

}
