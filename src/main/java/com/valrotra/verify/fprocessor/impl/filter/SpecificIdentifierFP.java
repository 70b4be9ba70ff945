/*
 * Keeps facts whose entity identifier value and scheme both equal the filter's value and scheme,
 * or removes exactly those facts when the processor is a complement. The query is a single
 * predicate over a timestamp-named variable that is bound to the input facts. The filter's value
 * and scheme strings go into the text unquoted, so they are evaluated as XQuery expressions rather
 * than compared as literal text. The inherited execute returns the matches, and their count is
 * logged at debug level.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.SpecificIdentifierFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specific Identifier Filter Processor Class
 */
public class SpecificIdentifierFP<T extends SpecificIdentifierFilter>
        extends AbstractFilterProcessor<SpecificIdentifierFilter>
        implements SpecificIdentifierFilterProcessor<SpecificIdentifierFilter>, AspectContainer {

    private static final Logger LOGGER = LogManager.getLogger(SpecificIdentifierFP.class);

    public SpecificIdentifierFP(SpecificIdentifierFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public SpecificIdentifierFP(SpecificIdentifierFilter filter, boolean isComplement) {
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
        // The generated name has the form "_<millis>_instance". It must match the local name of
        // the QName built for the binding further down.
        String varible = "_" + ts + "_instance";

        SpecificIdentifierFilter filter = getFilter();
        StringBuilder query = new StringBuilder("");
        String schemeAttr = filter.getScheme();
        String valueAttr = filter.getValue();

        query.append("\n" + " $" + varible);
        query.append("[");
        // "not" is followed directly by the parenthesised conjunction, which forms not(...). A
        // complement therefore drops only the facts that match both value and scheme.
        if (isComplement()) {
            query.append("not");
        }
        // With value "'A1'" and scheme "'S'", the step ends as [(xfi:fact-identifier-value(.) eq
        // 'A1' and xfi:fact-identifier-scheme(.) eq 'S')].
        query.append("(xfi:fact-identifier-value(.) eq " + valueAttr + " and xfi:fact-identifier-scheme(.) eq "
                + schemeAttr + ")]");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SpecificIdentifier XQUERY ::" + query.toString());
        }
        QName qName = new QNameImpl(null, varible, null);
        Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
        // The null argument and the single bindable mean the generated fact variable is the only
        // binding supplied for this query.
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, instanceBindable);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Identifier Filter passes " + dataSet.getSize());
        }
        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
