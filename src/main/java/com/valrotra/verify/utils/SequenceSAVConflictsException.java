/*
 * Unchecked runtime exception that holds the aspect it concerns, returned by getNode; no message
 * is set, so getMessage returns null.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

@SuppressWarnings("serial")
public class SequenceSAVConflictsException extends RuntimeException {
    private AbstractAspect        aspect;

   public SequenceSAVConflictsException(AbstractAspect paramAspect) {
      this.aspect = paramAspect;
   }

   public AbstractAspect getNode() {
      return this.aspect;
   }

}
