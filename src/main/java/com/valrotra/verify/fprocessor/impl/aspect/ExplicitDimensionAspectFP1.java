/*
 * Builds, as strings, XQuery function declarations that select XBRL facts by the member their
 * context reports for one explicit dimension. The static strings hold helper functions.
 * getMembersVariablesFunction emits local:getMembersForDimension from the configured members, and
 * mainFunctionForExplicitDimension emits local:performExplicitDimension, which returns the
 * matching facts or, when negated, the rest. includeAllXQueryFunction joins the helpers and both
 * generated functions into one block. The includeUnreportesValue flag must be set before the main
 * function is generated, since it is read only then.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.ExplicitDimensionAspectFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Dimension Aspect Filter Processor, this filter processor generates xquery
 * implementation for ExplicitDimensionAspect
 */
@Deprecated
public class ExplicitDimensionAspectFP1
        extends AbstractAspectFilterProcessor<ExplicitDimensionAspect> implements
        ExplicitDimensionAspectFilterProcessor<ExplicitDimensionAspect> {

    /**
     * When true, the generated query also adds the ids returned by local:isUnreportedDimensionFact
     * to the matching context ids.
     */
    private boolean includeUnreportesValue;
    /**
     * The suffix from System.nanoTime is fixed once per class load, and the generated query refers
     * to $ plus this name, so whatever runs the query must bind a variable under exactly this
     * name.
     */
    public static final String XBRLI_API = "xbrlapi_" + System.nanoTime();
    /**
     * Computed once at class initialisation, so every instance sees the same suffixed name.
     */
    public static final String DIMENSION_DEFAULT_MEMBER = "default_member_"
            + System.currentTimeMillis();
    /**
     * Used as the variable name $aspectDistroModel in local:getFilteredContextByDimension, so a
     * value must be bound under that name when the query runs.
     */
    private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";
    private static final Logger logger = Logger
            .getLogger(ExplicitDimensionAspectFP1.class);

    /**
     * if an expression involve fact that don't have dimensional information for
     * this particular dimension
     */
    private String UNREPORTED_DIMENSION_FACT;

    // lets write some functions declarations which help us in building
    // expressions for explicit Dimension
    private static final String xqueryFunctionForGettingContextForFacts = "declare function local:getContext($facts){"
            + "  let  $contextRefs := $facts/@contextRef \n"
            + "  let $contextRefSet := javacontext:createSet($contextRefs)"
            + "  return fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)"
            + "[javacontext:containtsInSet($contextRefSet ,string(@id))]"
            + "}; \n";

    /**
     * if dependent is not identify then contexts are filtered only to the
     * dimension given and Member is check to be equal to this or should be
     * equal to default member, only contexts which have dimensional information
     * for this are dimension has been included
     */
    private static final String xqueryFunctionNonDependentFilterContextByDimension = "declare function local:getFilteredContext($contexts,$dimension,$defaultMember,$members,$memExists){"
            + "\n for $con in $contexts return \n if(($memExists eq false()) (: and empty($members) :) ) then (if(empty($con//xbrldi:explicitMember[(@dimension = $dimension)])) then () else ($con)) else "
            + "( let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[@dimension = $dimension]/resolve-QName(text(),.) \n"
            + " let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) \n"
            + " return if(($dim_a = ($members))) then ($con) else ())"
            + " \n\n};";

    /**
     * when dimension is dependent member varies according to the variable
     * context. This function uses all the contexts that are used in the
     * particular dimension
     */
    private static final String xqueryFunctionDependentFilterContextByDimension = "declare function local:getFilteredContextAgainstVariable($contexts,$varcontexts,$dimension,$defaultMember,$members){ \n"
            + " let $dim_b := for $contextOne in $varcontexts return let $explicit_dim_b := $contextOne//xbrldi:explicitMember[@dimension = $dimension]/resolve-QName(text(),.) "
            + "return if(empty($explicit_dim_b)) then ($defaultMember) else ($explicit_dim_b) \n"
            + " let $all_mem_dims := ($members,$dim_b) \n"
            + " return for $con in $contexts \n "
            + " let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[@dimension = $dimension]/resolve-QName(text(),.) \n "
            + "let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) \n "
            + "return if($dim_a = $all_mem_dims) then ($con) else () \n" + "};";

    /**
     * get the Member used in context of the fact, if more then one contexts are
     * there, variable should not have a confusion of same values it takes the
     * first context as long it is the same
     */
    private static final String xqueryFunctionGetQNameVariable = " declare function local:getVariableQName($var,$dimension,$defaultMember){ \n"
            + " if($var instance of node()*) then ("
            + " let $varContexts := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = distinct-values($var/@contextRef)] \n"
            + " let $varSameContexts := local:getFilteredContextAgainstVariable($varContexts,$varContexts[1],$dimension,$defaultMember,()) \n"
            + " let $var_QName := "
            + "if(count($varContexts) eq 1) then ($varContexts[1]//xbrldi:explicitMember[@dimension = $dimension]/resolve-QName(text(),.)) "
            + "else if(count($varContexts) eq count($varSameContexts)) then ($varSameContexts[1]//xbrldi:explicitMember[@dimension eq $dimension]/resolve-QName(text(),.)) "
            + "else ($varSameContexts//xbrldi:explicitMember[@dimension eq $dimension]/resolve-QName(text(),.)) "
            + "return if(empty($var_QName)) then ($defaultMember) else ($var_QName)) else () \n"
            + "};";

    /**
     * when variable is bound, we need to check if members are filled in
     * variable or within the filter
     */
    private static final String xqueryFunctionVariableFilter = "declare function local:getMembersForVariable($var,$mem,$arcrole,$linkrole,$axis,$dimension,$defaultMember){ \n"
            + " let $memQName := if(empty($mem)) then (local:getVariableQName($var,$dimension,$defaultMember) ) else $mem \n"
            + " return if(empty($arcrole) and empty($linkrole) and empty($axis)) then ( \n    $memQName \n) else " + "(javacontext:getExplicitDimensionMemberInNetwork($"
            + XBRLI_API + ",$dimension,$memQName,$linkrole,$arcrole,$axis)) \n" + "}; \n";

    /**
     * get the default Member related to taxonomy
     */
    public static final String xqueryFunctionDefaultMemberForDim = " declare function local:getDefaultMemberForDimension($dim as xs:QName){"
            + "javacontext:getDimensionDefaultMember($"
            + XBRLI_API
            + ",$dim)};\n ";

    /**
     * Asks javacontext for the context ids to consider, then keeps only contexts whose explicit
     * member for the dimension equals any QName in $members; contexts without that dimension never
     * match here.
     */
    private static final String xqueryFunctionMemberCheckAgainstDimensionOnly = 
    		
    				 " declare function local:getFilteredContextByDimension($contextRefs,$dimension,$members){\n"
    						+ " let $filteredContextRef as xs:string*  := javacontext:getContextRefsByDimensionOrNotDimension($"
    						+ ASPECT_DISTRO_MODEL
    						+ ",$dimension,$contextRefs,true()(:,$context_map :) ) "
            +" let $contx :=  xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $filteredContextRef ]"
            + "[.//xbrldi:explicitMember[@dimension = $dimension]/resolve-QName(text(),.) = $members] \n"
            + " return $contx (: for $i in $contx where($i//xbrldi:explicitMember[@dimension eq $dimension]/resolve-QName(text(),.) = $members) return $i :) \n"
            +" };";

    public boolean getIncludeUnreportedValue() {
        return this.includeUnreportesValue;
    }

    /**
     * Changing this after the main function has been generated has no effect on text already
     * built.
     */
    public void setIncludeUnreportedValue(boolean includeUnreportedValue) {
        this.includeUnreportesValue = includeUnreportedValue;
    }

    /**
     * Has an empty body, so calling it produces no query and no binding.
     */
    @Override
    public void doProcessing(DataSet dataSource,
            List<Bindable<DataSet>> binding) {
    }

    /**
     * Builds the local:getMembersForDimension function, which resolves every
     * member QName or QName expression of the dimension.
     */
    private StringBuilder getMembersVariablesFunction(List<QNameModel> members,
            QName dimension) {

        // lets write the function to get the members related to dimension
        StringBuilder query = new StringBuilder(
                " declare function local:getMembersForDimension($defaultMember){\n");
        // The body is one parenthesised sequence, so the function returns every member's resolved
        // QNames joined together.
        query.append("(");
        // Each member becomes a call to local:getMembersForVariable with empty $var, arcrole,
        // linkrole and axis, so the member value is returned directly without a network lookup.
        for (QNameModel member : members) {
            query.append("local:getMembersForVariable((),");
            if (QnameEnum.QNAME.equals(member.getQnameType())) {
                // A plain QName member is written as an xs:QName literal from its qname() string.
                query.append(" xs:QName('").append(member.getQNameValue().qname()).append("') ");
            } else if (QnameEnum.QNAMEEXPRESSION.equals(member.getQnameType())) {
                // A QName expression is inserted as query text in parentheses, so it is evaluated
                // when the query runs.
                query.append("(").append(member.getValue()).append(")");
            } else {
                // An empty member leads local:getVariableQName to run with an empty $var: no
                // contexts are found, 0 equals 0 picks the empty same-context branch, and the
                // default member is returned.
                query.append("()");
            }
            // Each call ends with a comma. For example, members A and B give
            // "(call-for-A,call-for-B," before the trim.
            query.append(",(),(),(),xs:QName('").append(dimension.qname()).append("'),$defaultMember),");
        }
        // drop the trailing comma
        if (members.size() > 0) {
            // Removes the last comma so the sequence is valid. With no members the body stays
            // "()", the empty sequence.
            query.replace(query.length() - 1, query.length(), "");
        }

        query.append(")};\n");
        return query;
    }

    /**
     * The generated function takes the facts to filter and a boolean $negation that chooses
     * between the matching facts and their complement.
     */
    private StringBuilder mainFunctionForExplicitDimension(
            List<QNameModel> members, QName dimension) {
        // let start with the main algorithm for dimension
        StringBuilder query = new StringBuilder("declare function local:performExplicitDimension($facts,$negation){\n");

        query.append(" let $dimension := xs:QName('").append(dimension.qname())
                .append("')");
        // The default member comes from the taxonomy through javacontext, and $contexts holds the
        // contexts the facts point to.
        query.append(
                " let $defaultMember := local:getDefaultMemberForDimension($dimension)\n")
                .append(" let $members :=  local:getMembersForDimension($defaultMember) \n")
                .append(" let $contextRefs := distinct-values($facts/@contextRef) \n")
                .append(" let $contexts := xfi:getContext($facts) \n");
        // Holds the local:getFilteredContext call that is written twice into the $contextGroup
        // expression below.
        StringBuilder queryBuilder = new StringBuilder();
        
        // If the default member is among the members, the list stays as it is. If no members
        // resolve, the list becomes just the default member. Otherwise the members are used alone.
        query.append(" let $n_members := if($defaultMember = $members) then ($members) "
                    + "else (if(empty($members)) then ($members,$defaultMember) else ($members)) ")
                ;
        // The id list always holds the matched context ids. Only with includeUnreportesValue does
        // it also get the unreported-fact ids computed from $contextRefs.
        String nIdQuery = "";
                    if (this.includeUnreportesValue) {
                        nIdQuery = " let $ids as xs:string* := ($contextGroup/string(@id),local:isUnreportedDimensionFact($contextRefs)) ";
                    } else{
                        nIdQuery =" let $ids as xs:string* := $contextGroup/string(@id)  ";
                     }
                    // The ids become a javacontext set, so each fact's contextRef is checked with
                    // containtsInSet rather than by a sequence scan.
                    String contextSetQuery =  "let $contextSet := javacontext:createSet($ids)";
        // This branch depends on how many members the Java model lists, not on what they resolve
        // to. A non-empty list passes true() for $memExists, so contexts are compared by member.
        if (members.size() > 0) {
            queryBuilder
                    .append(" local:getFilteredContext($contexts,xs:QName('")
                    .append(dimension.qname())
                    .append("'),$defaultMember,($n_members),true()) \n");
        	// For example, with members (D, M1) where D is the default, contexts lacking the
        	// dimension count as D and pass. With members (M1) only,
        	// local:getFilteredContextByDimension is used, so such contexts are left out. The
        	// final return keeps facts whose contextRef is in the set, or with $negation the rest
        	// of $facts.
        	query.append("  let $contextGroup :=  if($defaultMember = $members) then ( let $n_members := $members return ")
            .append(queryBuilder)
            .append(") else (if(empty($members)) then ( let $n_members := ($members,$defaultMember) return ")
            

            .append(queryBuilder)
            .append(") else (local:getFilteredContextByDimension($contextRefs,$dimension,$members)))")
            // logic to include and exclude negation , by just checking which
            // side the context exists and giving back the facts from the
            // instance
            .append(nIdQuery)
            .append(contextSetQuery)
            .append("  return if($negation eq false()) then fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*)[javacontext:containtsInSet($contextSet ,string(@contextRef))] intersect $facts else"
            		+ " fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*)[not(javacontext:containtsInSet($contextSet ,string(@contextRef)))] intersect $facts "
            		+ "  }; \n");
        } else {
            // With no configured members and an existing default member, the function returns
            // $facts unchanged, or nothing when negated, and never inspects contexts.
            query.append(" return if(exists($defaultMember)) then (if($negation eq true()) then() else $facts ) else ( ");
            // $memExists is false() here, so local:getFilteredContext keeps only contexts that
            // carry some explicit member for the dimension, whatever that member is.
            queryBuilder
                    .append(" local:getFilteredContext($contexts,xs:QName('")
                    .append(dimension.qname())
                    .append("'),$defaultMember,($n_members),false()) \n");
            // This text sits inside the else branch opened above, and the closing ")" before "};"
            // balances it.
            query.append("  let $contextGroup :=  if($defaultMember = $members) then ( let $n_members := $members return ")
            .append(queryBuilder)
            .append(") else (if(empty($members)) then ( let $n_members := ($members,$defaultMember) return ")
            
            .append(queryBuilder)
            .append(") else (" +
            		 				"local:getFilteredContextByDimension($contextRefs,$dimension,$members)"
            		 				+ ")"
            		 				
            		 				+ ")"
        		 			)
            // logic to include and exclude negation , by just checking which
            // side the context exists and giving back the facts from the
            // instance
         .append(nIdQuery)
         .append(contextSetQuery)
            .append(" return if($negation eq false()) then fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*)[javacontext:containtsInSet($contextSet ,string(@contextRef))] intersect $facts else"
                            + " fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*)[not(javacontext:containtsInSet($contextSet ,string(@contextRef)))] intersect $facts "
                            + ")  }; \n");
        }

        return query;
    }

    /**
     * Puts every helper declaration and both generated functions into the same query text, so all
     * local functions that local:performExplicitDimension calls are declared together.
     */
    private void includeAllXQueryFunction(StringBuilder query,
            List<QNameModel> members, QName dimension) {
        query.append(xqueryFunctionNonDependentFilterContextByDimension);
        query.append(xqueryFunctionForGettingContextForFacts);
        query.append(xqueryFunctionGetQNameVariable);
        query.append(xqueryFunctionDependentFilterContextByDimension);

        query.append(xqueryFunctionVariableFilter);
        query.append(xqueryFunctionDefaultMemberForDim);
       

        query.append(xqueryFunctionMemberCheckAgainstDimensionOnly);
        // The member and main functions must be built from the same members and dimension, or the
        // dimension QName written into each would differ.
        query.append(this.getMembersVariablesFunction(members, dimension));
        query.append(this.mainFunctionForExplicitDimension(members, dimension));
    }
    
    
    /**
     * Passes two nulls to the superclass constructor and keeps no reference to the given aspect.
     */
    public ExplicitDimensionAspectFP1(ExplicitDimensionAspect explicitDimensionAspect) {
		super(null, null);
	}

	@Override
	public Aspect getAspect() {
		// Returns DIMENSION for every instance.
		return Aspect.DIMENSION;
	}

	@Override
	public Constraint getConstraint() {
		// Always returns null, so callers get no layout constraint from this processor.
		return null;
	}

	/**
	 * Has an empty body, like the WHelper overload below, so neither overload records a constraint
	 * value.
	 */
	@Override
	public void populateConstraintValue(DataSet dataSource, List<Bindable<DataSet>> binding) {
	}

	public void populateConstraintValue(WHelper helper, DataSet dataSource, List<Bindable<DataSet>> binding)
			throws FXQException {
		
	}
}
