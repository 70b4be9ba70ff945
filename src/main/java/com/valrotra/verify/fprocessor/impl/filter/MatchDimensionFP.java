/*
 * Filters a set of facts with a generated XQuery, keeping each fact whose value for one dimension
 * matches that of the facts bound to another variable. The query declares helper functions first,
 * then a predicate that calls an "every" or "any" matcher, optionally negated. The equality
 * definition and typed-dimension flag must be set through the setters before doProcessing, because
 * they shape the generated text. The input facts and the XBRL API object are bound as external
 * variables for execution.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.MatchDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchDimensionFP extends AbstractMatchFilterProcessor implements MatchDimensionFilterProcessor, AspectContainer {
	/**
	 * When non-null, this makes the query's $default false() and supplies the test expression used
	 * for typed dimensions.
	 */
	private EqualityDefinition equalityDimension = null;
	/**
	 * Concatenated with "()" to form the XQuery literal true() or false(), which selects the typed
	 * or explicit branch of local:matchDimension.
	 */
	private boolean isTypeDimension = false;
	private static final Logger LOGGER = LogManager.getLogger(MatchDimensionFP.class);

	/**
	 * Shared by every instance and overwritten on each doProcessing call with the current equality
	 * test, or the empty string.
	 */
	private static String TEST_STRING = "";
	/**
	 * Holds a name made unique by the class-load time; doProcessing binds the same name to the
	 * helper's XBRL API object so the query below can reach it.
	 */
	private static final String XBRLI_API = "xbrli_" + System.currentTimeMillis();
	/**
	 * Returns true when the fact's context segment or scenario has an explicit or typed member for
	 * the dimension; otherwise asks the bound API object whether an explicit default member
	 * applies.
	 */
	public static final String XFI_FACT_HAS_EXPLICIT_DIMENSION = "declare function local:fact-has-dimension($node as node(),$val as xs:QName){ let $dimension-member := " + "  xfi:context_element()[@id = $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/*[(local-name() eq 'explicitMember' or local-name() eq 'typedMember') and resolve-QName(@dimension,.) eq resolve-QName(xs:string($val),.)]"+"\nreturn if($dimension-member)then(xs:boolean('true'))\nelse(   " +
			" javacontext:hasExplicitDefaultMember($" + XBRLI_API + ",$node,$val)" + "  )};" +"\n";
	/**
	 * Yields the explicit member QName, or xfie:error when there is none, so two facts that both
	 * lack the dimension compare equal.
	 */
	public static final String XFI_FACT_EXPLICIT_DIMENSION_VALUE = "declare function xfi:fact-explicit-dimension-value-N($node as node(),$val as xs:QName) as xs:QName{" +
			"let $mem := xfi:context_element()[@id = $node/@contextRef]//*[local-name() eq 'segment' or local-name() eq 'scenario']/*[(local-name() eq 'explicitMember')]"+
			" \n"+
			"let $expMem := $mem[resolve-QName(@dimension,.) eq $val]"+ " \n"+
			"return if($expMem) then (resolve-QName(data($expMem),$expMem)) else (xs:QName('xfie:error'))};";

	// Built per query so that the current equality test is included
	private static String dimensionMatchFunc(String testString) {
		// Explicit dimensions compare member QNames. Typed ones match when both facts have no
		// typed value ($default only), or each has exactly one child and these correspond or pass
		// the inserted test; $default is false only when an equality test exists.
		return "declare function local:matchDimension($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()) as xs:boolean{ \n"
			+ " if($typed eq false()) then \n" + "(xfi:fact-explicit-dimension-value-N($aspectTest:a,$dimension) eq " + "xfi:fact-explicit-dimension-value-N($aspectTest:b,$dimension)" +") \n"
			+ "else (\n" + "if($default) then (if((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 0) and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 0)) then true() else (fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) and (xfi:nodes-correspond(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*[1],xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*[1]))) else ((fn:count(xfi:fact-typed-dimension-value($aspectTest:a,$dimension)/*) eq 1) and (fn:count(xfi:fact-typed-dimension-value($aspectTest:b,$dimension)/*) eq 1) and (" + testString + ")) \n" + ")}; \n";
	}

	/**
	 * An empty $aspectTest:b satisfies "every", so the fact is kept.
	 */
	private static final String DIMENSION_MATCH_EVERY = "declare function local:dimensionMatchEvery($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{\n"
			+ "let $res := every $variable in $aspectTest:b satisfies (" + "local:matchDimension($default,$typed,$dimension,$aspectTest:a,$variable))" +" \n return $res};";

	/**
	 * An empty $aspectTest:b fails "some", so the fact is dropped.
	 */
	private static final String DIMENSION_MATCH_ANY = "declare function local:dimensionMatchAny($default as xs:boolean,$typed as xs:boolean,$dimension as xs:QName,$aspectTest:a as node(),$aspectTest:b as node()*) as xs:boolean{\n"
			+ "let $res := some $variable in $aspectTest:b satisfies (" + "local:matchDimension($default,$typed,$dimension,$aspectTest:a,$variable))" +" \n return $res};";

	public MatchDimensionFP(MatchFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public MatchDimensionFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}



	/**
	 * Builds the query text, binds the input facts and API object, and runs it against the
	 * connection's data set, returning the filtered facts.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		MatchFilter filter = getFilter();
		QName dimQName = filter.getDimension();
		QName variableQName = filter.getVariable();

		List<Namespace> namespaces = new ArrayList<Namespace>();

		// The timestamp makes the instance variable name unique, e.g. "_1700_instance" for ts
		// 1700.
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		EqualityDefinition equalityDef = getEqualityDefination();
		TEST_STRING = (getEqualityDefination() != null ? equalityDef.getTest() : "");
		
		query.append(XFI_FACT_EXPLICIT_DIMENSION_VALUE);
		query.append(XFI_FACT_HAS_EXPLICIT_DIMENSION);
		query.append(dimensionMatchFunc(TEST_STRING));
		query .append(DIMENSION_MATCH_EVERY);
		query.append(DIMENSION_MATCH_ANY);
		query.append("\n let $default :=" + (equalityDef != null ? "false()" : "true()"));
		String instanceVar = "_" + ts + "_instance";
		query.append("\n return $" + instanceVar);
		query.append("[");
		if(isComplement()){
			// Since the call text starts with "(", this yields "[not(local:...)]".
			query.append("not");
		}
		// Match-any is used unless the attribute is missing or exactly "false" or "0".
		if (filter.getMatchAnyAttr() != null && !"false".equals(filter.getMatchAnyAttr()) && !"0".equals(filter.getMatchAnyAttr())) {
			// For a false flag this emits
			// "local:dimensionMatchAny($default,false(),fn:QName('uri','local'),.,$var)", with the
			// context item as the fact under test.
			query.append("(local:dimensionMatchAny($default,"
					+ (isTypeDimension + "(),fn:QName('" + dimQName.getUri() + "','" + dimQName.getLocalpart() + "'),.,$" + variableQName.qname() + "))"));
		} else {
			query.append("(local:dimensionMatchEvery($default,"
					+ (isTypeDimension + "(), fn:QName('" + dimQName.getUri() + "','" + dimQName.getLocalpart() + "'),.,$" + variableQName.qname() + "))"));

		}
		query.append("]");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Dimension Matching Filter XQUERY ::" + query.toString());
		}

		QName qName = new QNameImpl(null, instanceVar, null);
		// Needed because the helper functions name their parameters $aspectTest:a and
		// $aspectTest:b.
		namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		Bind<Object> xbrlApi = new Bind<Object>(new QNameImpl(null, XBRLI_API, null), whelper.getXBRLApi());
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[] { instanceBindable ,xbrlApi});
		return dataSet;
	}

	@Override
	public AspectModelEnum  aspectModelProcess() {
		// Marks this filter as working under the dimensional aspect model.
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public EqualityDefinition getEqualityDefination() {
		return equalityDimension;
	}

	@Override
	public void setEqualityDefination(EqualityDefinition typeDimensionTest) {
		this.equalityDimension = typeDimensionTest;

	}

	@Override
	public boolean isTypeDimension() {
		return isTypeDimension;
	}

	@Override
	public void setTypeDimension(boolean isTypeDimension) {
		this.isTypeDimension = isTypeDimension;
	}

	@Override
	public Aspect getAspect() {
		// Identifies the aspect this container covers as the dimension aspect.
		return Aspect.DIMENSION;
	}

}
