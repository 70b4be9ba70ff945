/*
 * Runs the conformance stylesheet, loaded from the classpath, through Saxon's command-line
 * Transform over the index file and writes <specification>.html beside the index. Transform errors
 * are only printed, so the completion message appears either way.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;

import java.io.File;

import net.sf.saxon.Transform;

public class TREG3AutomationTest {

  public static void processAutomation(File indexPath, String specification){
    File outputDirectory = indexPath.getParentFile();
    String xsltPath = Bushchat.class.getClassLoader().getResource("IXBRL/treg_3_harness/ixt-reference-transforms-conformance-with-io-validation.xsl").toString();
    String[] args={
         "-xsl:"+xsltPath,
         "-o:"+outputDirectory.getAbsolutePath()+File.separator+specification+".html",
         "-s:"+indexPath.getAbsolutePath()
    };
    try {
      Transform.main(args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.err.println("Validation Completed.");
  }
}
