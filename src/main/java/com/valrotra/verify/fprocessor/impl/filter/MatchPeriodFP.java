/*
 * Filters a fact set down to the facts whose period corresponds to the period of the items in the
 * filter's variable, by generating one XQuery. doProcessing starts from the Query function
 * declaration. When matchAny is "false", it adds a check that raises an error if the variable's
 * items disagree on period. It then appends a predicate applied to each input fact, which is bound
 * under a timestamp-based name. The complement flag negates the predicate, and the aspect is the
 * period under the ALL aspect model.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchPeriodFP extends AbstractMatchFilterProcessor implements MatchPeriodFilterProcessor , AspectContainer {
	private static Logger LOGGER = LogManager.getLogger(MatchPeriodFP.class);
	
	/**
	 * b must be a node whose xfi:period corresponds to the period of fact a; an atomic b never
	 * matches.
	 */
	public static final String MATCH_PERIOD_QUERY =" (if($aspectTest:b instance of node()) then(xfi:nodes-correspond(xfi:period($aspectTest:a), xfi:period($aspectTest:b))) else false()) ";
	public static final String Query = (new StringBuilder())
													.append("declare function local:match_period_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ ")
													.append("let $boolean :=")
														.append("if($matchany) ")
														.append("then (some $aspectTest:b in $variable satisfies").append(MATCH_PERIOD_QUERY).append(") ")
														.append("else(every $aspectTest:b in $variable satisfies").append(MATCH_PERIOD_QUERY).append(") ")
													.append("return $boolean")
													.append("};")
													.toString();
	public MatchPeriodFP(MatchFilter filter, boolean isCover,boolean isComplement) {
		super(filter, isCover,isComplement);
	}

	public MatchPeriodFP(MatchFilter filter,boolean isComplement) {
		super(filter, isComplement);
	}
		
	@Override
	public Aspect getAspect() {
		return Aspect.PERIOD;
	}
	
	@Override
	public DataSet doProcessing(final WHelper whelper, final DataSet inputFactSet, final List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		
		MatchFilter filter = getFilter();			
		QName variableAttr = filter.getVariable();
		// The attribute is taken as given, without mapping "1" or "0"; null falls back to "false".
		String matchAnyAttr = "false";
		if(filter.getMatchAnyAttr()!=null){
			matchAnyAttr = filter.getMatchAnyAttr();
		}
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");		
		query.append(Query);
		// The consistency check is added only for "false" in any letter case; any other value
		// skips it.
		if("false".equalsIgnoreCase(matchAnyAttr)){
			// When the variable holds more than one item, items 2 through n are each compared with
			// item 1. For example, with 3 items, items 2 and 3 are checked. The first period that
			// does not correspond raises xbrlmfe:inconsistentMatchedVariableSequence, and the
			// trailing "return" makes the instance predicate the body of this let.
			query.append("\n let $checkForInconsistentValues := if(fn:count($"+variableAttr.qname()+")>1)").append(" then(for $i in (2 to fn:count($"+variableAttr.qname()+")) return ").append("if(xfi:nodes-correspond(xfi:period($"+variableAttr.qname()+"[1]) , xfi:period($"+variableAttr.qname()+"[$i]))) then() else(fn:error(xs:QName('xbrlmfe:inconsistentMatchedVariableSequence')))) else ()");
			query.append("return ");
		}
		// The timestamp gives the binding name, e.g. ts=5 gives $_5_instance, matching the QName
		// bound to the input set below.
		query.append("\n $_"+ts+"_instance");
		query.append("[");
			if(isComplement()){
				query.append("not");
			}
			// matchAnyAttr plus "()" forms the call, e.g. "false" gives false(), and "." passes
			// each input fact as $aspectTest:a.
			query.append("(local:match_period_fun("+matchAnyAttr+"(),.,$"+variableAttr.qname()+"))");
		
		
		query.append("]");
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Period XQUERY ::"+query.toString());
		}
		List<Namespace> namespaces = new ArrayList<Namespace>();
				namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
				// The xbrlmfe prefix must be declared so the QName in the consistency check's
				// fn:error call resolves.
				namespaces.add(new Namespace("xbrlmfe", "http://xbrl.org/2008/filter/match/error"));
				QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		// The result holds the input facts that passed the predicate, or the query fails with the
		// inconsistency error raised above.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[]{instanceBindable});
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Period Filter passes "+ dataSet.getSize());
		}
		return dataSet;
	}
	
	@Override
	public AspectModelEnum aspectModelProcess() {
		// The period aspect applies in every aspect model.
		return AspectModelEnum.ALL;
	}	
}
