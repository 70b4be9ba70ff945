/*
 * Keeps the facts of an input set whose period corresponds, by xfi:nodes-correspond, to the period
 * of the facts bound to the filter's variable. doProcessing puts the function in Query first and,
 * when matchAny is false, adds a consistency check on the variable's facts. It then appends a
 * predicate over the input set, bound under a timestamp-based name, and runs the text through the
 * inherited execute. The complement flag negates the predicate.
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
import com.valrotra.verify.fprocessor.filter.MatchPeriodFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MatchPeriodFP extends AbstractMatchFilterProcessor implements MatchPeriodFilterProcessor, AspectContainer {

	/**
	 * LOGGER used to print appropriate logs for an execution 
	 */
	private static Logger LOGGER = Logger
			.getLogger(MatchPeriodFP.class);
	/**
	 * A non-node b fails; otherwise the two periods are compared with xfi:nodes-correspond rather
	 * than by node identity as in the location test.
	 */
	public static final String MATCH_PERIOD_QUERY = " (if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:period($aspectTest:a), xfi:period($aspectTest:b))) else false()) ";
	public static final String Query = "declare function local:match_period_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ "+
			"let $boolean :="+
			"if($matchany) then "+
			"(some $aspectTest:b in $variable satisfies"+
			MATCH_PERIOD_QUERY+") "+
			"else"+
			"(every $aspectTest:b in $variable satisfies"+
			MATCH_PERIOD_QUERY+") "+
			"return $boolean"+
			"};";

	public MatchPeriodFP(MatchFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
		
	}

	public MatchPeriodFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		DataSet dataSet = null;
		MatchFilter filter = this.getFilter();
		QName variableAttr = filter.getVariable();

		// The value is used as given, without the 1/0 rewriting of the location processor; null
		// means false.
		String matchAnyAttr = "false";
		
		if(filter.getMatchAnyAttr()!=null)
		{
			matchAnyAttr = filter.getMatchAnyAttr();
		}

		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		
		//Function Declaration
		query.append(Query);
		if("false".equalsIgnoreCase(matchAnyAttr))
		{
			// Compares the period of each variable fact from the second on with the first, and
			// raises xbrlmfe:inconsistentMatchedVariableSequence on a mismatch. For example, with
			// 3 facts, [2] and [3] are each compared with [1], while 0 or 1 facts yield ().
			query.append("\n let $checkForInconsistentValues := ")
				.append("if(fn:count($").append(variableAttr.qname()).append(")>1) then(")
				.append("for $i in (2 to fn:count($").append(variableAttr.qname()).append(")) return ")
				.append("if(xfi:nodes-correspond(xfi:period($").append(variableAttr.qname()).append("[1])")
				.append(" , xfi:period($").append(variableAttr.qname()).append("[$i]))) then() ")
				.append("else(fn:error(xs:QName('xbrlmfe:inconsistentMatchedVariableSequence')))")
				.append(") ")
				.append("else ()");
			// The let clause needs this return to join the predicate expression that follows.
			query.append("return ");
		}
		query.append("\n $_").append(ts).append("_instance");
		query.append("[");
		if(isComplement()){
			query.append("not");
		}
		// The raw value plus () forms the call, for example false() for the default.
		query.append("(local:match_period_fun(").append(matchAnyAttr).append("(),.,$").append(variableAttr.qname()).append("))");
		query.append("]");
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Period XQUERY ::" + query.toString());
		}

		List<Namespace> namespaces=new ArrayList<Namespace>();
		namespaces.add(new Namespace("aspectTest","http://xbrl.org/2008/variable/aspectTest"));
		// Lets xs:QName resolve the xbrlmfe prefix in the error code.
		namespaces.add(new Namespace("xbrlmfe","http://xbrl.org/2008/filter/match/error"));
		QName qName = new QNameImpl(null,
				("_" + ts + "_instance"), null);
		Bind<DataSet> instanceBindable=new Bind<DataSet>(
				qName, inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
				namespaces, new Bindable[] { instanceBindable });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Period Filter passes " + dataSet.getSize());
		}
		
		return dataSet;
	}


	@Override
	public AspectModelEnum aspectModelProcess() {
		// ALL, like the location processor.
		return AspectModelEnum.ALL;
	}
	
	@Override
	public Aspect getAspect() {
		return Aspect.PERIOD;
	}

}
