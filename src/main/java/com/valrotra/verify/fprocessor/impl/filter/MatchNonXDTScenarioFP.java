/*
 * Filters a fact set down to the facts whose non-XDT scenario content corresponds to that of the
 * items in the filter's variable. doProcessing builds one XQuery from the Query function
 * declaration plus a predicate over the input facts, which are bound under a timestamp-based name.
 * It then runs the query through the connection's data set. A normalised matchAny flag selects
 * "some" or "every" over the variable items, and the complement flag negates the test. The aspect
 * reported is the non-XDT scenario under the dimensional model.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchNonXDTScenarioFP extends AbstractMatchFilterProcessor implements MatchNonXDTScenarioFilterProcessor , AspectContainer{
	/**
	 * This is the test used in Query; it compares the two remainders pairwise through
	 * MATCH_NONXDT_SCENARIO.
	 */
	private static final String SCENARIO_MATCH = MatchNonXDTScenarioFP.MATCH_NONXDT_SCENARIO;
	/**
	 * Item-by-item test: equal counts, then each position must correspond.
	 */
	public static final String MATCH_NONXDT_SCENARIO = "(if($aspectTest:b instance of node()) then(count(xfi:fact-scenario-remainder($aspectTest:a)) eq count(xfi:fact-scenario-remainder($aspectTest:b)) and  (every $s in 1 to count(xfi:fact-scenario-remainder($aspectTest:a)) satisfies xfi:nodes-correspond(xfi:fact-scenario-remainder($aspectTest:a)[$s],xfi:fact-scenario-remainder($aspectTest:b)[$s]) )) else false())  ";
	/**
	 * SCENARIO_MATCH is declared before MATCH_NONXDT_SCENARIO, but it still holds the full text
	 * here because both are compile-time constant strings that the compiler inlines. If either
	 * became a non-constant expression, SCENARIO_MATCH would be null at this point and the query
	 * text would contain "null". The function returns true when one item matches under matchany
	 * and when all match otherwise, so an empty variable yields false and true respectively.
	 */
	public static final String Query = (new StringBuilder())
													.append("declare function local:match_nonXDT_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ ")
													.append("let $boolean :=")
														.append("if($matchany) ")
														.append("then (some $aspectTest:b in $variable satisfies ").append(SCENARIO_MATCH).append(") ")
														.append("else(every $aspectTest:b in $variable satisfies ").append(SCENARIO_MATCH).append(") ")
													.append("return $boolean")
													.append("};")
													.toString();
	private static Logger LOGGER = LogManager.getLogger(MatchNonXDTScenarioFP.class);
	
	public MatchNonXDTScenarioFP(MatchFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public MatchNonXDTScenarioFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		MatchFilter filter = getFilter();		
		QName variableAttr = filter.getVariable();
		// The timestamp names the bound input set, e.g. ts=42 gives $_42_instance.
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(Query);
		query.append("\n $_"+ts+"_instance");
		query.append("[");
			// Putting "not" just before the parenthesised call turns the predicate into
			// not(local:match_nonXDT_fun(...)).
			if(isComplement()){
				query.append("not");
			}
				String matchAny = "false";
				// The attribute is trimmed and only "true" or "1" give "true"; null, "0", "false"
				// or any other text give "false". For example, " 1 " becomes true.
				matchAny = filter.getMatchAnyAttr()!=null && (filter.getMatchAnyAttr().trim().equals("true") || filter.getMatchAnyAttr().trim().equals("1")) ? "true" : matchAny;
		// Appending "()" makes the flag an XQuery call, true() or false(). "." is the current
		// input fact, bound as $aspectTest:a.
		query.append("(local:match_nonXDT_fun("+matchAny+"(),.,$"+variableAttr.qname()+"))");
		query.append("]");
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Non XDT Scenario XQUERY ::"+query.toString());
		}
		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Registers the aspectTest prefix used by the function parameters and the test expression.
		namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
		
		QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		// The result holds the input facts for which the predicate held.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[]{instanceBindable});
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match NonXDT Scenario Filter passes "+ dataSet.getSize());
		}
		return dataSet;		
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		// This aspect is defined only in the dimensional aspect model.
		return AspectModelEnum.DIMENSIONAL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.NON_XDT_SCENARIO;
	}
}
