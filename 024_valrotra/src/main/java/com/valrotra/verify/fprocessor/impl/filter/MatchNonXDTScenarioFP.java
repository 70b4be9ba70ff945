/*
 * Keeps the facts of an input set whose non-XDT scenario content corresponds, item by item, to
 * that of the facts bound to the filter's variable. doProcessing joins the function in Query with
 * a predicate over the input set, bound under a timestamp-based variable name, and runs it through
 * the inherited execute. The normalized matchAny flag decides whether one variable fact or all of
 * them must match, and the complement flag wraps the call in not.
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
import com.valrotra.verify.fprocessor.filter.MatchNonXDTScenarioFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MatchNonXDTScenarioFP extends AbstractMatchFilterProcessor implements MatchNonXDTScenarioFilterProcessor, AspectContainer {

	/**
	 * This form compares each variable fact b with the tested fact a by passing both whole
	 * scenario remainder sequences to xfi:nodes-correspond. Unlike the location and period tests,
	 * it does not check that b is a node.
	 */
	private static final String SCENARIO_MATCH = "xfi:nodes-correspond(xfi:fact-scenario-remainder($aspectTest:a),xfi:fact-scenario-remainder($aspectTest:b))";
	/**
	 * b must be a node, both scenario remainders must have the same length, and each position must
	 * satisfy xfi:nodes-correspond. For example, remainders of 2 and 3 items fail on the count,
	 * while two empty remainders pass because 1 to 0 is empty.
	 */
	public static final String MATCH_NONXDT_SCENARIO = "" +
			 "(if($aspectTest:b instance of node()) then(count(xfi:fact-scenario-remainder($aspectTest:a)) eq count(xfi:fact-scenario-remainder($aspectTest:b)) and " + 
    		" (every $s in 1 to count(xfi:fact-scenario-remainder($aspectTest:a)) satisfies "+
    		"xfi:nodes-correspond(xfi:fact-scenario-remainder($aspectTest:a)[$s],xfi:fact-scenario-remainder($aspectTest:b)[$s]) "+
			")) else false())  " ;
	/**
	 * Each query declares its own local:match_nonXDT_fun, so sharing that name with the segment
	 * processor causes no clash within one query.
	 */
	public static final String Query = "declare function local:match_nonXDT_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ "+
			"let $boolean :="+
			"if($matchany) then "+
			"(some $aspectTest:b in $variable satisfies "+
			MATCH_NONXDT_SCENARIO+") "+
			"else"+
			"(every $aspectTest:b in $variable satisfies "+
			MATCH_NONXDT_SCENARIO+") "+
			"return $boolean"+
			"};";
	/**
	 * LOGGER used to print appropriate logs for an execution 
	 */
	private static Logger LOGGER = Logger
			.getLogger(MatchNonXDTScenarioFP.class);

	public MatchNonXDTScenarioFP(MatchFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
		
	}

	public MatchNonXDTScenarioFP(MatchFilter filter, boolean isComplement) {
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
		// The timestamp-based name, for example $_42_instance, must equal the local name of the
		// QName bound to inputFactSet below.
		query.append("\n $_").append(ts).append("_instance");
		query.append("[");
		if(isComplement()){
			query.append("not");
		}
		// Only true or 1 after trimming selects some; null or anything else, including TRUE,
		// selects every, since equals is case-sensitive.
		String matchAny = filter.getMatchAnyAttr()!=null && (filter.getMatchAnyAttr().trim().equals("true") || filter.getMatchAnyAttr().trim().equals("1")) ? "true" : "false"; 
		query.append("(local:match_nonXDT_fun(").append(matchAny).append("(),.,$").append(variableAttr.qname()).append("))");
		query.append("]");
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Non XDT Scenario XQUERY ::" + query.toString());
		}

		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Declares the prefix used by the $aspectTest:a and $aspectTest:b parameter names.
		namespaces.add(new Namespace("aspectTest",
				"http://xbrl.org/2008/variable/aspectTest"));
		QName qName = new QNameImpl(null,
				("_" + ts + "_instance"), null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(
				qName, inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
				namespaces, new Bindable[] { instanceBindable });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match NonXDT Scenario Filter passes " + dataSet.getSize());
		}
		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		// Reports DIMENSIONAL, while the location and period processors report ALL.
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.NON_XDT_SCENARIO;
	}

}
