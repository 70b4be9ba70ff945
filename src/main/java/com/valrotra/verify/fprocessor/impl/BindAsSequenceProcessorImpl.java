/*
 * Builds and runs an XQuery program that splits a set of input facts into groups whose members
 * agree on the uncovered aspects, then trims each group back to facts of the input set.
 * doProcessing assembles the query from generated grouping functions (for contexts, facts and
 * units) and fixed string templates. It binds the input facts, the aspect distribution model, the
 * context-related uncovered aspects and the s-equal context and unit maps as external variables,
 * and executes the query. getFilteredFactsWithAncester then runs a second query over that result.
 * The stored covering aspect decides which aspects and dimensions drive the grouping, and the
 * matches flag decides whether duplicate facts are expanded into alternative groups.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance carries mutable state (the covering aspect and the matches flag) that is read
 * while a query is generated, so both should be set before doProcessing is called.
 */
public class BindAsSequenceProcessorImpl extends
        AbstractFilterProcessor<AbstractFilter> implements
        BindAsSequenceProcessor {

    private static final Logger LOGGER = LogManager.getLogger(BindAsSequenceProcessorImpl.class);
    /**
     * Supplies the uncovered aspects, the dimension list and the covering/uncovering mode;
     * doProcessing and getContextGroupingFunction dereference it without a null check, so it must
     * be set first.
     */
    private CoveringAspect coveringAspect = null;
    /**
     * When false and the score book reports duplicate facts, doProcessing wraps each group in
     * local:grouping_facts_dup; when true, the groups are returned as they are.
     */
    private boolean isMatches = false;

    /**
     * Must stay equal to the $aspectDistroModel variable used inside the generated javacontext
     * calls, because doProcessing binds the model under this name.
     */
    private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";

    /*
     * contexts identity matching function. Fact `context reference(@contextRef) matching
     * function.
     */
    public static final String queryIdentity = " (( let $context_scheme := xfi:context_element()[@id = $contexts[1]/@id]/xbrli:entity/xbrli:identifier/@scheme \n" +
            " let $context_ident := xfi:context_element()[@id = $contexts[1]/@id]/xbrli:entity/xbrli:identifier/text() \n" +
            " return  for $i in $contexts " +
            " return if(xfi:context_element()[@id = $i/@id]/xbrli:entity/xbrli:identifier[@scheme eq $context_scheme]/text() eq $context_ident) then ($i) else () )) ";

    /*
     * contexts period matching function.
     */
    public static final String queryPeriod = "( for $aspectTest:a in $contexts " +
            "let $aspectTest:b := $contexts[1] return if((xfi:nodes-correspond($aspectTest:a/xbrli:period, $aspectTest:b/xbrli:period))) then   $aspectTest:a  else () )";

    /*
     * contexts complete segment matching function.
     */
    public static final String queryCompleteSegment = "( let $aspectTest:b :=  $contexts[1]/xbrli:entity/xbrli:segment " +
            " for $aspectTest:a in $contexts return if((xfi:nodes-correspond($aspectTest:a/xbrli:entity/xbrli:segment, $aspectTest:b))) then   $aspectTest:a  else () )";

    /*
     * contexts complete scenario matching function.
     */
    public static final String queryCompletScenario = "(let $aspectTest:b :=  $contexts[1]/xbrli:scenario  for $aspectTest:a in $contexts " +
            "return if((xfi:nodes-correspond($aspectTest:a/xbrli:scenario , $aspectTest:b))) then   $aspectTest:a  else () )";

    /*
     * contexts complete segment matching function, where all segments are non-xdt (non-typed member and non-explicit member)
     */
    public static final String queryNonXDTCompleteSegment = "( let $aspectTest:b :=  $contexts[1]/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] " +
            " for $aspectTest:a in $contexts return if(every $s in 1 to count($aspectTest:a/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])" +
            " satisfies xfi:nodes-correspond(($aspectTest:a/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])[$s],(aspectTest:b)[$s])) then   $aspectTest:a  else () )";

    /*
     * contexts complete scenario matching function, where all scenarios are non-xdt (non-typed member and non-explicit member)
     */
    public static final String queryNonXDTCompleteScenario = "( let $aspectTest:b :=  $contexts[1]/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] " +
            " for $aspectTest:a in $contexts return if(every $s in 1 to count($aspectTest:a/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])" +
            " satisfies xfi:nodes-correspond(($aspectTest:a/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'])[$s],(aspectTest:b)[$s])) then   $aspectTest:a  else () )";

    /*
     * facts concept matching function.
     */
    public static final String queryConcept = " ($facts[node-name() eq node-name($facts[1])]) ";

    /**
     * Maps an aspect to an XQuery fragment that keeps the items agreeing with the first item on
     * that aspect; fact fragments read $facts, context fragments read $contexts and the unit
     * fragment reads $units. Only CONCEPT and LOCATION entries are spliced in by
     * getFactGroupingFunction in the shown code.
     */
    public static final Map<Aspect, String> aspectQueryMap  = new HashMap<Aspect, String>();

    /*
     * facts related unit matching function.
     */
    public static final String queryUnit = "( for $i in $units  return if(xfi:nodes-correspond($i,$units[1])) then ($i) else () ) \n";

    /*
     * facts location matching function.
     */
    public static final String queryLocation = " ( if($facts[1]/../node-name() eq xs:QName('xbrli:xbrl')) then ($facts[ ./.. is $facts[1]/..]) else ($facts[1]/../* intersect $facts ) ) ";

    /**
     * For each array of facts it flattens the array and starts local:grouping_facts at level 0
     * with an empty accumulator, so the concept/location levels run separately inside every
     * existing group.
     */
    public static final String xqueryFunctionGroupFactByAspect = " declare function local:group_facts_by_aspects($facts_grp){\nfor $i in $facts_grp \nlet $facts := array:flatten($i) \n return local:grouping_facts($facts,(),0)\n};";

    /*
     * groups the facts based on their related context (@contextRef).
     */
    public static final String xqueryFunctionGroupFactByContext = " declare function local:group_facts_by_context($context_group,$facts,$grp_no,$seq){\n" +
            "if($grp_no le count($context_group)) then ( \n" +
            "let $contexts := array:flatten($context_group[$grp_no]) \n" +
            "let $facts_new := for $f in $facts/@contextRef, $c in $contexts/@id where $f = $c return $f/.. \n" +
            " let $seqN := ($seq,array{$facts_new}) \n" +
            " return local:group_facts_by_context($context_group,for $j in $facts where (not(some $i in $facts_new satisfies (($i is $j)))) return $j,$grp_no +1,$seqN) \n" +
            ")else ($seq) \n" +
            "};";

    public static final String xqueryFunctionGroupFactByUnit = "  declare function local:group_facts_by_unit($unit_group,$facts,$grp_no,$seq){\n" +
            "if($grp_no le count($unit_group)) then ( \n" +
            "let $units := array:flatten($unit_group[$grp_no]) \n" +
            "let $facts_new :=if(empty($units)) then ($facts[not(@unitRef)]) else (for $f in $facts/@unitRef, $c in $units/@id where $f = $c return $f/..) \n" +
            " let $seqN := ($seq,array{$facts_new}) \n" +
            " return local:group_facts_by_unit($unit_group,for $j in $facts where (not(some $i in $facts_new satisfies (($i is $j)))) return $j,$grp_no +1,$seqN) \n" +
            ")else ($seq) \n" +
            "};";

    /*
     * group the facts based on the unit.
     */
    public static final String xqueryFunctionGroupAllFactGroupByUnit = " declare function local:groups_facts_by_unit_aspect($unit_group,$facts_grp){\n" +
            "for $i in $facts_grp \n" +
            "let $facts := array:flatten($i) \n" +
            " return local:group_facts_by_unit($unit_group,$facts,0,()) \n" +
            "};";

    /**
     * returns the facts which is duplicate in concept, context and units. min sequence of facts.
     */
    public static final String XQUERY_FUNCTION_GROUP_DUPLICATE = "declare function local:grouping_facts_dup($facts as item()*){\n" +
            " if(count(array:flatten($facts)) eq 1) then ($facts) else ( let $out :=  for $item in $facts" +
            " for $content in $item group by $d := node-name($content) , $c := (local:getSEqualContext($content/@contextRef)) , $u := (local:getSEqualUnit($content/@unitRef)) ,$l:= $content/.. \n" +
            " return array {$content}" +
            " \n let $other :=  [for $i in ($out) return if (count(array:flatten($i)) eq 1) then array:flatten($i) else ()]" +
            " \n let $sequal := for $i in ($out) return if (count(array:flatten($i)) ne 1) then $i else ()" +
            " \n let $output := local:getOutputArray(($sequal)) " +
            " let $mergeOut := for $i in ($output) return array{(array:flatten($i),array:flatten($other))} " +
            "let $mergeOut := if(empty($output) and not(empty($other))) then(for $i in ($other) return array{array:flatten($i)}) else ($mergeOut) " +
            "return ($mergeOut) \n ) };";

    /*
     * checks whether <p>context1</p> and <p>context2</p> is equal.
     */
    public static final String XQUERY_CONTEXT_EQUAL = "declare function local:isContextEqual($context1,$context2) as xs:boolean{" +
            "   javacontext:isContextEqual($sEqualContextMap,xs:string($context1),xs:string($context2))};";

    /*
     * given <p>context</p> will produces semantically equal context.
     */
    public static final String XQUERY_SEQUAL_CONTEXT = "declare function local:getSEqualContext($context1){" +
            "   javacontext:getSEqualContext($sEqualContextMap,xs:string($context1))};";

    /*
     * checks whether <p>unitRef1</p> and <p>unitRef2</p> is semantically equal.
     */
    public static final String XQUERY_UNIT_EQUAL = "declare function local:isUnitEqual($unitRef1,$unitRef2) as xs:boolean{" +
            "   javacontext:isUnitEqual($sEqualUnitMap,xs:string($unitRef1),xs:string($unitRef2))};";

    /*
     * given <p>unitRef1</p> will produce semantically equal unitRef.
     */
    public static final String XQUERY_SEQUAL_UNIT = "declare function local:getSEqualUnit($unitRef1){" +
            "   javacontext:getSEqualUnit($sEqualUnitMap,xs:string($unitRef1))};";

    /**
     * With one group of duplicates, each member becomes its own one-item array; with several
     * groups, the Java-side Cartesian product yields every combination of one member per group.
     */
    public static final String XQUERY_GET_OUTPUT_ARRAY = " declare function local:getOutputArray($sequal){ if( count($sequal) eq 1) then  for $i in array:flatten($sequal) return [$i]  else (javacontext:getCartesianProduct($sequal))    };";

    /*
     * initialize the aspect map functions.
     */
    static {
        // Concept grouping keeps facts whose element name equals the first fact's element name.
        aspectQueryMap.put(Aspect.CONCEPT, queryConcept);
        // Location grouping keeps facts sharing the first fact's parent: direct children of the
        // xbrli:xbrl root are compared by parent identity, otherwise siblings of the first fact
        // are intersected with $facts.
        aspectQueryMap.put(Aspect.LOCATION,queryLocation);
        // Unit grouping keeps units whose nodes correspond to the first unit.
        aspectQueryMap.put(Aspect.UNIT, queryUnit);

        // Period grouping keeps contexts whose xbrli:period corresponds to the first context's
        // period.
        aspectQueryMap.put(Aspect.PERIOD, queryPeriod);

        // The complete scenario and segment fragments compare the whole element with that of the
        // first context via xfi:nodes-correspond.
        aspectQueryMap.put(Aspect.SCENARIO  , queryCompletScenario);
        aspectQueryMap.put(Aspect.SEGMENT , queryCompleteSegment);

        // The non-XDT variants compare only the children that are neither explicitMember nor
        // typedMember, position by position.
        aspectQueryMap.put(Aspect.NON_XDT_SCENARIO  , queryNonXDTCompleteScenario);
        aspectQueryMap.put(Aspect.NON_XDT_SEGMENT , queryNonXDTCompleteSegment);

        // Identity grouping reads the first context's identifier scheme and value and keeps
        // contexts whose identifier with that scheme has the same text.
        aspectQueryMap.put(Aspect.ENTITY_IDENTIFIER  ,queryIdentity);
    }

    /**
     * aspects that relate to the context of a fact.
     */
    public static final List<Aspect> contextRelatedAspects;

    static {
        // Membership in this list is what isContextRelatedUncoveredAspect tests; any match makes
        // doProcessing group by contexts before grouping the facts.
        contextRelatedAspects = new ArrayList<Aspect>(3);
        contextRelatedAspects.add(Aspect.ENTITY_IDENTIFIER);
        contextRelatedAspects.add(Aspect.PERIOD);
        contextRelatedAspects.add(Aspect.NON_XDT_SCENARIO);
        contextRelatedAspects.add(Aspect.NON_XDT_SEGMENT);
        contextRelatedAspects.add(Aspect.SCENARIO);
        contextRelatedAspects.add(Aspect.SEGMENT);
        // DIMENSION counts as context-related here, although
        // getUncoveredContextRelatedAspectSequence drops it from the $oaspects sequence.
        contextRelatedAspects.add(Aspect.DIMENSION);
    }

    /**
     * aspects that relate to the fact itself.
     */
    public static final List<Aspect> factRelatedAspects;

    static {
        // The order here fixes the level numbers in local:grouping_facts: when both are uncovered,
        // CONCEPT is level 0 and LOCATION is level 1.
        factRelatedAspects = new ArrayList<Aspect>(3);
        factRelatedAspects.add(Aspect.CONCEPT);
        factRelatedAspects.add(Aspect.LOCATION);
    }


    /**
     * constructor parameterized with <p>abstractfilter</p> and <p>coveringAspect</p>
     *
     * @param <p>absFilter</p> abstract filter.
     * @param <p>coveringAspect</p> given covering aspect.
     */
    public BindAsSequenceProcessorImpl(AbstractFilter absFilter, CoveringAspect coveringAspect) {
        super(null, false);
        // Only the covering aspect is stored; the filter argument is not kept by this constructor.
        this.coveringAspect = coveringAspect;
    }

    /**
     * sets the covering aspect.
     */
    @Override
    public void setCoveringDimension(CoveringAspect coveredDimensions) {
        this.coveringAspect = coveredDimensions;
    }

    /**
     *  returns the set of covering (or) uncovering <code>Aspect</code>.
     */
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

    /*
     * context validation/grouping function based on covered(or) uncovered Dimension.
     */
    public static StringBuilder getContextDimensionMatchingFunction(List<QNameModel> coveringDims, boolean covering, Map<QName, EqualityDefinition> dimTestMap) {
        // The keys of the equality-definition map are the typed dimensions that get a custom test;
        // every other typed dimension falls back to deep-equal.
        Set<QName> dims = dimTestMap.keySet();
        StringBuilder query = new StringBuilder();

        String testString = "";
        String dimQName = "";

        String leftDimQuery = null;
        String rightDimQuery = null;

        StringBuilder dimensionsString = new StringBuilder();
        // Builds a comma-separated XQuery list: a QName model becomes fn:QName('uri','local'), any
        // other model contributes its raw value text. For two QName models this yields
        // "fn:QName('u1','a'),fn:QName('u2','b'),".
        for(QNameModel model : coveringDims) {
            if( QnameEnum.QNAME == model.getQnameType()) {
                dimensionsString.append( "fn:QName('").append(model.getQNameValue().getUri()).append("','")
                        .append(model.getQNameValue().getLocalpart()).append("'),");
            } else {
                dimensionsString.append(model.getValue()).append(",");
            }
        }

        // Removes the trailing comma left by the loop; it is skipped when the list is empty, so an
        // empty list gives "()" in the query.
        if((coveringDims != null) && (coveringDims.size() > 0)) {
            dimensionsString.deleteCharAt(dimensionsString.length() - 1);
        }

        // In covering mode the listed dimensions are excluded, so the contexts are compared on
        // every other dimension they carry.
        if(covering) {
            leftDimQuery = "( let $covered_dims as xs:QName* := ("+dimensionsString + ") \n " +
                    " let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n "+
                    " let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n" ;

            rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n" +
                    " let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n " ;
        } else {
            // In uncovering mode only the listed dimensions are compared; all others are ignored.
            leftDimQuery = "( let $uncovered_dims as xs:QName* := ("+dimensionsString + ") \n " +
                    " let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n "+
                    " let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n" ;

            rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n" +
                    " let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n " ;
        }

        // The Java function first narrows the candidate ids using the distribution model, the
        // selected dimensions and the other uncovered aspects. Each survivor is then kept only if
        // it has the same selected typed and explicit dimension sets as $contextOne, the same
        // explicit member per dimension and matching typed members.
        query.append(leftDimQuery +
                "\t    let $filContextRefs as xs:string*   := javacontext:getFilteredContextRefByDimensionPlusImplicit($aspectDistroModel,($typed_dims_b,$explicit_dims_b),$contexts/string(@id) (: ,$context_map :) ,$oaspects,$contextOne/string(@id))   " +
                "   " +
                "   let $filContext := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $filContextRefs]   \n" +
                " \t\t\t\t\treturn for $con in $filContext where ((($con//xbrldi:explicitMember/resolve-QName(@dimension,.) = $explicit_dims_b) or (empty($explicit_dims_b ))) or (($con//xbrldi:typedMember/resolve-QName(@dimension,.) = $typed_dims_b) or (empty($typed_dims_b ))) ) \n " +
                rightDimQuery +
                " return if( (count($typed_dims_a) eq count($typed_dims_b) and count($explicit_dims_a) eq count($explicit_dims_b)) and " +
                " (empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)])) ) " +
                " then ( if(( every $dimension in $explicit_dims_a satisfies ( " +
                "$con//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.) eq $contextOne//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.)  ) ) " +
                " and (every $dimension in $typed_dims_a satisfies ( ");

        // Emits an if/else chain keyed by local name: a typed dimension whose local name matches
        // uses its equality definition test, and that test applies only when both contexts carry
        // exactly one typed member for that dimension.
        for(QName dim : dims) {
            testString = dimTestMap.get(dim) != null ? dimTestMap.get(dim).getTest() : "";
            dimQName = dim.getLocalpart();
            query.append("if('"+dimQName+"' eq local-name-from-QName($dimension)) then ( \n" +
                    "let $typeRes := (((fn:count($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1) and (fn:count($contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1) and (   "+testString+" ))) \n" +
                    "return ($typeRes)) else \n");
        }

        // Final else of the chain: typed dimensions without a definition compare the first child
        // of each typed member with deep-equal.
        query.append(" (  deep-equal($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1],$contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1])  )   )  ) \n");
        // Closes the member check, the dimension-set check and the for expression; a context
        // failing either check contributes the empty sequence.
        query.append(") then ($con) else ()) else ())");
        return query;
    }

    public void getContextGroupingFunction( List<QNameModel> coveringDims,
                                            boolean covering, Map<QName, EqualityDefinition> dimTestMap, Set<Aspect> aspects , StringBuilder query) {
        // Generated recursive function: each call takes the first context, collects the contexts
        // that match it, appends them to $arrSeq as one array and recurses on the rest, so the
        // result is a sequence of arrays partitioning the contexts.
        query.append("declare function local:grouping($contexts as item()*,$arrSeq,$level as xs:integer){");

        query.append("let $contextOne := $contexts[1] \n");
        // If every context shares one id, they are all kept together without running the matching
        // logic.
        query.append("let $dist_context_count := count(distinct-values($contexts/@id)) \n");

        // An uncovered DIMENSION aspect selects the dimension-aware matcher; otherwise the Java
        // doImplicit call returns the matching ids and the contexts with those ids are read from
        // the instance.
        if(coveringAspect.getUncoveredAspects().contains(Aspect.DIMENSION)) {
            query.append(" let $contexts_filtered ").
                    append(" := if(count($contexts) gt 1) then  if($dist_context_count = 1 ) then ($contexts) else  ")
                    .append(getContextDimensionMatchingFunction(coveringDims, covering, dimTestMap)).append(" else ()");
        } else {
            query.append(" let $contexts_filtered ").
                    append(" := if(count($contexts) gt 1) then  if($dist_context_count = 1 ) then ($contexts) else (" +
                            " let $ids as xs:string* := javacontext:doImplicit($aspectDistroModel,$oaspects,$contextOne/string(@id),$contexts/string(@id))" +
                            " return fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[@id = $ids]" +
                            ")").append(" else ()");
        }
        // When matching yields nothing (for example a single context, where $contexts_filtered is
        // empty), the first context alone forms the group, so every call removes at least one
        // context and the recursion ends.
        query.append(" let $contexts_new :=  " +
                "if(empty($contexts_filtered)) then ($contextOne) else ($contexts_filtered)");
        // Contexts use a single level, so each call at level 0 closes a group and continues with
        // the remaining contexts.
        query.append(" let $maxLevel := 0 ");

        // At maxLevel (or with zero or one context left) the current group is appended and the
        // recursion continues on the contexts not in it. Otherwise it recurses into the group at
        // the next level and into the rest at the same level. A node is removed by identity (is),
        // not by value.
        query.append(" let $nlevel := if(empty($contexts) or (count($contexts) eq 1)) then ($maxLevel) else ($level)" +
                " let $arrSeqN  := if(( (empty($contexts_new) eq false()) and  ($maxLevel eq $nlevel)) (:  or (count($contexts) eq 1 and count($contexts_new) eq 1 ) :))  " +
                "then ((($arrSeq,array{$contexts_new})) ) else ($arrSeq) return " +
                " if( ($level eq $maxLevel) (:  or ((count($contexts_new) eq 1) or :) or empty($contexts) or (count($contexts) eq 1) ) then " +
                "(if(empty($contexts)) then ($arrSeqN) else " +
                "(local:grouping($contexts[not(some $i in $contexts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) ) else " +
                "(if(count($contexts) ne 1) then (local:grouping($contexts_new,$arrSeqN,$nlevel + 1)," +
                "local:grouping($contexts[not(some $i in $contexts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) else ($arrSeqN) ) };");
    }

    /**
     * Builds local:grouping_facts, which refines a fact sequence level by level: each uncovered
     * fact-related aspect becomes one level, and a group is emitted only after the last level.
     */
    public void getFactGroupingFunction( Set<Aspect> aspects , StringBuilder query , boolean isDupFacts) {
        StringBuilder switchQuery = new StringBuilder();
        switchQuery.append(" let $facts_filtered :=  (switch($level) " );

        query.append("declare function local:grouping_facts($facts as item()*,$arrSeq,$level as xs:integer){");

        int i = 0;
        // Levels are numbered consecutively over the uncovered aspects only. With CONCEPT and
        // LOCATION both uncovered, $level_0 is concept, $level_1 is location and $maxLevel is 1;
        // with only LOCATION uncovered, $level_0 is location and $maxLevel is 0.
        for(Aspect aspect : factRelatedAspects) {
            if (aspects.contains(aspect)) {
                // Each level's filter runs only at its own level and only for more than one fact;
                // otherwise it yields the empty sequence, which triggers the first-fact fallback
                // below.
                query.append("let $level_" + i).append(" := if($level eq " + i + " and (count($facts) ne 1)) then ").append(aspectQueryMap.get(aspect)).append(" else ()");
                switchQuery.append(" case " + i + " return $level_" + i);
                i++;
            }
        }

        switchQuery.append(" default return () )");

        // With no fact-related aspect uncovered, the whole input forms a single level-0 group.
        if(i == 0 ) {
            query.append(" let $facts_filtered := $facts  \n");
            query.append(" let $maxLevel := 0 ");
        } else {
            query.append(switchQuery);
            query.append(" let $maxLevel :="+(i - 1));
        }

        // An empty filter result falls back to the first fact, so each call consumes at least one
        // fact and the recursion terminates.
        query.append(" let $facts_new :=  if(empty($facts_filtered)) then ($facts[1]) else ($facts_filtered)");

        // Same recursion shape as local:grouping: below $maxLevel the matching subset is refined
        // at the next level and the rest stays at the current level; at $maxLevel the subset is
        // appended as one array.
        query.append(" let $nlevel := if(empty($facts) or (count($facts) eq 1)) then ($maxLevel) else ($level)" +
                " let $arrSeqN  := if((empty($facts_new) eq false() and  ($maxLevel eq $nlevel)) (:  or (count($facts) eq 1 and count($facts_new) eq 1 ) :))  " +
                "then ((($arrSeq," );

        query.append("array{$facts_new}");
        query.append(")) ) else ($arrSeq) return " +
                " if( ($level eq $maxLevel) (:  or ((count($facts_new) eq 1) or :) or empty($facts) or (count($facts) eq 1) ) then " +
                "(if(empty($facts)) then ($arrSeqN) else " +
                "(local:grouping_facts($facts[not(some $i in $facts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) ) else " +
                "(if(count($facts) ne 1) then (local:grouping_facts($facts_new,$arrSeqN,$nlevel + 1)," +
                "local:grouping_facts($facts[not(some $i in $facts_new satisfies (($i is .)))],$arrSeqN, $nlevel)) else ($arrSeqN) ) };");
    }

    /**
     * Builds local:grouping_units, a single-level partition of unit nodes: each step takes the
     * first unit, gathers the units the Java getFilteredUnitRef call reports as matching it,
     * appends them as an array and recurses on the remainder.
     */
    public static void getUnitGroupingFunction( StringBuilder query) {
        query.append("declare function local:grouping_units($units as item()*,$arrSeq){ \n");

        // If all units share one id they stay together; a lone unit gives an empty filter and is
        // handled by the fallback.
        query.append("let $units_filtered := if((count($units) ne 1)) then if(count(distinct-values($units/@id)) = 1) then ($units) else " +
                "( let $unitRefs  as xs:string* :=  javacontext:getFilteredUnitRef($aspectDistroModel,$units[1]/string(@id),$units/string(@id)) ");
        query.append(" return fn:unordered($units)[@id = $unitRefs] ) ")
                .append(" else () \n");

        // Falling back to the first unit keeps each step consuming at least one unit.
        query.append("let $units_new :=  if(empty($units_filtered)) then ($units[1]) else ($units_filtered) \n");

        // With zero units the accumulated groups are returned; otherwise the recursion continues
        // on the units not yet grouped, compared by node identity.
        query.append("let $arrSeqN  := if((empty($units_new) eq false()))  then ((($arrSeq,array{$units_new})) ) else ($arrSeq) \n return " +
                " if(empty($units) or (count($units) eq 1) ) then (if(empty($units)) then ($arrSeqN) \n else " +
                "(local:grouping_units($units[not(some $i in $units_new satisfies (($i is .)))],$arrSeqN)) ) \n else " +
                "(if(count($units) ne 1) then (" +
                "local:grouping_units($units[not(some $i in $units_new satisfies (($i is .)))],$arrSeqN)) else ($arrSeqN) ) }; \n");

    }

    /**
     * Produces the set bound as $oaspects: the uncovered aspects minus CONCEPT, LOCATION, UNIT and
     * DIMENSION, which are handled by other parts of the query. For {PERIOD, UNIT, DIMENSION} the
     * result is {PERIOD}.
     */
    private static Set<Aspect> getUncoveredContextRelatedAspectSequence(Set<Aspect> uncoveredAspects) {
        Set<Aspect> setAspects = new HashSet<Aspect>();
        for(Aspect aspect : uncoveredAspects)
        {
            if((aspect == Aspect.CONCEPT) || (aspect == Aspect.LOCATION) || (aspect == Aspect.UNIT) || (aspect == Aspect.DIMENSION)) {

            } else {
                setAspects.add(aspect);
            }
        }
        return setAspects;
    }
    /**
     * returns the xQuery function to group the facts based on the uncovered aspects provided.
     *
     * @param aspects set of aspects.
     * @return xQuery function to group the facts based on the uncovered aspect.
     */
    private String getXQueryBindAsSequenceFunctionN(List<QNameModel> coveringDimensions, boolean covering, Map<QName, EqualityDefinition> dimTestMap , Set<Aspect> aspects , boolean isDupFacts) {
        StringBuilder query = new StringBuilder();

        // The three generated grouping functions are appended first; the fixed function templates
        // follow, and the chosen local:grp definition, which calls them, comes last.
        this.getContextGroupingFunction(coveringDimensions, covering , dimTestMap , aspects , query);

        this.getFactGroupingFunction(aspects , query , isDupFacts);

        this.getUnitGroupingFunction(query);

        /*
         * context grouping function definition. contexts grouping script. based on @contextRef, group the facts.
         */
        query.append(this.xqueryFunctionGroupFactByContext);

        /*
         * fact grouping script, if covered(or) uncovered aspect has other than concept, location and unit.
         */
        query.append(xqueryFunctionGroupFactByAspect);


        // Declares local:group_facts_by_unit, used by both unit-aware local:grp variants.
        query.append(xqueryFunctionGroupFactByUnit);

        // Declares the wrapper that runs unit grouping inside every context-based fact group.
        query.append(xqueryFunctionGroupAllFactGroupByUnit);

        /**
         * fact duplicate grouping script.
         */

        query.append(XQUERY_FUNCTION_GROUP_DUPLICATE);


        /**
         * loads java function method which checks the contexts are semantically equal.
         */
        query.append(XQUERY_CONTEXT_EQUAL);

        /**
         * loads java function method which checks the units are semantically equal.
         */
        query.append(XQUERY_UNIT_EQUAL);

        /**
         * loads java function method which returns the semantically equal contexts.
         */
        query.append(XQUERY_SEQUAL_CONTEXT);

        /**
         * loads java function method which returns the semantically equal units.
         */
        query.append(XQUERY_SEQUAL_UNIT);

        /**
         * loads the java function method which returns the output set of array.
         */
        query.append(XQUERY_GET_OUTPUT_ARRAY);


        /*
         * query0 - group based on context and based on the facts.
         *
         * Both filter and formula spec support implicit filtering. So, based on
         * aspect override, group the contexts(expecially, fact's related context), thus group the fact's
         * that referred to those contexts.
         */
        if(isContextRelatedUncoveredAspect(aspects)) {
            //unit grouping then fact grouping based on the context.

            if(aspects.contains(Aspect.UNIT)) {
                // Context and unit aspects both uncovered: contexts are grouped, facts are
                // bucketed by context group, each bucket is split by unit group, and
                // concept/location grouping runs last. The empty array appended to the unit groups
                // adds a bucket for facts without @unitRef.
                query.append("declare function local:grp($facts){" +
                        " " +
                        " let $distinct_context_values := distinct-values($facts/@contextRef)\n" +
                        "  let $context_grps := if(count($distinct_context_values) = 1) then (array{xfi:context_element()[@id = $distinct_context_values]}) else " +
                        " ( local:grouping(xfi:context_element()[@id = $distinct_context_values],(),0) )\n" +
                        "  let $facts_grp :=  local:group_facts_by_context($context_grps,$facts,1,())" +
                        " " +
                        " let $distinct_units_values := distinct-values($facts/@unitRef)\n" +
                        "  let $units_with_values := xfi:instance()/xbrli:unit[@id = $distinct_units_values]" +
                        "  let $units_grp := local:grouping_units($units_with_values,())" +
                        "  let $unit_facts_group := local:groups_facts_by_unit_aspect(($units_grp,[]),$facts_grp)" +
                        "  return local:group_facts_by_aspects($unit_facts_group) };" +
                        " \n");
            } else {
                // Context aspects without UNIT: facts are bucketed by context group and then
                // grouped by concept/location.
                query.append("declare function local:grp($facts){" +
                        " " +
                        " let $distinct_context_values := distinct-values($facts/@contextRef)\n" +
                        "  let $context_with_values := xfi:context_element()[@id = $distinct_context_values] \n" +
                        "  let $context_grps :=  local:grouping($context_with_values,(),0) \n" +
                        "  let $facts_grp :=  local:group_facts_by_context($context_grps,$facts,1,())" +
                        " return local:group_facts_by_aspects($facts_grp) };" +
                        " \n");
            }
        } else {
            // Only non-context aspects with UNIT: facts are bucketed by unit group (starting at
            // index 0, so unit-less facts come first) and then grouped by concept/location.
            if(aspects.contains(Aspect.UNIT)) {
                //unit grouping.
                query.append("declare function local:grp($facts){" +
                        " let $distinct_units_values := distinct-values($facts/@unitRef)\n" +
                        "  let $units_with_values := xfi:instance()/xbrli:unit[@id = $distinct_units_values]" +
                        "  let $units_grp := local:grouping_units($units_with_values,())" +
                        " let $unit_facts_group := local:group_facts_by_unit(($units_grp,[]),$facts,0,())" +
                        "  return local:group_facts_by_aspects($unit_facts_group) };" +
                        " \n");
            } else{
                // No uncovered aspect at all: every input fact is returned in one array.
                if(aspects.size() == 0) {
                    query.append("declare function local:grp($facts){" +
                            " array{$facts} };" +
                            " \n");
                } else {
                    // Only concept/location aspects: the whole input is one starting group for
                    // local:grouping_facts.
                    query.append("declare function local:grp($facts){" +
                            " local:group_facts_by_aspects(array{$facts}) };" +
                            " \n");
                }
            }
        }
        return query.toString();
    }

    /**
     * checks the collection of uncovered aspects contains the context related <code>Aspect</code>.
     *
     * @param <p>uncoveredAspect</p> collection of uncovered aspects.
     */
    private static boolean isContextRelatedUncoveredAspect(Set<Aspect> uncoveredAspect) {
        // Returns true at the first aspect found in contextRelatedAspects; an empty set gives
        // false.
        for(Aspect aspect : uncoveredAspect) {
            if(contextRelatedAspects.contains(aspect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns the matching xQuery function for the provided <p>Aspect</p> argument .
     *
     * @param <p>aspect</p> the aspect.
     */
    private String getAspectConditionXQuery(Aspect aspect) {
        // Each fragment compares $aspectTest:a with $aspectTest:b on one aspect and yields false
        // when $aspectTest:b is not a node.
        if((Aspect.UNIT == aspect)) {
            return "(if($aspectTest:b instance of node()) then(xfi:unit-compares(xfi:unit($aspectTest:a), xfi:unit($aspectTest:b))) else false()) ";
        } else if((Aspect.CONCEPT == aspect)) {
            return "(if($aspectTest:b instance of node()) then((namespace-uri($aspectTest:a) eq namespace-uri($aspectTest:b)) and (local-name($aspectTest:a) eq local-name($aspectTest:b))) else false())";
        } else if((Aspect.DIMENSION == aspect)) {
            return " (local:dimensionImplicitMatchEvery($aspectTest:a,$aspectTest:b)) ";
        } else if((Aspect.ENTITY_IDENTIFIER == aspect)) {
            return "(if($aspectTest:b instance of node()) then((xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and (xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))) else false())";
        } else if((Aspect.LOCATION == aspect)) {
            return "(if($aspectTest:b instance of node()) then($aspectTest:a/.. is $aspectTest:b/..) else false())";
        } else if((Aspect.PERIOD == aspect)) {
            return " (if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:period($aspectTest:a), xfi:period($aspectTest:b))) else false()) ";
        } else if((Aspect.NON_XDT_SCENARIO == aspect)) {
            return "(if($aspectTest:b instance of node()) then(count(xfi:fact-scenario-remainder($aspectTest:a)) eq count(xfi:fact-scenario-remainder($aspectTest:b)) and " +
                    " (every $s in 1 to count(xfi:fact-scenario-remainder($aspectTest:a)) satisfies " +
                    "xfi:nodes-correspond(xfi:fact-scenario-remainder($aspectTest:a)[$s],xfi:fact-scenario-remainder($aspectTest:b)[$s]) )) else false())  ";
        } else if((Aspect.NON_XDT_SEGMENT == aspect)) {
            return "(if($aspectTest:b instance of node()) then(count(xfi:fact-segment-remainder($aspectTest:a)) eq count(xfi:fact-segment-remainder($aspectTest:b)) and " +
                    " (every $s in 1 to count(xfi:fact-segment-remainder($aspectTest:a)) satisfies " +
                    "xfi:nodes-correspond(xfi:fact-segment-remainder($aspectTest:a)[$s],xfi:fact-segment-remainder($aspectTest:b)[$s]) )) else false()) ";
        } else if((Aspect.SCENARIO == aspect)) {
            return "(if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:scenario($aspectTest:a), xfi:scenario($aspectTest:b))) else false())";
        } else if((Aspect.SEGMENT == aspect)) {
            return "(if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:segment($aspectTest:a), xfi:segment($aspectTest:b))) else false())";
        }
        // Aspects without a fragment (for example a custom one) give null, which is what
        // doProcessing then adds to its condition list.
        return null;
    }


    @Override
    public AspectModelEnum aspectModelProcess() {
        // Returns null; this processor supplies no aspect model through this method.
        return null;
    }

    /**
     * Joins the covered dimensions as xs:QName('...') literals from each model's qname() text,
     * separated by commas, for example "xs:QName('p:a'),xs:QName('p:b')".
     */
    private static StringBuilder getCoveredDimensionString(List<QNameModel> coveredDimension) {
        StringBuilder coveredDimString = new StringBuilder();
        for(QNameModel model : coveredDimension) {
            // covering dimension is always a qname.
            coveredDimString.append("xs:QName('" +model.getQNameValue().qname()+"'),");
        }
        // Drops the trailing comma only when something was appended.
        if((coveredDimension != null) && (coveredDimension.size() > 0)) {
            coveredDimString.deleteCharAt(coveredDimString.length() - 1);
        }
        return coveredDimString;
    }

    /**
     * returns the group of facts by <code>Aspect</code> that is
     * uncovered in facet list.
     * <p>In Detail, this function returns the collection of
     * group of facts those are having similar aspect.
     * For instance, the <code>Aspect</code> list is {CONCEPT,LOCATION,
     * UNIT,PERIOD,COMPLETE_SCENARIO}, the PERIOD and COMPLETE_SCENARIO
     * is an uncovered aspect.
     * So, the result of this method would be the collection of
     * facts those are having similar PERIOD and COMPLETE_SCENARIO.
     * </p>
     */
    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // Starts as the connection's empty set, so a non-FXQException failure during execution
        // returns an empty result.
        DataSet ds = whelper.getConnection().emptySet();
        // The variable name is made from the current time in milliseconds; the same name is used
        // in the query text and in the binding below, which must agree.
        final String instance_var = "_instance" + System.currentTimeMillis();
        XBRLApi xbrlApi = whelper.getXBRLApi();
        ScoreBook scoreBook = whelper.getScoreBook();
        List<Namespace> namespaces = new ArrayList<Namespace>();
        // The uncovered aspects decide every branch of the generated query.
        Set<Aspect> uncoveredAspects = coveringAspect.getUncoveredAspects();
        StringBuilder query = new StringBuilder();
        List<QNameModel> coveredDims = Collections.EMPTY_LIST;
        boolean covering = true;
        ArrayList<String> condition = new ArrayList<String>();
        // Only an uncovered DIMENSION aspect loads the covered or uncovered dimension list and the
        // mode; without it the list stays empty and covering stays true.
        for (Aspect aspect : uncoveredAspects) {
            if(Aspect.DIMENSION == aspect) {

                coveredDims = coveringAspect.getDimensions();
                covering = coveringAspect.isCovering();

                for(QNameModel qnm : coveredDims) {
                    if(QnameEnum.QNAME ==qnm.getQnameType()) {
                        // Registers the prefix and URI of each QName dimension with the query's
                        // namespaces.
                        namespaces.add(new Namespace(qnm.getQNameValue().getPrefix(),qnm.getQNameValue().getUri()));
                    }
                }
            }

            condition.add(getAspectConditionXQuery(aspect));
        }

        // Declares $variable as the first input item.
        query.append("declare variable $variable := $" + instance_var + "[1];");

        // Passes the score book's duplicate flag and the typed-dimension equality definitions into
        // query generation.
        query.append(getXQueryBindAsSequenceFunctionN(coveredDims, covering , whelper.getEqualityDefinitionTest(), uncoveredAspects , scoreBook.isDuplicateFactsAvailable()));

        query.append("let $arrSeq := () ");

        // Duplicate expansion runs only when duplicates exist and the matches flag is off.
        // Example: a group with duplicates A1 and A2 plus a single fact B becomes the two groups
        // [A1, B] and [A2, B].
        if(!isMatches && scoreBook.isDuplicateFactsAvailable()) {
            query.append(" let $x := (local:grp($" + instance_var + "))" +
                    "     return for $item in $x return local:grouping_facts_dup((array:flatten($item)))");
        } else  {
            query.append("return local:grp($" + instance_var + ")  \n");
        }

        // The aspectTest prefix is declared because the generated fragments use $aspectTest:a and
        // $aspectTest:b variables.
        namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
        //bind the filter variables.
        Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null, instance_var, null), inputFactSet);
        // Each binding name must match the external variable in the query: the typed dimension
        // map, $aspectDistroModel, $oaspects, $sEqualContextMap and $sEqualUnitMap are read by the
        // javacontext and local functions.
        Bind<Object> javaTypedMap = new Bind<Object>(new QNameImpl(null, MatchDimensionImplicitFP.TYPED_DIMENSION_MAP, null), xbrlApi.getTypedDimensionTypedDomainRef());
        Bind<Object> aspectDistroModel = new Bind<Object>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
        Bind<Object> sEqualContextMap = new Bind<Object>(new QNameImpl(null, "sEqualContextMap", null), scoreBook.getSEqualContextMap());
        Bind<Object> sEqualUnitMap = new Bind<Object>(new QNameImpl(null, "sEqualUnitMap", null), scoreBook.getSEqualUnitMap());
        Bind<Object> aspects = new Bind<Object>(new QNameImpl(null, "oaspects", null), getUncoveredContextRelatedAspectSequence(uncoveredAspects));

        System.currentTimeMillis();
        // A failed query is rethrown so the caller sees it (other than XBRL errors, it is logged
        // first); any other failure leaves ds as the empty set created at the start.
        try {
            // The grouped result is passed straight to a second query that keeps only input facts
            // in each group.
            ds = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[]{instanceFacts,javaTypedMap, aspectDistroModel, aspects, sEqualContextMap, sEqualUnitMap});
            ds = getFilteredFactsWithAncester(ds, whelper,inputFactSet);
        } catch(FXQException exp) {
            // Both branches rethrow; only a non-XBRL query error is logged first.
            if(XQException.isXBRLException(exp.xqE.err)) {
                throw exp;
            } else {
                LOGGER.error(exp.getMessage());
                throw exp;
            }
        } catch(Exception exp) {
            LOGGER.error(exp.getMessage());
        }

        // Returns one array per fact group, or the empty set when a non-FXQException failure
        // occurred.
        return ds;
    }


    /**
     * For each group it collects the grouped facts and all their ancestors except the xbrl root,
     * intersects that set with the input facts and emits the non-empty intersections as arrays;
     * groups with no input fact are dropped.
     */
    private DataSet getFilteredFactsWithAncester(DataSet ds, WHelper whelper, DataSet inputFactSet) throws FXQException {
        coveringAspect.getUncoveredAspects();

        // Both external names come from the current time, and their different prefixes keep them
        // distinct even within the same millisecond.
        final String instance_var = "_instance" + System.currentTimeMillis();
        final String inputFact = "_inputFact" + System.currentTimeMillis();

        StringBuilder query = new StringBuilder();
        // ancestor-or-self brings in the enclosing elements of nested facts, so an input fact that
        // is an ancestor of a grouped fact is also kept.
        query.append("let $ansectorFact :=  for $t in $"+instance_var+" return array{array:flatten($t)/ancestor-or-self::*") ;
        query.append("[local-name() != 'xbrl']");
        query.append("}");

        query.append(" let $inputFactSet := $"+inputFact);
        // An empty intersection yields nothing, so the result can contain fewer groups than the
        // grouping query produced.
        query.append(" return for $t1 in $ansectorFact return if(exists(array:flatten($t1) intersect $inputFactSet)) then (array{array:flatten($t1) intersect $inputFactSet}) else () ");

        Bind<DataSet> instanceFacts = new Bind<DataSet>(new QNameImpl(null, instance_var, null), ds);
        Bind<DataSet> inputFacts = new Bind<DataSet>(new QNameImpl(null, inputFact, null), inputFactSet);

        // No extra namespaces are passed, because this query uses only plain variables and
        // standard functions.
        ds = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[]{instanceFacts,inputFacts});

        return ds;
    }

}
