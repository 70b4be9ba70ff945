/*
 * Unchecked runtime exception that holds the Formula it concerns, returned by getNode; no message
 * is set, so getMessage returns null.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.Formula;

@SuppressWarnings("serial")
public class MissingUnitRuleException extends RuntimeException {
   private Formula   formula   = null;

   public MissingUnitRuleException(Formula paramNode) {
      this.formula = paramNode;
   }

   public Formula getNode() {
      return this.formula;
   }
}
