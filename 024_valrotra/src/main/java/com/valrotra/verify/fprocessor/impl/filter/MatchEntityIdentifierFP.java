/*
 * Filters a fact set to the facts whose entity identifier scheme and value equal those of the
 * facts bound to the filter's variable. doProcessing turns the matchAny attribute into a boolean
 * call and builds a query that declares the matcher function. The query then applies that function
 * as a predicate over a per-call instance variable, wrapped in not when the filter is a
 * complement. It binds the input facts under that instance name and runs the query against the
 * connection's data set.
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

import org.apache.log4j.Logger;

public class MatchEntityIdentifierFP extends AbstractMatchFilterProcessor implements MatchEntityIdentifierFilterProcessor,AspectContainer {
	private static Logger LOGGER = Logger.getLogger(MatchEntityIdentifierFP.class);
	/**
	 * A fact matches another only when the other item is a node and both its identifier scheme and
	 * its value are equal; any non-node item gives false.
	 */
	public static final String MATCH_ENTITYIDENTIFIER_QUERY = "(if($aspectTest:b instance of node()) then((xfi:fact-identifier-scheme($aspectTest:a) eq xfi:fact-identifier-scheme($aspectTest:b)) and (xfi:fact-identifier-value($aspectTest:a) eq xfi:fact-identifier-value($aspectTest:b))) else false())";
	/**
	 * Uses some when matchany is true and every otherwise, so an empty variable sequence fails
	 * under some and passes under every; doProcessing appends the same text inline.
	 */
	public static final String Query = "declare function local:match_entityIdentifier_fun($matchany as xs:boolean*,"
			+"$aspectTest:a as item(),"
			+"$variable as item()*) "
			+"as xs:boolean{ let $boolean :="
			+"if($matchany) then (some $aspectTest:b in $variable satisfies("+MATCH_ENTITYIDENTIFIER_QUERY+"))"
			+" else(every $aspectTest:b in $variable satisfies("+( MATCH_ENTITYIDENTIFIER_QUERY)+")) return $boolean};";

	
	public MatchEntityIdentifierFP(MatchFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public MatchEntityIdentifierFP(MatchFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {	
		DataSet dataSet = null;
		MatchFilter filter = this.getFilter();
		QName variableAttr = filter.getVariable();
		// Without the attribute the Every form is used.
		String matchAnyAttr = "false";
		if(filter.getMatchAnyAttr() != null){
			matchAnyAttr = filter.getMatchAnyAttr().trim();
			if ("1".equals(matchAnyAttr)) {
				matchAnyAttr = "true";
			} else if ("0".equals(matchAnyAttr)) {
				matchAnyAttr = "false";
			}
		}
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append("declare function local:match_entityIdentifier_fun($matchany as xs:boolean*,"
				+"$aspectTest:a as item(),"
				+"$variable as item()*) "
				+"as xs:boolean{ let $boolean :="
				+"if($matchany) then (some $aspectTest:b in $variable satisfies("+MATCH_ENTITYIDENTIFIER_QUERY+"))"
				+" else(every $aspectTest:b in $variable satisfies("+( MATCH_ENTITYIDENTIFIER_QUERY)+")) return $boolean};");
		// The instance name built from the timestamp must equal the one bound at the binding step,
		// and it is, since both use the same value of ts.
		query.append(new StringBuilder("\n $_" ).append(ts).append("_instance").toString());
		query.append("[");
		if (this.isComplement()) {
			query.append("not");
		}
		// The trimmed attribute text, with "1" read as "true" and "0" as "false", is followed by
		// "()" to form an XQuery call, so "false" becomes false() and "true" becomes true(). Any
		// other text becomes a call to a function of that name.
		query.append(new StringBuilder("(local:match_entityIdentifier_fun(").append(matchAnyAttr).append("(),.,$").append(variableAttr.qname()).append("))").toString());
		query.append("]");
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(new StringBuilder("Match EntityIdentifier XQUERY ::").append(query.toString()).toString());
		}
		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Binds the aspectTest prefix used by the matcher's parameter names.
		namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
		QName qName  = new QNameImpl(null, new StringBuilder("_").append(ts).append("_instance").toString(), null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		dataSet = this.execute(query.toString(),whelper.getConnection().getDataSet() , namespaces, new Bindable[]{instanceBindable});
		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		// This filter applies under every aspect model and reports the entity identifier as its
		// aspect.
		return AspectModelEnum.ALL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.ENTITY_IDENTIFIER;
	}

}
