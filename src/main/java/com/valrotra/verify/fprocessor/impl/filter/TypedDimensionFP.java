/*
 * Keeps the facts of an input fact set whose context has a typed member for the filter's
 * dimension, or lacks one when the filter is a complement. It does this by building an XQuery
 * string and running it against the connection's data set. When the filter has a test expression,
 * the test is pasted into the typed-member predicate, so the member must also satisfy it. The
 * input facts are bound under a variable name made from the current time, and that same name
 * appears in the query text. If xfi:isQNameDimensionItem rejects the dimension, the query raises
 * fn:error with xbrle:invalidTypedDimensionQName.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TypedDimensionFP<T extends TypedDimensionFilter> extends AbstractFilterProcessor<TypedDimensionFilter> implements TypedDimensionFilterProcessor<TypedDimensionFilter>,AspectContainer {
	private final static Logger LOGGER = LogManager.getLogger(TypedDimensionFP.class);
	public TypedDimensionFP(TypedDimensionFilter filter,boolean isCover,boolean isComplement) {
		super(filter,isCover,isComplement);
	}

	
	public TypedDimensionFP(TypedDimensionFilter filter,boolean isComplement) {
		super(filter,isComplement);
	}
	

	public Aspect getAspect() {
		return Aspect.DIMENSION;
	}


	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			final List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet = null;
		if ( LOGGER.isDebugEnabled()) {
			LOGGER.debug("Typed Dimension Filter====================================::");
		}
		// ts is used both in the query text and in the bound QName below, so both must come from
		// this one value; for example, ts 42 yields $_42_instance in the query and a binding named
		// _42_instance.
		long ts = System.currentTimeMillis();
		StringBuilder query =new StringBuilder("");
		TypedDimensionFilter filter = getFilter();
		QNameModel dimension = filter.getDimension();
		query.append("let $isQname := xfi:isQNameDimensionItem(xs:QName('"+dimension.getQNameValue().qname()+"')) \n");
		query.append("\n return if($isQname) then");
		// With no test, any typedMember whose resolved @dimension equals the filter's dimension
		// qualifies. Otherwise the test text is inserted verbatim as an extra condition inside the
		// same predicate, with the typedMember as its context item.
		if ( filter.getTest() == null ) {
			query.append("\n let $cr := xfi:context_element()[exists(.//*:typedMember[resolve-QName(@dimension,.) eq xs:QName('"+dimension.getQNameValue().qname()+"')]) ]/string(@id)");
		} else {
			query.append("\n let $cr := xfi:context_element()[exists(.//*:typedMember[resolve-QName(@dimension,.) eq xs:QName('"+dimension.getQNameValue().qname()+"')"+" and ("+filter.getTest()+")]) ]/string(@id) ");
		}
		// The ids of the qualifying contexts go into a set, and facts are then kept by looking up
		// their @contextRef in it.
		query.append("\n let $selected_context_refs_set := javacontext:createSet($cr) \n");
		// A complement filter inverts the membership test, so it keeps exactly the facts whose
		// contextRef is not in the set.
		if (this.isComplement() ) {
			query.append(" return $_"+ts+"_instance[not(javacontext:containtsInSet($selected_context_refs_set,string(./@contextRef)))] \n");
		} else {
			query.append(" return $_"+ts+"_instance[javacontext:containtsInSet($selected_context_refs_set,string(./@contextRef))] \n");
		}
		query.append("\n  else (fn:error('xbrle:invalidTypedDimensionQName'))");
		if ( LOGGER.isDebugEnabled()) {
			LOGGER.debug("Typed Dimension Filter XQUERY ::"+query.toString());
		}
		QName qName = new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		// The only binding supplied is the input fact set under the time-based name, which the
		// query reads as $_<ts>_instance.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null,
					new Bindable[]{instanceBindable});
		if ( LOGGER.isDebugEnabled()) {
			LOGGER.debug("Typed Dimension Filter passes "+dataSet.getSize());
		}
		return dataSet;
	}


	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.DIMENSIONAL;
	}
}
