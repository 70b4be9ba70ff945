/*
 * Filters facts by an explicit dimension by generating an XQuery program as text and running it
 * through the inherited execute, with Java objects bound as external variables. doProcessing
 * assembles fixed helper function declarations, a member-list function generated from the filter's
 * member models and a main function, then appends a call on the bound fact set with the complement
 * flag. evaluateExpression separately runs only the member-list function to compute the dimension
 * and member QNames. It stores them in the dimension and members fields that getDimension and
 * getMembers return, which stay null until it has run.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExplicitDimensionFP<T extends ExplicitDimensionFilter> extends
		AbstractFilterProcessor<ExplicitDimensionFilter> implements
		ExplicitDimensionFilterProcessor<ExplicitDimensionFilter>,
		AspectContainer {

	/**
	 * Built once per class load from System.nanoTime, so the name is fixed for the run; the same
	 * string is spliced into query text after a $ and used as the binding name for the XBRL API
	 * object, and the two must match for the javacontext calls to resolve.
	 */
	public static final String XBRLI_API = "xbrlapi_" + System.nanoTime();
	/**
	 * Binding name for the aspect distribution model; it must equal the $aspectDistroModel
	 * reference in the getFilteredContextByDimension query text.
	 */
	private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";
	 
	
	/**
	 * Filled only by evaluateExpression; null before that, and an immutable empty list when that
	 * evaluation yields no QNames.
	 */
	private List<QName> members = null;
	private QName dimension = null;

	private static final Logger logger = LogManager
			.getLogger(ExplicitDimensionFP.class);
	/**
	 * Returns the instance's context elements whose id equals any contextRef of the given facts;
	 * repeated refs collapse through distinct-values.
	 */
	private static final String xqueryFunctionForGettingContextForFacts = "declare function local:getContext($facts){"
			+ "  let "
			+ " $contextRefs := distinct-values($facts/@contextRef) "
			+ "\n  return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $contextRefs]};"
			+ " \n";

	/**
	 * With $memExists false, keeps contexts carrying any explicit member for $dimension; otherwise
	 * keeps contexts whose member, or $defaultMember when the context has none, is in $members.
	 * Example: a context without the dimension, default eg:Total and members (eg:Total) is kept.
	 */
	private static final String xqueryFunctionNonDependentFilterContextByDimension = "declare function local:getFilteredContext($contexts,$dimension,$defaultMember,$members,$memExists){"
			+ "\n for $con in $contexts "
			+ "return \n "
			+ "if(($memExists eq false()) (: and empty($members) :) ) "
			+ "then "
			+ "("
			+ "if(empty($con//xbrldi:explicitMember[(resolve-QName(@dimension,.) = $dimension)])) "
			+ "then () else ($con)"
			+ ") "
			+ "else ( let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) "
			+ "\n let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) "
			+ "\n return if(($dim_a = ($members))) then ($con) else ()) \n"
			+ "\n" + "};";

	/**
	 * Collects the member each variable context holds for $dimension, or the default when it has
	 * none, adds $members, and keeps each of $contexts whose own member, under the same default
	 * rule, falls in that combined set.
	 */
	private static final String xqueryFunctionDependentFilterContextByDimension = "declare function local:getFilteredContextAgainstVariable($contexts,$varcontexts,$dimension,$defaultMember,$members){ \n "
			+ "let $dim_b := for $contextOne in $varcontexts return let $explicit_dim_b := $contextOne//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) return if(empty($explicit_dim_b)) then ($defaultMember) else ($explicit_dim_b) "
			+ "\n let $all_mem_dims := ($members,$dim_b) "
			+ "\n return for $con in $contexts "
			+ "\n"
			+ "  let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) "
			+ "\n let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) "
			+ "\n return if($dim_a = $all_mem_dims) then ($con) else () \n"
			+ "};";

	/**
	 * Derives the member a bound variable stands for: a single context gives that context's
	 * member; if every context matches the first one's member, the first matching context's member
	 * is taken; otherwise the members of all matching contexts. Finding none yields
	 * $defaultMember, and a non-node $var yields the empty sequence.
	 */
	private static final String xqueryFunctionGetQNameVariable = " declare function local:getVariableQName($var,$dimension,$defaultMember){ \n"
			+ " if($var instance of node()*) then ( let $varContexts := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = distinct-values($var/@contextRef)] "
			+ "\n let $varSameContexts := local:getFilteredContextAgainstVariable($varContexts,$varContexts[1],$dimension,$defaultMember,()) "
			+ "\n let $var_QName := if(count($varContexts) eq 1) then ($varContexts[1]//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.)) "
			+ "else if(count($varContexts) eq count($varSameContexts)) then ($varSameContexts[1]//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.)) else ($varSameContexts//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.))"
			+ " return if(empty($var_QName)) then ($defaultMember) else ($var_QName)"
			+ ") else ()" + " \n};";

	/**
	 * Uses $mem when given, otherwise the variable's derived member; with arcrole, linkrole and
	 * axis all empty it returns that QName, else it asks the Java API bound under XBRLI_API for
	 * members in the network, passing linkrole before arcrole.
	 */
	private static final String xqueryFunctionVariableFilter = "declare function local:getMembersForVariable($var,$mem,$arcrole,$linkrole,$axis,$dimension,$defaultMember){ \n"
			+ " let $memQName := if(empty($mem)) then (local:getVariableQName($var,$dimension,$defaultMember) ) else $mem \n"
			+ " return if(empty($arcrole) and empty($linkrole) and empty($axis)) then ( \n "
			+ "   $memQName \n)"
			+ " else (javacontext:getExplicitDimensionMemberInNetwork($"
			+ XBRLI_API
			+ ",$dimension,$memQName,$linkrole,$arcrole,$axis)) \n"
			+ "}; \n";

	/**
	 * Delegates the default-member lookup to the bound XBRL API; the declared xs:QName* type lets
	 * a dimension have no default.
	 */
	public static final String xqueryFunctionDefaultMemberForDim = " declare function local:getDefaultMemberForDimension($dim as xs:QName) as xs:QName*{javacontext:getDimensionDefaultMember($"
			+ XBRLI_API + ",$dim)};\n ";

	// contexts whose explicit member for the dimension is one of the given members
	private static final String xqueryFunctionMemberCheckAgainstDimensionOnly = " declare function local:getFilteredContextByDimension($contextRefs,$dimension,$members){"
			+ "\n let $filteredContextRef as xs:string*  := javacontext:getContextRefsByDimensionOrNotDimension($aspectDistroModel,$dimension,$contextRefs,true()(:,$context_map :) )  "
			+ "let $contx :=  xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $filteredContextRef ][.//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) = $members] "
			+ "\n return $contx \n };";

	public ExplicitDimensionFP(ExplicitDimensionFilter filter,
			boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public ExplicitDimensionFP(ExplicitDimensionFilter filter,
			boolean isComplement) {
		super(filter, isComplement);
	}

	/**
	 * True as soon as one member model names a variable; an empty member list gives false.
	 */
	private boolean isVariableDependentFilter() {
		List<MemberModel> members = filter.getMembers();
		for (MemberModel member : members) {
			if (member.getVariable() != null) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Generates local:getMembersForDimension($defaultMember), whose body is a parenthesized
	 * sequence of one getMembersForVariable call per member model, so the result concatenates
	 * every member's QNames. Example: one literal member eg:A with no network gives
	 * (local:getMembersForVariable((), xs:QName('eg:A')
	 * ,(),(),(),xs:QName('eg:dim'),$defaultMember)), where eg:dim is the dimension QName.
	 */
	private StringBuilder getMembersVariablesFunction(
			List<MemberModel> members, QNameModel dimension) {

		StringBuilder query = new StringBuilder(
				" declare function local:getMembersForDimension($defaultMember) as xs:QName*{\n");
		query.append("(");
		QName variable;
		for (MemberModel member : members) {
			variable = member.getVariable();
			// A variable member passes the variable reference and an empty $mem, so
			// getMembersForVariable derives the QName from the variable's facts.
			if (variable != null) {
				query.append("local:getMembersForVariable($"
						+ member.getVariable().qname() + ",");
				query.append("()");

			} else {
				query.append("local:getMembersForVariable((),");
				if (member.getQNameModel() != null) {
					// Literal QNames are quoted into xs:QName, expression members are inserted as
					// raw XQuery in parentheses, and any other type, or no QName model at all,
					// contributes an empty $mem.
					if (QnameEnum.QNAME.equals(member.getQNameModel()
							.getQnameType())) {
						query.append(" xs:QName('"
								+ member.getQNameModel().getQNameValue()
										.qname() + "') ");
					} else if (QnameEnum.QNAMEEXPRESSION.equals(member
							.getQNameModel().getQnameType())) {
						query.append("(" + member.getQNameModel().getValue()
								+ ")");
					} else {
						query.append("()");
					}
				} else {
					query.append("()");
				}
			}

			// Network arguments are passed only when arcrole, linkrole and axis are all set;
			// otherwise all three are empty so the member QName is returned as is. Each call ends
			// with a comma.
			if (member.getArcrole() != null && member.getLinkrole() != null
					&& member.getAxis() != null) {
				query.append("," + "'" + member.getArcrole() + "'" + ",'"
						+ member.getLinkrole() + "'" + ",'"
						+ member.getAxis() + "'" + ",xs:QName('")
						.append(dimension.getQNameValue().qname()
								+ "'),$defaultMember),");
			} else {
				query.append(",(),(),(),xs:QName('")
						.append(dimension.getQNameValue().qname()
								+ "'),$defaultMember),");
			}

		}

		// Drops the comma after the last call; with no members the body stays () and the function
		// returns the empty sequence.
		if (members.size() > 0) {
			query.replace(query.length() - 1, query.length(), "");
		}
		query.append(")};\n");
		return query;
	}

	/**
	 * Generates local:performExplicitDimension($facts,$negation), which computes the default and
	 * member QNames, selects matching contexts, then returns the facts whose contextRef is among
	 * those context ids, or, with $negation true, the facts whose contextRef is not.
	 */
	private StringBuilder mainFunctionForExplicitDimension(
			List<MemberModel> members, QNameModel dimension) {
		StringBuilder query = new StringBuilder(
				"declare function local:performExplicitDimension($facts,$negation){\n");
		query.append(" let $dimension := xs:QName('"
				+ dimension.getQNameValue().qname() + "')");
		query.append(" let $defaultMember as xs:QName* := local:getDefaultMemberForDimension($dimension)\n");
		query.append(" let $members as xs:QName* :=  local:getMembersForDimension($defaultMember) \n");
		query.append(" let $contextRefs := distinct-values($facts/@contextRef) \n");
		query.append(" let $contexts := xfi:getContext($facts) \n");
		StringBuilder queryBuilder = new StringBuilder();

		// $n_members equals $members, except that an empty member list becomes the default member
		// alone.
		query.append(" let $n_members := if($defaultMember = $members) then ($members) else (if(empty($members)) then ($members,$defaultMember) else ($members)) ");

		if (members.size() > 0) {

			queryBuilder
					.append(" local:getFilteredContext($contexts,xs:QName('"
							+ dimension.getQNameValue().qname()
							+ "'),$defaultMember,($n_members),true())"
							+ " \n");
			// If the default is among the members, contexts without the dimension also match
			// through the default; if the members evaluated empty, only the default is matched;
			// otherwise contextRefs are first narrowed by getContextRefsByDimensionOrNotDimension
			// and each context needs an explicit member in $members, so contexts lacking an
			// explicit member drop out.
			query.append("  let $contextGroup :=  if($defaultMember = $members) then ( let $n_members := $members return "
					+ queryBuilder
					+ ") else (if(empty($members)) then ( let $n_members := ($members,$defaultMember) return "
					+ queryBuilder
					+ ") else (local:getFilteredContextByDimension($contextRefs,$dimension,$members)))");
			query.append("  let $ids as xs:string* := $contextGroup/string(@id)  ");
			// Intersecting with $facts keeps only input facts and returns them in document order.
			query.append("  return if($negation eq false()) then "
					+ "xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*[@contextRef = $ids] intersect $facts"
					+ " else "
					+ "xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*[not(@contextRef = $ids)] intersect $facts   }; \n");

		} else {
			// With no member models and a default member present, every context matches through
			// the default, so all input facts pass, or none under negation.
			query.append(" return if(exists($defaultMember)) then (if($negation eq true()) then() else $facts ) else ( ");

			queryBuilder
					.append(" local:getFilteredContext($contexts,xs:QName('"
							+ dimension.getQNameValue().qname()
							+ "'),$defaultMember,($n_members),false())"
							+ " \n");
			// Here $members is always empty and $defaultMember is too, so the empty-members branch
			// runs getFilteredContext with false(), keeping contexts that carry an explicit member
			// for the dimension.
			query.append("  let $contextGroup :=  if($defaultMember = $members) then ( let $n_members := $members return "
					+ queryBuilder
					+ ") else (if(empty($members)) then ( let $n_members := ($members,$defaultMember) return "
					+ queryBuilder
					+ ") else (local:getFilteredContextByDimension($contextRefs,$dimension,$members)))");
			query.append(" let $ids as xs:string* := $contextGroup/string(@id)  ");
			query.append(" return if($negation eq false()) then "
					+ "xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*[@contextRef = $ids] intersect $facts"
					+ " else "
					+ "xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*[not(@contextRef = $ids)] intersect $facts )  }; \n");

		}

		return query;
	}

	/**
	 * Appends every function declaration the main call needs; together they form the query prolog,
	 * so all must be in place before doProcessing adds the call expression. Only
	 * getMembersForDimension and performExplicitDimension are generated per filter; the rest are
	 * fixed text.
	 */
	private void includeAllXQueryFunction(StringBuilder query,
			List<MemberModel> members, QNameModel dimension) {

		query.append("declare function local:getFilteredContext($contexts,$dimension,$defaultMember,$members,$memExists){"
				+ "\n for $con in $contexts "
				+ "return \n "
				+ "if(($memExists eq false()) (: and empty($members) :) ) "
				+ "then "
				+ "("
				+ "if(empty($con//xbrldi:explicitMember[(resolve-QName(@dimension,.) = $dimension)])) "
				+ "then () else ($con)"
				+ ") "
				+ "else ( let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) "
				+ "\n let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) "
				+ "\n return if(($dim_a = ($members))) then ($con) else ()) \n"
				+ "\n" + "};");

		query.append("declare function local:getContext($facts){"
				+ "  let "
				+ " $contextRefs := distinct-values($facts/@contextRef) "
				+ "\n  return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = $contextRefs]};"
				+ " \n");

		query.append(" declare function local:getVariableQName($var,$dimension,$defaultMember){ \n"
				+ " if($var instance of node()*) then ( let $varContexts := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[@id = distinct-values($var/@contextRef)] "
				+ "\n let $varSameContexts := local:getFilteredContextAgainstVariable($varContexts,$varContexts[1],$dimension,$defaultMember,()) "
				+ "\n let $var_QName := if(count($varContexts) eq 1) then ($varContexts[1]//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.)) "
				+ "else if(count($varContexts) eq count($varSameContexts)) then ($varSameContexts[1]//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.)) else ($varSameContexts//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.))"
				+ " return if(empty($var_QName)) then ($defaultMember) else ($var_QName)"
				+ ") else ()" + " \n};");

		query.append("declare function local:getFilteredContextAgainstVariable($contexts,$varcontexts,$dimension,$defaultMember,$members){ \n "
				+ "let $dim_b := for $contextOne in $varcontexts return let $explicit_dim_b := $contextOne//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) return if(empty($explicit_dim_b)) then ($defaultMember) else ($explicit_dim_b) "
				+ "\n let $all_mem_dims := ($members,$dim_b) "
				+ "\n return for $con in $contexts "
				+ "\n"
				+ "  let $explicit_dim_a as xs:QName* := $con//xbrldi:explicitMember[resolve-QName(@dimension,.) = $dimension]/resolve-QName(text(),.) "
				+ "\n let $dim_a := if(empty($explicit_dim_a)) then ($defaultMember) else ($explicit_dim_a) "
				+ "\n return if($dim_a = $all_mem_dims) then ($con) else () \n"
				+ "};");

		query.append(xqueryFunctionVariableFilter);

		query.append(xqueryFunctionDefaultMemberForDim);

		query.append(xqueryFunctionMemberCheckAgainstDimensionOnly);

		query.append(this.getMembersVariablesFunction(members, dimension));
		query.append(this.mainFunctionForExplicitDimension(members, dimension));
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		if (logger.isDebugEnabled())
			logger.debug("Explicit Dimension FP --3--- doProcessing Called..........................");

		DataSet dataSet = null;

		long ts = System.currentTimeMillis();
		// Names the external variable holding the input facts after the current millisecond; ts
		// 1000 gives _1000_instance and the call
		// local:performExplicitDimension($_1000_instance,false()).
		String varaible = "_" + ts + "_instance";

		StringBuilder query = new StringBuilder("");

		QNameModel dimension = filter.getDimension();
		List<MemberModel> members = filter.getMembers();
		this.includeAllXQueryFunction(query, members, dimension);

		query.append("local:performExplicitDimension($" + varaible);

		// Complement filters pass true() as $negation so the main function returns the facts
		// outside the matched contexts.
		if (this.isComplement()) {

			query.append(",true()");
		} else {
			query.append(",false()");
		}
		query.append(")");

		// Three bindings: the facts, the XBRL API under XBRLI_API and the aspect model under
		// ASPECT_DISTRO_MODEL; each name must match its $ reference in the query text.
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null,
				varaible, null), inputFactSet);

		Bindable<Object> javaObjectWhelper = new Bind<Object>(new QNameImpl(
				null, XBRLI_API, null), whelper.getXBRLApi());
		Bindable<Object> aspectDistroModel = new Bind<Object>(new QNameImpl(
				null, ASPECT_DISTRO_MODEL, null),
				whelper.getAspectDistroModel());

		if (logger.isDebugEnabled())

			logger.debug("Explicit Dimension bind varaible " + varaible + " "
					+ inputFactSet);

		long start = System.currentTimeMillis();
		// If execution fails, the exception is printed and thrown on to the caller.
		try {
			dataSet = execute(query.toString(), whelper.getConnection()
					.getDataSet(), null, instance, javaObjectWhelper,aspectDistroModel);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}

		System.out.println("ExplicitDimension FP passes: " + dataSet.getSize()
				+ " label: " + filter.getLabel());

		// Elapsed time is measured from ts, so it includes building the query.
		logger.info("time: " + (System.currentTimeMillis() - ts) + " ms");
		return dataSet;
	}

	/**
	 * Places this processor in the dimensional aspect model; getAspect likewise reports the
	 * dimension aspect.
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.DIMENSION;
	}

	/**
	 * Resets dimension and members, runs an anonymous processor whose doProcessing assigns them,
	 * and returns members cast to the caller's type; the unchecked cast holds only for callers
	 * expecting a List of QName.
	 */
	@Override
	public <X> X evaluateExpression(WHelper whelper,
			final List<Bindable<DataSet>> bindables) throws FXQException {
		members = Collections.emptyList();
		dimension = null;

		AbstractFilterProcessor<ExplicitDimensionFilter> afp = new AbstractFilterProcessor<ExplicitDimensionFilter>(
				this.getFilter(), false) {

			@Override
			public AspectModelEnum aspectModelProcess() {
				return null;
			}

			@Override
			public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
					List<Bindable<DataSet>> variableBindables)
					throws FXQException {

				StringBuilder query = new StringBuilder("");

				// The unevaluated dimension model still drives the generated member calls, while
				// the evaluated dimension QName only feeds the default-member lookup.
				QNameModel dimensionModel = filter.getDimension();
				List<MemberModel> membersModel = filter.getMembers();
				dimension = evaluateDimensionExpression(whelper, bindables);

				QName defaultMember = whelper.getXBRLApi()
						.getMemberForDefaultDimension(dimension);

				query.append(xqueryFunctionDependentFilterContextByDimension);
				query.append(xqueryFunctionGetQNameVariable);
				query.append(xqueryFunctionVariableFilter);
				query.append(getMembersVariablesFunction(membersModel,
						dimensionModel));

				// The query body is the getMembersForDimension call, with the default member
				// embedded as fn:QName(uri, localpart), or () when the dimension has no default.
				if (defaultMember == null) {
					query.append("local:getMembersForDimension(())");
				} else {
					query.append("local:getMembersForDimension(fn:QName('")
							.append(defaultMember.getUri()).append("','")
							.append(defaultMember.getLocalpart())
							.append("'))");
				}

				// Only the XBRL API is bound here, as the member query references neither the fact
				// set nor the aspect model.
				Bindable<Object> javaObjectWhelper = new Bind<Object>(
						new QNameImpl(null, XBRLI_API, null),
						whelper.getXBRLApi());

				DataSet dataSet = execute(query.toString(), whelper
						.getConnection().getDataSet(), null, javaObjectWhelper);

				// Each result value is cast to javax.xml.namespace.QName and converted; an empty
				// result leaves members as the empty list set at the start.
				if (!dataSet.isEmpty()) {
					members = new ArrayList<QName>(2);
					Collection<Object> objects = dataSet.getValues();
					Iterator<Object> values = objects.iterator();
					while (values.hasNext()) {
						members.add(QName.Util
								.getQName((javax.xml.namespace.QName) values
										.next()));
					}
				}
				return dataSet;
			}
		};

		// An empty fact set is passed because the member query reads no input facts.
		afp.process(whelper, whelper.getConnection().emptySet(), bindables);

		return (X) members;

	}

	/**
	 * A literal QName dimension is returned directly; otherwise the model's value text runs as a
	 * standalone query with no bindings, and its single value is taken as the QName, or null when
	 * it yields nothing.
	 */
	private QName evaluateDimensionExpression(WHelper whelper,
			final List<Bindable<DataSet>> bindables) throws FXQException {
		QName qName = null;

		QNameModel dimensionModel = filter.getDimension();

		if (QnameEnum.QNAME.equals(dimensionModel.getQnameType())) {
			qName = dimensionModel.getQNameValue();
		} else {
			StringBuilder query = new StringBuilder();
			query.append(dimensionModel.getValue());
			DataSet dataSet = execute(query.toString(), whelper.getConnection()
					.getDataSet(), null);
			if (!dataSet.isEmpty()) {
				qName = QName.Util.getQName((javax.xml.namespace.QName) dataSet
						.getValue());
			}
		}
		return qName;
	}

	/**
	 * Null until evaluateExpression has run.
	 */
	@Override
	public QName getDimension() {
		return dimension;
	}

	/**
	 * Null until evaluateExpression has run; afterwards the QNames it computed, possibly none.
	 */
	@Override
	public List<QName> getMembers() {
		return members;
	}

}
