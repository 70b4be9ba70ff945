/*
 * Keeps facts whose entity identifier value matches the filter's regular expression, or with
 * complement those that do not. It uses one XQuery predicate over the input facts, which are bound
 * as $_<millis>_instance. getAspect reports the entity identifier aspect, and aspectModelProcess
 * reports ALL.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.RegexpIdentifierFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The RegexpIdentifierFilter allows to filter entity identifiers against a regular expression
 *
 */
public class RegexpIdentifierFP<T extends RegexpIdentifierFilter> extends AbstractFilterProcessor<RegexpIdentifierFilter> implements RegexpIdentifierFilterProcessor<RegexpIdentifierFilter>, AspectContainer
{
	private static Logger LOGGER = LogManager.getLogger(RegexpIdentifierFP.class);
	public RegexpIdentifierFP(RegexpIdentifierFilter filter, boolean isCover, boolean isComplement)
	{
		super(filter, isCover, isComplement);
	}
	public RegexpIdentifierFP(RegexpIdentifierFilter filter,   boolean isComplement)
	{
		super(filter, isComplement);
	}
	
	@Override
	public Aspect getAspect()
	{
		return Aspect.ENTITY_IDENTIFIER;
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
		 
		long ts = System.currentTimeMillis();
		String varible = "_"+ts+"_instance";  
		 
		RegexpIdentifierFilter filter = getFilter();
		
		StringBuilder query = new StringBuilder(""); 
		 
		String patternAttr = filter.getPattern(); 
		// the pattern sits in a single-quoted string literal
		if(patternAttr != null){
			// Doubling each quote lets the literal hold it: a pattern a'b becomes 'a''b' in the
			// query and reaches fn:matches as a'b. A null pattern is concatenated as the text
			// null.
			patternAttr = patternAttr.replace("'", "''");
		}

		query.append("\n$"+varible);
		query.append("[");
		
		if(isComplement()){
			query.append("not");
		}
		     // fn:matches is true when any substring matches, so a pattern such as 12 accepts the
		     // identifier 0123 unless it is anchored with ^ and $. This line also closes the
		     // predicate bracket.
		     query.append("(fn:matches(xfi:fact-identifier-value(.),'" + patternAttr + "'))]");
  
		if(LOGGER.isDebugEnabled()){
		 LOGGER.debug("RegExpIdentifier XQUERY ::" + query.toString());
		}
		
		
		// Binds the input facts under the same name the query refers to.
		QName qName = new QNameImpl(null, varible, null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null,
				new Bindable[] { instanceBindable });

		if(LOGGER.isDebugEnabled()){
		LOGGER.debug("Regular Exp Identifier Filter passes " + dataSet.getSize()); 
		}
		
		return dataSet; 
	}

	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}
	 
}
