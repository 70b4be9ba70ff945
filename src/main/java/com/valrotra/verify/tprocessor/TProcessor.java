package com.valrotra.verify.tprocessor;

import com.valrotra.verify.fprocessor.FProcessor;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;

/**
 * A processor of the table model, run inside a table workflow.
 */
public interface TProcessor extends FProcessor {

	public TableWorkflowReader getWorkflow();

	public WHelper getWHelper();

	public Rule getRule();
}
