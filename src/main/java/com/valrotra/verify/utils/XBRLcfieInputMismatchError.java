package com.valrotra.verify.utils;

/**
 * This class represents a checked exception
 *
 */

public class XBRLcfieInputMismatchError extends Exception {
   
private static final long serialVersionUID = 8370117642475230457L;

public XBRLcfieInputMismatchError(){
      // Fixed message with a leading space. Callers supply no details.
      super(" xbrlcfie:InputMismatch");
   }

}
