/*
 * Keeps the facts of an input set whose non-XDT segment content corresponds, position by position,
 * to that of the facts bound to the filter's variable. doProcessing puts the function in Query in
 * front of a predicate over the input set, bound under a timestamp-based variable name, and runs
 * it through the inherited execute. The matchAny attribute picks some or every, and the complement
 * flag negates the call.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.MatchNonXDTSegmentFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MatchNonXDTSegmentFP extends AbstractMatchFilterProcessor implements MatchNonXDTSegmentFilterProcessor, AspectContainer {

	/**
	 * Segment remainders of a and b are compared pairwise by the predicate below.
	 */
	private static final String SEGMENT_MATCH = MatchNonXDTSegmentFP.MATCH_NONXDT_SEGMENT;
	public static final String Query = "declare function local:match_nonXDT_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ "+
			"let $boolean :="+
			"if($matchany) then "+
			"(some $aspectTest:b in $variable satisfies "+
			SEGMENT_MATCH+") "+
			"else"+
			"(every $aspectTest:b in $variable satisfies "+
			SEGMENT_MATCH+") "+
			"return $boolean"+
			"};";
	
	/**
	 * Equal remainder counts are required before the positional loop, so a b with extra items
	 * fails even when all of a's items correspond. Empty remainders on both sides pass because 1
	 * to 0 is empty.
	 */
	public static final String MATCH_NONXDT_SEGMENT = "(if($aspectTest:b instance of node()) then(count(xfi:fact-segment-remainder($aspectTest:a)) eq count(xfi:fact-segment-remainder($aspectTest:b)) and " +
			 " (every $s in 1 to count(xfi:fact-segment-remainder($aspectTest:a)) satisfies xfi:nodes-correspond(xfi:fact-segment-remainder($aspectTest:a)[$s],xfi:fact-segment-remainder($aspectTest:b)[$s]) " +
			")) else false()) ";
	/**
	 * LOGGER used to print appropriate logs for an execution 
	 */
	private static Logger LOGGER = Logger
			.getLogger(MatchNonXDTSegmentFP.class);

	public MatchNonXDTSegmentFP(MatchFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
		
	}

	public MatchNonXDTSegmentFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		DataSet dataSet = null;
		
		MatchFilter filter = this.getFilter();
		QName variableAttr = filter.getVariable();

		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(Query);
		// For example, ts=42 gives $_42_instance, which matches the QName bound to inputFactSet
		// below.
		query.append("\n $_").append(ts).append("_instance");
		query.append("[");
		if(isComplement()){
			query.append("not");
		}
		// A trimmed true or 1 selects some; null or any other value, such as TRUE, selects every.
		String matchAny = filter.getMatchAnyAttr()!=null && (filter.getMatchAnyAttr().trim().equals("true") || filter.getMatchAnyAttr().trim().equals("1")) ? "true" : "false"; 
		query.append("(local:match_nonXDT_fun(").append(matchAny).append("(),.,$").append(variableAttr.qname()).append("))");
		query.append("]");
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Non XDT Segment XQUERY ::" + query.toString());
		}

		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Needed for the $aspectTest:a and $aspectTest:b parameter names in Query.
		namespaces.add(new Namespace("aspectTest",
				"http://xbrl.org/2008/variable/aspectTest"));
		QName qName = new QNameImpl(null,
				("_" + ts + "_instance"), null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(
				qName, inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
				namespaces, new Bindable[] { instanceBindable });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match NonXDT Segment Filter passes " + dataSet.getSize());
		}
		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		// DIMENSIONAL, like the scenario processor.
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.NON_XDT_SEGMENT;
	}

}
