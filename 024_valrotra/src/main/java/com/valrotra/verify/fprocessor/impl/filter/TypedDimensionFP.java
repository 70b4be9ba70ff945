/*
 * Selects the facts that carry a given typed dimension, optionally also requiring that dimension's
 * value to satisfy the filter's test expression. An XQuery string is built around the input facts,
 * which are bound under a time-derived variable name, and is run through the inherited execute
 * method. The whole selection is wrapped in a check that the QName names a dimension item; if it
 * does not, the query raises xbrle:invalidTypedDimensionQName instead of returning an empty set.
 * When the complement flag is set, the fact predicate is negated.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.TypedDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processor for DataSet(s):Facts Typed Dimension Filters
 */
public class TypedDimensionFP<T extends TypedDimensionFilter> extends AbstractFilterProcessor<TypedDimensionFilter> implements
		TypedDimensionFilterProcessor<TypedDimensionFilter>, AspectContainer {
	
	private final static Logger LOGGER = Logger.getLogger(TypedDimensionFP.class);
	
	public TypedDimensionFP(TypedDimensionFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public TypedDimensionFP(TypedDimensionFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public Aspect getAspect() {
		return Aspect.DIMENSION;
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables)throws FXQException {
		
		DataSet dataSet = null;
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Typed Dimension Filter====================================::");
		}
	    // The timestamp builds the name "_<ts>_instance", which is written here and again when the
	    // binding is created; the two must match.
	    long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");		
		TypedDimensionFilter filter = getFilter();
		QNameModel dimension = filter.getDimension();
		// Because the if/then/else wraps the entire selection, a QName that is not a dimension
		// item fails the whole query and not just individual facts.
		query.append("\n if(xfi:isQNameDimensionItem(xs:QName('").append(dimension.getQNameValue().qname()).append("'))) ");
		query.append("then $_").append(ts).append("_instance");
		query.append("[");
		// "not" directly precedes the parenthesised predicate, giving not(...).
		if(isComplement()){
			query.append("not");
		}
		// With no test, a fact passes if it merely has the dimension.
		if(filter.getTest() == null){
			query.append("(xfi:fact-has-typed-dimension-prevalid(.,xs:QName('").append(dimension.getQNameValue().qname()).append("'))");
			query.append(")");
		}else{
			// With a test, the test is applied as a predicate on the dimension value; for example,
			// a test ". eq 'A'" yields value[. eq 'A'], and a fact passes when that sequence is
			// non-empty.
			query.append("(xfi:fact-has-typed-dimension-prevalid(.,xs:QName('").append(dimension.getQNameValue().qname()).append("')) and ");
			query.append("xfi:fact-typed-dimension-value-prevalid(.,xs:QName('").append(dimension.getQNameValue().qname()).append("'))");
			query.append("[").append(filter.getTest()).append("] )");
		}
		// This closes the fact predicate, then adds the error branch for an invalid dimension
		// QName.
		query.append("] else (fn:error('xbrle:invalidTypedDimensionQName'))");
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(new StringBuilder("Typed Dimension Filter XQUERY ::").append(query.toString()).toString());
		}
		
		// The binding name has no namespace and matches the variable written into the query.
		QName qName = new QNameImpl(null, new StringBuilder("_").append(ts).append("_instance").toString(), null);
		Bind<DataSet> instanceBindable = new Bind<>(qName,inputFactSet);
		
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[]{instanceBindable});
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(new StringBuilder("Typed Dimension Filter passes ").append(dataSet.getSize()).toString());
		}
		return dataSet;
	}
	
	@Override
	public AspectModelEnum aspectModelProcess(){
		return AspectModelEnum.DIMENSIONAL;
	}
}
