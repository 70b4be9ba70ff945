package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;

/**
 * Utility class for handling delimited fact strings.
 *
 */
public class ReportDuplicatesUtil {

  private static final String DELIMITER = "##";
  private static final int MAX_ITEMS = 5;

  public static final int INDEX_CONCEPT = 0;
  public static final int INDEX_CTX_REF = 1;
  public static final int INDEX_UNIT_REF = 2;
  public static final int INDEX_DECIMALS = 3;
  public static final int INDEX_FACT_VALUE = 4;

  /**
   * Method to convert a fact into a delimited string
   *
   * @param arguments
   * @return the delimited string
   * @throws XPathException
   */
  public static String delimitedStringFromFact(Sequence[] arguments) throws XPathException {
    StringBuilder delimitedAspects = new StringBuilder();
    // get the five aspects of the fact and build delimitedAspects string
    for (int i = 0; i < MAX_ITEMS; ++i) {
      delimitedAspects.append(arguments[i].materialize().getStringValue());
      if (i != MAX_ITEMS - 1) {
        delimitedAspects.append(DELIMITER);
      }
    }
    return delimitedAspects.toString();
  }

  /**
   * Method to split a delimited string value into a array of aspects of the its corresponding value
   *
   * @param delimitedAspects
   * @return the aspects of the fact
   */
  public static String[] splitDelimitedStringFromFact(String delimitedAspects) {
    return delimitedAspects.split(DELIMITER, MAX_ITEMS);
  }

  public static boolean isDelimittedFactString(String s) {
    return s.contains(DELIMITER);
  }

  public static boolean isDelimittedNumericFactString(String s) {
    return isDelimittedFactString(s) && !(splitDelimitedStringFromFact(s)[INDEX_UNIT_REF].isEmpty());
  }

}
