/*
 * Applies an explicit-dimension filter to a set of facts by generating XQuery text and running it
 * through the connection's processor. evaluateExpression resolves the dimension QName, its default
 * member and the selected members, and stores them in fields that doProcessing then reads, so
 * doProcessing calls it first. The members come from one query built from the filter's member
 * models and are kept both as a DataSet and as a QName set. doProcessing returns early when no
 * member list is given or the list is empty; otherwise it builds a second query that collects
 * matching context ids and keeps the facts whose contextRef lies inside those sets, or outside
 * them when complemented. Expressions in the filter are evaluated with a DefaultFProcessor that is
 * created on first use and cached for the life of this instance.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ExplicitDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.impl.DefaultFProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The fields below hold the results of the most recent evaluateExpression call and are overwritten
 * on each call, so an instance carries per-evaluation state between evaluateExpression and
 * doProcessing.
 */
public class ExplicitDimensionFP1<T extends ExplicitDimensionFilter> extends AbstractExplicitDimensionFP<ExplicitDimensionFilter> implements ExplicitDimensionFilterProcessor<ExplicitDimensionFilter>, AspectContainer {
    
    private static final Logger logger = LogManager.getLogger(ExplicitDimensionFP1.class);
    
    /**
     * Selected members: null when the filter lists no members or no dimension resolved, an empty
     * set when the member query returns no dataset, otherwise the distinct QNames the query
     * returned.
     */
    private Set<QName> members = null;
    
    /**
     * Raw result of the member query, bound into the filtering query as the sequence that
     * getContextRefForDimensionMember iterates; it is only reassigned when the filter has members,
     * so otherwise it keeps its earlier value.
     */
    private DataSet memberDS = null;
    
    private QName dimension = null;
    
    /**
     * Default member of the dimension from the XBRL API, or null; when null the matching XQuery
     * variable is bound to an empty set instead, so the empty() tests in the queries see no
     * default.
     */
    private QName defaultMember = null;
    
    /**
     * The nanoTime suffix, fixed when the class loads, gives the external variable a name unlikely
     * to match any variable named in filter expressions spliced into the same query.
     */
    private static final String DIMENSION_VAR = "D" + System.nanoTime();
    
    private static final String DEFAULT_MEMBER_VAR = "DM" + System.nanoTime();
    
    /**
     * Bound to the aspect distribution model; unlike the other variable names this one has no
     * suffix.
     */
    private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";
    
    private static final String XBRLI_API = "xbrlapi_" + System.nanoTime();
    
    private static final String MEMBER_DATASET = "memberDS" + System.nanoTime();
    
    private static final String INPUT_FACTS = "inputFacts" + System.nanoTime();
    
    /**
     * Built on first use by getFProcessor and reused for every later evaluation on this instance.
     */
    private AbstractFProcessor fProcessor = null;
    
    /**
     * Resolves a variable's member through getMembersVariable and, when one is found, expands it
     * through the dimension-member network given by arcrole, linkrole and axis; an empty result
     * yields an empty sequence.
     */
    private static final String xqueryMembersFromVariableNetwork = " declare function local:getMembersFromVariableNetwork($var, $arcRole, $linkRole, $axis)  as xs:QName* {\n " +
                                                                   "let $member := local:getMembersVariable($var)  return if(empty($member)) then ()\t" +
                                                                   "else javacontext:getExplicitDimensionMemberInNetwork($" + XBRLI_API + ", $" + DIMENSION_VAR + ", $member, $linkRole, $arcRole, $axis) };";
    
    /**
     * Same network expansion as above, but starting from a literal or computed member QName
     * instead of a variable.
     */
    private static final String xqueryMembersFromNetwork = " declare function local:getMembersFromNetwork($member, $arcRole, $linkRole, $axis) as xs:QName* {\n " +
                                                           "javacontext:getExplicitDimensionMemberInNetwork($" + XBRLI_API + ", $" + DIMENSION_VAR + ", $member, $linkRole, $arcRole, $axis) };";
    
    /**
     * Returns the explicit member for the dimension found in the context of the variable's first
     * fact; when that context has none and a default member is bound, the default is returned
     * instead. Empty or non-node values yield an empty sequence, and longer sequences pass
     * checkConsistencyOfVariable first because only the first fact's context is read.
     */
    private static final String xqueryMembersVariable = " declare function local:getMembersVariable($var) as xs:QName* {\n " +
                                                        "if(empty($var) or ($var instance of node()*)=false()) then () else (" +
                                                        " if(local:checkConsistencyOfVariable($var)) then (" +
                                                        " let $member :=  xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $var[1]/@contextRef]//xbrldi:explicitMember[resolve-QName" +
                                                        "(@dimension,.) = $" + DIMENSION_VAR + "]/resolve-QName(text(),.) \n return if(empty($member) and empty($" + DEFAULT_MEMBER_VAR +
                                                        ") = false()) then $" + DEFAULT_MEMBER_VAR + "       else $member) " + " else ()) };";
    
    /**
     * A single fact passes directly; for several facts their distinct context ids go to
     * checkConsistentMemberForDimension, and a false answer raises
     * xbrldfe:inconsistentMemberVariableSequence; an empty sequence returns false.
     */
    private static final String xqueryCheckConsistencyOfVariable =
            " declare function local:checkConsistencyOfVariable($var) as xs:boolean {\n " + " if(count($var) eq 1) then true() \n " +
            " else if(count($var) gt 1) then \n " + " (let $cRefs := distinct-values($var/@contextRef) \n return " + "if(javacontext:checkConsistentMemberForDimension($" +
            ASPECT_DISTRO_MODEL + ", $cRefs, $" + DIMENSION_VAR + " )) \n " + " then true() " + " else fn:error(xs:QName('xbrldfe:inconsistentMemberVariableSequence')) ) else false()};";
    
    /**
     * For each member in the member dataset, returns the input facts' distinct context ids
     * intersected with a context set from the aspect model. For the default member that set is
     * requested with no context and a true flag; for any other member the id of the first instance
     * context holding that member for the dimension is passed with a false flag. Example: members
     * A and default D give the ids matching A plus those matching D, each limited to ids used by
     * the input facts.
     */
    private static final String xqueryContextRefForDimensionMember =
            " declare function local:getContextRefForDimensionMember()  {\n let $dcr := distinct-values($" + INPUT_FACTS + "/@contextRef) " + " for $member in $" + MEMBER_DATASET +
            " \n" + " let $contextrefs := if($" + DEFAULT_MEMBER_VAR + "=$member) then( javacontext:intersectCollection($dcr,javacontext:getContextSetForDimensionInSet($" +
            ASPECT_DISTRO_MODEL + ", $" + DIMENSION_VAR +
            ",(), true())) ) else( let $context := fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[some $i in .//xbrldi:explicitMember satisfies $i[resolve-QName(@dimension,.) = $" +
            DIMENSION_VAR + "][./resolve-QName(text(),.) = $member]][1]/string(@id) \n return " +
            "javacontext:intersectCollection($dcr," +
            "javacontext:getContextSetForDimensionInSet($" + ASPECT_DISTRO_MODEL + ", $" + DIMENSION_VAR +
            ",$context, false())) )" + " return $contextrefs" +
            " };";
    
    /**
     * Used when no members are listed: asks the aspect model for the context ids that relate to
     * the dimension as a whole.
     */
    private static final String xqueryContextRefForDimension =
            " declare function local:getContextRefForDimension() " + "{\n javacontext:getContextRefByDimensionInSet( $" + DIMENSION_VAR + ", $" + ASPECT_DISTRO_MODEL + ")" +
            "};";
    
    /**
     * Raises xfie:invalidExplicitDimensionQName if any segment or scenario in the instance holds a
     * typedMember for the dimension.
     */
    private static final String xqueryForCheckTypedDimension = " declare function local:checkForTypedDimension() {\n" +
                                                               " let $typedDimension := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context//*[local-name() eq 'segment' or local-name() eq 'scenario']/*[(local-name() eq 'typedMember') and resolve-QName(@dimension,.) = $" +
                                                               DIMENSION_VAR +
                                                               "] return if($typedDimension) then (fn:error(xs:QName('xfie:invalidExplicitDimensionQName'))) else() };";
    
    /**
     * Merges the context sets, then keeps input facts and their descendants that carry a
     * contextRef; a fact stays when its membership in the merged set differs from $complement, so
     * false() keeps the facts in the set and true() keeps the rest.
     */
    private static final String xqueryFilterFacts = " declare function local:filterFacts($contextSet, $complement) {\n" +
                                                    " let $cSets := javacontext:mergeSets($contextSet) \n" +
                                                    " let $valid := local:checkForTypedDimension() \n" + " return $" + INPUT_FACTS +
                                                    "/descendant-or-self::*[exists(@contextRef) and not(javacontext:containtsInSet($cSets ,string(@contextRef))= $complement)]};";
    
    public ExplicitDimensionFP1(final ExplicitDimensionFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }
    
    public ExplicitDimensionFP1(final ExplicitDimensionFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }
    
    /**
     * Returns null when no dimension resolves, without touching the input. With no member list but
     * a default member, the input minus tuples passes unless complemented, which gives an empty
     * set; an empty member set gives the reverse. Every other case runs the XQuery assembled
     * below.
     */
    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> bindables) throws FXQException {
        
        long st = System.currentTimeMillis();
        DataSet dataSet = null;
        
        // Refreshes dimension, defaultMember, members and memberDS, which every branch below
        // reads.
        evaluateExpression(whelper, bindables);
        
        if (dimension != null) {
            
            if (members == null && defaultMember != null) {
                
                if (!isComplement()) {
                    dataSet = whelper.getConnection().excludeTuples(inputFactSet);
                } else {
                    dataSet = whelper.getConnection().emptySet();
                }
                
            } else if (members != null && members.isEmpty()) {
                
                dataSet = isComplement() ? whelper.getConnection().excludeTuples(inputFactSet) : whelper.getConnection().emptySet();
                
            } else {
                
                // The function declarations come first and the call expression last, forming one
                // XQuery main module.
                StringBuilder query = new StringBuilder("");
                query.append(xqueryContextRefForDimensionMember);
                query.append(xqueryContextRefForDimension);
                query.append(xqueryFilterFacts);
                query.append(xqueryForCheckTypedDimension);
                
                // Spliced into the filterFacts call as an XQuery boolean literal.
                String complement = isComplement() ? "true()" : "false()";
                
                // With no member list, filter on every context tied to the dimension; otherwise
                // only on the contexts of the selected members.
                if (members == null) {
                    
                    query.append("\n local:filterFacts(local:getContextRefForDimension(), " + complement + ")");
                    
                } else {
                    
                    query.append("\n local:filterFacts(local:getContextRefForDimensionMember() , " + complement + ")");
                }
                
                // Each Bind pairs one variable name referenced in the declarations above with its
                // value; the names must match the $-references in the query text exactly.
                Bindable[] externalBindables = new Bindable[6];
                externalBindables[0] = new Bind<>(new QNameImpl(null, INPUT_FACTS, null), inputFactSet);
                externalBindables[1] = new Bind<>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
                externalBindables[2] = new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null),
                        whelper.getAspectDistroModel());
                externalBindables[3] = new Bind<>(new QNameImpl(null, DIMENSION_VAR, null), dimension.getJQName());
                externalBindables[4] = new Bind<>(new QNameImpl(null, MEMBER_DATASET, null), memberDS);
                externalBindables[5] = new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null), defaultMember == null ? whelper.getConnection().emptySet() : defaultMember.getJQName());
                
                // Runs the assembled query against the connection's data set with the six external
                // bindings.
                dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, externalBindables);
            }
            
            // dataSet is non-null here because each branch above assigns it.
            if (logger.isDebugEnabled()) {
                logger.debug("Explicit Dimension Filter passes " + dataSet.getSize() + " label: " + filter.getLabel());
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug((System.currentTimeMillis() - st) + " ms");
            }
        }
        
        return dataSet;
    }
    
    /**
     * The default member is looked up before evaluateMember because the member query binds it and
     * returns it for variables whose context lacks the dimension.
     */
    @Override
    public <X> X evaluateExpression(WHelper whelper, List<Bindable<DataSet>> bindables) throws FXQException {
        
        long st = System.currentTimeMillis();
        
        dimension = evaluateDimension(whelper, bindables);
        // Clearing both fields keeps values from an earlier call from leaking into getMembers or
        // doProcessing.
        if (dimension == null) {
            defaultMember = null;
            members = null;
            return null;
        }
        defaultMember = whelper.getXBRLApi().getMemberForDefaultDimension(dimension);
        members = evaluateMember(whelper, bindables);
        
        return (X) members;
    }
    
    /**
     * A fixed QName is used as given; otherwise the dimension expression runs through the cached
     * processor and the first value of its result, taken as a javax QName, is converted. An empty
     * result gives null, which makes doProcessing return null.
     */
    private QName evaluateDimension(WHelper whelper, List<Bindable<DataSet>> bindables) throws FXQException {
        
        QName qName = null;
        QNameModel dimensionModel = filter.getDimension();
        
        if (QnameEnum.QNAME.equals(dimensionModel.getQnameType())) {
            qName = dimensionModel.getQNameValue();
            
        } else {
            StringBuilder query = new StringBuilder();
            query.append(dimensionModel.getValue());
            
            AbstractFProcessor fProc = getFProcessor(whelper, bindables);
            DataSet dataSet = fProc.execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[0]);
            
            if (!dataSet.isEmpty()) {
                
                qName = com.valrotra.jCComponents.xbrldm.xml.QName.Util.getQName((javax.xml.namespace.QName) dataSet.getValue());
            }
        }
        
        return qName;
    }
    
    /**
     * All member expressions are wrapped in one sequence, so the result is their concatenation;
     * duplicates collapse when the values are copied into the HashSet.
     */
    private Set<QName> evaluateMember(WHelper whelper, List<Bindable<DataSet>> bindables) throws FXQException {
        
        Set<QName> members = null;
        
        if (filter.getMembers() != null && !filter.getMembers().isEmpty()) {
            
            // initialize members set
            members = Collections.<QName> emptySet();
            
            StringBuilder query = new StringBuilder();
            query.append(xqueryMembersFromVariableNetwork);
            query.append(xqueryMembersFromNetwork);
            query.append(xqueryMembersVariable);
            query.append(xqueryCheckConsistencyOfVariable);
            query.append("  (");
            
            for (MemberModel mm : filter.getMembers()) {
                query.append(createMemberModelQuery(mm));
                query.append(" , ");
            }
            
            // Each member expression is followed by ' , ' and the list ends with an empty sequence
            // so the trailing comma stays valid; two members A and B produce '  (A , B , ())'.
            query.append("())");
            
            // DIMENSION_VAR is bound with type xs:QName so the resolve-QName comparisons in
            // getMembersVariable compare against a QName value.
            Bindable[] externalBindables = new Bindable[4];
            externalBindables[0] = new Bind<>(new QNameImpl(null, DIMENSION_VAR, null), dimension.getJQName(), "xs:QName");
            externalBindables[1] = new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null), defaultMember == null ? whelper.getConnection().emptySet() : defaultMember.getJQName());
            externalBindables[2] = new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
            externalBindables[3] = new Bind<>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
            
            AbstractFProcessor fProc = getFProcessor(whelper, bindables);
            memberDS = fProc.execute(query.toString(), whelper.getConnection().getDataSet(), null, externalBindables);
            
            // Each javax QName is rebuilt as a QNameImpl from namespace URI and local part only;
            // the prefix is passed as null.
            if (memberDS != null) {
                
                members = new HashSet<>((int) memberDS.getSize());
                Collection<javax.xml.namespace.QName> qmems = memberDS.getValues();
                
                for (javax.xml.namespace.QName q : qmems) {
                    members.add(new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), null));
                    
                }
            }
        }
        
        return members;
    }
    
    /**
     * Builds one XQuery expression for a member model. With arcrole, linkrole and axis all present
     * it calls a network function starting from the variable or the QName; otherwise it reads the
     * variable's member or emits the QName in parentheses. A model with neither a variable nor a
     * QName model yields an empty builder.
     */
    private StringBuilder createMemberModelQuery(MemberModel mm) {
        
        StringBuilder sb = new StringBuilder();
        
        if (mm.getArcrole() != null && mm.getLinkrole() != null && mm.getAxis() != null) {
            
            if (mm.getVariable() != null) {
                sb.append("local:getMembersFromVariableNetwork($")
                .append(mm.getVariable().qname())
                .append(",'")
                .append(mm.getArcrole())
                .append("','")
                .append(mm.getLinkrole())
                .append("','")
                .append(mm.getAxis()).append("')");
                
            } else if (mm.getQNameModel() != null) {
                
                sb.append("local:getMembersFromNetwork(");
                
                if (QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())) {
                    
                    QName mqn = mm.getQNameModel().getQNameValue();
                    // A fixed QName is written as fn:QName('uri','local'), while an expression
                    // type is spliced in verbatim below.
                    sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
                    
                } else if (QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())) {
                    
                    sb.append(mm.getQNameModel().getValue());
                    
                } else {
                    // Only QNAME and QNAMEEXPRESSION types are accepted; any other type stops
                    // query building with an unchecked exception.
                    throw new RuntimeException("Invalid member model....");
                }
                
                sb.append(",'");
                sb.append(mm.getArcrole()).append("','").append(mm.getLinkrole()).append("','").append(mm.getAxis()).append("')");
            }
            
        } else if (mm.getVariable() != null) {
            // No complete network triple: the member is read straight from the variable's fact
            // context.
            sb.append("local:getMembersVariable($").append(mm.getVariable().qname()).append(")");
            
        } else if (mm.getQNameModel() != null) {
            
            sb.append("(");
            
            if (QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())) {
                
                QName mqn = mm.getQNameModel().getQNameValue();
                sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
                
            } else if (QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())) {
                
                sb.append(mm.getQNameModel().getValue());
                
            } else {
                throw new RuntimeException("Invalid member model....");
            }
            
            sb.append(")");
        }
        
        return sb;
        
    }
    
    /**
     * Returns the value from the last evaluateExpression call, null if none resolved.
     */
    @Override
    public QName getDimension() {
        return dimension;
    }
    
    @Override
    public Set<QName> getMembers() {
        return members;
    }
    
    /**
     * Creates the processor once, processing the filter on an empty set with the bindables of this
     * first call; later calls return it unchanged, so bindables passed later are not processed
     * again.
     */
    private AbstractFProcessor getFProcessor(WHelper wHelper, List<Bindable<DataSet>> bindables) throws FXQException {
        
        if (fProcessor == null) {
            fProcessor = new DefaultFProcessor(filter);
            fProcessor.process(wHelper, wHelper.getConnection().emptySet(), bindables);
        }
        
        return fProcessor;
    }
}
