/*
 * Runs an existence assertion workflow, directly or on its own thread, and reports the outcome
 * through the helper's error hamper under the first rule it was given.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.verify.fprocessor.impl.result.EASummary;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.fprocessor.workflow.WorkflowExecutor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.FXQException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EAWorkflowExecutor extends AbstractWorkflowExecutor<ExistenceAssertion> implements WorkflowExecutor<ExistenceAssertion>,Runnable {
  
  private Rule [] rules = null;
  private static final Logger LOGGER = LogManager.getLogger(EAWorkflowExecutor.class);
  
  public EAWorkflowExecutor(EAWorkflow wf,WHelper whelper,Rule [] rule) {    
    super(wf,whelper, new EASummary(whelper,wf.getVariableSetProcessor()));
    rules = rule;
  }

  @Override
  public void beforeProcessFactVariables() {
  }

  @Override
  public void afterProcessFactVariables() {
    
  }

  @Override
  public void run() {
    commence();    
  }

  @Override
  public boolean commence()  {    
    boolean status=false;
    try {
      status = super.commence();
      // The summary is published and lodged with its severity and unsatisfied flag only when base
      // execution completes. The rules array must hold at least one entry.
      char [][][] data = getSummary().publish();
      whelper.getErrorHamper().lodgeError(rules[0],data,getSummary().getSeverity(),getSummary().isUnSatisfiedAssertion());  
    }catch(FXQException e) {
      LOGGER.error(e.getMessage(),e);
      // The lodged message is the label, then the error's prefix:local name, then its text, placed
      // at the failing entity's line, column and system id. The status stays false when the
      // exception came from base execution.
      String msg = workflow.getVariableSet().getLabel()+" : "+e.xqE.err.getPrefix()+":"+e.xqE.err.getLocalPart()+" "+e.xqE.msg;
      whelper.getErrorHamper().lodgeError(rules[0],msg,e.xbrlEntity.getLineNumber(),e.xbrlEntity.getColNumber(),whelper.getScoreBook().getSystemId(e.xbrlEntity));
    }    
    return status;    
  }
  
}
