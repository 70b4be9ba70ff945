/*
 * Unchecked Error whose only content is the caller's message, passed straight to Error.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class LocalParameterNameClashError extends Error {

   public LocalParameterNameClashError(String paramString) {
      super(paramString);
   }
}
