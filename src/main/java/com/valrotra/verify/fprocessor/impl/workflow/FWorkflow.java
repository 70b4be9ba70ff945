/*
 * Workflow for a formula: it builds a FormulaeProcessor fed with the formula's fact variable
 * processors and attaches a processor for each consistency assertion linked to the formula that is
 * valid for execution. finalizeWorkflow fixes the order: base finalization, then the formulae
 * processor, then the consistency assertions, which need that processor to exist. Each attached
 * assertion also gets a temporary output file, whose path is kept in a map shared through the
 * score book under consistencyAssertionOut.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.FormulaeProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.impl.ConsistencyAssertionProccessor;
import com.valrotra.verify.fprocessor.impl.FormulaeProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.FormulaeWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FWorkflow extends AbstractVSWorkflow<Formula> implements FormulaeWorkflow {
  
  private FormulaeProcessor fp = null;
  
    
  public FWorkflow(FormulaLinkGraph<NVerticeConcept,NArc<NVerticeConcept>> graph,final GlobalEntityWorkflow gew) {
    super(graph,gew);
  }

  @Override
  public Formula getVariableSet() {
    return (Formula)getGraph().getVariableSet();
  }

  @Override
  public VariableSetProcessor<Formula> getVariableSetProcessor() {
    // A call before finalizeWorkflow creates a bare processor; createFormulaeProcessor then skips
    // it, so its fact variable processors are never set.
    if (fp ==null){
      fp =  new FormulaeProcessorImpl(getVariableSet());
    }
    return fp;
  }
  
  @Override
  public  void finalizeWorkflow() throws UnResolvedVariableDepenency,UnResolvedCustFunDependency,XFFInvalidFunctionUse{    
    super.finalizeWorkflow();    
    createFormulaeProcessor();
    addConsistencyAssertion();    
  }
  
  
  private void createFormulaeProcessor(){
    if (fp==null){
      fp=new FormulaeProcessorImpl(getVariableSet());      
      // An empty variable list gets the shared immutable empty list, which is never written to
      // because the loop then adds nothing.
      List<FVProcessor> fvProcessorList = variableProcessors.isEmpty()?Collections.EMPTY_LIST:new ArrayList<FVProcessor>();
      for(VariableProcessor vp:variableProcessors){
        if (vp instanceof FVProcessor){
          fvProcessorList.add((FVProcessor)vp);
        }
      }
      fp.setFVProcessors(fvProcessorList);      
    }
  }
      
  private void addConsistencyAssertion(){
    List<ConsistencyAssertion> consistencyAssertions = getWHelper().getXBRLApi().getConsistencyAssertions(getGraph().getVariableSetVertice());
    List<ConsistencyAssertionProccessor> consistencyAssertionProcessor = Collections.EMPTY_LIST;
    
    if (consistencyAssertions!=null && !consistencyAssertions.isEmpty()){
      consistencyAssertionProcessor = new ArrayList<ConsistencyAssertionProccessor>();
      // The output map is created once per score book, so later workflows using that score book
      // add to the same map.
      if (getWHelper().getScoreBook().fetchScore("consistencyAssertionOut")==null){
        getWHelper().getScoreBook().keep("consistencyAssertionOut",new HashMap());      
      }
    
      for(ConsistencyAssertion ca: consistencyAssertions){
        // Assertions not valid for execution get no output file, parameters or processor. If none
        // is valid, the formulae processor receives an empty list.
        if (ca.isValidForExecution()){
          updateConsistencyAssertioninScoreBook(ca);
          addLocalParameterBindables(ca);
          ConsistencyAssertionProccessor cap = new ConsistencyAssertionProccessor(ca);
          consistencyAssertionProcessor.add(cap);
        }
      }      
      fp.setConsistancyAssertions(consistencyAssertionProcessor);
    }
  }
  
  private void addLocalParameterBindables(final ConsistencyAssertion ca){    
    for(NArc<NVerticeConcept> nArc:getWHelper().getXBRLApi().getParameterArcsByConsistencyAssertion(ca)){
      Vertice target = nArc.getTarget().getVertice();
      // Arcs whose target is not a Parameter are skipped. Each Parameter is bound through its arc
      // as a local parameter.
      if (target instanceof Parameter){
        setLocalParameter((VariableArc)nArc.getArc(),(Parameter)target);
      }
    }    
    
  }
  private void updateConsistencyAssertioninScoreBook(final ConsistencyAssertion consistencyAssertion){
    
    Map<ConsistencyAssertion,String> consistencyAssertionOutMap = (Map)getWHelper().getScoreBook().fetchScore("consistencyAssertionOut");
    // An assertion already in the map keeps its first file, so each assertion uses one file per
    // map.
    if (!consistencyAssertionOutMap.containsKey(consistencyAssertion)){
      try {
        // The label is followed directly by the current time in milliseconds, so label ca1 at
        // millisecond 42 gives ca142.txt in the temp directory.
        String path = System.getProperty("java.io.tmpdir")+File.separator+consistencyAssertion.getLabel()+System.currentTimeMillis()+".txt";
        File file = new File(path);
        if (!file.exists()){
          file.createNewFile();
        }
        // If creating the file throws IOException, the trace is printed and the assertion stays
        // out of the map, so a later call tries again.
        consistencyAssertionOutMap.put(consistencyAssertion, path);
        getWHelper().getScoreBook().keep("consistencyAssertionOut",consistencyAssertionOutMap);        
      } catch (IOException e) {e.printStackTrace();} 
    }
  }
  
}
