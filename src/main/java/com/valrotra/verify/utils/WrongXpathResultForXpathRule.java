/*
 * Unchecked exception that carries an OccXpathAspect, handed back unchanged by getNode to whoever
 * catches it.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;

public class WrongXpathResultForXpathRule extends RuntimeException
{
   private OccXpathAspect aspect;
   
   public WrongXpathResultForXpathRule(OccXpathAspect aspect)
   {
      this.aspect = aspect;
   }
   
   public OccXpathAspect getNode()
   {
      return aspect;
   }
}
