/*
 * Narrows a fact set by relating each fact to the fact bound to the relative filter's variable.
 * doProcessing takes the aspects left uncovered by both covering aspects, which must be set first
 * through setCoveringAspect and setVariableCoveringAspect. For the dimension aspect it builds an
 * XQuery function with getContextDimensionMatchingFunction and runs it in
 * executeDimensionMatching. Every other shared uncovered aspect goes to
 * ImplicitFilterProcessorImpl together with the covered and uncovered dimension lists. The
 * dimension query calls back into the engine through an XBRLApi object bound under the XBRLI_API
 * variable name.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.filter.RelativeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.impl.ImplicitFilterProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * For processing the Relative Filters
 * It will execute on the instance facts.
 * @param <T> the relative filter type
 */
public class RelativeFP<T extends RelativeFilter> extends
		AbstractFilterProcessor<RelativeFilter> implements
		RelativeFilterProcessor<RelativeFilter> {

	/**
	 * Covering aspect of this filter; doProcessing combines its uncovered aspects and dimensions
	 * with those of variableCoveringAspect.
	 */
	private CoveringAspect ca = null;

	/**
	 * Covering aspect of the variable being filtered; its aspect model decides whether any
	 * dimension lists are built at all.
	 */
	private CoveringAspect variableCoveringAspect = null;
	private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";

	/**
	 * External variable name for the XBRLApi binding, fixed once per class load. The generated
	 * query names it in the javacontext call and executeDimensionMatching binds it under the same
	 * name, so the two must stay in step.
	 */
	public static final String XBRLI_API = "xbrlapi_" + System.nanoTime();

	private static final Logger LOGGER = Logger.getLogger(RelativeFP.class);

	public RelativeFP(RelativeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public RelativeFP(RelativeFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	/**
	 * Joins dimension models into the body of an XQuery sequence: QName models become fn:QName
	 * constructors and others are copied as raw expression text. For example, a QName with URI u
	 * and local part d1 followed by an expression $v gives fn:QName('u','d1'),$v. An empty list
	 * gives an empty string, so the caller's parentheses form the empty sequence.
	 */
	private static String getDimensionString(List<QNameModel> dims) {
		StringBuilder dimensionsString = new StringBuilder();
		for (QNameModel model : dims) {
			if (QnameEnum.QNAME == model.getQnameType()) {
				dimensionsString.append("fn:QName('"+model.getQNameValue().getUri()+"','"+model.getQNameValue().getLocalpart()+"'),");
			} else {
				dimensionsString.append(model.getValue()).append(",");
			}
		}

		// Drops the trailing comma that the loop leaves after the last item.
		if (dims != null && dims.size() > 0) {
			dimensionsString.deleteCharAt(dimensionsString.length() - 1);
		}

		return dimensionsString.toString();
	}

	/**
	 * Returns the text of an XQuery function local:dimensionMatching($facts,$factOne) that keeps
	 * the facts whose context has the same relevant dimensions and members as the context of
	 * $factOne. Which dimensions count depends on the lists. With no uncovered dimensions, every
	 * dimension except the covered ones is compared. With no covered ones, only the uncovered ones
	 * are compared. Otherwise the uncovered ones minus the covered ones are compared. Each key of
	 * dimTestMap adds a custom test for typed dimensions.
	 */
	public static StringBuilder getContextDimensionMatchingFunction(
			List<QNameModel> coveredDimension,
			List<QNameModel> uncoveredDimension,
			Map<QName, EqualityDefinition> dimTestMap) {
		Set<QName> dims = dimTestMap.keySet();
		StringBuilder query = new StringBuilder();
		query.append("declare function local:dimensionMatching($facts,$factOne){ ");
		query.append("\n let $cons := xfi:context_element()[@id = $facts/@contextRef]");
		query.append("\n let $contextOne := xfi:context_element()[@id = $factOne/@contextRef]");
		query.append("\n let $level_2 := ");

		String testString = "";
		String dimQName = "";

		// Query for covered dimension
		String leftDimQuery = null;
		String rightDimQuery = null;
		String dimensionsString = getDimensionString(coveredDimension);
		String uncoveredDimensionString = getDimensionString(uncoveredDimension);

		// Checked first, so this branch is also taken when both lists are empty; $covered_dims is
		// then the empty sequence and no dimension is excluded.
		if (uncoveredDimension.size() == 0) {
			leftDimQuery = new StringBuilder(
					"( let $covered_dims as xs:QName* := (")
					.append(dimensionsString).append(") \n")
					.append("  let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n")
					.append("  let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n")
					.toString();
			rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[not(.=$covered_dims)] \n ";

		} else if (coveredDimension.size() == 0) {
			leftDimQuery = new StringBuilder(
					"( let $uncovered_dims as xs:QName* := (")
					.append(uncoveredDimensionString).append(") \n")
					.append("  let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
					.append("  let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
					.toString();
			rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n ";

		} else {
			leftDimQuery = new StringBuilder(
					"( let $uncovered_dims as xs:QName* := (")
					.append(uncoveredDimensionString).append(")[not(.=(")
					.append(dimensionsString).append("))] \n")
					.append("  let $typed_dims_b as xs:QName* := $contextOne//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
					.append("  let $explicit_dims_b as xs:QName* := $contextOne//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n")
					.toString();
			rightDimQuery = " let $typed_dims_a := $con//xbrldi:typedMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n let $explicit_dims_a := $con//xbrldi:explicitMember/resolve-QName(@dimension,.)[(.=$uncovered_dims)] \n ";
		}

		// A candidate context $con must share a compared explicit or typed dimension with
		// $contextOne, unless that list is empty. It passes only when none of its compared
		// dimensions is missing from $contextOne and every explicit one has the same member in
		// both. If any compared explicit dimension of $contextOne has a default member according
		// to the bound XBRLApi, $defaultDimMem is true and no context passes.
		query.append(leftDimQuery)
				.append(new StringBuilder(
						" let $defaultDimMem := some $i in $explicit_dims_b satisfies (not(empty(javacontext:getDimensionDefaultMember($")
						.append(XBRLI_API).append(",$i)))) \n"))
				.append("\t\treturn for $con in $cons")
				.append(" where ((($con//xbrldi:explicitMember/resolve-QName(@dimension,.) = $explicit_dims_b) or (empty($explicit_dims_b ))) or (($con//xbrldi:typedMember/resolve-QName(@dimension,.) = $typed_dims_b) or (empty($typed_dims_b ))) ) \n ")
				.append(rightDimQuery)
				.append(" return if((empty($typed_dims_a[not(.=$typed_dims_b)]) and empty($explicit_dims_a[not(.=$explicit_dims_b)])) ) ")
				.append(" then ( if(( every $dimension in $explicit_dims_a satisfies ( $con//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.) eq $contextOne//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]/resolve-QName(text(),.)  ) )")
				.append("  and (every $dimension in $typed_dims_a satisfies ( ");

		// Builds a chain of if-else branches keyed on the dimension's local name only, so
		// dimensions with the same local part in different namespaces share one test. A branch
		// requires exactly one typed member for the dimension in each context and then applies the
		// equality definition's test text; a map entry with a null value inserts no test text.
		for (QName dim : dims) {
			testString = dimTestMap.get(dim)!=null?dimTestMap.get(dim).getTest():"";
			dimQName = dim.getLocalpart();
			query.append(new StringBuilder("if('").append(dimQName)
					.append("' eq local-name-from-QName($dimension)) then ( \n")
					.toString());
			query.append(new StringBuilder(
					"let $typeRes := (((fn:count($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1)")
					.append(" and (fn:count($contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]) eq 1)")
					.append(" and (   ").append(testString)
					.append(" ))) \n").toString());
			query.append("return ($typeRes)) else \n");
		}
		// Final else of the chain: typed dimensions without a custom test match when the first
		// child elements of their typed members are deep-equal.
		query.append(" (  deep-equal($con//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1],$contextOne//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension]/*[1])  )")
				.append("   )  ")
				.append(") \n");
		query.append(") then ( if($defaultDimMem) then () else ($con)) else ()) else ())");

		// Maps the matching contexts back to facts by contextRef, so the function returns a subset
		// of $facts.
		query.append("\n return $facts[@contextRef = $level_2/@id] \n");
		query.append("};");
		return query;
	}

	/**
	 * variableUCA holds only the aspects uncovered in both covering aspects. The dimension lists
	 * are filled only when the variable's aspect model is dimensional. Each covering aspect then
	 * adds its dimensions to cd when it covers them and to ucd when it does not.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		DataSet ds = whelper.getConnection().emptySet();
		whelper.getXBRLApi();
		whelper.getEqualityDefinitionTest();

		List<QNameModel> cd = new ArrayList<QNameModel>();
		List<QNameModel> ucd = new ArrayList<QNameModel>();

		// Find out the uncovered filter variable aspect
		Set<UncoveredAspectVariable> unAspectVar = new HashSet<UncoveredAspectVariable>();
		Set<Aspect> variableUCA = new HashSet<Aspect>();
		Set<Aspect> uasp = ca.getUncoveredAspects();

		for(Aspect as: variableCoveringAspect.getUncoveredAspects()){
			if(uasp.contains(as)){
				variableUCA.add(as);
			}
		}

		// The cast requires the variable covering aspect to also be an FVProcessor.
		if(((FVProcessor)variableCoveringAspect).getAspectModel() == AspectModelEnum.DIMENSIONAL){

			if (ca.isCovering()) {
				cd.addAll(ca.getDimensions());
			} else {
				ucd.addAll(ca.getDimensions());
			}

			if (variableCoveringAspect.isCovering()) {
				cd.addAll(variableCoveringAspect.getDimensions());
			} else {
				ucd.addAll(variableCoveringAspect.getDimensions());
			}
		}

		// Because variableUCA is a set, dimension matching runs at most once, and its result
		// replaces inputFactSet before the implicit filter sees it.
		for (Aspect asp : variableUCA) {
			if (asp == Aspect.DIMENSION) {
				// pass the dim for covering + uncovering and execute the local function
				 inputFactSet = executeDimensionMatching(whelper,inputFactSet,variableBindables,cd,ucd);
			} else {
				unAspectVar.add(new UncoveredAspectVariable(asp,((RelativeFilter) getFilter()).getVariable(), null, null));
			}
		}

		//now pass fact set through to implicit filter
		ImplicitFilterProcessorImpl impl = new ImplicitFilterProcessorImpl(getFilter(), unAspectVar, cd, ucd);
		// The implicit filter receives the remaining uncovered aspects and the same dimension
		// lists.
		ds = impl.process(whelper, inputFactSet, variableBindables);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Relative Filter Passes :==========:" + ds.getSize());
		}

		return ds;
	}

	/**
	 * Builds and runs the dimension-matching query against inputFactSet, comparing each fact with
	 * the first fact of the filter's variable. Namespaces come from the linkbases of each equality
	 * definition's group and from the prefixes of the covered dimensions, so that test texts and
	 * covered QNames can be resolved. inputFactSet is bound under a time-based name and the
	 * XBRLApi under XBRLI_API.
	 */
	private DataSet executeDimensionMatching(WHelper whelper,DataSet inputFactSet,List<Bindable<DataSet>> variableBindables,List<QNameModel> cd,
			List<QNameModel> ucd) throws FXQException{
		DataSet ds = whelper.getConnection().emptySet();
		XBRLApi xbrlAPI = whelper.getXBRLApi();
		Map<QName, EqualityDefinition> dimTestMap = whelper.getEqualityDefinitionTest();
		String instance_var = "_instance"+System.currentTimeMillis();
		List<Namespace> namespaces = new ArrayList<Namespace>();

		Collection<EqualityDefinition> e_defs = dimTestMap.values();
		for(EqualityDefinition ed: e_defs){
			List<Namespace> nms = xbrlAPI.getLinkbaseNamespaces(ed.getGroupIdentifier());
			for(Namespace ns: nms){
				namespaces.add(ns);
			}
		}

		StringBuilder query = new StringBuilder();

		// Each covered dimension model must carry a QName value with prefix and URI, since both
		// are read here.
		for(QNameModel qnm: cd){
			namespaces.add(new Namespace(qnm.getQNameValue().getPrefix(),qnm.getQNameValue().getUri()));
		}

		query.append(RelativeFP.getContextDimensionMatchingFunction(cd, ucd,dimTestMap));

		// Appends the call, passing the bound facts and only the first fact of the filter's
		// variable as $factOne.
		query.append( new StringBuilder(
				" local:dimensionMatching($").append(instance_var)
				.append(",$").append(((RelativeFilter) getFilter()).getVariable().qname())
				.append("[1]) ").toString());

		namespaces.add(new Namespace("aspectTest","http://xbrl.org/2008/variable/aspectTest"));

		Set<Bindable<?>> bindableVarAspectSet = new HashSet<Bindable<?>>();
		bindableVarAspectSet.add(new Bind<DataSet>(new QNameImpl(null,instance_var, null), inputFactSet));
		bindableVarAspectSet.add(new Bind<XBRLApi>(new QNameImpl(null,XBRLI_API,null), whelper.getXBRLApi()));

		Bindable[] bindables = bindableVarAspectSet.toArray(new Bindable[bindableVarAspectSet.size()]);

		// XBRL errors are rethrown as they are; any other query failure is logged and rethrown
		// too.
		try {
			ds = execute(query.toString(), whelper.getConnection().getDataSet(),namespaces, bindables);
		} catch(FXQException exp){
			if(XQException.isXBRLException(exp.xqE.err)){
				throw exp;
			} else {
				LOGGER.error(exp.getMessage());
				throw exp;
			}
		}
		catch(Exception exp){
			LOGGER.error(exp.getMessage());
		}
		return ds;
	}

	/**
	 * Reports that this filter applies under all aspect models.
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}

	@Override
	public CoveringAspect getCoveringAspect() {
		return ca;
	}

	@Override
	public void setCoveringAspect(CoveringAspect ca) {
		this.ca = ca;

	}

	@Override
	public CoveringAspect getVariableCoveringAspect() {
		return variableCoveringAspect;
	}

	@Override
	public void setVariableCoveringAspect(CoveringAspect coveringAspect) {
		this.variableCoveringAspect = coveringAspect;
	}
}
