/*
 * Narrows an input fact set to the facts whose parent element has a given name. It does this by
 * building an XQuery string and running it through the inherited execute method, with the input
 * facts bound to a variable whose name is derived from the current time. A literal parent QName is
 * first split into namespace and local name by let clauses, while a QName expression is pasted
 * into the predicate as written. When the complement flag is set, the predicate is negated.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ParentFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

public class TupleParentFP<T extends ParentFilter> extends AbstractFilterProcessor<ParentFilter> implements
		ParentFilterProcessor<ParentFilter>, AspectContainer {
	
	public final static Logger LOGGER = Logger.getLogger(TupleParentFP.class);
	public TupleParentFP(ParentFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
	}
	public TupleParentFP(ParentFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}
	
	@Override
	public Aspect getAspect() {
		return Aspect.LOCATION;
	}
	
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		
	    long ts = System.currentTimeMillis();
	    // The variable name comes from the clock; for example, ts 1000 gives "_1000_instanceFact".
	    // The query text below and the binding built later must use this same string, or the query
	    // refers to an unbound variable.
	    String instanceFact = new StringBuilder("_").append(ts).append("_instanceFact").toString();
		
		ParentFilter filter = getFilter();
		
		StringBuilder query = new StringBuilder("");
		filter.getGroupIdentifier();
		
		QNameModel parentQname = filter.getParent();
		QnameEnum qnameType = parentQname.getQnameType();
		String qName = parentQname.getQNameValue().qname();
		query.append("");
	
		// Only a literal QName gets these let clauses; the predicate below then rebuilds the name
		// from $namespace and $name.
		if (QnameEnum.QNAME.equals(qnameType)) {
			query.append("let $qname as xs:QName := xs:QName('").append(qName).append("')\n");
			query.append("let $namespace := namespace-uri-from-QName($qname)\n");
			query.append("let $name := local-name-from-QName($qname)\n");
		}

		// After let clauses a "return" is needed, so the variable starts the return expression;
		// otherwise the query starts directly with the variable.
		query.append(QnameEnum.QNAME.equals(qnameType) ? "\n return $" : "\n $").append(instanceFact);
		query.append("[");
		// "not" is placed right before the parenthesised predicate, so the result reads not(...)
		// and keeps the facts that fail the test.
		if(isComplement())
			query.append("not");
		
		if (QnameEnum.QNAMEEXPRESSION.equals(qnameType)) {
			// ".." is each fact's parent, so its node name is compared with the trimmed expression
			// text inserted verbatim.
			query.append("(fn:node-name(..) eq (").append(parentQname.getValue().trim()).append(") )");
		}
		else if (QnameEnum.QNAME.equals(qnameType)) {
			query.append("(fn:node-name(..) eq fn:QName($namespace,$name))");
		}
		query.append("]");
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuilder("ParentFilter XQUERY ::").append(query.toString()).toString());

	    // The binding name has no namespace or prefix and matches the variable name written into
	    // the query text.
	    QName instanceFactQName = new QNameImpl(null, instanceFact, null);
	    Bindable<DataSet> factInstance = new Bind<>(instanceFactQName, inputFactSet);
		// The query runs against the connection's data set with only the fact binding;
		// variableBindables is not passed on, and the returned set holds the facts that passed.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[]{factInstance});
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuilder("Parent Filter passes ").append(dataSet.getSize()).toString());
		
		return dataSet;
	}
	
	@Override
	public AspectModelEnum aspectModelProcess(){
		return AspectModelEnum.ALL;
	}
	
	
}
