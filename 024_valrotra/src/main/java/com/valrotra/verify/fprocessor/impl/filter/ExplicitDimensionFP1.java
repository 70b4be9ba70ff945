/*
 * Filters facts by the member they report for one explicit dimension, by building XQuery text and
 * running it through the inherited execute. doProcessing first calls evaluateExpression, which
 * resolves the dimension QName and asks the XBRL API for the dimension's default member. When the
 * filter lists member models, it also evaluates them into the members set and the memberDS data
 * set, and these fields are later read by doProcessing and the getters. Two short cases (no member
 * models but a default member, or member models that resolve to nothing) are answered without a
 * query. Otherwise the static function declarations are joined with a final filterFacts call and
 * run with bindings for the input facts, API, aspect model, dimension, members and default member.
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

import org.apache.log4j.Logger;

public class ExplicitDimensionFP1<T extends ExplicitDimensionFilter> extends AbstractExplicitDimensionFP<ExplicitDimensionFilter> implements ExplicitDimensionFilterProcessor<ExplicitDimensionFilter>, AspectContainer {

	private static final Logger logger = Logger.getLogger(ExplicitDimensionFP1.class);

	/**
	 * Member QNames from the last evaluation: null when the filter lists no member models or the
	 * dimension did not resolve, an empty set when the member query returned no data set or
	 * nothing, otherwise the returned members converted with a null prefix.
	 */
	private Set<QName> members = null;
	
	/**
	 * Raw result of the member query; doProcessing binds it as the sequence that
	 * local:getContextRefForDimensionMember iterates.
	 */
	private DataSet memberDS = null;

	/**
	 * Resolved dimension; when it is null, doProcessing runs no query and returns null.
	 */
	private QName dimension = null;

	/**
	 * Default member reported by the XBRL API for the dimension; when null, the queries get an
	 * empty set instead, so their empty() tests see no default.
	 */
	private QName defaultMember = null;
	
	/**
	 * These external variable names are built once, at class initialisation, with a
	 * System.nanoTime() suffix, so all instances share them; the query text refers to each with a
	 * leading $, which must match the Bind names created in doProcessing and evaluateMember.
	 */
	private static final String DIMENSION_VAR = new StringBuilder("D").append(System.nanoTime()).toString();

	private static final String DEFAULT_MEMBER_VAR = new StringBuilder("DM").append(System.nanoTime()).toString();

	private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";

	private static final String XBRLI_API = new StringBuilder("xbrlapi_").append(System.nanoTime()).toString();

	private static final String MEMBER_DATASET  = new StringBuilder("memberDS").append(System.nanoTime()).toString();

	private static final String INPUT_FACTS  = new StringBuilder("inputFacts").append(System.nanoTime()).toString();

	/**
	 * Created on first use by getFProcessor and reused for every later dimension or member
	 * expression of this instance.
	 */
	private AbstractFProcessor fProcessor = null;

	// {memberVariable,arcrole,linkrole,axis}
	private static final String xqueryMembersFromVariableNetwork = 
		new StringBuilder(" declare function local:getMembersFromVariableNetwork($var, $arcRole, $linkRole, $axis)  as xs:QName* {\n")
														.append(" let $member := local:getMembersVariable($var) ")
														.append(" return if(empty($member)) then ()")
														.append("	else javacontext:getExplicitDimensionMemberInNetwork($").append(XBRLI_API)
																		.append(", $").append(DIMENSION_VAR)
																		.append(", $member, $linkRole, $arcRole, $axis)")
														.append(" };").toString();

	// {memberModelQName,arcrole,linkrole,axis}
	private static final String xqueryMembersFromNetwork = 
		new StringBuilder(" declare function local:getMembersFromNetwork($member, $arcRole, $linkRole, $axis) as xs:QName* {\n")
															.append(" javacontext:getExplicitDimensionMemberInNetwork($").append(XBRLI_API)
																			.append(", $").append(DIMENSION_VAR)
																			.append(", $member, $linkRole, $arcRole, $axis)")
															.append(" };").toString();

	/**
	 * Gives the dimension's member from the context of the variable's first fact, falling back to
	 * the default member when that context has none, or to the empty sequence if there is no
	 * default either. An empty or non-node variable, or one that fails the consistency check, also
	 * yields the empty sequence. The variable-network function above calls this first and passes
	 * the member to getExplicitDimensionMemberInNetwork.
	 */
	private static final String xqueryMembersVariable = 
		new StringBuilder(" declare function local:getMembersVariable($var) as xs:QName* {\n")
														.append(" if(empty($var) or ($var instance of node()*)=false()) then () else ( ")
														.append("if(local:checkConsistencyOfVariable($var)) then ( ")
														.append("let $member :=  xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $var[1]/@contextRef]//xbrldi:explicitMember[resolve-QName(@dimension,.) = $")
														.append(DIMENSION_VAR)
														.append("]/resolve-QName(text(),.) \n")
														.append(" return if(empty($member) and empty($").append(DEFAULT_MEMBER_VAR)
														.append(") = false()) then $").append(DEFAULT_MEMBER_VAR)
														.append("       else $member) ")
														.append(" else ()")
														.append(")")
														.append(" };").toString();

	/**
	 * A single fact is consistent outright and zero facts give false; with several facts their
	 * distinct contextRefs go to checkConsistentMemberForDimension, and when that fails the query
	 * raises xbrldfe:inconsistentMemberVariableSequence rather than returning false.
	 */
	private static final String xqueryCheckConsistencyOfVariable = 
		new StringBuilder(" declare function local:checkConsistencyOfVariable($var) as xs:boolean {\n")
														.append("  if(count($var) eq 1) then true() \n ")
														.append(" else if(count($var) gt 1) then \n ")
														.append(" (let $cRefs := distinct-values($var/@contextRef) \n")
														.append(" return if(javacontext:checkConsistentMemberForDimension($").append(ASPECT_DISTRO_MODEL)
														.append(", $cRefs, $").append(DIMENSION_VAR).append(" )) \n")
														.append("  then true() ")
														.append(" else fn:error(xs:QName('xbrldfe:inconsistentMemberVariableSequence'))")
														.append(" ) else false()")
														.append("};").toString();

	/**
	 * For each member in the member data set, yields the input facts' contextRefs that also lie in
	 * the aspect model's context set for that member. A member equal to the default is looked up
	 * with an empty context and true(). Any other member uses the id of the first instance context
	 * whose explicit member for the dimension is that member, looked up with false(). The result
	 * is one set per member, merged later by filterFacts.
	 */
	private static final String xqueryContextRefForDimensionMember = 
		new StringBuilder(" declare function local:getContextRefForDimensionMember()  {\n let $dcr := distinct-values($").append(INPUT_FACTS).append("/@contextRef) ")
														.append(" for $member in $").append(MEMBER_DATASET).append(" \n")
														.append(" let $contextrefs := if($").append(DEFAULT_MEMBER_VAR).append("=$member) then(")
														.append(" javacontext:intersectCollection($dcr,javacontext:getContextSetForDimensionInSet($").append(ASPECT_DISTRO_MODEL)
																				.append(", $").append(DIMENSION_VAR)
																				.append(",(), true())) ")
														.append(") else(")
														.append(" let $context := fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[some $i in .//xbrldi:explicitMember satisfies $i[resolve-QName(@dimension,.) = $").append(DIMENSION_VAR).append("][./resolve-QName(text(),.) = $member]][1]/string(@id) \n")
														.append(" return javacontext:intersectCollection($dcr,javacontext:getContextSetForDimensionInSet($").append(ASPECT_DISTRO_MODEL)
																				.append(", $").append(DIMENSION_VAR)
																				.append(",$context, false()))")
														.append(" )")
														.append(" return $contextrefs ").append("};").toString();
	
	/**
	 * Chosen when no member models are given: the contexts come from getContextRefByDimensionInSet
	 * for the dimension alone.
	 */
	private static final String xqueryContextRefForDimension = 
			new StringBuilder(" declare function local:getContextRefForDimension() {\n javacontext:getContextRefByDimensionInSet( $")
														.append(DIMENSION_VAR).append(", $").append(ASPECT_DISTRO_MODEL)
														.append(")")
														.append("};").toString();
	
	/**
	 * Raises xfie:invalidExplicitDimensionQName when any context's segment or scenario holds a
	 * typedMember for the dimension, so a typed dimension is rejected.
	 */
	private static final String xqueryForCheckTypedDimension = 
			new StringBuilder(" declare function local:checkForTypedDimension() {\n")
														.append(" let $typedDimension := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context//*[local-name() eq 'segment' or local-name() eq 'scenario']/*[(local-name() eq 'typedMember') and resolve-QName(@dimension,.) = $")
														.append(DIMENSION_VAR).append("]")
														.append(" return if($typedDimension) then (fn:error(xs:QName('xfie:invalidExplicitDimensionQName'))) else() ")
														.append("};").toString();
	
	/**
	 * Merges the context sets, then keeps every element at or below the input facts that has a
	 * contextRef whose membership in the merged set differs from $complement. Example: with
	 * false() a fact in context c1 passes only if c1 is in the set; with true() it passes only if
	 * c1 is not.
	 */
	private static final String xqueryFilterFacts = 
			new StringBuilder(" declare function local:filterFacts($contextSet, $complement) {\n")
															.append(" let $cSets := javacontext:mergeSets($contextSet) \n")
															.append(" let $valid := local:checkForTypedDimension() \n")
															.append(" return $").append(INPUT_FACTS).append("/descendant-or-self::*[exists(@contextRef) and not(javacontext:containtsInSet($cSets ,string(@contextRef))= $complement)]")
															.append("};").toString();

	public ExplicitDimensionFP1(ExplicitDimensionFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	public ExplicitDimensionFP1(ExplicitDimensionFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> bindables) throws FXQException {
		long st = System.currentTimeMillis();
		DataSet dataSet = null;

		// Has to run first, because it sets dimension, defaultMember, members and memberDS, which
		// every branch below reads.
		evaluateExpression(whelper, bindables);

		if(dimension != null){
			// No member models were given but the dimension has a default, so no query is run: the
			// plain filter returns the input after excludeTuples and the complemented filter
			// returns an empty set.
			if(members == null && defaultMember != null){
				if(isComplement() == false){
					dataSet = whelper.getConnection().excludeTuples(inputFactSet);
				} else {
					dataSet = whelper.getConnection().emptySet();
				}

			}else if(members != null && members.isEmpty() == true){
				// Member models were given but resolved to no members; here the outcome is
				// reversed, so only the complemented filter passes the input.
				dataSet = isComplement() ? whelper.getConnection().excludeTuples(inputFactSet) : whelper.getConnection().emptySet();
			} else {
				// The query declares all four functions and then ends with one filterFacts call;
				// the declarations must come before that call for it to resolve.
				StringBuilder query = new StringBuilder("");
				
				query.append(xqueryContextRefForDimensionMember);
				query.append(xqueryContextRefForDimension);
				query.append(xqueryFilterFacts);
				query.append(xqueryForCheckTypedDimension);
				
				String complement = isComplement() ? "true()" : "false()";
				// members is null here only when no member models were given and there is no
				// default member, so contexts are picked by dimension alone; otherwise they are
				// picked by the resolved members in memberDS.
				if(members == null)
					query.append(
							new StringBuilder("\n")
									.append(" local:filterFacts(local:getContextRefForDimension(), ").append(complement).append(")").toString());
				else
					query.append(new StringBuilder("\n local:filterFacts(local:getContextRefForDimensionMember() , ").append(complement).append(")").toString());

				Bindable[] externalBindables = new Bindable[6];

				externalBindables[0] = new Bind<>(new QNameImpl(null, INPUT_FACTS, null), inputFactSet );
				externalBindables[1] = new Bind<>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
				externalBindables[2] = new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
				externalBindables[3] = new Bind<>(new QNameImpl(null, DIMENSION_VAR, null), dimension.getJQName());
				externalBindables[4] = new Bind<>(new QNameImpl(null, MEMBER_DATASET, null), memberDS);
				externalBindables[5] = new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null),
																								defaultMember == null ? whelper.getConnection().emptySet()
																																		  : defaultMember.getJQName());

				dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, externalBindables);
			}
			// dataSet is non-null here because every branch above assigns it.
			if (logger.isDebugEnabled()) {logger.debug(new StringBuilder("Explicit Dimension Filter passes ").append(dataSet.getSize())
					.append(" label: ").append(((ExplicitDimensionFilter)filter).getLabel()).toString());}
			if (logger.isDebugEnabled()) {logger.debug(new StringBuilder(String.valueOf(System.currentTimeMillis() - st)).append(" ms").toString());}
		}

		return dataSet;
	}

	/**
	 * Returns the member set cast to the caller's type X. It returns null when the dimension does
	 * not resolve, and in that case it also clears defaultMember and members. The dimension has to
	 * be set before evaluateMember runs, because the member query binds it.
	 */
	@Override
	public <X> X evaluateExpression(WHelper whelper, List<Bindable<DataSet>> bindables) throws FXQException {
		long st = System.currentTimeMillis();

		dimension = evaluateDimension(whelper, bindables);
		if(dimension == null){
			defaultMember = null;
			members = null;
			return null;
		}
		defaultMember = whelper.getXBRLApi().getMemberForDefaultDimension(dimension);
		members = evaluateMember(whelper, bindables);

		return (X)members;
	}

	/**
	 * A literal QName is used as it is. An expression is run by the shared DefaultFProcessor with
	 * no extra bindings, and its first value, cast to a javax.xml.namespace QName, becomes the
	 * dimension. An empty result gives null.
	 */
	private QName evaluateDimension(WHelper whelper,
			List<Bindable<DataSet>> bindables) throws FXQException {
		QName qName = null;
		QNameModel dimensionModel = ((ExplicitDimensionFilter)filter).getDimension();

		if (QnameEnum.QNAME.equals(dimensionModel.getQnameType())) {
			qName = dimensionModel.getQNameValue();
		} else{
			StringBuilder query = new StringBuilder();
			query.append(dimensionModel.getValue());

			AbstractFProcessor fProc = getFProcessor(whelper, bindables);
			DataSet dataSet = fProc.execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[]{});
			if (dataSet.isEmpty() == false) {
				qName = QName.Util.getQName((javax.xml.namespace.QName) dataSet.getValue());
			} 
		}

		return qName;
	}

	/**
	 * Returns null when the filter lists no member models, which is how doProcessing tells "none
	 * given" from "none found". The query is a sequence with one fragment per member model
	 * followed by an empty sequence: two models give "  (A , B , ())", so the trailing comma stays
	 * valid. The local set starts empty so that a null data set still counts as found-but-empty.
	 */
	private Set<QName> evaluateMember(WHelper whelper,
			List<Bindable<DataSet>> bindables) throws FXQException {
		Set<QName> members = null;

		if(((ExplicitDimensionFilter)filter).getMembers() != null && 
				!((ExplicitDimensionFilter)filter).getMembers().isEmpty()) {
			members = Collections.emptySet();
			StringBuilder query = new StringBuilder();
			query.append(xqueryMembersFromVariableNetwork);
			query.append(xqueryMembersFromNetwork);
			query.append(xqueryMembersVariable);
			query.append(xqueryCheckConsistencyOfVariable);
			query.append("  (");

			for(MemberModel mm : ((ExplicitDimensionFilter)filter).getMembers()) {
				query.append(createMemberModelQuery(mm));
				query.append(" , ");
			}
			query.append("())");

			Bindable[] externalBindables = new Bindable[4];

			externalBindables[0] = new Bind<>(new QNameImpl(null, DIMENSION_VAR, null), dimension.getJQName(), "xs:QName");
			externalBindables[1] = new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null),
																							 defaultMember == null ? whelper.getConnection().emptySet()
																							 											: defaultMember.getJQName());
			externalBindables[2] = new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
			externalBindables[3] = new Bind<>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());

			AbstractFProcessor fProc = getFProcessor(whelper, bindables);
			memberDS = fProc.execute(query.toString(), whelper.getConnection().getDataSet(), null, externalBindables);

			if(memberDS != null) {
				// Each returned javax QName is rebuilt as a QNameImpl with the same namespace and
				// local part and a null prefix.
				members = new HashSet<QName>((int)memberDS.getSize());

				Collection<javax.xml.namespace.QName> qmems = memberDS.getValues();
				for(javax.xml.namespace.QName q : qmems) {
					members.add(new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), null));
				}
			}
		}

		return members;
	}

	/**
	 * When arcrole, linkrole and axis are all set, the member, taken from a variable or a QName
	 * model, is expanded through the network; for example, variable v with arcrole a, linkrole l
	 * and axis x gives local:getMembersFromVariableNetwork($v,'a','l','x'). Otherwise a variable
	 * yields local:getMembersVariable($v), and a QName model yields a parenthesised fn:QName(uri,
	 * local) or its raw expression. A QName model of any other type throws RuntimeException, and a
	 * model with neither a variable nor a QName model yields an empty builder.
	 */
	private StringBuilder createMemberModelQuery(MemberModel mm) {
		StringBuilder sb = new StringBuilder();

		if(mm.getArcrole() != null &&
				mm.getLinkrole() != null &&
				mm.getAxis() != null ) {
			if(mm.getVariable() != null) {
				sb.append("local:getMembersFromVariableNetwork($").append(mm.getVariable().qname())
				.append(",'").append(mm.getArcrole())
				.append("','").append(mm.getLinkrole())
				.append("','").append(mm.getAxis()).append("')");
			} else if (mm.getQNameModel() != null) {
				sb.append("local:getMembersFromNetwork(");

				if(QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())) {
					QName mqn = mm.getQNameModel().getQNameValue();
					sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
				} else if (QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())){
					sb.append(mm.getQNameModel().getValue());
				} else {
					throw new RuntimeException("Invalid member model....");
				}

				sb.append(",'");
				sb.append(mm.getArcrole()).append("','").append(mm.getLinkrole()).append("','").append(mm.getAxis()).append("')");
			}
		} else if (mm.getVariable() != null) {
			sb.append("local:getMembersVariable($").append(mm.getVariable().qname()).append(")");
		} else if (mm.getQNameModel() != null){
			sb.append("(");
			if(QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())) {
				QName mqn = mm.getQNameModel().getQNameValue();
				sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
			} else if (QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())){
				sb.append(mm.getQNameModel().getValue());
			} else {
				throw new RuntimeException("Invalid member model....");
			}
			sb.append(")");
		}

		return sb;
	}

	@Override
	public QName getDimension() {
		return dimension;
	}

	@Override
	public Set<QName> getMembers() {
		return members;
	}

	/**
	 * Builds the helper processor for the same filter on the first call and runs process once with
	 * an empty fact set and that call's bindables; later calls return the cached processor, so the
	 * bindables passed then are not applied.
	 */
	private AbstractFProcessor getFProcessor(WHelper wHelper, List<Bindable<DataSet>> bindables) throws FXQException {
		if(fProcessor == null) {
			fProcessor = new DefaultFProcessor(filter);
			fProcessor.process(wHelper, wHelper.getConnection().emptySet(), bindables);
		}

		return fProcessor;
	}
}
