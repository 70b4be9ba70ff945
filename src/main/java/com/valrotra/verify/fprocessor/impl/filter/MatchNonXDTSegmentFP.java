/*
 * Filters a fact set down to the facts whose non-XDT segment content corresponds to that of the
 * items in the filter's variable. doProcessing appends to the Query declaration a predicate over
 * the input facts, which are bound under a name derived from the current time. The result of
 * running the query through the connection's data set is returned. The matchAny attribute decides
 * whether one variable item or every item must match, and the complement flag negates the per-fact
 * result. The aspect reported is the non-XDT segment under the dimensional model.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatchNonXDTSegmentFP extends AbstractMatchFilterProcessor implements MatchNonXDTSegmentFilterProcessor , AspectContainer{
	/**
	 * Segment remainders of a and b are compared pairwise by MATCH_NONXDT_SEGMENT.
	 */
	private static final String SEGMENT_MATCH = MatchNonXDTSegmentFP.MATCH_NONXDT_SEGMENT;
	/**
	 * Query is built before MATCH_NONXDT_SEGMENT is declared, yet it receives the full test text
	 * because SEGMENT_MATCH and MATCH_NONXDT_SEGMENT are compile-time constant strings inlined by
	 * the compiler. Making either one computed at run time would put "null" into the query. With
	 * "some", an empty variable sequence makes every fact fail; with "every", it makes every fact
	 * pass.
	 */
	public static final String Query = (new StringBuilder())
													.append("declare function local:match_nonXDT_fun($matchany as xs:boolean*,$aspectTest:a as item(),$variable as item()*) as xs:boolean{ ")
													.append("let $boolean :=")
														.append("if($matchany) ")
														.append("then (some $aspectTest:b in $variable satisfies ").append(SEGMENT_MATCH).append(") ")
														.append("else(every $aspectTest:b in $variable satisfies ").append(SEGMENT_MATCH).append(") ")
													.append("return $boolean")
													.append("};")
													.toString();
	/**
	 * Item-by-item test comparing counts and each position; Query uses it through
	 * SEGMENT_MATCH.
	 */
	public static final String MATCH_NONXDT_SEGMENT = "(if($aspectTest:b instance of node()) then(count(xfi:fact-segment-remainder($aspectTest:a)) eq count(xfi:fact-segment-remainder($aspectTest:b)) and  (every $s in 1 to count(xfi:fact-segment-remainder($aspectTest:a)) satisfies xfi:nodes-correspond(xfi:fact-segment-remainder($aspectTest:a)[$s],xfi:fact-segment-remainder($aspectTest:b)[$s]) )) else false()) ";
	private static Logger LOGGER = LogManager.getLogger(MatchNonXDTSegmentFP.class);
	
	public MatchNonXDTSegmentFP(MatchFilter filter, boolean isCover,boolean isComplement) {
		super(filter, isCover,isComplement);
	}

	public MatchNonXDTSegmentFP(MatchFilter filter,boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		MatchFilter filter = getFilter();		
		QName variableAttr = filter.getVariable();
		// ts names the binding for the input set, e.g. ts=7 gives $_7_instance in the text and
		// "_7_instance" in the QName below.
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		query.append(Query);
		query.append("\n $_"+ts+"_instance");
		query.append("[");
			// "not" is placed before the parenthesised call, so the result becomes
			// not(local:match_nonXDT_fun(...)).
			if(isComplement()){
				query.append("not");
			}
			String matchAny = "false";
			// Only "true" or "1", after trimming, select any-match; a null or any other value
			// leaves "false".
			matchAny = filter.getMatchAnyAttr()!=null && (filter.getMatchAnyAttr().trim().equals("true") || filter.getMatchAnyAttr().trim().equals("1")) ? "true" : matchAny;
		// The flag becomes the XQuery call true() or false(); "." passes each fact as
		// $aspectTest:a, and the variable is referenced by its qname.
		query.append("(local:match_nonXDT_fun("+matchAny+"(),.,$"+variableAttr.qname()+"))");
		query.append("]");
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match Non XDT Segment XQUERY ::"+query.toString());
		}
		List<Namespace> namespaces = new ArrayList<Namespace>();
		// Declares the aspectTest prefix that the generated function text depends on.
		namespaces.add(new Namespace("aspectTest", "http://xbrl.org/2008/variable/aspectTest"));
		
		QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), namespaces, new Bindable[]{instanceBindable});
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Match NonXDT Segment Filter passes "+ dataSet.getSize());
		}
		return dataSet;		
		
	}
	
	@Override
	public AspectModelEnum aspectModelProcess() {
		// The segment-remainder aspect exists only in the dimensional model.
		return AspectModelEnum.DIMENSIONAL;
	}
	
	@Override
	public Aspect getAspect() {
		return Aspect.NON_XDT_SEGMENT;
	}

}
