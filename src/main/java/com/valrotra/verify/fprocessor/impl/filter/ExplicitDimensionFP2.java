/*
 * Filters a fact set by one explicit dimension and, optionally, by a set of its members. It does
 * this by building XQuery text and running it through `execute`. `doProcessing` first calls
 * `evaluateExpression`, which resolves the dimension, asks the XBRL API for its default member,
 * and evaluates the member expressions. The results are stored in the `dimension`,
 * `defaultMember`, `members` and `memberDS` fields, which each call overwrites and which the
 * getters expose. `doProcessing` then either answers directly or runs the declared `local:`
 * functions ending in a `filterFacts` call. Facts, API, aspect distribution model, dimension,
 * members and default member are bound as external variables.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ExplicitDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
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

public class ExplicitDimensionFP2<T extends ExplicitDimensionFilter> extends AbstractExplicitDimensionFP<ExplicitDimensionFilter> implements ExplicitDimensionFilterProcessor<ExplicitDimensionFilter> ,AspectContainer{

	private static final Logger logger = LogManager
			.getLogger(ExplicitDimensionFP1.class);

	
	
	/**
	 * Null means no member expressions were configured, so facts are filtered on the dimension
	 * alone. An empty set means members were configured but none were resolved.
	 */
	private Set<QName> members  = null;
	/**
	 * Raw result of the last member query, bound as the member sequence for
	 * `getContextRefForDimensionMember`. It is only reassigned when the filter has member
	 * expressions.
	 */
	private DataSet memberDS = null;
	private QName dimension = null;
	private QName defaultMember = null;
	/**
	 * The `nanoTime` suffix is fixed once at class load, so every query in the process uses the
	 * same external variable names. `ASPECT_DISTRO_MODEL` is the only name without a suffix.
	 */
	private final static String DIMENSION_VAR = "D"+System.nanoTime();
	private final static String DEFAULT_MEMBER_VAR = "DM"+System.nanoTime();
	private final static String ASPECT_DISTRO_MODEL = "aspectDistroModel";
	private final static String XBRLI_API = "xbrlapi_"+System.nanoTime();
	private final static String MEMBER_DATASET = "memberDS"+System.nanoTime();
	private final static String INPUT_FACTS = "inputFacts"+System.nanoTime();
	

	/**
	 * Reads the member that a fact variable has for the dimension. It then expands that member
	 * through the dimension network for the given arcrole, linkrole and axis, yielding an empty
	 * sequence when the variable gives no member.
	 */
	private final static String xqueryMembersFromVariableNetwork = " declare function local:getMembersFromVariableNetwork($var, $arcRole, $linkRole, $axis)  as xs:QName* {\n let $member :=  local:getMembersVariable($var)  return if(javacontext:isEmpty($member)) then ()\telse javacontext:getExplicitDimensionMemberInNetwork($" + XBRLI_API + 
											", $" + DIMENSION_VAR + ", $member, $linkRole, $arcRole, $axis) };";
	/**
	 * Expands an explicitly given member through the dimension network, with no variable lookup
	 * first.
	 */
	private final static String xqueryMembersFromNetwork = " declare function local:getMembersFromNetwork($member, $arcRole, $linkRole, $axis) as xs:QName* {\n javacontext:getExplicitDimensionMemberInNetwork($" + XBRLI_API + 
											", $" + DIMENSION_VAR + ", $member, $linkRole, $arcRole, $axis) };";
	/**
	 * Yields an empty sequence for an empty or non-node variable, or for one that is not
	 * consistent. Otherwise it reads the dimension's explicitMember from the context of the
	 * variable's first fact. When that context has none and a default member is bound, it returns
	 * the default member.
	 */
	private final static String xqueryMembersVariable= " declare function local:getMembersVariable($var) as xs:QName* {\n if(javacontext:isEmpty($var) or "
				+ "($var instance of node()*)=false()) then () else ( if(local:checkConsistencyOfVariable($var)) then ( let $member as xs:QName* :=  xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id"
				+ " = $var[1]/@contextRef]//xbrldi:explicitMember[resolve-QName(@dimension,.) = $" + DIMENSION_VAR + "]/resolve-QName(text(),.)\n return if( javacontext:isEmpty($member) "
				+ "and javacontext:isEmpty($" + DEFAULT_MEMBER_VAR + ") eq false()) then $" + DEFAULT_MEMBER_VAR + "       else $member)  else ()) };";

	/**
	 * One fact is always consistent and an empty variable never is. For several facts, the
	 * distinct contextRefs are checked by `javacontext`, and a failed check raises
	 * `xbrldfe:inconsistentMemberVariableSequence` instead of returning false.
	 */
	private final static String xqueryCheckConsistencyOfVariable  =" declare function local:checkConsistencyOfVariable($var) as xs:boolean {\n  if(count($var) eq 1)"+
					" then true() \n  else if(count($var) gt 1) then \n  (let $cRefs := distinct-values($var/@contextRef) \n return if(javacontext:checkConsistentMemberForDimension($" + ASPECT_DISTRO_MODEL + 
					", $cRefs, $" + DIMENSION_VAR  + " )) \n  then true()  else fn:error(xs:QName('xbrldfe:inconsistentMemberVariableSequence')) ) else "
					+ "false()};";
					
		
	/**
	 * For each member in the member dataset: if it equals the default member, the context set is
	 * requested with an empty context and flag `true()`. Otherwise the first context whose
	 * explicitMember for the dimension equals the member supplies the id, requested with flag
	 * `false()`. Each set is intersected with the input facts' distinct contextRefs.
	 */
	private final static String xqueryContextRefForDimensionMember = new StringBuilder(" declare function local:getContextRefForDimensionMember()  {\n let $dcr := distinct-values($").append(INPUT_FACTS).append("/@contextRef)  ").
			append("for $member in $").append(MEMBER_DATASET).append(" \n let $contextrefs := if($").append(DEFAULT_MEMBER_VAR).
			append("=$member) then(").append(" javacontext:intersectCollection($dcr,javacontext:getContextSetForDimensionInSet($").append(ASPECT_DISTRO_MODEL).
			append(", $").append(DIMENSION_VAR).append(",(), true())) ) else( let $context := fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[some $i in .//xbrldi:explicitMember "
			+ "satisfies $i[resolve-QName(@dimension,.) = $").append(DIMENSION_VAR).append("][./resolve-QName(text(),.) = $member]][1]/string(@id) \n return "
			+ "javacontext:intersectCollection($dcr,javacontext:getContextSetForDimensionInSet($").append(ASPECT_DISTRO_MODEL).append(", $").append(DIMENSION_VAR).
			append(",$context, false())) ) ").
			append("return $contextrefs };").toString();
		
	/**
	 * Used when no members are configured: asks the aspect model for the contextRefs it holds for
	 * the dimension.
	 */
	private final static String xqueryContextRefForDimension = new StringBuilder(" declare function local:getContextRefForDimension() {\n javacontext:getContextRefByDimensionInSet( $").
				append(DIMENSION_VAR).append(", $").append(ASPECT_DISTRO_MODEL).append(")};").toString();
						
	/**
	 * Merges the context sets and keeps a fact when its contextRef's membership differs from
	 * `$complement`. With `false()`, facts inside the sets pass; with `true()`, facts outside them
	 * pass.
	 */
	private final static String xqueryFilterFacts= " declare function local:filterFacts($contextSet, $complement) {\n let $cSets := javacontext:mergeSets($contextSet) \n return fn:unordered($" +  
							INPUT_FACTS + ")[not(javacontext:containtsInSet($cSets ,string(@contextRef))= $complement)]};";
	
	
	public ExplicitDimensionFP2(ExplicitDimensionFilter filter,
			boolean isComplement) {
		super(filter, isComplement);
	}

	public ExplicitDimensionFP2(ExplicitDimensionFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
    }

	
	
	
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> bindables) throws FXQException {
		
		long st = System.currentTimeMillis();
		
		DataSet dataSet = null;
		
		// Must run first, because it sets the `dimension`, `defaultMember`, `members` and
		// `memberDS` fields read below.
		evaluateExpression(whelper, bindables);
		
		st = System.currentTimeMillis();
		
		// When no dimension resolves, no branch runs and null is returned.
		if(dimension != null){
			// No member expressions but a default member exists: all input facts are returned, or
			// the empty set when complemented, without running a query.
			if (members == null && defaultMember != null) {
				dataSet = isComplement() == false ? inputFactSet : whelper.getConnection().emptySet();
			} else if (members != null && members.isEmpty()) {
				dataSet = isComplement() == true ? inputFactSet : whelper.getConnection().emptySet();
			} else {
				StringBuilder query = new StringBuilder("");
				query.append(xqueryContextRefForDimensionMember);
				query.append(xqueryContextRefForDimension);
				query.append(xqueryFilterFacts);
				String complement = isComplement() == true?"true()":"false()";

				// Null members selects the dimension-only context lookup; otherwise the per-member
				// lookup over `memberDS` is used.
				if (members == null) {
					query.append("\n local:filterFacts(local:getContextRefForDimension(), "+complement+")");
				} else {
					query.append("\n local:filterFacts(local:getContextRefForDimensionMember() , "+complement+")");
				}
				
				Bindable [] externalBindables = new Bindable[6];
				externalBindables[0] =  new Bind<>(new QNameImpl(null, INPUT_FACTS, null),inputFactSet);
				externalBindables[1] =  new Bind<>(new QNameImpl(null, XBRLI_API, null),whelper.getXBRLApi());
				externalBindables[2] =  new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null),whelper.getAspectDistroModel());
				externalBindables[3] =  new Bind<>(new QNameImpl(null, DIMENSION_VAR, null),dimension.getJQName());
				externalBindables[4] =  new Bind<>(new QNameImpl(null, MEMBER_DATASET, null),memberDS);
				// With no default member, an empty set is bound so the query's `isEmpty` checks
				// and comparisons against it see an empty sequence.
				externalBindables[5] =  new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null),defaultMember == null ? whelper.getConnection().emptySet() : defaultMember.getJQName());
				
				dataSet = execute(query.toString(),whelper.getConnection().getDataSet(),null, externalBindables);
			}
		}
		
		return dataSet; 
		
	}

	/**
	 * Returns the resolved member set, cast unchecked to the caller's type. When the dimension
	 * does not resolve, it clears the default member and members and returns null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <X> X evaluateExpression(WHelper whelper,
			List<Bindable<DataSet>> bindables) throws FXQException {
		
		long st = System.currentTimeMillis();
		
		this.dimension = evaluateDimension(whelper,bindables);
		if(this.dimension == null){
			this.defaultMember = null;
			this.members = null;
			return null;
		}
	
		this.defaultMember = whelper.getXBRLApi().getMemberForDefaultDimension(this.dimension);	
		
		this.members = evaluateMember(whelper,bindables);
		
		return (X)this.members;
	}
	

	/**
	 * A literal QName is used as is. Otherwise the expression text is run with no bindings, and
	 * the dataset's value is converted to a QName; an empty result leaves null.
	 */
	private QName evaluateDimension(WHelper whelper,
			List<Bindable<DataSet>> bindables) throws FXQException {
		
		QName qName = null;
		
		QNameModel dimensionModel = filter.getDimension();
		
		if(QnameEnum.QNAME.equals(dimensionModel.getQnameType())){
			qName = dimensionModel.getQNameValue();
		}else{
			StringBuilder query = new StringBuilder();
			query.append(dimensionModel.getValue());
			DataSet dataSet = execute(query.toString(),whelper.getConnection().getDataSet(),null,new Bindable[0]);
			if(!dataSet.isEmpty()){
			 qName = QName.Util.getQName((javax.xml.namespace.QName)dataSet.getValue());
			}
		}
		return qName;
	}
	
	/**
	 * Builds one comma-joined sequence of member expressions, for example `  (e1 , e2 , ())`. The
	 * trailing `()` closes the last comma. Duplicate members collapse in the `HashSet`, while
	 * `memberDS` keeps them as returned.
	 */
	private Set<QName> evaluateMember(WHelper whelper,
			List<Bindable<DataSet>> bindables) throws FXQException {
		
		Set<QName> members =  null;
		
		if(filter.getMembers() != null && !filter.getMembers().isEmpty() ){
	
			// This immutable empty set is the result when the query returns a null dataset.
			members = Collections.EMPTY_SET;
			StringBuilder query = new StringBuilder();
			
			// declare the member lookup functions used by the member expressions
			query.append(xqueryMembersFromVariableNetwork);
			query.append(xqueryMembersFromNetwork);
			query.append(xqueryMembersVariable);
			query.append(xqueryCheckConsistencyOfVariable);
			
			query.append("  (");
			for(MemberModel mm : filter.getMembers()){
				
				query.append(createMemberModelQuery(mm));
				query.append(" , ");
			}
			query.append("())");
			Bindable [] externalBindables = new Bindable[4];
			
			// The dimension is the only binding given an explicit `xs:QName` type. The other three
			// are bound like those in `doProcessing`.
			externalBindables[0] =  new Bind<>(new QNameImpl(null, DIMENSION_VAR, null), dimension.getJQName(),"xs:QName");
			externalBindables[1] =  new Bind<>(new QNameImpl(null, DEFAULT_MEMBER_VAR, null), defaultMember == null ? whelper.getConnection().emptySet() : defaultMember.getJQName());
			externalBindables[2] =  new Bind<>(new QNameImpl(null, ASPECT_DISTRO_MODEL, null), whelper.getAspectDistroModel());
			externalBindables[3] =  new Bind<>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
			
			memberDS = execute(query.toString(), whelper.getConnection().getDataSet() ,null ,externalBindables);
		
			if(memberDS != null){
				members = new HashSet<QName>((int) memberDS.getSize());
				Collection<javax.xml.namespace.QName> qmems = memberDS.getValues();
				
				for(javax.xml.namespace.QName q : qmems){
					members.add(new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), null));
				}
			}
		}
		return members;
	}

	/**
	 * Network lookups need arcrole, linkrole and axis all present, and a variable takes precedence
	 * over a QName model. A literal QName with URI u and local part m is rendered as
	 * `fn:QName('u','m')`, while a QName expression is pasted in unchanged. Any other QName type
	 * throws a `RuntimeException`, and a model with neither a variable nor a QName yields empty
	 * text.
	 */
	private StringBuilder createMemberModelQuery(MemberModel mm) {
		
		StringBuilder sb = new StringBuilder();
		
		if((mm.getArcrole()) != null && (mm.getLinkrole() != null) && (mm.getAxis() != null)){
			if(mm.getVariable() != null){
				sb.append("local:getMembersFromVariableNetwork($").append(mm.getVariable().qname()).append(",'").
				append(mm.getArcrole()).append("','").append(mm.getLinkrole()).append("','").append(mm.getAxis()).append("')");
			}else if(mm.getQNameModel() != null){
				sb.append("local:getMembersFromNetwork(");
				if(QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())){
					QName mqn = mm.getQNameModel().getQNameValue();
					sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
					
				}else if(QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())){
					sb.append(mm.getQNameModel().getValue());
					
				}else{
					throw new RuntimeException("Invalid member model....");
				}
				sb.append(",'");
				sb.append(mm.getArcrole()).append("','").append(mm.getLinkrole()).append("','").append(mm.getAxis()).append("')");
			}
		}else if(mm.getVariable() != null){
			sb.append("local:getMembersVariable($").append(mm.getVariable().qname()).append(")");
		}else if(mm.getQNameModel() != null){
			sb.append("(");
			if(QnameEnum.QNAME.equals(mm.getQNameModel().getQnameType())){
				QName mqn = mm.getQNameModel().getQNameValue();
				sb.append(" fn:QName('").append(mqn.getUri()).append("','").append(mqn.getLocalpart()).append("')");
				
			}else if(QnameEnum.QNAMEEXPRESSION.equals(mm.getQNameModel().getQnameType())){
				sb.append(mm.getQNameModel().getValue());
				
			}else{
				throw new RuntimeException("Invalid member model....");
			}
			sb.append(")");
		}
		return sb;
	}

	private QName evaluateMemberExpression(QNameModel qNameModel) {
		QName qName = null;
		
		
		return qName;
	}

	/**
	 * Reflects the last `evaluateExpression` call and is null before the first one.
	 */
	@Override
	public QName getDimension() {
		return this.dimension;
	}

	@Override
	public Set<QName> getMembers() {
		return this.members;
	}

	
}
