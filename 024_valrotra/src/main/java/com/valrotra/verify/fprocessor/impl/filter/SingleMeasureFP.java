/*
 * Keeps the facts in a bound fact set whose unit is exactly one numerator measure with no
 * denominator and whose measure equals the filter's measure; with the complement flag it drops
 * them instead. doProcessing turns the measure into an XQuery predicate, binds inputFactSet under
 * a time-based variable name and runs the query through execute. The filter reports the unit
 * aspect.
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

import org.apache.log4j.Logger;

/**
 * For processing the SingleMeasure Filters. It will execute on the instance
 * facts.
 *
 * @param <T>
 *            be the value in the filter
 */
public class SingleMeasureFP<T extends SingleMeasureFilter> extends
        AbstractFilterProcessor<SingleMeasureFilter> implements
        SingleMeasureFilterProcessor<SingleMeasureFilter>, AspectContainer {

    private static final Logger LOGGER = Logger.getLogger(SingleMeasureFP.class);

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
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
                                List<Bindable<DataSet>> variableBindables) throws FXQException {

        // For a QName measure the query first declares $qname with fn:QName from its URI and local
        // part, then returns the filtered sequence. An expression measure skips the let and is
        // compared as written. For example, a complemented QName filter yields let $qname ...
        // return $_<millis>_instance[not(... eq $qname )].
        DataSet dataSet = null;
        // Get the single measure
        QNameModel measure = ((SingleMeasureFilter) getFilter()).getMeasure();
        long ts = System.currentTimeMillis();
        String varible = "_" + ts + "_instance";
        StringBuilder query = new StringBuilder("");
        if (QnameEnum.QNAME.equals(measure.getQnameType())) {
            query.append(new StringBuilder("\nlet $qname as xs:QName := fn:QName('")
                                 .append(measure.getQNameValue().getUri())
                                 .append("', '").append(measure.getQNameValue().getLocalpart())
                                 .append("')").toString());
            query.append("\n return");
        }
        query.append(new StringBuilder("\n$").append(varible).append("[")
                             .toString());
        // The not( opened here is closed after the predicate, so complement inverts the whole
        // test, including the numeric and unit-count checks; non-numeric facts therefore pass a
        // complemented filter.
        if (isComplement()) {
            query.append("not(");
        }

        // Only the simple case is checked: numeric facts whose unit has a
        // single numerator measure and no denominator
        if (QnameEnum.QNAMEEXPRESSION.equals(measure.getQnameType())) {
            // The trimmed expression is inlined as the right-hand side of eq, so it should
            // evaluate to a single QName for each fact.
            query.append(
                    new StringBuilder(
                            "xfi:is-numeric(fn:node-name(.)) and count(xfi:unit-numerator(xfi:unit(.))) eq 1 ")
                            .append("and count(xfi:unit-denominator(xfi:unit(.))) eq 0 and xfi:measure-name(xfi:unit-numerator(xfi:unit(.))[1]) eq ")
                            .append(measure.getValue().trim()).toString());
        } else if (QnameEnum.QNAME.equals(measure.getQnameType())) {
            query.append(
                    "xfi:is-numeric(fn:node-name(.)) and count(xfi:unit-numerator(xfi:unit(.))) eq 1 ")
                    .append("and count(xfi:unit-denominator(xfi:unit(.))) eq 0 and xfi:measure-name(xfi:unit-numerator(xfi:unit(.))[1]) eq $qname ");
        }
        if (isComplement()) {
            query.append(")");
        }
        query.append("]");

        Bindable<DataSet> bindable = new Bind<DataSet>(new QNameImpl(null,
                                                                     varible, null), inputFactSet);
        // No extra namespaces are passed; the QName case needs none because it builds its QName
        // from the URI.
        dataSet = execute(query.toString(), whelper.getConnection()
                .getDataSet(), null, new Bindable[]{bindable});
        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }
}
