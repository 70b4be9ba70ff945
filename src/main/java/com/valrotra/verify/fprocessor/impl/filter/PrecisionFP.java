/*
 * Keeps numeric facts whose precision reaches the filter's minimum, or with complement the facts
 * that do not. It runs one XQuery predicate over the input facts, which are bound under a per-call
 * name. The query text opens with the local:nilled declaration from NilledQuery, followed by the
 * predicate expression, because prolog declarations must come first.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PrecisionFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.PrecisionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Precision
 * keeps the numeric facts whose precision is at least the specified minimum.
 * 
 */
public class PrecisionFP<T extends PrecisionFilter> extends AbstractFilterProcessor<PrecisionFilter> implements PrecisionFilterProcessor<PrecisionFilter>
{ 

	/**
	 * Holds a function declaration. For an empty argument it returns the empty sequence; otherwise
	 * it returns true when the node has no child text or nodes and its xsi:nil attribute equals
	 * 'true'.
	 */
	static class NilledQuery
	{
		public final static String nilled = "declare function local:nilled($arg as node()?) as xs:boolean? {" +
				"if(empty($arg)) then ()else (not($arg/(text()|node())) and $arg/@xsi:nil eq 'true')};"; 
	}
	private static final Logger LOGGER = LogManager.getLogger(PrecisionFP.class);

	public PrecisionFP(PrecisionFilter filter, boolean isCover, boolean isComplement)
	{
		super(filter, isCover, isComplement);
	}

	public PrecisionFP(PrecisionFilter filter, boolean isComplement)
	{

		super(filter, isComplement);
	}
	/**
	 * Returns the facts of the input DataSet that pass this filter.
	 * 
	 * @throws FXQException
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,List<Bindable<DataSet>> variableBindables) throws FXQException
	{
		DataSet dataSet = null;
		long ts = System.currentTimeMillis();

		StringBuilder query = new StringBuilder("");

		PrecisionFilter filter = getFilter();

		// Spliced unquoted, so it must be an XPath expression. A minimum whose string value is INF
		// triggers the INF branch; a numeric minimum has 0.0 added before the cast, so a minimum
		// of 3 passes precision 4 (4 ge 3) and rejects precision 2.
		String minimum = filter.getMinimum();
		query.append(NilledQuery.nilled);

		query.append("\n  $_"+ts+"_instance");

		query.append("[");
		if(isComplement()){
			// Complement also keeps nilled and non-numeric facts, since they yield false before
			// not() is applied.
			query.append("not");
		}
		// Nilled and non-numeric facts fail, fraction items and INF precision always pass; a
		// minimum of INF then rejects the rest.
		query.append("(if (fn:nilled(.)) then " +
				"fn:false() else if (xfi:is-non-numeric(.)) then fn:false() else if (xfi:is-fraction" +
				"(node-name(.))) then fn:true() else if (fn:string(xfi:precision(.)) eq 'INF') then " +
				"fn:true() else if (fn:string("+minimum+") eq 'INF') then fn:false() else (xs:nonNegativeInteger(xfi:precision(.)) ge xs:nonNegativeInteger("+minimum+"+0.0)))");

		query.append("]");

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Precision FP  XQUERY ::" + query.toString());
		}
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null,"_" + ts + "_instance", null),
				inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[] { instance });

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Precision Filter passes " + dataSet.getSize());
		}

		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}
}
