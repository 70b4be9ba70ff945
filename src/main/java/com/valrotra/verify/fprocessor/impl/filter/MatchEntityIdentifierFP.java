/*
 * Keeps the input facts whose entity identifier scheme and value equal those of the facts bound to
 * the filter's variable. doProcessing puts the declaration of local:match_entityIdentifier_fun
 * first. It then selects from the input set, bound under a timestamped variable, the facts for
 * which that function is true, or false when the filter is a complement. The matchAny attribute
 * chooses whether some bound fact or every bound fact must match.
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
import com.valrotra.verify.fprocessor.filter.MatchEntityIdentifierFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchEntityIdentifierFP extends AbstractMatchFilterProcessor implements MatchEntityIdentifierFilterProcessor, AspectContainer {
	private static Logger LOGGER = LogManager.getLogger(MatchEntityIdentifierFP.class);
	
	/**
	 * Single-pair test: scheme and value must both be equal, and a non-node b yields false.
	 */
	public static final String MATCH_ENTITYIDENTIFIER_QUERY=
			"(" +
					"if($aspectTest:b instance of node()) then(" +
					"(xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and " +
					"(xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))" +
					") else false()" +
			")";

	/**
	 * Declares the match function: $matchany picks some versus every over $variable; any non-node
	 * item fails its comparison, and with every an empty $variable gives true while some gives
	 * false.
	 */
	public static final String Query = "declare function local:match_entityIdentifier_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ " +
			"let $boolean :=if($matchany) then (some $aspectTest:b in $variable satisfies" +
				"(if($aspectTest:b instance of node()) then(" +
				"(xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and " +
				"(xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))" +
				") else false())" +
			") else(every $aspectTest:b in $variable satisfies" +
				"(if($aspectTest:b instance of node()) then(" +
				"(xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and " +
				"(xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))" +
				") else false())" +
			") return $boolean};";

	public MatchEntityIdentifierFP(MatchFilter filter
			, boolean isCover
			, boolean isComplement
			) {
		super(filter, isCover, isComplement);
	}
	
	public MatchEntityIdentifierFP(MatchFilter filter
			, boolean isComplement
			) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper
			, DataSet inputFactSet
			, List<Bindable<DataSet>> variableBindables
			)
			throws FXQException
	{
		DataSet dataSet = null;
		MatchFilter filter = getFilter();
		QName variableAttr = filter.getVariable();
		// The trimmed attribute text, with "1" read as "true" and "0" as "false", is pasted in as
		// a function name, "false()" or "true()".
		String matchAnyAttr = "false";
		if(filter.getMatchAnyAttr()!=null){
			matchAnyAttr = filter.getMatchAnyAttr().trim();
			if ("1".equals(matchAnyAttr)) {
				matchAnyAttr = "true";
			} else if ("0".equals(matchAnyAttr)) {
				matchAnyAttr = "false";
			}
		}
		
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(Query);
		// The path expression follows the declaration directly as the query body, selecting from
		// the bound input facts.
		query.append("\n $_"+ts + "_instance");
		query.append("[");
			if(isComplement())
				query.append("not");
			// For example, an attribute of "1" becomes "true" and emits true() as the first
			// argument; a missing attribute emits false(), so every bound fact must match.
			query.append("(local:match_entityIdentifier_fun("+matchAnyAttr+"(),.,$" + variableAttr.qname() + "))");
		query.append("]");
		
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Match EntityIdentifier XQUERY ::" + query.toString());

		// Declares the aspectTest prefix used by the function's parameter names.
		List<Namespace> namespaces = new ArrayList<Namespace>();
		namespaces.add(new Namespace("aspectTest","http://xbrl.org/2008/variable/aspectTest"));
		// QName with only a local part, matching the $-reference written into the query.
		QName qName = new QNameImpl(null, "_"+ts + "_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[] {instanceBindable});

		return dataSet;	}
	
	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}
	
	@Override
	public Aspect getAspect(){
		return Aspect.ENTITY_IDENTIFIER;
	}
}
