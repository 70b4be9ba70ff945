/*
 * Base for table processors that tie formula processing to a TableWorkflowReader. Each of the four
 * constructors stores the reader and passes the remaining arguments to the matching
 * AbstractFProcessor constructor. The helper, rule and workflow are all served from that reader.
 * The helper-taking doProcessing hook is final and narrows to a two-argument form that subclasses
 * implement.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.tprocessor.TProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public abstract class AbstractTProcessor extends AbstractFProcessor implements TProcessor {

    /**
     * Set by every constructor and never replaced; getWHelper and getRule read through it on each
     * call rather than caching.
     */
    private final TableWorkflowReader twr;

    public AbstractTProcessor(XBRLEntity xbrlEntity, TableWorkflowReader twr) {
        super(xbrlEntity);
        this.twr = twr;
    }

    public AbstractTProcessor(TableWorkflowReader twr) {
        super();
        this.twr = twr;
    }

    public AbstractTProcessor(TableWorkflowReader twr, List<Namespace> modules) {
        super(modules);
        this.twr = twr;
    }

    public AbstractTProcessor(XBRLEntity xbrlEntity, TableWorkflowReader twr, List<Namespace> modules) {
        super(xbrlEntity, modules);
        this.twr = twr;
    }

    @Override
    public WHelper getWHelper() {
        return twr.getWHelper();
    }

    @Override
    public TableWorkflowReader getWorkflow() {
        return twr;
    }

    @Override
    public Rule getRule() {
        return twr.getRule();
    }

    @Override
    public final void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        doProcessing(inputDataSet, variableBindables);
    }

    public abstract void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException;
}
