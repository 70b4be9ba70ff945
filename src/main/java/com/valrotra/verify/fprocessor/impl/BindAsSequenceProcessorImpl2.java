/*
 * Groups a set of input facts into arrays by building and running one XQuery program, so that
 * facts which agree on every uncovered aspect land in the same array. doProcessing builds the
 * query in a fixed order: the shared local functions, then a context stage that groups contexts by
 * hash keys of their entity, period, segment, scenario and chosen dimensions, then concept or
 * location, then unit, then optional duplicate splitting, with each stage rebinding $grpFacts from
 * the one before. The query runs with the input facts and the score book's s-equal maps bound as
 * external variables. A second query then maps tuple members back onto the input facts. The
 * covering aspect given at construction decides which aspects are uncovered.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.BindAsSequenceProcessor;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.impl.filter.AbstractFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BindAsSequenceProcessorImpl2 extends AbstractFilterProcessor<AbstractFilter> implements
		BindAsSequenceProcessor {

	private static final Logger LOGGER = LogManager
			.getLogger(BindAsSequenceProcessorImpl2.class);

	/**
	 * Source of the uncovered aspects and of the dimension list. It is set only by the
	 * constructor, so every processing method needs it to be non-null.
	 */
	private CoveringAspect coveringAspect = null;

	public BindAsSequenceProcessorImpl2(AbstractFilter abstractFilter,
			CoveringAspect coveredDimension) {
		super(null, false);
		this.coveringAspect = coveredDimension;

	}

	@Override
	public void setCoveringDimension(CoveringAspect coveredDimensions) {
		// Both accessors for the covering aspect throw, so it can only be supplied through the
		// constructor.
		throw new UnsupportedOperationException();
	}

	@Override
	public CoveringAspect getCoveringDimension() {
		throw new UnsupportedOperationException();
	}

	/**
	 * When true, doProcessing skips the duplicate-splitting stage even if the score book reports
	 * duplicates.
	 */
	private boolean isMatches = false;

	@Override
	public boolean isMatches() {
		return this.isMatches;
	}

	@Override
	public void setMatches(boolean matches) {
		this.isMatches = matches;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return null;
	}

	/**
	 * Context aspects map to "$var := key" bindings that are joined into one group-by clause.
	 * CONCEPT and LOCATION map to complete let clauses that regroup $grpFacts. DIMENSION and UNIT
	 * have no entry and are built separately.
	 */
	public static final Map<Aspect, String> aspectQueryMap = new HashMap<>();
	/**
	 * Each context fragment binds its own variable letter because one group-by clause holds
	 * several of them. The false flag hashes without xbrldi dimension members, while true keeps
	 * them.
	 */
	public static final String queryIdentity = " $a := local:getHashKey($con//*:entity/*:identifier ,false())";
	public static final String queryNonXDTCompleteSegment = " $b := local:getHashKey($con//*:segment ,false()) ";
	public static final String queryNonXDTCompleteScenario = " $c := local:getHashKey($con//*:scenario ,false()) ";
	public static final String queryCompleteSegment = " $d := local:getHashKey($con//*:segment ,true()) ";
	public static final String queryCompletScenario = " $e := local:getHashKey($con//*:scenario ,true()) ";
	/**
	 * The period key is the period element itself, so grouping compares its atomized value rather
	 * than a hash.
	 */
	public static final String queryPeriod = " $f :=  $con//*:period ";
	/**
	 * Flattens every existing group and splits it again by the first member's element name, so no
	 * group mixes concepts.
	 */
	public static final String queryConcept = "let $grpFacts := for $i in $grpFacts , $j in $i return for  $k in  array:flatten($j) group by $g := $k[1]/node-name() return array{$k} \r\n";
	/**
	 * Works like the concept stage but keys on the node id of each fact's parent, so facts grouped
	 * together share one parent element.
	 */
	public static final String queryLocation = "let $grpFacts := for $i in $grpFacts , $j in $i return for  $k in  array:flatten($j) group by $g := $k[1]/parent::*/db:node-id(.) return array{$k} \r\n";

	/**
	 * DIMENSION is listed here so that it triggers the context stage, although its key comes from
	 * getUncoveredDimensions rather than from aspectQueryMap.
	 */
	public static final List<Aspect> contextRelatedAspects = new ArrayList<>(3);
	static {
		contextRelatedAspects.add(Aspect.ENTITY_IDENTIFIER);
		contextRelatedAspects.add(Aspect.PERIOD);

		contextRelatedAspects.add(Aspect.NON_XDT_SCENARIO);
		contextRelatedAspects.add(Aspect.NON_XDT_SEGMENT);

		contextRelatedAspects.add(Aspect.SCENARIO);
		contextRelatedAspects.add(Aspect.SEGMENT);

		contextRelatedAspects.add(Aspect.DIMENSION);
	}

	public static final List<Aspect> factRelatedAspects = new ArrayList<>(3);
	static {
		factRelatedAspects.add(Aspect.CONCEPT);
		factRelatedAspects.add(Aspect.LOCATION);
	}

	static {
		aspectQueryMap.put(Aspect.CONCEPT, queryConcept);
		aspectQueryMap.put(Aspect.LOCATION, queryLocation);

		aspectQueryMap.put(Aspect.PERIOD, queryPeriod);
		aspectQueryMap.put(Aspect.SCENARIO, queryCompletScenario);
		aspectQueryMap.put(Aspect.SEGMENT, queryCompleteSegment);

		aspectQueryMap.put(Aspect.NON_XDT_SCENARIO, queryNonXDTCompleteScenario);
		aspectQueryMap.put(Aspect.NON_XDT_SEGMENT, queryNonXDTCompleteSegment);

		aspectQueryMap.put(Aspect.ENTITY_IDENTIFIER, queryIdentity);
	}

	/**
	 * Turns an element into a sequence of strings: its name, its sorted attributes, then its
	 * children in name order, with each leaf ending in its normalised value. With isDimensional
	 * false, xbrldi children are dropped, which makes the non-XDT segment and scenario keys ignore
	 * dimension members.
	 */
	public static final String xqueryFunctionSortByElement = "declare function local:sort( $seq as item()* ,$isDimensional as xs:boolean)  as item()* {\r\n   if(count($seq) >1)  then ( sort(for $x in $seq return local:sort($x ,$isDimensional)))\r\n    else (  if($isDimensional eq false() and 'http://xbrl.org/2006/xbrldi' eq namespace-uri($seq)) then()\r\n    else (\r\n       if($seq/* instance of node()+) then (($seq/local:qname-string(./node-name(),$isDimensional),local:sort-attr($seq)),for $i in $seq/* order by $i/local:qname-string(./node-name()) return local:sort($i,$isDimensional))\r\n       else ($seq/local:qname-string(./node-name()),local:sort-attr($seq),string(local:value-convertor($seq,$seq))) \r\n     ))\r\n } ;";
	/**
	 * Skips attributes named id, so two contexts or units that differ only in their id still
	 * produce the same key.
	 */
	public static final String xqueryFunctionSortAttributeOfElement = " declare function local:sort-attr($item ){\r\n   let $out :=  for $i in $item/@* \r\n    return if(local-name($i) eq 'id' ) then()    \r\n    else  fn:concat(local:qname-string($i/node-name()),\"=\",\"'\",local:value-convertor($i ,$item),\"'\") \r\n    return sort($out)\r\n };";
	public static final String xqueryFunctionTrim = "declare function local:trim( $arg as xs:string? )  as xs:string { \r\n   replace(replace($arg,'\\s+$',''),'^\\s+','') \r\n } ;";
	public static final String xqueryFunctionQnameToString = " declare function local:qname-string( $i  as xs:QName)  as xs:string { \r\n   fn:concat(namespace-uri-from-QName($i),'}',local-name-from-QName($i))\r\n } ;";
	/**
	 * With isDimensional false, the segment and scenario element names become empty strings, so
	 * only their content affects the key.
	 */
	public static final String xqueryFunctionQnameToStringWithDimensional = " declare function local:qname-string( $i  as xs:QName,$isDimensional as xs:boolean)  as xs:string { \r\n   if( $isDimensional eq false() and namespace-uri-from-QName($i) eq 'http://www.xbrl.org/2003/instance' and local-name-from-QName($i) = ('segment','scenario')) then ('') \r\n   else local:qname-string($i) \r\n } ;";
	/**
	 * Values are normalised in this order: true and false become 1 and 0, a resolvable QName
	 * becomes its expanded form, and numbers become xs:decimal, so "1.0" and "1" match. Anything
	 * else stays a trimmed string.
	 */
	public static final String xqueryFunctionValueConvertor = "declare function local:value-convertor($value ,$context){\r\n    let $v := local:trim($value/string()) \r\n   return if('true' eq lower-case($v)) then 1 else if ( 'false' eq lower-case($v)) then 0 else try{let $qn := $value/resolve-QName($v,$context) \r\n     return local:qname-string($qn)\r\n   } catch *{try{if (string(number($v)) != 'NaN') then xs:decimal(number($v)) else string($v) } \r\n                   catch *{ $v }\r\n   \t\t}\r\n };";
	/**
	 * Joins the canonical strings from local:sort and hashes them with SHA-256 into a hex string.
	 * Equal keys mean structurally equal elements under the normalisation above.
	 */
	public static final String xqueryFunctionHashKey = " declare function local:getHashKey($i,$isDimensional as xs:boolean)  as xs:string { \r\n   string(xs:hexBinary(hash:hash(fn:string-join(local:sort ($i ,$isDimensional),''), \"SHA-256\")))  \r\n } ;";

	/**
	 * $sEqualUnitMap and $sEqualContextMap are external variables that doProcessing binds from the
	 * score book.
	 */
	public static final String XQUERY_SEQUAL_UNIT = "declare function local:getSEqualUnit($unitRef1){   javacontext:getSEqualUnit($sEqualUnitMap,xs:string($unitRef1))};";
	/**
	 * With exactly one duplicate group, each of its facts becomes its own array. Otherwise
	 * javacontext:getMaxCount sets how many arrays are built, and array i holds
	 * javacontext:getDuplicateGroup for index i.
	 */
	public static final String XQUERY_GET_OUTPUT_ARRAY = " declare function local:getOutputArray($sequal){ if( count($sequal) eq 1) then  for $i in array:flatten($sequal) return [$i]  else (let $maxCount := javacontext:getMaxCount($sequal)  return for $i in 0 to xs:integer($maxCount)-1 return  array{javacontext:getDuplicateGroup($sequal,$i)} )    };";
	public static final String XQUERY_SEQUAL_CONTEXT = "declare function local:getSEqualContext($context1){   javacontext:getSEqualContext($sEqualContextMap,xs:string($context1))};";
	/**
	 * Splits a group whose facts repeat, keying facts by name, s-equal context, s-equal unit and
	 * parent; keys with one fact go to $other and keys with several go to $sequal. Example: A1 and
	 * A2 share a key and B is alone, so getOutputArray yields [A1] and [A2], and merging each with
	 * B gives [A1,B] and [A2,B]. With no repeats, the singletons come back as one array. A group
	 * holding one fact is returned unchanged.
	 */
	public static final String XQUERY_FUNCTION_GROUP_DUPLICATE = " declare function local:grouping_facts_dup($facts as item()*){\n"
			+ " if(count(array:flatten($facts)) eq 1) then ($facts) else ( "
			+ "let $out :=  for $item in $facts for $content in $item group by $d := node-name($content) , $c := (local:getSEqualContext($content/@contextRef)) , $u := (local:getSEqualUnit($content/@unitRef)) ,$l:= $content/.. \n"
			+ " return array {$content} \n"
			+ " let $other :=  [for $i in ($out) return if (count(array:flatten($i)) eq 1) then array:flatten($i) else ()] \n"
			+ " let $sequal := for $i in ($out) return if (count(array:flatten($i)) ne 1) then $i else () \n"
			+ " let $output := local:getOutputArray(($sequal))  let $mergeOut := for $i in ($output) return array{(array:flatten($i),array:flatten($other))} let $mergeOut := if(empty($output) and not(empty($other))) then(for $i in ($other) return array{array:flatten($i)}) else ($mergeOut) return ($mergeOut) \n"
			+ " ) };";

	/**
	 * Returns true as soon as one uncovered aspect is context related; an empty set gives false.
	 */
	private boolean isContextRelatedAspectContains(Set<Aspect> uncoveredAspect) {
		for (Aspect aspect : uncoveredAspect) {
			if (contextRelatedAspects.contains(aspect)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no context aspect uncovered, all input facts form one array. Otherwise the distinct
	 * contexts of the input facts are grouped by the hash keys of the uncovered context aspects.
	 * Each group then becomes one array of the input facts that use any of its contexts.
	 */
	private String getContextAspectGroupingQuery(Set<Aspect> uncoveredAspect,
			Map<QName, EqualityDefinition> dimTestMap, WHelper wHelper ,String instanceVar)
			throws XQRuntimeException, FXQException {
		StringBuilder contextQuery = new StringBuilder("");
		int i = 0;
		if (isContextRelatedAspectContains(uncoveredAspect)) {
			// The input facts' node ids go into a map so that the later membership test is one
			// lookup per fact instead of a scan.
			contextQuery
					.append("let $facts-node-ids := map:merge( for $i in db:node-id($" + instanceVar
							+ ") return map:entry($i,$i)) \r\n");
			contextQuery
					.append(" let $distinct_context_values := distinct-values($"+instanceVar+"/@contextRef)\n ");
			contextQuery
					.append(" let $contexts := (xfi:context_element()[@id = $distinct_context_values])\n ");
			StringBuilder sb = new StringBuilder("");
			for (Aspect aspect : uncoveredAspect) {
				if (contextRelatedAspects.contains(aspect)
						&& aspectQueryMap.containsKey(aspect)) {
					// i counts the fragments already written, so the separator goes only between
					// keys.
					if (i != 0) {
						sb.append(" , ");
					}
					sb.append(aspectQueryMap.get(aspect));
					i++;
				}
			}
			if (uncoveredAspect.contains(Aspect.DIMENSION)) {
				Set<QName> unCoveredDimensions = getUncoveredDimensions(wHelper);

				if (unCoveredDimensions.size() > 0) {
					if (i != 0) {
						sb.append(" , ");
					}
					// Hashes only the members of the listed dimensions, resolving each @dimension
					// QName against its element. Example: dimensions d1 and d2 in namespace u give
					// "= ( QName('u','d1') , QName('u','d2') ))],true())", in set iteration order.
					sb.append(" $bas:= local:getHashKey($con//*[(resolve-QName(@dimension,.) = (");

					Iterator<QName> iter = unCoveredDimensions.iterator();
					while (iter.hasNext()) {
						QName dimQname = iter.next();
						sb.append(" QName('" + dimQname.getNamespaceURI()
								+ "','" + dimQname.getLocalPart() + "') ");
						if (iter.hasNext()) {
							sb.append(",");
						} else {
							sb.append("))],true())");
						}

					}

				}

			}

			// If no key was produced, for example when only DIMENSION is uncovered and no
			// dimension is left, every context gets the constant key '' and all facts fall into
			// one group.
			contextQuery.append(" let $grpFacts := for $con in $contexts  group by ").append(sb.length() == 0 ? " $bas := '' " : sb.toString()).append(" \r\n");
			// $con holds all contexts of a group here, so the array gets every fact whose
			// contextRef matches any of them. The node-id check keeps out instance facts that were
			// not in the input.
			contextQuery.append(" return let $data := array{ xfi:getInstanceDB()/*:xbrl//*[@contextRef = $con/@id and  map:contains($facts-node-ids,db:node-id(.))] } ");
			// Groups whose contexts are used by no input fact are dropped.
			contextQuery.append(" return  if (array:size($data) eq 0) then () else $data ");
		} else {
			contextQuery.append(" let $grpFacts :=  array{$"+instanceVar+"}");
		}

		return contextQuery.toString();
	}

	/**
	 * When covering, the result is every dimension in the instance minus the covered ones:
	 * instance dimensions {A,B,C} with A covered gives {B,C}. Covered entries that are not plain
	 * QNames are evaluated as XQuery expressions first. When not covering, the listed dimensions
	 * are returned. An IOException yields an empty set.
	 */
	private Set<QName> getUncoveredDimensions(WHelper wHelper)
			throws XQRuntimeException, FXQException {
		try {
			Set<QName> unDim = new HashSet<>(3);
			List<QNameModel> qmModelList = coveringAspect.getDimensions();
			if (coveringAspect.isCovering()) {

				Set<QName> coveredDim = new HashSet<>(qmModelList.size());
				for (QNameModel qnm : qmModelList) {
					if (qnm.getQnameType() == QnameEnum.QNAME) {
						coveredDim.add(qnm.getQNameValue().getJQName());
					} else {
						// If the expression yields no QName, null is added, which removes nothing
						// from allDim.
						coveredDim.add(getEvaluateQname(qnm.getValue(), wHelper));
					}
				}

				Set<QName> allDim = new HashSet<>(wHelper.getXBRLApi()
						.generateAspectsDistribution().getDimensionSet());

				allDim.removeAll(coveredDim);
				unDim = allDim;
			} else {
				for (QNameModel qnm : qmModelList) {
					unDim.add(qnm.getQNameValue().getJQName());

				}
			}
			
			return unDim.isEmpty()? Collections.emptySet():unDim;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return Collections.emptySet();
	}

	/**
	 * Runs the expression against the connection's data set with no bindings. Returns the value
	 * only when it is a QName, otherwise null.
	 */
	private QName getEvaluateQname(String exp, WHelper wHelper)
			throws XQRuntimeException, FXQException {
		@SuppressWarnings("unchecked")
		DataSet ds = execute(exp, wHelper.getConnection().getDataSet(),
				Collections.EMPTY_LIST, new Bindable[0]);

		Object value = ds.getValue();
		if (!(value instanceof QName)) {
			return null;
		}

		return (QName) ds.getValue();
	}

	/**
	 * Concatenates the let clauses for CONCEPT and LOCATION. When both are uncovered, each
	 * regroups the output of the other, in the set's iteration order.
	 */
	private String getFactAspectGroupingQuery(Set<Aspect> uncoveredAspect) {
		StringBuilder sb = new StringBuilder("");
		for (Aspect aspect : uncoveredAspect) {
			if (factRelatedAspects.contains(aspect)
					&& aspectQueryMap.containsKey(aspect)) {
				sb.append(aspectQueryMap.get(aspect));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Maps each unit id to the hash of its unit element and regroups every group by that hash, so
	 * facts whose units have different ids but the same content stay together. This stage reads
	 * the $grpFacts left by the fact stage.
	 */
	private String getUnitAspectGroupingQuery(Set<Aspect> uncoveredAspect){
		StringBuilder sb = new StringBuilder("");
		if(uncoveredAspect.contains(Aspect.UNIT)){
		
			sb.append(" let $unitRefs := distinct-values(array:flatten($grpFacts)/@unitRef) \r\n");
			sb.append("  let $units := /*:xbrl/*:unit[@id = $unitRefs] \r\n");
			sb.append(" let $m := map:merge(for $u in $units return map:entry($u/string(@id),string(xs:hexBinary(hash:hash(fn:string-join(local:sort($u ,false()),''), \"SHA-256\"))) )) \r\n");
			sb.append(" let $grpFacts :=  for $i in $grpFacts , $j in $i return for  $k in  array:flatten($j) group by $g := map:get($m,$k[1]/string(@unitRef)) return array{$k} \r\n");
		}
		return sb.toString();
	}

	/**
	 * Concatenates every helper function declaration; they go ahead of the query body that calls
	 * them.
	 */
	private String appendLocalFunction() {
		StringBuilder sb = new StringBuilder();
		sb.append(xqueryFunctionSortByElement);
		sb.append(xqueryFunctionSortAttributeOfElement);
		sb.append(xqueryFunctionHashKey);
		sb.append(xqueryFunctionQnameToString);
		sb.append(xqueryFunctionQnameToStringWithDimensional);
		sb.append(xqueryFunctionTrim);
		sb.append(xqueryFunctionValueConvertor);
		sb.append(XQUERY_FUNCTION_GROUP_DUPLICATE);
		sb.append(XQUERY_SEQUAL_CONTEXT);
		sb.append(XQUERY_SEQUAL_UNIT);
		sb.append(XQUERY_GET_OUTPUT_ARRAY);
		return sb.toString();
	}

	/**
	 * Copies the map, rebuilding each key as a javax QName from its uri and local part and keeping
	 * the values as they are.
	 */
	private Map<QName, EqualityDefinition> convertXmlQname(
			Map<com.valrotra.jCComponents.xbrldm.xml.QName, EqualityDefinition> map) {
		Map<QName, EqualityDefinition> convertedMap = new HashMap<QName, EqualityDefinition>();
		for (Map.Entry<com.valrotra.jCComponents.xbrldm.xml.QName, EqualityDefinition> e : map
				.entrySet()) {
			convertedMap.put(new QName(e.getKey().getUri(), e.getKey()
					.getLocalpart()), e.getValue());
		}

		return convertedMap;
	}

	/**
	 * Stages are appended in order because each later let clause reads the $grpFacts bound by the
	 * one before. The result holds one array per group. A non-FXQException is logged, and then the
	 * empty set is returned, or the grouped result if only the second query failed.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		long time = System.currentTimeMillis();
		DataSet ds = whelper.getConnection().emptySet();
		// The time suffix forms the variable name for the input facts. The query text and the
		// binding below use the same name, so they must stay in step.
		String instanceVar = "_instance" + time;

		ScoreBook scoreBook = whelper.getScoreBook();
		Set<Aspect> uncoveredAspects = getUncoveredAspects();

		StringBuilder query = new StringBuilder();
		query.append(appendLocalFunction() + " \r\n");
		query.append(getContextAspectGroupingQuery(uncoveredAspects,
				convertXmlQname(whelper.getEqualityDefinitionTest()), whelper,instanceVar));

		query.append(getFactAspectGroupingQuery(uncoveredAspects));
		query.append(getUnitAspectGroupingQuery(uncoveredAspects));
		// Duplicate splitting runs last so that it sees the final groups.
		if ( !isMatches && scoreBook.isDuplicateFactsAvailable()) {
			query.append(
					"let $grpFacts := for $item in $grpFacts return local:grouping_facts_dup((array:flatten($item))) \r\n");
		}
		query.append(" return $grpFacts ");

		// These three binds supply the instance variable, $sEqualContextMap and $sEqualUnitMap,
		// which the query and the s-equal helper functions read.
		Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null,instanceVar,null), inputFactSet);
		Bind<Object> sEqualContextMap = new Bind<Object>(new QNameImpl(null,"sEqualContextMap",null), scoreBook.getSEqualContextMap());
		Bind<Object> sEqualUnitMap = new Bind<Object>(new QNameImpl(null,"sEqualUnitMap",null), scoreBook.getSEqualUnitMap());

		try {

			ds = this.execute(query.toString(), whelper.getConnection()
					.getDataSet(), Collections.emptyList(), new Bindable[] { instanceFacts,
					sEqualContextMap, sEqualUnitMap });

			ds = getFilteredFactsWithAncester(ds, whelper,inputFactSet);
		} catch (FXQException exp) {
			throw exp;
		} catch (Exception exp) {
			LOGGER.error(exp.getMessage());
		}
		return ds;
	}

	/**
	 * When the instance has any fact nested below something other than the root, each group is
	 * widened with the ancestors-or-self of its members, excluding the xbrl root. It is then cut
	 * back to members in the input set, and groups left empty are dropped. Without such facts the
	 * groups come back unchanged. Example: a fact inside a tuple pulls in the tuple, which stays
	 * only if it was an input fact.
	 */
	private DataSet getFilteredFactsWithAncester(DataSet ds, WHelper whelper, DataSet inputFactSet) throws FXQException {
		// The different prefixes keep the two variable names apart even when both are made in the
		// same millisecond.
		String instance_var = "_instance"+System.currentTimeMillis();
		String inputFact ="_inputFact"+System.currentTimeMillis();
		
		StringBuilder query = new StringBuilder();
		query.append(" let $tupleFacts := xfi:getInstanceDB()/*:xbrl//*[@contextRef and ./parent::*/local-name() != 'xbrl'] ");
		query.append(" return if(exists($tupleFacts)) then (" ).append(" \r\n ");
		query.append("let $ansectorFact :=  for $t in $"+instance_var+" return array{array:flatten($t)/ancestor-or-self::*");
		query.append("[local-name() != 'xbrl']");
		query.append("}");
		query.append(" let $inputFactSet := $"+inputFact);
		query.append(" return for $t1 in $ansectorFact return if(exists(array:flatten($t1) intersect $inputFactSet)) then (array{array:flatten($t1) intersect $inputFactSet}) else () ") ;
		query.append(") \r\n");
		query.append(" else ($"+instance_var+")");
		
		Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null,instance_var,null), ds);
		Bind<DataSet> inputFacts = new Bind<DataSet>(new QNameImpl(null,inputFact,null),inputFactSet);
		ds = this.execute(query.toString(), whelper.getConnection()
				.getDataSet(), null, new Bindable[] { instanceFacts, inputFacts });

		return ds;
	}

	/**
	 * Delegates to the covering aspect, which must be non-null.
	 */
	private Set<Aspect> getUncoveredAspects() {
		return this.coveringAspect.getUncoveredAspects();
	}

	public static void main(String[] args) {

		// Casts each number to a char and prints it, one per line.
		int[] num = { 65, 120, 98, 75, 112 };
		String str = null;
		
		for (int i : num) {

			System.out.println((char)i);
			
			
		}
	}

}
