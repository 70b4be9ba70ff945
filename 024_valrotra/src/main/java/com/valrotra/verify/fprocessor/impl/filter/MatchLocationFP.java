/*
 * Keeps the facts of an input set whose parent node is the very node that parents the facts of the
 * filter's variable. doProcessing puts the function in Query in front of a predicate over the
 * input set, which is bound under a timestamp-based name, and runs the text through the inherited
 * execute. The matchAny attribute picks some or every variable fact, and the complement flag
 * negates the call.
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

import org.apache.log4j.Logger;

public class MatchLocationFP extends AbstractMatchFilterProcessor implements MatchLocationFilterProcessor, AspectContainer {

	/**
	 * LOGGER used to print appropriate logs for an execution 
	 */
	private static Logger LOGGER = Logger.getLogger(MatchLocationFP.class);
	/**
	 * A non-node b fails; otherwise is compares node identity, so an equal copy of the parent does
	 * not count.
	 */
	public static final String MATCH_LOCATION_QUERY = "(if($aspectTest:b instance of node()) then($aspectTest:a/.. is $aspectTest:b/..) else false())";
	/**
	 * Over an empty $variable, some gives false and every gives true.
	 */
	public static final String Query = "declare function local:match_location_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ "+
			"let $boolean :="+
			"if($matchany) then "+
			"(some $aspectTest:b in $variable satisfies"+
			MATCH_LOCATION_QUERY+") "+
			"else"+
			"(every $aspectTest:b in $variable satisfies"+
			MATCH_LOCATION_QUERY+") "+
			"return $boolean"+
			"};";
	
	public MatchLocationFP(MatchFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
		
	}
	
	public MatchLocationFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
		
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		DataSet dataSet = null;
		MatchFilter filter = this.getFilter();
		// An absent attribute means false; 1 and 0 become true and false, and other values go into
		// the query unchanged.
		String matchAnyAttr = "false";
		//Get the values of the filter
		if(filter.getMatchAnyAttr()!=null)
		{
			matchAnyAttr = filter.getMatchAnyAttr();
			if("1".equals(matchAnyAttr))
			{
				matchAnyAttr = "true";
			}
			else if("0".equals(matchAnyAttr))
			{
				matchAnyAttr = "false";
			}
		}
		QName variableAttr = filter.getVariable();
		
		//Initialize time variable
		long ts = System.currentTimeMillis();
		
		//Build the xquery
		StringBuilder query = new StringBuilder("");
		
		//Function Declaration
		query.append(Query);
		
		// With ts=42 the input is named $_42_instance, the same local name that is bound to
		// inputFactSet below.
		query.append("\n $_").append(ts).append("_instance");
		
		query.append("[");
		
		if(isComplement())
		{
			query.append("not");
		}
		// With matchAny 1, complement on and qname() v, this yields
		// [not(local:match_location_fun(true(),.,$v))]; the appended () turns the word into a
		// boolean function call, and . is the fact under test.
		query.append("(local:match_location_fun(").append(matchAnyAttr).append("(),.,$").append(variableAttr.qname()).append("))");
		
		query.append("]");
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Location XQUERY ::" + query.toString());
		}

		// The aspectTest prefix is needed because the parameters are named $aspectTest:a and
		// $aspectTest:b. The QName built next has no namespace, so it matches the unprefixed
		// $_ts_instance reference.
		List<Namespace> namespaces = new ArrayList<Namespace>();
		namespaces.add(new Namespace("aspectTest",
				"http://xbrl.org/2008/variable/aspectTest"));
		
		//Create QName using time and instance string
		QName qName = new QNameImpl(null,
				("_" + ts + "_instance"), null);
		
		//Create Bindable instance of the dataSet
		Bind<DataSet> instanceBindable = new Bind<DataSet>(
				qName, inputFactSet);

		//Execute the prepared query
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
				namespaces, new Bindable[] { instanceBindable });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Match Location Filter passes " + dataSet.getSize());
		}
		return dataSet;
	}

	/**
	 * This function fetches the aspect model process
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {
		// Reports ALL here, whereas the non-XDT scenario and segment processors report
		// DIMENSIONAL.
		return AspectModelEnum.ALL;
	}
	
	/**
	 * This function gets the aspect
	 */
	@Override
	public Aspect getAspect() {
		return Aspect.LOCATION;
	}
}
