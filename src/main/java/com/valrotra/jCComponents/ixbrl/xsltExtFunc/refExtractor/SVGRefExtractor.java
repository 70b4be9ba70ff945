/*
 * Concrete extractor that inherits the href scanning unchanged. The factory hands it out for every
 * supported markup type, not only SVG.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SVGRefExtractor extends AbstractRefExtractor {

  private static Logger LOGGER = LogManager.getLogger(SVGRefExtractor.class);


  SVGRefExtractor(String fileURI) {
    super(fileURI);
  }


  /**
   * Runs a scan on a fixed local file URI and discards the returned set.
   */
  public static void main(String[] args) {
    SVGRefExtractor svgRefExtractor = new SVGRefExtractor("file:///D:/SAMPLE_FILES/esma_guidelines/1610550051342_img2832462810364310407.svg");
    svgRefExtractor.extract();
  }

}
