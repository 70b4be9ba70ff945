/*
 * Keeps facts whose entity identifier scheme equals the filter's scheme expression, or drops them
 * when the processor is a complement. The method writes one XQuery predicate over a variable named
 * from the current millisecond and binds the input facts to that name. It then runs the text
 * through the inherited execute against the connection's data set. The matching facts are returned
 * and their count is logged at debug level.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificSchemeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.SpecificSchemeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpecificSchemeFP<T extends SpecificSchemeFilter> extends AbstractFilterProcessor<SpecificSchemeFilter>
        implements SpecificSchemeFilterProcessor<SpecificSchemeFilter>, AspectContainer {

    private static final Logger LOGGER = LogManager.getLogger(SpecificSchemeFP.class);

    public SpecificSchemeFP(SpecificSchemeFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public SpecificSchemeFP(SpecificSchemeFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }

    @Override
    public Aspect getAspect() {
        return Aspect.ENTITY_IDENTIFIER;
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {

        DataSet dataSet = null;
        long ts = System.currentTimeMillis();
        // The same "_<millis>_instance" string is used in the query text and in the binding's
        // QName.
        String varible = "_" + ts + "_instance";

        SpecificSchemeFilter filter = getFilter();
        StringBuilder query = new StringBuilder("");
        String schemeAttr = filter.getScheme();
        query.append("\n" + " $" + varible);
        query.append("[");
        // Appending "not" turns the parenthesised test below into a not(...) call.
        if (isComplement()) {
            query.append("not");
        }
        // The scheme string is inserted unquoted, so a scheme of "'S'" yields
        // [(xfi:fact-identifier-scheme(.) eq 'S')]. Any quoting must therefore already be present
        // in the filter's value.
        query.append("(xfi:fact-identifier-scheme(.) eq " + schemeAttr + ")]");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SpecificScheme XQUERY ::" + query.toString());
        }

        // The binding's QName has no namespace or prefix, which matches the bare "$name" reference
        // in the query.
        QName qName = new QNameImpl(null, varible, null);
        Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, instanceBindable);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Scheme Filter passes " + dataSet.getSize());
        }

        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
