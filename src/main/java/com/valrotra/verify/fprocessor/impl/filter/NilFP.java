/*
 * Keeps the input facts for which fn:nilled is true, or with complement those for which it is
 * false. It evaluates a one-line XQuery predicate over the input facts, which are bound under a
 * name built from the current millisecond time.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.NilFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.NilFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * NilFilter
 * keeps the facts which are nilled (or, as complement, those which are not).
 * 
 */
public class NilFP<T extends NilFilter> extends AbstractFilterProcessor<NilFilter> implements NilFilterProcessor<NilFilter>
{
	 private static final Logger LOGGER = LogManager.getLogger(NilFP.class);

   public NilFP(NilFilter filter, boolean isCover, boolean isComplement)
   {
     super(filter, isCover, isComplement);
  }
   public NilFP(NilFilter filter, boolean isComplement){
	   
	   super(filter, isComplement);
   }

   /**
    * Returns the facts of the input DataSet that pass this filter.
    * 
    * @throws FXQException
    */
   @Override
   public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,List<Bindable<DataSet>> variableBindables) throws FXQException
   {
     DataSet dataSet = null;
 
     // A timestamp of 42 gives the name _42_instance. The same string is used for the $ reference
     // in the query and for the binding below, so the two must stay in step.
     long ts = System.currentTimeMillis();
     StringBuilder query = new StringBuilder("");

     query.append("\n $_"+ts+"_instance"); 

     query.append("[");
     // With complement the query reads $_42_instance[not(fn:nilled(.))]; without it, the predicate
     // is [(fn:nilled(.))].
     if(isComplement()){
			query.append("not");
		 }
     // fn:nilled returns the empty sequence for nodes that are not elements, and the predicate
     // treats that as false. Such nodes are dropped unless complement is set.
     query.append("(fn:nilled(.))");
     query.append("]");
     
     if(LOGGER.isDebugEnabled()){ 
        LOGGER.debug("Nil filter XQUERY ::" + query.toString());
     }

     
     Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, "_" + ts + "_instance", null),inputFactSet);
     // No namespaces are passed, because the query uses only fn: names.
     dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[] {instance});
       
     if(LOGGER.isDebugEnabled()){
            LOGGER.debug("Nil Filter passes " + dataSet.getSize());
         }
     return dataSet;
   }

	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}
}
