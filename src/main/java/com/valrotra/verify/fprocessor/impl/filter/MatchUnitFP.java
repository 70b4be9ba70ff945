/*
 * Keeps or drops each input fact by comparing its unit with the units of the items bound to the
 * filter's variable. The query text first declares local:match_unit_fun and then applies it as a
 * predicate to the input facts, which are bound under a per-call name; prolog declarations must
 * come before the expression. The matchAny setting chooses between a some test and an every test,
 * and complement wraps the test in not(). The query runs through the inherited execute.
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
import com.valrotra.verify.fprocessor.filter.MatchUnitFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MatchUnitFP filter keeps the facts whose unit matches the unit
 * of the facts bound to another variable.
 */
public class MatchUnitFP extends AbstractMatchFilterProcessor implements MatchUnitFilterProcessor, AspectContainer
{
	private static Logger LOGGER = LogManager.getLogger(MatchUnitFP.class);
   
	/**
	 * Tests one candidate $aspectTest:b against the fact $aspectTest:a. A non-node item has no
	 * unit, so it counts as a mismatch; nodes go to xfi:unit-compares on both units.
	 */
	public static final String MATCH_UNIT_QUERY="(if($aspectTest:b instance of node())" 
			+" then(xfi:unit-compares(xfi:unit($aspectTest:a), " 
			+"xfi:unit($aspectTest:b))) else false()) ";

	/**
	 * With matchany true, the fact passes if any bound item has an equal unit; otherwise every
	 * bound item must match. Under XQuery semantics an empty $variable makes the every branch true
	 * and the some branch false.
	 */
	public static final String Query = "declare function local:match_unit_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ "
			+"let $boolean :=if($matchany) then (some $aspectTest:b in $variable "
			+"satisfies"+MATCH_UNIT_QUERY+") else(every $aspectTest:b in $variable satisfies"
			+MATCH_UNIT_QUERY+") "
			+"return $boolean};";

	public MatchUnitFP(MatchFilter filter, boolean isCover,
			boolean isComplement)
	{
		super(filter, isCover, isComplement);
    
	}
	
	  public MatchUnitFP(MatchFilter filter, boolean isComplement){

		  super(filter, isComplement);
	  }

	
	/**
	 * Returns the facts of the input DataSet that pass this filter.
	 * 
	 * @throws FXQException
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException
	{ 
		DataSet dataSet = null;

		MatchFilter filter = getFilter();
		
		QName variableAttr = filter.getVariable();
		// Defaults to false, so the every test applies when the filter has no matchAny attribute.
		String matchAnyAttr = "false";
		
		if(filter.getMatchAnyAttr() != null){
			
			matchAnyAttr = filter.getMatchAnyAttr();
		}
		 
		
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder(""); 
		query.append(Query);
		query.append("\n $_"+ts+"_instance"); 
		query.append("[");
		
		if(isComplement()){
			query.append("not");
		}
		     // The attribute text becomes a function call, so true or false turns into true() or
		     // false(). With complement and a variable named v, the predicate reads
		     // not(local:match_unit_fun(false(),.,$v)); the query refers to $v, so a value of that
		     // name must be in scope when it runs.
		     query.append("(local:match_unit_fun("+matchAnyAttr+"(),.,$"+variableAttr.qname()+"))"); 
	
		query.append("]");
		if(LOGGER.isDebugEnabled()){
		LOGGER.debug("Match Unit XQUERY ::" + query.toString());
		}

		
		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Declared because the function's parameter names use the aspectTest prefix.
		namespaces.add(new Namespace("aspectTest","http://xbrl.org/2008/variable/aspectTest"));

		QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces,new Bindable[] { instanceBindable });

	     if(LOGGER.isDebugEnabled()){
		 LOGGER.debug("Match Unit Filter passes "+dataSet.getSize());
	     }
		return dataSet; 
	}

	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}

	@Override 
	public Aspect getAspect()
	{
		return Aspect.UNIT;
	}
 
	
}
