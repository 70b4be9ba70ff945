/*
 * Keeps facts that are the same node as one reached by the filter's location path, evaluated from
 * any fact in the filter's named variable, or drops them when the processor is a complement. The
 * variable name and the location path are both spliced into one XQuery predicate over a
 * timestamp-named variable. That variable is bound to the input facts, and the inherited execute
 * runs the query against the connection's data set.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.LocationFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.LocationFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LocationFilter Processor Class
 */
public class TupleLocationFP<T extends LocationFilter> extends AbstractFilterProcessor<LocationFilter>
        implements LocationFilterProcessor<LocationFilter>, AspectContainer {

    public static final Logger LOGGER = LogManager.getLogger(TupleLocationFP.class);

    public TupleLocationFP(LocationFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public TupleLocationFP(LocationFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }

    @Override
    public Aspect getAspect() {
        return Aspect.LOCATION;
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        
        DataSet dataSet = null;
        
        LocationFilter filter = getFilter();
        // The variable's qname string is written after "$" as a reference. Only the generated fact
        // variable is bound in this method.
        String VariableAttr = filter.getVariable().qname();
        String locationAttr = filter.getLocation();
        
  
        long ts = System.currentTimeMillis();
        String varible = "_" + ts + "_instance";
        
        StringBuilder query = new StringBuilder("");
        
        query.append("");
        query.append("\n" + " $" + varible);
        query.append("[");
        // Appending "not" turns the parenthesised quantified expression into a not(...) call. A
        // complement keeps only the facts that no location result is identical to.
        if(isComplement()){
            query.append("not");
        }
        // A fact passes if it is identical (is) to any node that the location expression yields
        // when evaluated from a fact in the named variable.
        query.append(
                "(some $fact in $" + VariableAttr + ", $candidate in $fact/(" + locationAttr + ") satisfies $candidate is .)");
        // With variable "v" and location "..", the step reads [(some $fact in $v, $candidate in
        // $fact/(..) satisfies $candidate is .)]. Here "is" compares node identity, not value.
        query.append("]");
        
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug("tupleLocationFilter XQUERY ::" + query.toString()); 
        }
        
        QName qName = new QNameImpl(null, varible, null);
        // The input facts are bound under the generated name, with no namespace or prefix.
        Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, instanceBindable);
        
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug("Location Filter passes "+ dataSet.getSize()); 
        }
        
        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }


}
