/*
 * Pairs a constraint with an identifier of any type X; both are fixed in the constructor and
 * returned unchanged, and neither is checked for null.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

public class ConstraintIdentifierImpl<X> implements ConstraintIdentifier<X>{
  private final Constraint constraint;
  private final X x;

   public ConstraintIdentifierImpl(Constraint constraint,X x){
      this.constraint=constraint;
      this.x=x;
   }

   @Override
   public Constraint getConstraint(){
      return this.constraint;
   }

   @Override
   public X getIdentifier(){
      return this.x;
   }
}
