/*
 * Builds one XQuery program that splits a set of input facts into sequences: facts that agree on
 * every aspect left uncovered end up in the same array. It then runs the program and keeps only
 * the input facts in each array. doProcessing reads the uncovered aspects from the CoveringAspect
 * and has getXQueryBindAsSequenceFunctionN put together the function declarations. These group
 * contexts, then facts by context, then by unit, and finally by concept and location. It binds the
 * input facts, the aspect-distribution model, the s-equal context and unit maps and the
 * context-related aspects as external variables, so the javacontext extension functions can use
 * them. A second query, getFilteredFactsWithAncester, then maps each resulting array back onto the
 * input facts.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.BindAsSequenceProcessor;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.impl.filter.AbstractFilterProcessor;
import com.valrotra.verify.fprocessor.impl.filter.MatchDimensionImplicitFP;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Per-instance state is the CoveringAspect, which decides which aspects drive grouping, and the
 * isMatches flag, which turns off duplicate-fact expansion; every XQuery fragment is static text.
 */
public class BindAsSequenceProcessorImpl extends AbstractFilterProcessor<AbstractFilter> implements BindAsSequenceProcessor {

  private static final Logger LOGGER = Logger.getLogger(BindAsSequenceProcessorImpl.class);

  /**
   * Read by doProcessing and getContextGroupingFunction without a null check, so it must be set
   * before processing starts.
   */
  private CoveringAspect coveringAspect = null;
  /**
   * When true, doProcessing skips local:grouping_facts_dup even if the score book reports
   * duplicate facts.
   */
  private boolean isMatches = false;
  /**
   * External variable name under which doProcessing binds the aspect-distribution model; the
   * generated javacontext calls refer to it as $aspectDistroModel, so the two must stay identical.
   */
  private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";

  public static final String queryIdentity = " (( let $context_scheme := xfi:context_element()[@id = $contexts[1]/@id]/xbrli:entity/xbrli:identifier/@scheme \n " +
          "let $context_ident := xfi:context_element()[@id = $contexts[1]/@id]/xbrli:entity/xbrli:identifier/text() \n " +
          "return  for $i in $contexts  return if(xfi:context_element()[@id = $i/@id]/xbrli:entity/xbrli:identifier[@scheme eq $context_scheme]/text() eq $context_ident) then ($i) else () )) ";
  
  /**
   * Keeps each context whose period corresponds node-for-node (xfi:nodes-correspond) to the period
   * of the first context in $contexts.
   */
  public static final String queryPeriod = "( for $aspectTest:a in $contexts" +
          " let $aspectTest:b := $contexts[1]" +
          " return if((xfi:nodes-correspond($aspectTest:a/xbrli:period, $aspectTest:b/xbrli:period)))" +
          " then " +
          "  $aspectTest:a " +
          " else () )";

  /**
   * Keeps contexts whose whole entity segment, dimensional members included, corresponds to the
   * first context's segment.
   */
  public static final String queryCompleteSegment = "( let $aspectTest:b :=  $contexts[1]/xbrli:entity/xbrli:segment" +
          "  for $aspectTest:a in $contexts" +
          " return if((xfi:nodes-correspond($aspectTest:a/xbrli:entity/xbrli:segment, $aspectTest:b)))" +
          " then " +
          "  $aspectTest:a " +
          " else () )";

  /**
   * Same test as the segment query, applied to xbrli:scenario directly under the context.
   */
  public static final String queryCompletScenario = "(let $aspectTest:b :=  $contexts[1]/xbrli:scenario  " +
  								 "for $aspectTest:a in $contexts" +
                                   " return if((xfi:nodes-correspond($aspectTest:a/xbrli:scenario , $aspectTest:b)))" +
                                  " then " +
                                  "  $aspectTest:a " +
                                  " else () )" ;
  
  
  
  /**
   * Compares only segment children other than explicitMember and typedMember, position by
   * position. With a remainder of (x, y) in context A, the test checks A's first child against the
   * first context's first child, then the second against the second.
   */
  public static final String queryNonXDTCompleteSegment = "( let $aspectTest:b :=  $contexts[1]/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember']" +
                                       "  for $aspectTest:a in $contexts" +
                                       " return if(every $s in 1 to count($aspectTest:a/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember']) satisfies xfi:nodes-correspond(($aspectTest:a/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])[$s],(aspectTest:b)[$s]))" +
                                       " then " +
                                       "  $aspectTest:a " +
                                       " else () )";

  public static final String queryNonXDTCompleteScenario = "( let $aspectTest:b :=  $contexts[1]/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember']" +
                                      "  for $aspectTest:a in $contexts" +
                                      " return if(every $s in 1 to count($aspectTest:a/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember']) satisfies xfi:nodes-correspond(($aspectTest:a/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])[$s],(aspectTest:b)[$s]))" +
                                      " then " +
                                      "  $aspectTest:a " +
                                      " else () )";

  /**
   * Keeps every fact with the same element name as the first fact, so all facts of one concept
   * fall into one group.
   */
  public static final String queryConcept = " ($facts[node-name() eq node-name($facts[1])]) ";

  /**
   * Keeps the units in $units that correspond node-for-node to the first unit.
   */
  public static final String queryUnit = "( for $i in $units " +
          " return if(xfi:nodes-correspond($i,$units[1]))" +
          " then " +
          "($i)" +
          " else () ) \n";


  /**
   * Keeps facts with the same parent as the first fact. Facts directly under xbrli:xbrl are
   * compared by parent identity; facts inside a tuple are taken as the first fact's siblings
   * intersected with $facts.
   */
  public static final String queryLocation =" ( if($facts[1]/../node-name() eq xs:QName('xbrli:xbrl')) then ($facts[ ./.. is $facts[1]/..]) else ($facts[1]/../* intersect $facts ) ) ";


  /**
   * Aspect-to-filter lookup used by getFactGroupingFunction; each entry returns the items equal to
   * the first item of its input sequence on that aspect. Filled by the static block below.
   */
  public static final Map<Aspect,String> aspectQueryMap = new HashMap<Aspect, String>();

  static {
	  aspectQueryMap.put(Aspect.CONCEPT, queryConcept);
    aspectQueryMap.put(Aspect.LOCATION, queryLocation);
    aspectQueryMap.put(Aspect.UNIT, queryUnit);
    aspectQueryMap.put(Aspect.PERIOD, queryPeriod);
    aspectQueryMap.put(Aspect.SCENARIO, queryCompletScenario);
    aspectQueryMap.put(Aspect.SEGMENT, queryCompleteSegment);
    aspectQueryMap.put(Aspect.NON_XDT_SCENARIO, queryNonXDTCompleteScenario);
    aspectQueryMap.put(Aspect.NON_XDT_SEGMENT, queryNonXDTCompleteSegment);
    aspectQueryMap.put(Aspect.ENTITY_IDENTIFIER , queryIdentity);
  }

  /**
   * For each array in $facts_grp, flattens it and starts local:grouping_facts at level 0 with an
   * empty accumulator, so concept and location grouping run inside each context or unit group.
   */
  public static final String xqueryFunctionGroupFactByAspect = " declare function local:group_facts_by_aspects($facts_grp){" +
          "\nfor $i in $facts_grp \n" +
          "let $facts := array:flatten($i) \n " +
          "return local:grouping_facts($facts,(),0)\n" +
          "};";
          
  public static final String xqueryFunctionGroupFactByContext = " declare function local:group_facts_by_context($context_group,$facts,$grp_no,$seq){" +
	          "\nif($grp_no le count($context_group)) then ( \n" +
	          "let $contexts := array:flatten($context_group[$grp_no]) \n" +
	          "let $facts_new := for $f in $facts/@contextRef, $c in $contexts/@id where $f = $c return $f/.. \n " +
	          "let $seqN := ($seq,array{$facts_new}) \n " +
	          "return local:group_facts_by_context($context_group,for $j in $facts where (not(some $i in $facts_new satisfies (($i is $j)))) return $j,$grp_no +1,$seqN) \n" +
	          ")else ($seq) \n" +
	          "};";
  
  public static final String xqueryFunctionGroupFactByUnit = "  declare function local:group_facts_by_unit($unit_group,$facts,$grp_no,$seq){" +
          "\nif($grp_no le count($unit_group)) then ( \n" +
          "let $units := array:flatten($unit_group[$grp_no]) \n" +
          "let $facts_new :=if(empty($units)) then ($facts[not(@unitRef)]) else (for $f in $facts/@unitRef, $c in $units/@id where $f = $c return $f/..) \n " +
          "let $seqN := ($seq,array{$facts_new}) \n " +
          "return local:group_facts_by_unit($unit_group,for $j in $facts where (not(some $i in $facts_new satisfies (($i is $j)))) return $j,$grp_no +1,$seqN) \n" +
          ")else ($seq) \n" +
          "};";
  
  /**
   * Applies local:group_facts_by_unit to each context-based fact array, so every context group is
   * split again by unit group.
   */
  public static final String xqueryFunctionGroupAllFactGroupByUnit = " declare function local:groups_facts_by_unit_aspect($unit_group,$facts_grp){" +
          "\nfor $i in $facts_grp \n" +
          "let $facts := array:flatten($i) \n " +
          "return local:group_facts_by_unit($unit_group,$facts,0,()) \n" +
          "};";

  /**
   * Expands duplicates into alternative fact sets. Facts are grouped by element name, s-equal
   * context, s-equal unit and parent. Groups of one are merged into $other, and groups with
   * several members are combined by local:getOutputArray. Example: a1 and a2 are duplicates and b
   * is unique, giving [a1,a2] and [b]; the output is [a1] and [a2], merged into [a1,b] and [a2,b].
   */
  public static final String XQUERY_FUNCTION_GROUP_DUPLICATE = "declare function local:grouping_facts_dup($facts as item()*){\n" +
          " if(count(array:flatten($facts)) eq 1) then ($facts) else ( " +
          "let $out :=  for $item in $facts for $content in $item " +
          "group by $d := node-name($content) , $c := (local:getSEqualContext($content/@contextRef)) , $u := (local:getSEqualUnit($content/@unitRef)) ,$l:= $content/.. \n " +
          "return array {$content} \n " +
          "let $other :=  [for $i in ($out) return if (count(array:flatten($i)) eq 1) then array:flatten($i) else ()] \n " +
          "let $sequal := for $i in ($out) return if (count(array:flatten($i)) ne 1) then $i else () \n " +
          "let $output := local:getOutputArray(($sequal)) " +
          " let $mergeOut := for $i in ($output) return array{(array:flatten($i),array:flatten($other))} return ($mergeOut) \n " +
          ") };";


  /**
   * Thin wrapper around the javacontext extension; it passes the bound $sEqualContextMap along
   * with both context ids turned into strings.
   */
  public static final String XQUERY_CONTEXT_EQUAL = "declare function local:isContextEqual($context1,$context2) as xs:boolean{" +
          "   javacontext:isContextEqual($sEqualContextMap,xs:string($context1),xs:string($context2))" +
          "};";

  /**
   * Returns the s-equal representative key for a context id from $sEqualContextMap; used as a
   * group-by key so s-equal contexts count as one.
   */
  public static final String XQUERY_SEQUAL_CONTEXT = "declare function local:getSEqualContext($context1){" +
          "   javacontext:getSEqualContext($sEqualContextMap,xs:string($context1))" +
          "};";

  /**
   * Unit counterpart of local:isContextEqual, backed by $sEqualUnitMap.
   */
  public static final String XQUERY_UNIT_EQUAL = "declare function local:isUnitEqual($unitRef1,$unitRef2) as xs:boolean{" +
          "   javacontext:isUnitEqual($sEqualUnitMap,xs:string($unitRef1),xs:string($unitRef2))" +
          "};";


  /**
   * Unit counterpart of local:getSEqualContext, used as the unit group-by key in the duplicate
   * grouping.
   */
  public static final String XQUERY_SEQUAL_UNIT = "declare function local:getSEqualUnit($unitRef1){" +
          "   javacontext:getSEqualUnit($sEqualUnitMap,xs:string($unitRef1))" +
          "};";

  /**
   * With a single duplicate group, each member becomes its own one-item array. With several
   * groups, javacontext:getCartesianProduct builds the combinations, one pick per group.
   */
  public static final String XQUERY_GET_OUTPUT_ARRAY = " declare function local:getOutputArray($sequal){ if( count($sequal) eq 1)" +
          " then  for $i in array:flatten($sequal) return [$i] " +
          " else (javacontext:getCartesianProduct($sequal)) " +
          "   };";

  /**
   * The filter argument is not stored; the superclass receives null and false, and only the
   * covering aspect is kept.
   */
  public BindAsSequenceProcessorImpl(AbstractFilter filter, CoveringAspect coveringAspect) {
    super(null,false);
    this.coveringAspect = coveringAspect;
  }


  @Override
  public void setCoveringDimension(CoveringAspect coveredDimensions) {
    this.coveringAspect = coveredDimensions;
  }

  @Override
  public CoveringAspect getCoveringDimension() {
    return coveringAspect;
  }

  @Override
  public boolean isMatches() {
    return this.isMatches;
  }

  @Override
  public void setMatches(boolean isMatches) {
    this.isMatches = isMatches;
  }

  /**
   * Returns an XQuery expression, embedded in local:grouping, that picks from $contexts those
   * matching $contextOne on dimensions. A context must have the same set of compared dimensions,
   * the same explicit members and equal typed members. coveringDims must not be null.
   */
  public static StringBuilder getContextDimensionMatchingFunction(List<QNameModel> coveringDims, boolean covering, Map<QName, EqualityDefinition> dimTestMap) {
    Set<QName> dims = dimTestMap.keySet();
    StringBuilder query = new StringBuilder();
    String testString = "";
    String dimQName = "";
    String leftDimQuery = null;
    String rightDimQuery = null;
    StringBuilder dimensionsString = new StringBuilder();
    // QName-typed entries become fn:QName constructors from URI and local part; any other entry is
    // copied in as a raw XQuery expression, each followed by a comma.
    for (QNameModel model : coveringDims) {
      if(QnameEnum.QNAME == model.getQnameType()) {
          dimensionsString.append("fn:QName('").append(model.getQNameValue().getUri()).append("','").append(model.getQNameValue().getLocalpart()).append("'),");
      }
      else {
          dimensionsString.append(model.getValue()).append(",");
      }
    }
    // Drops the trailing comma so the list reads, for example,
    // (fn:QName('u','a'),fn:QName('u','b')).
    if (coveringDims != null && coveringDims.size() > 0) {
      dimensionsString.deleteCharAt(dimensionsString.length() - 1);
    }
    // When covering is true, the listed dimensions are excluded and the remaining dimensions of
    // each context are compared. When false, only the listed dimensions are compared.
    if (covering) {
      leftDimQuery = new StringBuilder("( let $covered_dims as xs:QName* := (").append(dimensionsString).append(") \n")
              .append("  let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n")
              .append("  let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n")
              .toString();
      rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n " +
              "let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n ";
    } else {
      leftDimQuery = new StringBuilder("( let $uncovered_dims as xs:QName* := (").append(dimensionsString).append(") \n")
              .append("  let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
              .append("  let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
              .toString();

      rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n " +
              "let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n ";
    }
    // Candidates come from javacontext:getFilteredContextRefByDimensionPlusImplicit and are then
    // checked in XQuery. $con must have the same number of typed and explicit dimensions as
    // $contextOne, none outside $contextOne's set, and the same resolved QName member for every
    // explicit dimension.
    query.append(new StringBuilder(leftDimQuery)
                    .append("\t    let $filContextRefs as xs:string*   := javacontext:getFilteredContextRefByDimensionPlusImplicit($aspectDistroModel,($typed_dims_b,$explicit_dims_b),$contexts/string(@id) (: ,$context_map :) ,$oaspects,$contextOne/string(@id))  ")
                    .append("       let $filContext := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $filContextRefs]   \n")
                    .append(" \t\t\t")
                    .append("\t\treturn for $con in $filContext where ((($con//xbrldi:explicitMember/resolve-QName(@dimension,.) = $explicit_dims_b) or (empty($explicit_dims_b ))) or (($con//xbrldi:typedMember/resolve-QName(@dimension,.) = $typed_dims_b) or (empty($typed_dims_b ))) ) \n ")
                    .append(rightDimQuery).append(" return if( (count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and  (empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)])) ) ")
                    .append(" then ( if(( every $dimension in $explicit_dims_a satisfies ( $con//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.) eq $contextOne//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.)  ) )")
                    .append("  and (every $dimension in $typed_dims_a satisfies ( ").toString()
    );
    // Each key of dimTestMap adds one nested if/else branch, so the typed-dimension test becomes a
    // chain that ends in the default comparison appended after the loop.
    for (QName dim : dims) {
      testString = dimTestMap.get(dim) != null ? dimTestMap.get(dim).getTest() : "";
      dimQName = dim.getLocalpart();
      // Dimensions are matched on local name only: dim.getLocalpart() is compared with
      // local-name-from-QName, and the first matching key wins. A dimension with no key falls
      // through to the deep-equal of the first child of each typedMember.
      query.append(new StringBuilder("if('").append(dimQName).append("' eq local-name-from-QName($dimension)) then ( \n").toString());
      query.append(new StringBuilder("let $typeRes := (((fn:count($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1) and (fn:count($contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1) and (   ").append(testString).append(" ))) \n").toString());
      query.append("return ($typeRes)) else \n");
    }
    // Default typed-dimension test: the first child element of the typedMember for that dimension
    // must be deep-equal in $con and $contextOne.
    query.append(" (  deep-equal($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1],$contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1])  )   )  ) " +
            "\n");
    query.append(") then ($con) else ()) else ())");
    return query;
  }


  /**
   * Appends local:grouping, which splits a sequence of contexts into arrays of mutually matching
   * contexts and adds each array to $arrSeq. The matching set for the first context is computed,
   * and the rest are handled by recursion.
   */
  public void getContextGroupingFunction(List<QNameModel> coveringDims, boolean covering, Map<QName, EqualityDefinition> dimTestMap,Set<Aspect> aspects, StringBuilder query) {
    query.append("declare function local:grouping($contexts as item()*,$arrSeq,$level as xs:integer){");
    query.append("let $contextOne := $contexts[1] \n");
    query.append("let $dist_context_count := count(distinct-values($contexts/@id)) \n");
    // With DIMENSION uncovered, matching uses the dimension query. A sequence whose contexts all
    // share one @id is kept whole, and a single context gives an empty filter result.
    if(coveringAspect.getUncoveredAspects().contains(Aspect.DIMENSION)) {
      query.append(" let $contexts_filtered ").append(" := if(count($contexts) gt 1) then " +
           " if($dist_context_count = 1 ) then ($contexts) else  ").append(getContextDimensionMatchingFunction(coveringDims, covering, dimTestMap)).append(" else ()");
    }
    else {
      // Without DIMENSION, javacontext:doImplicit returns the matching context ids, using
      // $oaspects and $contextOne's id, and the contexts with those ids are read from the
      // instance.
      query.append(" let $contexts_filtered ").append(" := if(count($contexts) gt 1) then " +
              " if($dist_context_count = 1 ) then ($contexts) else" +
              " ( let $ids as xs:string* := javacontext:doImplicit($aspectDistroModel,$oaspects,$contextOne/string(@id),$contexts/string(@id)) " +
              "return fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[@id = $ids])").append(" else ()");
    }
    // An empty filter result, as with a single context, falls back to $contextOne, so each pass
    // takes at least one context and the recursion shrinks.
    query.append(" let $contexts_new :=  if(empty($contexts_filtered)) then ($contextOne) else ($contexts_filtered)");
    query.append(" let $maxLevel := 0 ");
    // $maxLevel is 0 and local:grp starts at level 0, so each pass appends $contexts_new as an
    // array and recurses on the contexts not in it, compared by node identity. Example: C1, C2 and
    // C3, where C3 matches C1, give [C1,C3] and then [C2]; an empty sequence returns the
    // accumulator.
    query.append(" let $nlevel := if(empty($contexts) or (count($contexts) eq 1)) then ($maxLevel) else ($level) let $arrSeqN  := if(" +
            "( (empty($contexts_new) eq false()) and  ($maxLevel eq $nlevel)) " +
            "(:  or (count($contexts) eq 1 and count($contexts_new) eq 1 ) :))  then (" +
            "(($arrSeq,array{$contexts_new})) " +
            ") else ($arrSeq) return " +
            " if( " +
            "($level eq $maxLevel) " +
            "(:  or ((count($contexts_new) eq 1) or :) or empty($contexts) or (count($contexts) eq 1) ) then " +
            "(if(empty($contexts)) then ($arrSeqN) else " +
            "(local:grouping($contexts[not(some $i in $contexts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) ) else " +
            "(if(count($contexts) ne 1) then (" +
            "local:grouping($contexts_new,$arrSeqN,$nlevel + 1)," +
            "local:grouping($contexts[not(some $i in $contexts_new satisfies (($i is .)))],$arrSeqN, $nlevel)" +
            ") else ($arrSeqN) ) };");
  }


  /**
   * Appends local:grouping_facts, a level-by-level split of facts. Level i applies the filter of
   * the i-th fact-related aspect found in aspects, and arrays are emitted only at the last level.
   */
  public void getFactGroupingFunction(Set<Aspect> aspects, StringBuilder query,boolean isDupFacts) {
    StringBuilder switchQuery = new StringBuilder();
    switchQuery.append(" let $facts_filtered :=  (switch($level) ");
    query.append("declare function local:grouping_facts($facts as item()*,$arrSeq,$level as xs:integer){");
    int i=0;
    // Levels follow the order of factRelatedAspects (CONCEPT, then LOCATION). If only LOCATION is
    // uncovered, it gets level 0.
    for(Aspect aspect: factRelatedAspects) {
      if(aspects.contains(aspect)) {
        query.append(new StringBuilder("let $level_").append(i).toString())
                .append(new StringBuilder(" := if($level eq ").append(i).append(" and (count($facts) ne 1)) then ").toString())
                .append(aspectQueryMap.get(aspect)).append(" else ()");
        switchQuery.append(new StringBuilder(" case ").append(i).append(" return $level_").append(i).toString());
        ++i;
      }
    }
    switchQuery.append(" default return () )");
    // With no fact-related aspect, every call keeps all facts and $maxLevel is 0, so each fact
    // array passes through as one group.
    if(i == 0) {
       query.append(" let $facts_filtered := $facts  \n");
       query.append(" let $maxLevel := 0 ");
    }
    else {
        query.append(switchQuery);
        query.append(new StringBuilder(" let $maxLevel :=").append(i-1).toString());
    }

    // An empty filter result, which happens when one fact is given, falls back to the first fact
    // so that the call makes progress.
    query.append(" let $facts_new :=  if(empty($facts_filtered)) then ($facts[1]) else ($facts_filtered)");
    query.append(" let $nlevel := if(empty($facts) or (count($facts) eq 1)) then ($maxLevel) else ($level) let $arrSeqN  := if((empty($facts_new) eq false() and  ($maxLevel eq $nlevel)) " +
            "(:  or (count($facts) eq 1 and count($facts_new) eq 1 ) :))  then (" +
            "(($arrSeq,");
    query.append("array{$facts_new}");
    // Below $maxLevel the function recurses deeper on the matching facts and sideways on the rest.
    // Example with CONCEPT and LOCATION: a1, a2 (concept A, same parent) and b1 go to level 1 as
    // (a1,a2) and are emitted together, while b1 alone is emitted at once because a single fact
    // jumps to $maxLevel.
    query.append(")) ) else ($arrSeq) return " +
            " if( " +
            "($level eq $maxLevel) " +
            "(:  or ((count($facts_new) eq 1) or :) or empty($facts) or (count($facts) eq 1) ) then " +
            "(if(empty($facts)) then ($arrSeqN) else " +
            "(local:grouping_facts($facts[not(some $i in $facts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) ) else " +
            "(if(count($facts) ne 1) then (" +
            "local:grouping_facts($facts_new,$arrSeqN,$nlevel + 1)," +
            "local:grouping_facts($facts[not(some $i in $facts_new satisfies (($i is .)))],$arrSeqN, $nlevel)" +
            ") else ($arrSeqN) ) };");
  }

  public static void getUnitGroupingFunction(StringBuilder query) {
    query.append("declare function local:grouping_units($units as item()*,$arrSeq){ \n");
    query.append("let $units_filtered := if((count($units) ne 1)) then if(count(distinct-values($units/@id)) = 1) then ($units) else " +
            "( let $unitRefs  as xs:string* :=  javacontext:getFilteredUnitRef($aspectDistroModel,$units[1]/string(@id),$units/string(@id)) ");
    query.append(" return fn:unordered($units)[@id = $unitRefs] ) ").append(" else () \n");
    query.append( "let $units_new :=  if(empty($units_filtered)) then ($units[1]) else ($units_filtered) \n");
    query.append("let $arrSeqN  := if((empty($units_new) eq false())) " +
            " then ((($arrSeq,array{$units_new})) ) else ($arrSeq)" +
            " \n " +
            "return " +
            " if(empty($units) or (count($units) eq 1) ) then (if(empty($units)) then ($arrSeqN) \n " +
            "else (local:grouping_units($units[not(some $i in $units_new satisfies (($i is .)))],$arrSeqN)) ) \n " +
            "else (if(count($units) ne 1) then (" +
            "local:grouping_units($units[not(some $i in $units_new satisfies (($i is .)))],$arrSeqN)" +
            ") else ($arrSeqN) ) }; \n");
  }

  /**
   * Builds the set bound as $oaspects for the javacontext calls: every uncovered aspect except
   * CONCEPT, LOCATION, UNIT and DIMENSION, which are handled in XQuery.
   */
  private static Set<Aspect> getUncoveredContextRelatedAspectSequence(Set<Aspect> uncoveredAspects) {
    Set<Aspect> setAspects = new HashSet<Aspect>();
    for(Aspect as:uncoveredAspects) {
      if(as != Aspect.CONCEPT && as != Aspect.LOCATION && as != Aspect.UNIT && as != Aspect.DIMENSION) {
        setAspects.add(as);
      }
    }
    return setAspects;
  }


  /**
   * Joins every function declaration and then defines local:grp, whose body depends on which kinds
   * of aspect are uncovered. Declaration order does not matter in XQuery, so local:grp may call
   * functions declared before or after it.
   */
  private String getXQueryBindAsSequenceFunctionN(List<QNameModel> coveringDimensions, boolean covering, Map<QName, EqualityDefinition> dimTestMap, Set<Aspect> aspects,boolean isDupFacts) {
    StringBuilder query = new StringBuilder();
    getContextGroupingFunction(coveringDimensions, covering, dimTestMap,aspects,query);
    getFactGroupingFunction(aspects,query,isDupFacts);
    getUnitGroupingFunction(query);
    query.append(xqueryFunctionGroupFactByContext);
    query.append(xqueryFunctionGroupFactByAspect);
    query.append(xqueryFunctionGroupFactByUnit);
    query.append(xqueryFunctionGroupAllFactGroupByUnit);
    query.append(XQUERY_FUNCTION_GROUP_DUPLICATE);
    query.append(XQUERY_CONTEXT_EQUAL);
    query.append(XQUERY_UNIT_EQUAL);
    query.append(XQUERY_SEQUAL_CONTEXT);
    query.append(XQUERY_SEQUAL_UNIT);
    query.append(XQUERY_GET_OUTPUT_ARRAY);
    if(isContextRelatedUncoveredAspect(aspects)) {
        // Context and unit both uncovered: facts are split by context groups, then each group is
        // split by unit groups. The extra empty array [] adds a slot for facts without a unit, and
        // each piece is then grouped by concept and location. A single distinct context becomes
        // one array without calling local:grouping.
        if(aspects.contains(Aspect.UNIT))
            query.append("declare function local:grp($facts){ " +
                " let $distinct_context_values := distinct-values($facts/@contextRef)\n " +
                " let $context_grps := if(count($distinct_context_values) = 1) then (array{xfi:context_element()[@id = $distinct_context_values]}) else " +
                " ( local:grouping(xfi:context_element()[@id = $distinct_context_values],(),0) )\n " +
                " let $facts_grp :=  local:group_facts_by_context($context_grps,$facts,1,()) " +
                " let $distinct_units_values := distinct-values($facts/@unitRef)\n " +
                " let $units_with_values := xfi:instance()/xbrli:unit[@id = $distinct_units_values] " +
                " let $units_grp := local:grouping_units($units_with_values,()) " +
                " let $unit_facts_group := local:groups_facts_by_unit_aspect(($units_grp,[]),$facts_grp) " +
                " return local:group_facts_by_aspects($unit_facts_group) }; \n");
        else {
            // Only context-related aspects (plus possibly concept or location) are uncovered:
            // contexts are grouped, facts are split along those groups, and each split is refined
            // by concept and location.
            query.append("declare function local:grp($facts){ " +
                " let $distinct_context_values := distinct-values($facts/@contextRef)\n " +
                " let $context_with_values := xfi:context_element()[@id = $distinct_context_values] \n " +
                " let $context_grps :=  local:grouping($context_with_values,(),0) \n " +
                " let $facts_grp :=  local:group_facts_by_context($context_grps,$facts,1,()) " +
                "return local:group_facts_by_aspects($facts_grp) }; \n");
        }
    }
    else if(aspects.contains(Aspect.UNIT)) {
      // Unit but no context-related aspect: units are grouped first, group 0 collects the facts
      // without a unit, and concept and location grouping follow.
      query.append("declare function local:grp($facts){ let $distinct_units_values := distinct-values($facts/@unitRef)\n " +
              " let $units_with_values := xfi:instance()/xbrli:unit[@id = $distinct_units_values] " +
              " let $units_grp := local:grouping_units($units_with_values,()) let $unit_facts_group := local:group_facts_by_unit(($units_grp,[]),$facts,0,()) " +
              " return local:group_facts_by_aspects($unit_facts_group) }; \n");
    }
    else if(aspects.size() == 0) {
      // Nothing uncovered, so every input fact belongs to one single sequence.
      query.append("declare function local:grp($facts){ array{$facts} }; \n");
    }
    else {
      // Only aspects outside the context and unit lists remain, such as concept or location, so
      // the whole fact set is grouped as one array.
      query.append("declare function local:grp($facts){ local:group_facts_by_aspects(array{$facts}) }; \n");
    }
    return query.toString();
  }

  /**
   * True as soon as one of the given aspects appears in contextRelatedAspects; an empty set gives
   * false.
   */
  private static boolean isContextRelatedUncoveredAspect(Set<Aspect> uncoveredAspect) {
    for(Aspect aspect: uncoveredAspect) {
      if(contextRelatedAspects.contains(aspect)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an XPath test comparing fact $aspectTest:a with $aspectTest:b on one aspect; each test
   * is false when b is not a node, except DIMENSION.
   */
  private String getAspectConditionXQuery(Aspect aspect) {

    if (Aspect.UNIT == aspect) {
      return "(if($aspectTest:b instance of node()) then(xfi:unit-compares(xfi:unit($aspectTest:a), xfi:unit($aspectTest:b))) else false()) ";
    }
    else if (Aspect.CONCEPT == aspect) {
      return "(if($aspectTest:b instance of node()) then((namespace-uri($aspectTest:a) eq namespace-uri($aspectTest:b)) and (local-name($aspectTest:a) eq local-name($aspectTest:b))) else false())";
    }
    else if (Aspect.DIMENSION == aspect) {
      // Depends on a local:dimensionImplicitMatchEvery function being declared in the query that
      // uses this string.
      return " (local:dimensionImplicitMatchEvery($aspectTest:a,$aspectTest:b)) ";
    }
    else if (Aspect.ENTITY_IDENTIFIER == aspect) {
      return "(if($aspectTest:b instance of node()) then((xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and (xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))) else false())";
    }
    else if (Aspect.LOCATION == aspect) {
      return "(if($aspectTest:b instance of node()) then($aspectTest:a/.. is $aspectTest:b/..) else false())";
    }
    else if (Aspect.PERIOD == aspect) {
      return " (if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:period($aspectTest:a), xfi:period($aspectTest:b))) else false()) ";
    }
    else if (Aspect.NON_XDT_SCENARIO == aspect) {
      return "(if($aspectTest:b instance of node()) then(count(xfi:fact-scenario-remainder($aspectTest:a)) eq count(xfi:fact-scenario-remainder($aspectTest:b)) and " +
              " (every $s in 1 to count(xfi:fact-scenario-remainder($aspectTest:a)) satisfies xfi:nodes-correspond(xfi:fact-scenario-remainder($aspectTest:a)[$s],xfi:fact-scenario-remainder($aspectTest:b)[$s]) )" +
      ") else false())  ";
    }
    else if (Aspect.NON_XDT_SEGMENT == aspect) {
      return "(if($aspectTest:b instance of node()) then(count(xfi:fact-segment-remainder($aspectTest:a)) eq count(xfi:fact-segment-remainder($aspectTest:b)) and " +
              " (every $s in 1 to count(xfi:fact-segment-remainder($aspectTest:a)) satisfies xfi:nodes-correspond(xfi:fact-segment-remainder($aspectTest:a)[$s],xfi:fact-segment-remainder($aspectTest:b)[$s]) )" +
              ") else false()) ";
    }
    else if (Aspect.SCENARIO == aspect) {
      return "(if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:scenario($aspectTest:a), xfi:scenario($aspectTest:b))) else false())";
    }
    else if (Aspect.SEGMENT == aspect) {
      return "(if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:segment($aspectTest:a), xfi:segment($aspectTest:b))) else false())";
    }
    // Aspects with no branch here yield null.
    return null;
  }


  @Override
  public AspectModelEnum aspectModelProcess() {
    // Returns null; this processor declares no aspect model.
    return null;
  }

  /**
   * Builds a comma-separated list of xs:QName('prefix:local') constructors from the lexical
   * QNames, with the last comma removed when the list is not empty.
   */
  private static StringBuilder getCoveredDimensionString(List<QNameModel> coveredDimension) {
    StringBuilder coveredDimString = new StringBuilder();
    for (QNameModel model : coveredDimension) {
      coveredDimString.append(new StringBuilder("xs:QName('").append(model.getQNameValue().qname()).append("'),").toString());
    }
    if (coveredDimension != null && coveredDimension.size() > 0) {
      coveredDimString.deleteCharAt(coveredDimString.length() - 1);
    }
    return coveredDimString;
  }

  @Override
  public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
    // Starts as an empty set, so if a non-query exception is caught before the first execute, the
    // caller gets no facts.
    DataSet ds = whelper.getConnection().emptySet();
    // The variable name carries the current time in milliseconds so that it does not clash with
    // other bound names; the XQuery prologue and the binding below must use this same string.
    String instance_var = new StringBuilder("_instance").append(System.currentTimeMillis()).toString();
    XBRLApi xbrlApi = whelper.getXBRLApi();
    ScoreBook scoreBook = whelper.getScoreBook();
    List<Namespace> namespaces = new ArrayList<Namespace>();
    // Each uncovered aspect contributes a condition string. DIMENSION also brings the covered
    // dimensions, the covering flag and the namespaces of QName-typed dimensions, so their
    // prefixes resolve in the query.
    Set<Aspect> uncoveredAspects = coveringAspect.getUncoveredAspects();
    StringBuilder query = new StringBuilder();
    List<QNameModel> coveredDims = Collections.EMPTY_LIST;
    boolean covering = true;
    ArrayList<String> condition = new ArrayList<String>();
    for(Aspect aspect:uncoveredAspects) {
      if(Aspect.DIMENSION == aspect) {
        coveredDims = coveringAspect.getDimensions();
        covering = coveringAspect.isCovering();
        for(QNameModel qnm: coveredDims) {
          if(QnameEnum.QNAME == qnm.getQnameType()) {
            namespaces.add(new Namespace(qnm.getQNameValue().getPrefix(), qnm.getQNameValue().getUri()));
          }
        }
      }
      condition.add(getAspectConditionXQuery(aspect));
    }
    // $variable is declared as the first input fact, before the function declarations.
    query.append(new StringBuilder("declare variable $variable := $").append(instance_var).append("[1];").toString());
    query.append(getXQueryBindAsSequenceFunctionN(coveredDims, covering, whelper.getEqualityDefinitionTest(), uncoveredAspects,scoreBook.isDuplicateFactsAvailable()));
    query.append("let $arrSeq := () ");
    // Duplicate expansion runs only when the score book reports duplicate facts and isMatches is
    // false. Each local:grp group then becomes one or more alternative arrays; otherwise the
    // groups are returned as they are.
    if(!(isMatches) && scoreBook.isDuplicateFactsAvailable()) {
    query.append(new StringBuilder(" let $x := (local:grp($").append(instance_var).append(")) ")
    		.append("    return for $item in $x return local:grouping_facts_dup((array:flatten($item)))").toString());
    }
    else
      query.append(new StringBuilder("return local:grp($").append(instance_var).append(")  \n").toString());
    // Registers the aspectTest prefix used as a variable namespace in the aspect query strings.
    namespaces.add(new Namespace("aspectTest","http://xbrl.org/2008/variable/aspectTest"));
    // The input facts are bound under the timestamped name that the query refers to as $_instance…
    Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null, instance_var, null), inputFactSet);
    // Each remaining binding feeds an external variable read by javacontext calls: the typed
    // dimension map, $aspectDistroModel, $sEqualContextMap, $sEqualUnitMap and $oaspects, the
    // latter being the uncovered aspects less concept, location, unit and dimension.
    Bind<Object> javaTypedMap = new Bind<Object>(new QNameImpl(null, MatchDimensionImplicitFP.TYPED_DIMENSION_MAP, null), xbrlApi.getTypedDimensionTypedDomainRef());
    Bind<Object> aspectDistroModel = new Bind<Object>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
    Bind<Object> sEqualContextMap = new Bind<Object>(new QNameImpl(null, "sEqualContextMap", null), scoreBook.getSEqualContextMap());
    Bind<Object> sEqualUnitMap = new Bind<Object>(new QNameImpl(null, "sEqualUnitMap", null), scoreBook.getSEqualUnitMap());
    Bind<Object> aspects = new Bind<Object>(new QNameImpl(null, "oaspects", null), getUncoveredContextRelatedAspectSequence(uncoveredAspects));
    System.currentTimeMillis();
    try {
      // Runs the grouping query against the connection's data set; the result is a sequence of
      // arrays, one per group.
      ds = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces,
        new Bindable[]{instanceFacts, javaTypedMap, aspectDistroModel, aspects, sEqualContextMap,sEqualUnitMap});
        // Each group is then reduced to the input facts it holds or encloses.
        ds = getFilteredFactsWithAncester(ds, whelper,inputFactSet);
    }
    catch (FXQException exp) {
      // Query errors propagate, from the grouping query or the ancestor filter; other than XBRL
      // errors, they are logged first.
      if(XQException.isXBRLException(exp.xqE.err)) {
        throw exp;
      }
      LOGGER.error(exp.getMessage());
      throw exp;
    }
    catch (Exception exp) {
      // Any other exception is only logged, and ds is returned as it stood at that point.
      LOGGER.error(exp.getMessage());
    }
    return ds;
  }

  // Keeps, per group, only the input facts found among the group's facts and their ancestors
  private DataSet getFilteredFactsWithAncester (DataSet ds, WHelper whelper,DataSet inputFactSet) throws FXQException {
    coveringAspect.getUncoveredAspects();
    // Both names come from the current time, but their prefixes differ, so $_instance… and
    // $_inputFact… never collide even within the same millisecond.
    String instance_var = new StringBuilder("_instance").append(System.currentTimeMillis()).toString();
    String inputFact = new StringBuilder("_inputFact").append(System.currentTimeMillis()).toString();
    StringBuilder query = new StringBuilder();
    // For each group array, gathers its facts together with all their ancestors except the xbrl
    // root. An input tuple that contains a grouped fact is therefore reached through that fact.
    query.append(new StringBuilder("let $ansectorFact :=  for $t in $").append(instance_var)
            .append(" return array{array:flatten($t)/ancestor-or-self::*").toString());
    query.append("[local-name() != 'xbrl']");
    query.append("}" );
    query.append(new StringBuilder(" let $inputFactSet := $").append(inputFact).toString());
    // Groups whose gathered nodes share nothing with the input facts are dropped instead of being
    // returned as empty arrays.
    query.append(" return for $t1 in $ansectorFact return if(exists(array:flatten($t1) intersect $inputFactSet)) then (array{array:flatten($t1) intersect $inputFactSet}) else () ");
    Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null, instance_var, null), ds);
    Bind<DataSet> inputFacts = new Bind<DataSet>(new QNameImpl(null, inputFact, null), inputFactSet);
    ds = execute(query.toString(), whelper.getConnection().getDataSet(), null,
        new Bindable[]{instanceFacts,inputFacts});
    return ds;
  }

   /**
    * Both lists are assigned in the static block below; their order matters only for
    * factRelatedAspects, where it sets the grouping levels.
    */
   public static final List<Aspect> contextRelatedAspects;
   public static final List<Aspect> factRelatedAspects;

  static {
    // Seven context-related aspects; any one of them, when uncovered, makes local:grp group facts
    // by context first.
    contextRelatedAspects = new ArrayList<Aspect>(3);
    contextRelatedAspects.add(Aspect.ENTITY_IDENTIFIER);
    contextRelatedAspects.add(Aspect.PERIOD);
    contextRelatedAspects.add(Aspect.NON_XDT_SCENARIO);
    contextRelatedAspects.add(Aspect.NON_XDT_SEGMENT);
    contextRelatedAspects.add(Aspect.SCENARIO);
    contextRelatedAspects.add(Aspect.SEGMENT);
    contextRelatedAspects.add(Aspect.DIMENSION);
    // CONCEPT comes first so that concept grouping is level 0 and location grouping is level 1
    // within it.
    factRelatedAspects = new ArrayList<Aspect>(3);
    factRelatedAspects.add(Aspect.CONCEPT);
    factRelatedAspects.add(Aspect.LOCATION);

  }
  
}
