/*
 * Turns each table graph reported by the XBRL API into a TWorkflow bound to the given global
 * entity workflow and hands it to process, subject to the table label policy in the score book's
 * VeeryPolicy. Under NONE every table runs, under WHITELIST only tables whose label is in the
 * executable set, and under BLACKLIST every table except those. With any other policy value no
 * table is processed.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.workflow.TWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.policy.LabelPolicy;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TWorkflowProcessor<R extends GlobalEntityWorkflow, S extends TableWorkflow> 
                                            extends AbstractSecProcessor<GlobalEntityWorkflow, TableWorkflow> {

    private final static Logger logger = LogManager.getLogger(TWorkflowProcessor.class);

    /**
     * Counts table graphs over every validate call on this instance, skipped tables included; it
     * is never reset, so the logged figure is cumulative.
     */
    private int index = 0;

    public TWorkflowProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate(GlobalEntityWorkflow gew) {
        XBRLApi api = (XBRLApi) getApi();
        Iterator<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> itr = api.getTable();
        TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> tGraph = null;
        TWorkflow wf = null;

        VeeryPolicy vPolicy = getScoreBook().getVeeryPolicy();
        Set<String> tExecutables = vPolicy.getExecutableTableLabels();

        while (itr.hasNext()) {
            index++;
            tGraph = itr.next();
            // The TWorkflow is built before the policy check, so one is created for each table
            // even when that table is then skipped.
            wf = new TWorkflow(tGraph, gew);
            if (vPolicy.getTableLabelPolicy() == LabelPolicy.NONE) {
                process(gew, wf);
            } else if (vPolicy.getTableLabelPolicy() == LabelPolicy.WHITELIST) {
                // With WHITELIST {A, B} and table labels A, C, B, a first run processes A and B
                // and logs a count of 3.
                if (tExecutables.contains(tGraph.getTable().getLabel())) {
                    process(gew, wf);
                }
            } else if (vPolicy.getTableLabelPolicy() == LabelPolicy.BLACKLIST) {
                if (!tExecutables.contains(tGraph.getTable().getLabel())) {
                    process(gew, wf);
                }
            }
        }
        logger.info("TWorkflow count......" + index);
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }
}
