/*
 * Narrows the context and unit references that can match one permutation of a sequence table. Each
 * method reads the permutation at index i. The two narrowing methods shrink the caller's own set
 * in place with retainAll against lookups from the AspectDistroModel, then return that same set,
 * so the caller's set is changed.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.api.AspectDistroModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

public class TProcessorJavaContext {
	
	/**
	 * Copies uri, local part and prefix of the concept constraint's identifier into a javax QName;
	 * returns null when the permutation has no concept constraint or that constraint has no
	 * identifier.
	 */
	public javax.xml.namespace.QName getConcept(AspectDistroModel model, List<BindAsSequenceTable.Permutation> permutationsList, int i) {
		if (permutationsList.get(i).getConceptConstraintIdentifier() != null
				&& permutationsList.get(i).getConceptConstraintIdentifier().getIdentifier() != null){
			com.valrotra.jCComponents.xbrldm.xml.QName qn = permutationsList.get(i).getConceptConstraintIdentifier().getIdentifier();

			return new javax.xml.namespace.QName(qn.getUri(), qn.getLocalpart(), qn.getPrefix());
		}else{
			return null;
		}
	}

	/**
	 * Only period, entity identifier and dimension constraints take effect; any other aspect
	 * leaves the set as it is. Example: refs {c1,c2,c3}, a period lookup giving {c1,c3} and a
	 * dimension lookup giving {c3} leave {c3}.
	 */
	public Set narrowContextRefs(AspectDistroModel model,List<BindAsSequenceTable.Permutation> permutationsList, int i,Set<String> contextRefFromConcept) {
		for(ConstraintIdentifier<String> ci : permutationsList.get(i).getContextConstraintIdentifiers()){
			if (Aspect.PERIOD == ci.getConstraint().getAspect()){
				contextRefFromConcept.retainAll(model.getFilteredContextRefByPeriod(ci.getIdentifier()));
			}else if(Aspect.ENTITY_IDENTIFIER == ci.getConstraint().getAspect()){
				contextRefFromConcept.retainAll(model.getFilteredContextRefByEntity(ci.getIdentifier()));
			}else if(Aspect.DIMENSION == ci.getConstraint().getAspect()){
				QName dim = new QName(ci.getConstraint().getDimension().getUri(),ci.getConstraint().getDimension().getLocalpart(),ci.getConstraint().getDimension().getPrefix());
				Set<String> contextRefByDimension= Collections.EMPTY_SET;
				// Explicit dimensions select contexts lacking the dimension when the constraint is
				// a default or includes unreported values; typed dimensions do so only for
				// unreported values.
				if(!ci.getConstraint().isTypedDimensional()){
					if(ci.getConstraint().isDimensionDefault() || ci.getConstraint().isIncludeUnreportedValue()){
						contextRefByDimension = model.findContextsWithoutDimension(dim);
					}else{
						if(ci.getIdentifier()!= null){
							// The identifier picks one member's context set from the map returned
							// for this dimension.
							contextRefByDimension = (Set) model.getContextRefByDimension(dim).get(ci.getIdentifier());
						}else{
							contextRefByDimension = Collections.EMPTY_SET;
						}
					}
				}else{
					if(ci.getConstraint().isIncludeUnreportedValue()){
						contextRefByDimension = model.findContextsWithoutDimension(dim);
					}else{
						if(ci.getIdentifier()!= null){
							contextRefByDimension = (Set) model.getContextRefByDimension(dim).get(ci.getIdentifier());
						}else{
							contextRefByDimension = Collections.EMPTY_SET;
						}
					}
				}
				// A missing map entry becomes an empty set, so the retainAll below clears every
				// candidate.
				if(contextRefByDimension == null){
					contextRefByDimension = Collections.EMPTY_SET;
				}
				contextRefFromConcept.retainAll(contextRefByDimension);
			}
		}
		return contextRefFromConcept;
	}

	/**
	 * Without a unit constraint the set comes back unchanged.
	 */
	public Set narrowUnitRefs(AspectDistroModel model, List<BindAsSequenceTable.Permutation> permutationsList, int i,Set<String> unitRefsFromContext) {
		if(permutationsList.get(i).getUnitConstraintIdentifier() != null){
			unitRefsFromContext.retainAll(model.getUnitRefs(permutationsList.get(i).getUnitConstraintIdentifier().getIdentifier()));
		}
		
		return unitRefsFromContext;
	}

	/**
	 * Reports only whether the permutation at i carries a unit constraint.
	 */
	public boolean isConstraintContainUnit(List<BindAsSequenceTable.Permutation> permutationsList, int i) {
		if(permutationsList.get(i).getUnitConstraintIdentifier() != null){
			return true;
		}
		return false;
	}
}
