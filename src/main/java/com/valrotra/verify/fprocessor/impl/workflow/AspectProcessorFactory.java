/*
 * Maps a formula aspect to the processor that handles it, picking the processor class by the
 * aspect's runtime type and wrapping that same aspect object in it.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.verify.fprocessor.aspect.AspectProcessor;
import com.valrotra.verify.fprocessor.impl.aspect.ConceptAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.EntityIdentifierAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.ExplicitDimensionAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.OCCAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.PeriodAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.TypedDimensionAspectPImpl;
import com.valrotra.verify.fprocessor.impl.aspect.UnitAspectPImpl;

public class AspectProcessorFactory {
  
  /**
   * The checks run in a fixed order and the first matching instanceof wins, so an object that is
   * an instance of two listed types goes to the earlier branch. Reordering the branches can change
   * which processor is built.
   */
  public static AspectProcessor<? extends AbstractAspect> getInstance(final AbstractAspect aspect){
   AspectProcessor<? extends AbstractAspect> ap = null;
    
    if (aspect instanceof ConceptAspect){
      ap = new ConceptAspectPImpl((ConceptAspect)aspect);
    }
    else if (aspect instanceof UnitAspect){
      ap = new UnitAspectPImpl((UnitAspect)aspect);     
    }
    else if (aspect instanceof PeriodAspect){
      ap = new PeriodAspectPImpl((PeriodAspect)aspect);
    }else if (aspect instanceof AbstractOccAspect){
      ap = new OCCAspectPImpl((AbstractOccAspect)aspect);
    }
    else if (aspect instanceof ExplicitDimensionAspect){
      ap = new ExplicitDimensionAspectPImpl((ExplicitDimensionAspect)aspect);
    }
    else if (aspect instanceof TypedDimensionAspect){
      ap = new TypedDimensionAspectPImpl((TypedDimensionAspect)aspect);
    }
    else if (aspect instanceof EntityIdentifierAspect){
      ap = new EntityIdentifierAspectPImpl((EntityIdentifierAspect)aspect);
    }
    // The result stays null when the aspect is null or matches none of the listed types, so
    // callers must handle a null processor.
    return ap;
  }

}
