/*
 * Adds read-only access to a table workflow's breakdown processors, table processor and rule on
 * top of the general workflow reader.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.tprocessor.BreakdownProcessor;
import com.valrotra.verify.tprocessor.TableProcessor;

import java.util.Collection;

public interface TableWorkflowReader extends WorkflowReader {

	public Collection<BreakdownProcessor> getBreakdownProcessors();
    
    public TableProcessor getTableProcessor();
    
    public Rule getRule();

}
