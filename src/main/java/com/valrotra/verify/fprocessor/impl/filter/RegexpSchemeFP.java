package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpSchemeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.RegexpSchemeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Filters facts on the entity identifier's scheme by building an XQuery predicate that applies
 * fn:matches to xfi:fact-identifier-scheme of each fact.
 */
public class RegexpSchemeFP<T extends RegexpSchemeFilter> extends AbstractFilterProcessor<RegexpSchemeFilter> implements
		RegexpSchemeFilterProcessor<RegexpSchemeFilter>,AspectContainer {
	
	private static Logger LOGGER = LogManager.getLogger(RegexpSchemeFP.class);

	public RegexpSchemeFP(RegexpSchemeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public RegexpSchemeFP(RegexpSchemeFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}


	@Override
	public Aspect getAspect() {
		return Aspect.ENTITY_IDENTIFIER;
	}

	/**
	 * xfi:fact-identifier-scheme(.) for every item in the given dataset, the function 
	 * returns the scheme portion of the qualified name of the entity identifier of the fact.
	 */
	@Override
	public DataSet doProcessing(
			WHelper whelper,
			DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables)throws FXQException{
		DataSet dataSet = null;
		long ts = System.currentTimeMillis();
		// The variable name carries the current millisecond time, e.g. "_1700000000000_instance",
		// so it must match the name bound to the input fact set below.
		String varible = "_"+ts+"_instance";
		RegexpSchemeFilter filter= getFilter();
		StringBuilder query = new StringBuilder("");
		String patternAttr = filter.getPattern();
		query.append("\n $"+varible);
		query.append("[");
		// With complement set, "fn:matches(...)" is wrapped as
		// not(fn:matches(...)) so only facts whose scheme fails the pattern pass.
		if(isComplement()){
			query.append("not(");
		}
		// The pattern is inserted between single quotes with any single quote doubled, so it
		// stays one string literal in the query text.
		query.append("fn:matches(xfi:fact-identifier-scheme(.),'"+patternAttr.replace("'", "''")+"')");
		if(isComplement()){
			query.append(")");
		}
		query.append("]");
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("RegExpScheme XQUERY ::"+query.toString());
		}
		// The binding name must equal the variable referenced in the query, or the query has no
		// input facts.
		QName qName =new QNameImpl(null, varible, null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null,
				new Bindable<?>[] { instanceBindable });
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Regular ExpScheme Filter passes "+dataSet.getSize());
		}
			return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}

}
