/*
 * An open-definition constraint that stands for the unreported value and always reports that value
 * as included.
 */
package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintOpen;

public class ConstraintUnReported extends ConstraintOpen
   implements Constraint
{
   public ConstraintUnReported(OpenDefinitionConstraintSet rule)
   {
      super(rule);
   }

   public Object getValue()
   {
      return "";
   }

   /**
    * Ignores the given value, so getValue keeps returning an empty string whatever callers set.
    */
   public void setValue(Object value)
   {
   }

   public boolean isIncludeUnreportedValue()
   {
      return true;
   }
}
