/*
 * Unchecked exception that carries an AbstractAspect, handed back unchanged by getNode to whoever
 * catches it.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

public class WrongXpathResultForTypedDimensionRule extends RuntimeException
{
   private AbstractAspect aspect;
   
   public WrongXpathResultForTypedDimensionRule(AbstractAspect aspect)
   {
      this.aspect = aspect;
   }
   
   public AbstractAspect getNode()
   {
      return aspect;
   }
}
