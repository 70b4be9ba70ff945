/*
 * Selects the facts whose unit has exactly one numerator measure, no denominator, and a measure
 * equal to the filter's QName. When the processor is a complement, it selects the facts that fail
 * that test instead. doProcessing builds a one-step XQuery predicate over a variable whose name
 * comes from the clock, binds the input facts under that name, and passes the text to the
 * inherited execute together with the connection's data set. A literal QName is declared first in
 * a let clause, while a QName expression is pasted straight into the comparison.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.SingleMeasureFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.SingleMeasureFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Single measure filter processor
 */
public class SingleMeasureFP<T extends SingleMeasureFilter> extends AbstractFilterProcessor<SingleMeasureFilter>
        implements SingleMeasureFilterProcessor<SingleMeasureFilter>, AspectContainer {

    private static final Logger LOGGER = LogManager.getLogger(SingleMeasureFP.class);

    public SingleMeasureFP(SingleMeasureFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public SingleMeasureFP(SingleMeasureFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }

    @Override
    public Aspect getAspect() {
        return Aspect.UNIT;
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {

        DataSet dataSet = null;
        QNameModel measure = getFilter().getMeasure();
        long ts = System.currentTimeMillis();
        // The name is "_" + millis + "_instance", so a clock value of 42 gives "_42_instance". The
        // same string is written after "$" in the query text and used as the local name of the
        // binding below, so the two places must keep the same format.
        String varible = "_" + ts + "_instance";

        StringBuilder query = new StringBuilder("");

        // For a literal QName, the URI and local part are quoted into fn:QName so the predicate
        // can compare against $qname. The trailing "return" makes the filter step the body of the
        // let.
        if (QnameEnum.QNAME.equals(measure.getQnameType())) {
            query.append("\n" + "let $qname as xs:QName := fn:QName('" + measure.getQNameValue().getUri() + "', '"
                    + measure.getQNameValue().getLocalpart() + "')");
            query.append("\n return");
        }

        query.append("\n$" + varible + "[");

        // "not(" is closed only after the test, so only the test is negated. A complement
        // therefore also keeps non-numeric facts and facts whose unit has several measures.
        if (isComplement()) {
            query.append("not(");
        }
        // The expression text is trimmed and placed unquoted after eq, so it is evaluated as
        // XQuery against each fact. Its result is compared with the measure name of the first, and
        // only, numerator measure.
        if (QnameEnum.QNAMEEXPRESSION.equals(measure.getQnameType())) {
            query.append("xfi:is-numeric(fn:node-name(.)) " + "and count(xfi:unit-numerator(xfi:unit(.))) eq 1 "
                    + "and count(xfi:unit-denominator(xfi:unit(.))) eq 0 "
                    + "and xfi:measure-name(xfi:unit-numerator(xfi:unit(.))[1]) eq " + measure.getValue().trim());
        } else if (QnameEnum.QNAME.equals(measure.getQnameType())) {
            query.append("xfi:is-numeric(fn:node-name(.)) " + "and count(xfi:unit-numerator(xfi:unit(.))) eq 1 "
                    + "and count(xfi:unit-denominator(xfi:unit(.))) eq 0 "
                    + "and xfi:measure-name(xfi:unit-numerator(xfi:unit(.))[1]) eq $qname ");
        }

        if (isComplement()) {
            query.append(")");
        }

        query.append("]");

        // The input facts are bound under a QName with no namespace and no prefix, whose local
        // part is the generated name above.
        Bindable<DataSet> bindable = new Bind<DataSet>(new QNameImpl(null, varible, null), inputFactSet);
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, bindable);

        return dataSet;
    }

    /**
     * Reports ALL as the aspect model for this processor.
     */
    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
