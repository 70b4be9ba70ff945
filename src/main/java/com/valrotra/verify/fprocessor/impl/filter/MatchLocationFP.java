/*
 * Filters a fact set down to the facts whose parent element is the same node as the parent of the
 * items in the filter's variable, by generating and running one XQuery. doProcessing prepends the
 * Query function declaration, binds the input fact set under a name built from the current time,
 * and applies the test as a predicate to each fact. The matchAny attribute picks "some" or "every"
 * over the variable's items. The complement flag wraps the test in not(). The aspect methods
 * report the location aspect under the ALL aspect model.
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
import com.valrotra.verify.fprocessor.filter.MatchLocationFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchLocationFP extends AbstractMatchFilterProcessor implements MatchLocationFilterProcessor ,AspectContainer {
	private static Logger LOGGER = LogManager.getLogger(MatchLocationFP.class);
	
	/**
	 * A fact matches an item b when b is a node and both have the same parent node, compared with
	 * XQuery "is" node identity; a non-node b never matches.
	 */
	public static final String MATCH_LOCATION_QUERY ="(if($aspectTest:b instance of node()) then($aspectTest:a/.. is $aspectTest:b/..) else false())";
	/**
	 * If $matchany is true, one matching item is enough; otherwise all items must match. So an
	 * empty $variable gives false with some and true with every.
	 */
	public static final String Query = (new StringBuilder())
													.append("declare function local:match_location_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ ")
													.append("let $boolean :=")
														.append("if($matchany) ")
														.append("then (some $aspectTest:b in $variable satisfies").append(MATCH_LOCATION_QUERY).append(") ")
														.append("else(every $aspectTest:b in $variable satisfies").append(MATCH_LOCATION_QUERY).append(") ")
													.append("return $boolean")
													.append("};")
													.toString();
	
	public MatchLocationFP(MatchFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public MatchLocationFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(final WHelper whelper, DataSet inputFactSet, final List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		MatchFilter filter = getFilter();		
		// Null means "false"; "1" and "0" are mapped to the boolean names. Any other value is used
		// unchanged and later gets "()" appended, so "true" becomes the call true().
		String matchAnyAttr = "false";
		if(filter.getMatchAnyAttr()!=null){
			matchAnyAttr = filter.getMatchAnyAttr();
			if("1".equals(matchAnyAttr)){
				matchAnyAttr = "true";
			} else if("0".equals(matchAnyAttr)){
				matchAnyAttr = "false";
			}
		}
		QName variableAttr = filter.getVariable();
		// The millisecond timestamp makes the binding name for the input set, e.g. ts=123 gives
		// $_123_instance in the query and "_123_instance" in the QName bound to it below.
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(Query);
		query.append("\n $_"+ts+"_instance");
		query.append("[");
			// "not" is appended right before the parenthesised call, so the predicate reads
			// not(local:match_location_fun(...)) and keeps exactly the facts the plain test drops.
			if(isComplement()){
				query.append("not");
			}
				// "." passes each input fact as $aspectTest:a, and the filter's variable is
				// referenced by its qname. For example, matchAny "1" and variable v give
				// local:match_location_fun(true(),.,$v).
				query.append("(local:match_location_fun("+matchAnyAttr+"(),.,$"+variableAttr.qname()+"))");
		query.append("]");
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Location XQUERY ::"+query.toString());
		}
		List<Namespace> namespaces = new ArrayList<Namespace>();
		// The function parameters use the aspectTest prefix, so it must be declared for the query
		// to compile.
		namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
		
		QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		// Only the instance binding is passed; the query runs against the connection's data set.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[]{instanceBindable});
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Location Filter passes "+ dataSet.getSize());
		}
		return dataSet;	
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		// The location aspect applies in every aspect model, so this returns ALL rather than
		// DIMENSIONAL.
		return AspectModelEnum.ALL;
	}
	
	@Override
	public Aspect getAspect() {
		return Aspect.LOCATION;
	}
}
