/*
 * Workflow for an existence assertion: it reads the assertion from its link graph, builds an
 * ExistenceAssertionProcessor for it, and checks whether the assertion's test refers to any of its
 * variables. The processor is held in one field shared by finalizeWorkflow and
 * getVariableSetProcessor, and whichever runs first creates it.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.impl.ExistenceAssertionProcessor;
import com.valrotra.verify.fprocessor.workflow.ExistanceAssertionWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

public class EAWorkflow extends AbstractVSWorkflow<ExistenceAssertion> implements ExistanceAssertionWorkflow {
  
  private ExistenceAssertionProcessor eaP = null; 
  
  public EAWorkflow(final FormulaLinkGraph<NVerticeConcept,NArc<NVerticeConcept>> eaGraph,final GlobalEntityWorkflow gew) {
    super(eaGraph,gew);
  }

  @Override
  public void finalizeWorkflow() throws UnResolvedVariableDepenency,
      UnResolvedCustFunDependency, XFFInvalidFunctionUse {
    super.finalizeWorkflow();   
    // The processor gets its messages and severity only if it is created here, after base
    // finalization. If getVariableSetProcessor ran earlier, createEAProcessor finds a processor
    // already there and leaves it without them.
    createEAProcessor();
  }
  
  private void createEAProcessor(){
    if (eaP==null){
      eaP = new ExistenceAssertionProcessor(getVariableSet());
      eaP.setSatisfiedMessage(assertionSatisfiedMessage);
      eaP.setUnSatisfiedMessage(assertionUnSatisfiedMessage);
      eaP.setSeverity(severity);      
    }
  }

  @Override
  public ExistenceAssertion getVariableSet() {
    return (ExistenceAssertion)getGraph().getVariableSet();
  }

  @Override
  public VariableSetProcessor<ExistenceAssertion> getVariableSetProcessor() {
    if (eaP==null){
      eaP = new ExistenceAssertionProcessor(getVariableSet());
    }
    return eaP;
  }

  @Override
  public boolean checkVariableReference() {
    // Collects the variable QNames named in the assertion's test, resolved with the assertion's
    // namespace map. The result is true as soon as one matches a variable processor's name, and
    // false when either side is empty.
    QName[] reference = DependancyContainer.TestVariables.getVariables(getVariableSet().getTest(),getNSMap(getVariableSet()));
    for (VariableProcessor vp: variableProcessors) {
      for (QName qName: reference) {
        if (((Object) qName).equals(vp.getName()))
          return true;
      }
    }
    return false;
  }

}
