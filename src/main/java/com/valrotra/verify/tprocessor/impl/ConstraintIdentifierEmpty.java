/*
 * Constraint identifier that holds only a constraint; getIdentifier always throws
 * UnsupportedOperationException, so callers must use this type only where the constraint alone is
 * read.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

public class ConstraintIdentifierEmpty implements ConstraintIdentifier<String>{
   private final Constraint constraint;

   public ConstraintIdentifierEmpty(Constraint constraint){
      this.constraint=constraint;
   }

   @Override
   public Constraint getConstraint(){
      return this.constraint;
   }

   @Override
   public String getIdentifier(){
      throw new UnsupportedOperationException();
   }
}
