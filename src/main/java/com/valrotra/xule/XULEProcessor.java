package com.valrotra.xule;

import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.IOException;

/**
 * Setters supply instance, rule set, taxonomy and output paths; process runs the rules, and
 * generateResult writes results reported against the given job id.
 */
public interface XULEProcessor {
    
  /*
   * Executes the XULE rule set
   */
  void process() throws XULEException, IOException;
  
  /*
   * Generates the rule set results
   */
  void generateResult(ErrorTrace errorTrace, String jobId) throws IOException;
  
  /*
   * Sets the XBRL Instance document
   */
  void setInstanceDocument(String instanceDocumentFile);
  
  /*
   * Sets the rule set file
   */
  void setRuleSet(String ruleSetFile);
  
  /*
   * Sets the taxonomy files
   */
  void setTaxonomy(String taxonomyFile);
  
  /*
   * Sets where to save the results file
   */
  void setOutputLocation(String outputLocation);
}
