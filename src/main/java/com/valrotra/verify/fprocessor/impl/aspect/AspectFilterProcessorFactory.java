/*
 * Builds the filter processor that matches an aspect's runtime type, testing the types in a fixed
 * order so the first match wins. It returns null for aspect types not listed, and for occ aspects
 * whose occ is neither segment nor scenario. The two-argument overload passes reportOnlyConstraint
 * as false.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;

public final class AspectFilterProcessorFactory { 

	public static <X extends AbstractAspect> AspectFilterProcessor<X> getInstance(X aa,TableWorkflowReader wfReader) {
		return getInstance(aa,false,wfReader);
	}
	
	/**
	 * The unchecked casts are needed because X is generic; each branch builds the processor for
	 * the class that aa was just matched against.
	 */
	@SuppressWarnings("unchecked")
	public static <X extends AbstractAspect> AspectFilterProcessor<X> getInstance(X aa, boolean reportOnlyConstraint, TableWorkflowReader wfReader) {
		AspectFilterProcessor<X> afp = null;
		if(aa instanceof ConceptAspect)
		{
			afp = (AspectFilterProcessor<X>) new ConceptAspectFP((ConceptAspect) aa,reportOnlyConstraint,wfReader);
		}
		else if(aa instanceof UnitAspect)
		{
			afp = (AspectFilterProcessor<X>) new UnitAspectFP((UnitAspect) aa,reportOnlyConstraint,wfReader);
		}
		else if(aa instanceof AbstractOccAspect)
		{
			// Occ aspects are split by their occ value into segment and scenario processors; any
			// other value leaves afp null.
			if(((AbstractOccAspect) aa).getOcc()==SegmentScenarioEnum.segment)
			{
				afp = (AspectFilterProcessor<X>) new OccSegmentAspectFP((AbstractOccAspect)aa,reportOnlyConstraint,wfReader);
			}
			else if(((AbstractOccAspect) aa).getOcc()==SegmentScenarioEnum.scenario){
				afp = (AspectFilterProcessor<X>) new OccScenarioAspectFP((AbstractOccAspect)aa,reportOnlyConstraint,wfReader);
			}
		}
		else if(aa instanceof PeriodAspect)
		{
			afp = (AspectFilterProcessor<X>) new PeriodAspectFP((PeriodAspect) aa,reportOnlyConstraint,wfReader);
		}
		else if(aa instanceof EntityIdentifierAspect)
		{
			afp = (AspectFilterProcessor<X>) new EntityIdentifierAspectFP((EntityIdentifierAspect) aa,reportOnlyConstraint,wfReader);
		}
		else if(aa instanceof ExplicitDimensionAspect)
		{
			afp = (AspectFilterProcessor<X>) new ExplicitDimensionAspectFP((ExplicitDimensionAspect) aa,reportOnlyConstraint,wfReader);
		}
		else if(aa instanceof TypedDimensionAspect)
		{
			afp = (AspectFilterProcessor<X>) new TypedDimensionAspectFP((TypedDimensionAspect)aa,reportOnlyConstraint,wfReader);
		}
		
		return afp;
	}
}
