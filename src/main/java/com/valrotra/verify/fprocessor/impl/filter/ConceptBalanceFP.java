/*
 * Keeps the facts whose concept balance matches the filter's balance attribute. doProcessing
 * builds a one-step XQuery predicate over a variable whose name comes from the current time in
 * milliseconds. It binds the incoming fact set to that name and runs the query through the
 * inherited execute method against the connection's data set. The filter's complement flag negates
 * the predicate. aspectModelProcess and getAspect report the ALL aspect model and the CONCEPT
 * aspect.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptBalanceFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class is intended to process ConceptBalance Filter
 *
 * @param <T>
 */
public class ConceptBalanceFP<T extends ConceptBalanceFilter> extends AbstractFilterProcessor<ConceptBalanceFilter> implements ConceptBalanceFilterProcessor<ConceptBalanceFilter>, AspectContainer{
	
	private static final Logger LOGGER = LogManager.getLogger(ConceptBalanceFP.class);
		
	/**
	 * @param filter
	 * @param isCover
	 * @param isComplement
	 */
	public ConceptBalanceFP(ConceptBalanceFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}
	/**
	 * @param filter
	 * @param isComplement
	 */
	public ConceptBalanceFP(ConceptBalanceFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}
	
	/** 
	 * This method intended to process concept Balance
	 * @param whelper {@link WHelper}
	 * @param inputFactSet {@link DataSet}
	 * @param variableBindables {@link List}<{@link Bindable}<{@link DataSet}>>
	 * @return {@link DataSet}
	 * @Exception {@link FXQException}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		
		DataSet dataSet = null;
		// The timestamp makes the variable name, for example 42 gives "_42_instance". The same
		// string is used in the query text and in the bound QName, so both must stay identical or
		// the query refers to an unbound variable.
		long ts = System.currentTimeMillis();
		String varible =   "_" +ts+ "_instance";
		ConceptBalanceFilter filter = null;
		filter = this.getFilter();
		StringBuilder query = new StringBuilder("");
		//The AttributeValue's possible values are none, debit and credit
		String balanceAttr = filter.getBalance().toString();
		// The query is just a path expression: the bound variable followed by one predicate, with
		// no let or return clause.
		query.append("\n$"+varible);
		query.append("[");
		// Only the bare word "not" is added here. It works because both branches below start with
		// an opening parenthesis, which turns it into a not(...) call.
		if(this.isComplement()){
			query.append("not");
		}
		
		// For "none" the predicate keeps facts whose concept-balance result is empty, since not()
		// of an empty sequence is true. With complement the text becomes "not(not(...))", which
		// keeps facts that do have a balance.
		if("none".equals(balanceAttr)){
			query.append("(not(xfi:concept-balance(node-name(.))))]");
		}
		else{
	    // The balance is compared as a quoted string literal. For example, a debit filter yields
	    // "[(xfi:concept-balance(node-name(.)) eq 'debit')]".
	    query.append("(xfi:concept-balance(node-name(.)) eq '"+balanceAttr+"')]");
		}
		
		// The QName has only a local part, with no namespace or prefix, matching the unprefixed
		// $-reference in the query.
		QName qName =  new QNameImpl(null, varible, null);
		Bind<DataSet> instanceBindable =  new Bind<DataSet>(qName, inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] {instanceBindable} );
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Concept Balance Filter Passes "+dataSet.getSize());//DEBUG
		
		return dataSet;
	}
	/*
	 * (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#aspectModelProcess()
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {
		
		return AspectModelEnum.ALL;
	}
	/* (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#getAspect()
	 */
	@Override
	public Aspect getAspect() {
		
		return Aspect.CONCEPT;
	}


}
