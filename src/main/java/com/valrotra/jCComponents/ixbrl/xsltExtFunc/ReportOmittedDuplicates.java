package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.valrotra.verify.utils.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * class contains methods to evaluate duplicate facts & are maintained in thread local
 * variables
 *
 *
 */
public class ReportOmittedDuplicates {
  private static final ThreadLocal <List <DelimitedFactPair>> COMPLETE_DUPLICATES	    = ThreadLocal.withInitial(() -> {
  	List <DelimitedFactPair> l = new ArrayList <>();
    return l;
  });
  private static final ThreadLocal <List <DelimitedFactPair>> CONSISTENT_DUPLICATES	= ThreadLocal.withInitial(() -> {
  	List <DelimitedFactPair> l = new ArrayList <>();
    return l;
  });


  static void clear() {
    COMPLETE_DUPLICATES.get().clear();
    CONSISTENT_DUPLICATES.get().clear();
  }

  /**
   * method used to add duplicate fact into the internal structure
   *
   * @param fact1AsDelimitedString
   * @param fact2AsDelimitedString
   * @param isCompleteDuplicate
   */
  public static void addDuplicateFact(String fact1AsDelimitedString, String fact2AsDelimitedString, boolean isCompleteDuplicate) {
  	List <DelimitedFactPair> l = null;
    if (isCompleteDuplicate) {
      l = COMPLETE_DUPLICATES.get();
    } else {
      l = CONSISTENT_DUPLICATES.get();
    }
    l.add(new DelimitedFactPair(fact1AsDelimitedString, fact2AsDelimitedString));
  }

  /**
   * method used to report omitted duplicates, complete duplicates for "dp1" and consistent duplicates otherwise
   *
   * @param template
   * @param errorCode
   *
   * @return one formatted line per duplicate pair
   */
  public static String reportOmmitedDuplicates(String template, String errorCode) {
    return "dp1".equals(errorCode) ? generateErrorString(COMPLETE_DUPLICATES.get(), template, errorCode) : generateErrorString(
        CONSISTENT_DUPLICATES.get(), template, errorCode);
  }

  /**
   * Fills the template with the aspects of both facts of each pair.
   */
  private static String generateErrorString(List <DelimitedFactPair> list, String template, String errorCode) {
    final StringBuilder errors = new StringBuilder();
    for (DelimitedFactPair fact : list) {
      String[] f1 = ReportDuplicatesUtil.splitDelimitedStringFromFact(fact.getFact1());
      String[] f2 = ReportDuplicatesUtil.splitDelimitedStringFromFact(fact.getFact2());
      errors.append(CommonFunctions.replaceIndices(new String[] { f1[ReportDuplicatesUtil.INDEX_CONCEPT], f1[ReportDuplicatesUtil.INDEX_DECIMALS], f1[ReportDuplicatesUtil.INDEX_FACT_VALUE], f1[ReportDuplicatesUtil.INDEX_CTX_REF], f1[ReportDuplicatesUtil.INDEX_UNIT_REF], f2[ReportDuplicatesUtil.INDEX_CONCEPT], f2[ReportDuplicatesUtil.INDEX_DECIMALS], f2[ReportDuplicatesUtil.INDEX_FACT_VALUE], f2[ReportDuplicatesUtil.INDEX_CTX_REF],
          f2[ReportDuplicatesUtil.INDEX_UNIT_REF] }, template));
      errors.append("\n");
    }
    return errors.toString();

  }
}
