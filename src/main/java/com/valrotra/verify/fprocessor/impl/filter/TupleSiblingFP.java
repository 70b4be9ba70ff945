/*
 * Keeps facts that share a parent node with at least one fact in the filter's named variable, or
 * drops them when the processor is a complement. The method writes one XQuery predicate over a
 * timestamp-named variable and binds that variable to the input facts. It then runs the query
 * through the inherited execute against the connection's data set. The passing facts are returned,
 * and their count is logged at debug level.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.SiblingFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.SiblingFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sibling filter processor
 */
public class TupleSiblingFP<T extends SiblingFilter> extends AbstractFilterProcessor<SiblingFilter>
        implements SiblingFilterProcessor<SiblingFilter>, AspectContainer {
    public static final Logger LOGGER = LogManager.getLogger(TupleSiblingFP.class);

    public TupleSiblingFP(SiblingFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public TupleSiblingFP(SiblingFilter filter, boolean isComplement) {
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

        SiblingFilter filter = getFilter();
        // The variable's qname() string becomes a "$" reference in the query.
        QName variableAttr = filter.getVariable();

        long ts = System.currentTimeMillis();
        // The generated "_<millis>_instance" name appears both in the query and in the binding
        // QName below.
        String varible = "_" + ts + "_instance";

        StringBuilder query = new StringBuilder("");

        query.append("\n" + " $" + varible);
        query.append("[");
        // "not" combined with the parenthesised quantified test forms not(...). A complement keeps
        // facts whose parent matches no fact's parent in the variable.
        if (isComplement()) {
            query.append("not");
        }

        // With variable "v" the step reads [(some $i in $v satisfies(.. is $i/..))]. A fact that
        // is itself in $v passes, because it shares its own parent.
        query.append("(" + "some $i in $" + variableAttr.qname() + " satisfies(.. is $i/..))");

        query.append("]");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Sibling Filter XQUERY ::" + query.toString());
        }

        QName qName = new QNameImpl(null, varible, null);
        // The input facts are bound under the generated name, with no namespace or prefix.
        Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, instanceBindable);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("sibling Filter passes " + dataSet.getSize());
        }

        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
