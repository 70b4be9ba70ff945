/*
 * Period-aspect filter that keeps facts whose period is forever, or with complement the facts that
 * are not. It binds the input facts to one variable and evaluates a single XQuery predicate over
 * them. Tuples never pass the inner test, because the tuple check returns `false()` before any
 * period is read.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ForeverFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ForeverFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForeverFP<T extends ForeverFilter> extends AbstractFilterProcessor<ForeverFilter>
		implements ForeverFilterProcessor<ForeverFilter>, AspectContainer {
	
	private static final Logger LOGGER = LogManager.getLogger(ForeverFP.class);
	
	public ForeverFP(ForeverFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public ForeverFP(ForeverFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public Aspect getAspect() {
		return Aspect.PERIOD;
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet= null;
		 
		 long ts = System.currentTimeMillis();
		 // The variable name comes from the current milliseconds with a leading underscore, such
		 // as `$_1700_instance`.
		 String varible = "_"+ts+"_instance";
		 StringBuilder query= new StringBuilder(""); 
		 query.append("\n $"+varible);
		 query.append("[");
		 // With complement, the whole test becomes `not(...)`, so tuples pass a complemented
		 // filter.
		 if(isComplement()){
			 query.append("not");
		 }
		 // A fact whose concept substitutions include xbrli:tuple yields `false()`. Otherwise the
		 // predicate is true when `xfi:period` returns a period that is forever.
		 query.append("(if(xfi:intersect(fn:QName(\"http://www.xbrl.org/2003/instance\",\"tuple\"),"+"xfi:concept-substitutions(fn:node-name(.)))) then (false()) else (xfi:period(.)[xfi:is-forever-period(.)]))"); 
		 query.append("]");
		 
		 Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null),inputFactSet);
		 dataSet = execute(query.toString(),whelper.getConnection().getDataSet(),null,new Bindable[]{instance});
		 
		 if (LOGGER.isDebugEnabled()) {
			 
			// `dataSet` from `execute` is dereferenced here, so this debug line depends on it
			// being non-null.
			LOGGER.debug("Forever Filter passes " + dataSet.getSize());
		}
		
		 return dataSet;
	}
	

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}

	
}
