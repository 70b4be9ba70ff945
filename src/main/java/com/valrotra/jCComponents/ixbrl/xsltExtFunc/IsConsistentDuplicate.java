package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * extension function used to validate consistency of duplicate facts.
 *
 *
 */
public class IsConsistentDuplicate extends ExtensionFunctionDefinition {

  private static Logger LOGGER = LogManager.getLogger(IsConsistentDuplicate.class);

  private static final String DEFAULT_VALUE = "false";

  @Override
  public StructuredQName getFunctionQName() {
    return new StructuredQName("irisbsl", "http://irisbusiness.com/", "isConsistentDuplicate");
  }

  /**
   * Two delimited fact strings and the hash of the second fact.
   */
  @Override
  public SequenceType[] getArgumentTypes() {
    return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING };
  }

  @Override
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.SINGLE_STRING;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {

      private boolean isCompleteDuplicate = true;

      @Override
      public synchronized Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        // setting this default to true, so in case other consistent duplicate values are checked, it will not result in
        // error
        isCompleteDuplicate = true;
        String result = DEFAULT_VALUE;
        final String f1 = arguments[0].materialize().getStringValue();
        final String f2 = arguments[1].materialize().getStringValue();
        final String fact1Str[] = ReportDuplicatesUtil.splitDelimitedStringFromFact(f1);
        final String fact2Str[] = ReportDuplicatesUtil.splitDelimitedStringFromFact(f2);
        String fact1Value = fact1Str[ReportDuplicatesUtil.INDEX_FACT_VALUE];
        String fact1Decimals = fact1Str[ReportDuplicatesUtil.INDEX_DECIMALS];
        String fact2Value = fact2Str[ReportDuplicatesUtil.INDEX_FACT_VALUE];
        String fact2Decimals = fact2Str[ReportDuplicatesUtil.INDEX_DECIMALS];
        String fact2hash = arguments[2].materialize().getStringValue();
        try {
          boolean isConsistent = isConsistentDuplicate(fact1Value, fact1Decimals, fact2Value, fact2Decimals);
          result = String.valueOf(isConsistent);
          // inconsistent hash entry added when facts are found inconsistent
          if (!isConsistent) {
            UpdateEntityHashMap.addItem(fact2hash, f2);
          } else {
            // consistent duplicate facts are kept in a thread local list for error reporting
            ReportOmittedDuplicates.addDuplicateFact(f1, f2, isCompleteDuplicate);
          }
        } catch (Exception e) {
          LOGGER.error("error evaluating fact consistency", e);
        }
        return new StringValue(result);
      }

      /**
       * method to validate consistency of duplicate facts & returns result
       *
       * @param fact1Value
       * @param fact1Decimals
       * @param fact2Value
       * @param fact2Decimals
       * @return true when the facts are consistent
       */
      private boolean isConsistentDuplicate(String fact1Value, String fact1Decimals, String fact2Value, String fact2Decimals) {
        // check that both decimals attributes are present
        if (null != fact1Decimals && null != fact2Decimals) {
          // same decimals but different values
          if (fact1Decimals.equals(fact2Decimals) && !fact1Value.equals(fact2Value)) {
            // not consistent
          } else if (fact1Value.equals(fact2Value) && fact1Decimals.equals(fact2Decimals)) {
            return true;
          } else {
            // decimals are different for both objects, compare the value ranges
            isCompleteDuplicate = false;
            BigDecimal reportFact1Value = new BigDecimal(fact1Value);
            BigDecimal reportFact2Value = new BigDecimal(fact2Value);
            Double[] fact1Range = getRangeFromDecimal(reportFact1Value, fact1Decimals);
            Double[] fact2Range = getRangeFromDecimal(reportFact2Value, fact2Decimals);
            return is_OverLap(fact1Range, fact2Range);
          }
        }
        return false;
      }

      /**
       * method used to compute range using decimal value (ULP - difference of this value between next value)
       *
       * @param reportValue
       * @param decimals
       * @return lower and upper bound of the range
       */
      private Double[] getRangeFromDecimal(BigDecimal reportValue, String decimals) {
        if ("INF".equals(decimals)) {
          return new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
        }
        BigDecimal roundedValue = reportValue.setScale(Integer.valueOf(decimals), RoundingMode.HALF_EVEN);
        BigDecimal power = roundedValue.ulp();
        BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
        BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
        return new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
      }

      private boolean is_OverLap(Double[] fact1, Double[] fact2) {
        return (Math.max(fact1[0].doubleValue(), fact2[0].doubleValue()) <= Math.min(fact1[1].doubleValue(),
            fact2[1].doubleValue()));
      }
    };
  }
}
