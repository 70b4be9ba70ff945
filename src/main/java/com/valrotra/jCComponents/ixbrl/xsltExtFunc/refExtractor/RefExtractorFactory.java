/*
 * Chooses a reference extractor for a resource type given as text, such as a file extension.
 * getTypeFromStr matches the type name case-insensitively, and get then maps the enum value to an
 * extractor.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor;

import com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef.ReferencesUtilityFunctions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RefExtractorFactory {

  private static Logger LOGGER = LogManager.getLogger(RefExtractorFactory.class);

  public enum ExtractorType {
    svg,
    png,
    gif,
    jpg,
    jpeg,
    css,
    html,
    xml,
    htm,
    xhtml,
    xsd,
    xsl;

    /**
     * Lowercases the text before the lookup, so "XHTML" gives xhtml. Null or an unknown name such
     * as "pdf" gives null instead of throwing.
     */
    public static ExtractorType getTypeFromStr(String str) {

      ExtractorType extractorTypeEnum = null;
      try {
        extractorTypeEnum = str == null ? null : valueOf(str.toLowerCase());
      } catch (IllegalArgumentException e) {
      }
      return extractorTypeEnum;
    }
  }


  /**
   * The svg, xml, html, htm, xhtml, xsd and xsl types all get the same href scanner. png, gif,
   * jpg, jpeg, css and a null type return null, so callers must check the result.
   */
  public static RefExtractor get(ExtractorType type, String fileURIStr) {
    RefExtractor refExtractor = null;
    if (type == ExtractorType.svg) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.xml) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.html) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.htm) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.xhtml) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.xsd) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    } else if (type == ExtractorType.xsl) {
      refExtractor = new SVGRefExtractor(fileURIStr);
    }
    return refExtractor;
  }

  /**
   * Resolves an extractor for a sample file name through the extension helper and prints it to
   * standard error.
   */
  public static void main(String[] args) {
    RefExtractor refExtractor = RefExtractorFactory.get(RefExtractorFactory.ExtractorType.getTypeFromStr(ReferencesUtilityFunctions.getExtension("adasdas.html")), "abc.html");
    System.err.println(refExtractor);
  }

}
