/*
 * Evaluates a fact variable's fallback value expression against the connection's whole data set
 * and keeps the result in the inherited dataSet. The input data set and variable bindings passed
 * to doProcessing are ignored. FVProcessorImpl creates one of these on each run when its variable
 * has a fallback, and the name is only stored for getName.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.FallbackValueProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FallbackValueProcessorImpl extends AbstractFProcessor implements FallbackValueProcessor {

    private QName name;
    private FactVariable fv;
    private static final Logger LOGGER = LogManager.getLogger(FallbackValueProcessorImpl.class);

    public FallbackValueProcessorImpl(FactVariable fv, QName name) {
        super(fv);
        this.fv = fv;
        this.name = name;
    }

    @Override
    public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // The fallback text itself is run as the query, with the last two arguments null.
        dataSet = execute(fv.getFallbackValue(), whelper.getConnection().getDataSet(), null, null);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("FallBack Value Processer passes " + dataSet.getSize());
        }
    }

    @Override
    public QName getName() {
        return name;
    }

    @Override
    public void setName(QName name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setType(String type) {}
}
