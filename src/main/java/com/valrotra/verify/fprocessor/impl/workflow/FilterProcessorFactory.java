/*
 * Maps each filter model object to the processor that evaluates it, building that processor from
 * the filter plus the cover and complement flags. The main entry point tests the filter's runtime
 * class in a fixed chain of instanceof checks. Match filters go on to a second method that picks a
 * processor by the aspect they match, and segment/scenario filters pick by which of the two they
 * name. A four-argument variant uses an implicit-dimension processor for dimension match filters
 * and otherwise defers to the aspect-based method. No state is kept: each call builds a new
 * processor, and an unrecognised filter yields null.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptRelationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ForeverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralFilters;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralMeasuresFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.IdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.InstantDurationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.LocationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.NilFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodDateTimeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PrecisionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SegmentScenarioFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SiblingFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SingleMeasureFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.filter.AspectCoverFP;
import com.valrotra.verify.fprocessor.impl.filter.BooleanFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptBalanceFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptCustomAttributeFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptDataTypeFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptNameFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptPeriodTypeFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptRelationFP;
import com.valrotra.verify.fprocessor.impl.filter.ConceptSubstitutionGroupFP;
import com.valrotra.verify.fprocessor.impl.filter.ExplicitDimensionFP1;
import com.valrotra.verify.fprocessor.impl.filter.ForeverFP;
import com.valrotra.verify.fprocessor.impl.filter.GeneralFP;
import com.valrotra.verify.fprocessor.impl.filter.GeneralMeasuresFP;
import com.valrotra.verify.fprocessor.impl.filter.IdentifierFP;
import com.valrotra.verify.fprocessor.impl.filter.InstantDurationFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchCompleteScenarioFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchCompleteSegmentFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchConceptFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchDimensionFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchDimensionImplicitFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchEntityIdentifierFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchLocationFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchNonXDTScenarioFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchNonXDTSegmentFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchPeriodFP;
import com.valrotra.verify.fprocessor.impl.filter.MatchUnitFP;
import com.valrotra.verify.fprocessor.impl.filter.NilFP;
import com.valrotra.verify.fprocessor.impl.filter.PeriodDateTimeFP;
import com.valrotra.verify.fprocessor.impl.filter.PeriodFP;
import com.valrotra.verify.fprocessor.impl.filter.PrecisionFP;
import com.valrotra.verify.fprocessor.impl.filter.RegexpIdentifierFP;
import com.valrotra.verify.fprocessor.impl.filter.RegexpSchemeFP;
import com.valrotra.verify.fprocessor.impl.filter.RelativeFP;
import com.valrotra.verify.fprocessor.impl.filter.ScenarioFP;
import com.valrotra.verify.fprocessor.impl.filter.SegmentFP;
import com.valrotra.verify.fprocessor.impl.filter.SingleMeasureFP;
import com.valrotra.verify.fprocessor.impl.filter.SpecificIdentifierFP;
import com.valrotra.verify.fprocessor.impl.filter.SpecificSchemeFP;
import com.valrotra.verify.fprocessor.impl.filter.TupleAncestorFP;
import com.valrotra.verify.fprocessor.impl.filter.TupleLocationFP;
import com.valrotra.verify.fprocessor.impl.filter.TupleParentFP;
import com.valrotra.verify.fprocessor.impl.filter.TupleSiblingFP;
import com.valrotra.verify.fprocessor.impl.filter.TypedDimensionFP;

/**
 * Holds only static methods and caches nothing, so two calls with the same filter give two
 * distinct processor objects.
 */
public class FilterProcessorFactory 
{
	/**
	 * Convenience form for non-cover use: it forwards with isCover set to false. For example, a
	 * ConceptNameFilter passed here becomes a ConceptNameFP with isCover false and the given
	 * complement flag.
	 */
	public static FilterProcessor<? extends AbstractFilter>getInstance(AbstractFilter f, boolean incompleteLevel_isComplement)
	{
		return getInstance(f, incompleteLevel_isComplement, false); 
	}
	/**
	 * Each branch casts f to the tested type and passes isCover and then the complement flag to
	 * the processor constructor, which is the reverse of the order this method receives them in.
	 */
	public static FilterProcessor<? extends AbstractFilter>getInstance(AbstractFilter f, boolean incompleteLevel_isComplement, boolean isCover)
	{
		// Stays null if no branch below matches. That is what the caller receives for a filter
		// class not listed here or for a null f, since instanceof is false for null.
		FilterProcessor<? extends AbstractFilter>fp = null;
		// Branches are tried from top to bottom and the first true instanceof wins. If one listed
		// filter class extends another, the subclass has to be tested earlier or it will get the
		// parent's processor, so keep this in mind when adding or reordering entries.
		if(f instanceof ConceptNameFilter)
			fp = new ConceptNameFP<ConceptNameFilter>((ConceptNameFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof BooleanFilter)
			fp = new BooleanFP<BooleanFilter>((BooleanFilter)f, isCover, incompleteLevel_isComplement);
		else if (f instanceof AncestorFilter)
			fp = new TupleAncestorFP<AncestorFilter>((AncestorFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ConceptBalanceFilter )			
			fp = new ConceptBalanceFP<ConceptBalanceFilter>((ConceptBalanceFilter)f, isCover, incompleteLevel_isComplement);			
		else if(f instanceof ConceptCustomAttributeFilter )
			fp = new ConceptCustomAttributeFP<ConceptCustomAttributeFilter>((ConceptCustomAttributeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ConceptDataTypeFilter )
			fp = new ConceptDataTypeFP<ConceptDataTypeFilter>((ConceptDataTypeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ConceptPeriodTypeFilter )
			fp = new ConceptPeriodTypeFP<ConceptPeriodTypeFilter>((ConceptPeriodTypeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ConceptSubstitutionGroupFilter )
			fp = new ConceptSubstitutionGroupFP<ConceptSubstitutionGroupFilter>((ConceptSubstitutionGroupFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ConceptRelationFilter )
			fp = new ConceptRelationFP<ConceptRelationFilter>((ConceptRelationFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ExplicitDimensionFilter )
			fp = new ExplicitDimensionFP1<ExplicitDimensionFilter>((ExplicitDimensionFilter)f, isCover, incompleteLevel_isComplement);			
		else if(f instanceof ForeverFilter )
			fp = new ForeverFP<ForeverFilter>((ForeverFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof GeneralFilters)
			fp = new GeneralFP<GeneralFilters>((GeneralFilters)f, isCover, incompleteLevel_isComplement);			
		else if(f instanceof GeneralMeasuresFilter )
			fp = new GeneralMeasuresFP<GeneralMeasuresFilter>((GeneralMeasuresFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof IdentifierFilter )
			fp = new IdentifierFP<IdentifierFilter>((IdentifierFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof InstantDurationFilter )
			fp = new InstantDurationFP<InstantDurationFilter>((InstantDurationFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof LocationFilter)
			fp = new TupleLocationFP<LocationFilter>((LocationFilter)f, isCover, incompleteLevel_isComplement);
		else if (f instanceof MatchFilter )
			fp = getInstance((MatchFilter)f, isCover, incompleteLevel_isComplement);			
		else if(f instanceof NilFilter )
			fp = new NilFP<NilFilter>((NilFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof ParentFilter )
			fp = new TupleParentFP<ParentFilter>((ParentFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof PeriodDateTimeFilter )
			fp = new PeriodDateTimeFP<PeriodDateTimeFilter>((PeriodDateTimeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof PeriodFilter )
			fp = new PeriodFP<PeriodFilter>((PeriodFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof PrecisionFilter )
			fp = new PrecisionFP<PrecisionFilter>((PrecisionFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof RegexpIdentifierFilter )
			fp = new RegexpIdentifierFP<RegexpIdentifierFilter>((RegexpIdentifierFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof RegexpSchemeFilter )
			fp = new RegexpSchemeFP<RegexpSchemeFilter>((RegexpSchemeFilter)f, isCover, incompleteLevel_isComplement);	
		else if(f instanceof RelativeFilter)
			fp = new RelativeFP<RelativeFilter>((RelativeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof SegmentScenarioFilter )
		{
			// The enum constant is the receiver of equals, so a null from getSegmentOrScenario
			// makes both tests false instead of throwing. In that case fp stays null and the
			// method returns null for that filter.
			if(SegmentScenarioEnum.scenario.equals(((SegmentScenarioFilter)f).getSegmentOrScenario()))				
				fp = new ScenarioFP<SegmentScenarioFilter>((SegmentScenarioFilter)f, isCover, incompleteLevel_isComplement);
			else if(SegmentScenarioEnum.segment.equals(((SegmentScenarioFilter)f).getSegmentOrScenario()))
				fp = new SegmentFP<SegmentScenarioFilter>((SegmentScenarioFilter)f, isCover, incompleteLevel_isComplement);
		}			
		else if(f instanceof SiblingFilter )
			fp = new TupleSiblingFP<SiblingFilter>((SiblingFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof SingleMeasureFilter )
			fp = new SingleMeasureFP<SingleMeasureFilter>((SingleMeasureFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof SpecificIdentifierFilter )
			fp = new SpecificIdentifierFP<SpecificIdentifierFilter>((SpecificIdentifierFilter)f, isCover, incompleteLevel_isComplement); 
		else if(f instanceof SpecificSchemeFilter )
			fp = new SpecificSchemeFP<SpecificSchemeFilter>((SpecificSchemeFilter)f, isCover, incompleteLevel_isComplement);
		else if(f instanceof TypedDimensionFilter )
			fp = new TypedDimensionFP<TypedDimensionFilter>((TypedDimensionFilter)f, isCover, incompleteLevel_isComplement);	
		else if(f instanceof AspectCoverFilter)
			fp = new AspectCoverFP<AspectCoverFilter>((AspectCoverFilter)f, isCover, incompleteLevel_isComplement);
		
		// The result is typed only as a processor of some AbstractFilter subtype, so a caller that
		// needs the concrete processor class has to cast it.
		return fp;
	}	
	
	/**
	 * Chooses a match processor from the aspect the filter matches, one aspect per branch. Here
	 * isCover comes first and the complement flag second, the same order the constructors take.
	 * When the generic method above sees a MatchFilter, overload resolution picks this method
	 * because MatchFilter is more specific than AbstractFilter.
	 */
	static public FilterProcessor<? extends AbstractFilter>getInstance(MatchFilter f, boolean isCover, boolean incompleteLevel_isComplement)
	{
		FilterProcessor<? extends AbstractFilter>fp = null;
		// An aspect outside the ten tested below, or a null aspect, leaves fp null, because
		// Aspect.X.equals(null) is simply false.
		Aspect filterType = f.getMatchFilterType();
		// The match processors here are constructed from the MatchFilter itself with no type
		// argument, unlike the generic branches in the class-based method.
		if(Aspect.CONCEPT.equals(filterType))
			fp = new MatchConceptFP(f, isCover, incompleteLevel_isComplement);
		else if(Aspect.DIMENSION.equals(filterType))
			fp = new MatchDimensionFP(f,isCover,  incompleteLevel_isComplement);
		else if(Aspect.ENTITY_IDENTIFIER.equals(filterType))
			fp = new MatchEntityIdentifierFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.LOCATION.equals(filterType))
			fp = new MatchLocationFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.NON_XDT_SCENARIO.equals(filterType))
			fp = new MatchNonXDTScenarioFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.NON_XDT_SEGMENT.equals(filterType))
			fp = new MatchNonXDTSegmentFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.PERIOD.equals(filterType))
			fp = new MatchPeriodFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.SCENARIO.equals(filterType))
			fp = new MatchCompleteScenarioFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.SEGMENT.equals(filterType))
			fp = new MatchCompleteSegmentFP(f, isCover,  incompleteLevel_isComplement);
		else if(Aspect.UNIT.equals(filterType))
			fp = new MatchUnitFP(f, isCover,  incompleteLevel_isComplement);
		
		// Returned unchanged to the generic getInstance, which hands it straight back to its own
		// caller.
		return fp;
	}
	
	/**
	 * Only a DIMENSION match gets the implicit processor; every other aspect gets the same
	 * processor the three-argument match method would build. Unlike that method, this one takes
	 * the complement flag before isCover.
	 */
	static public FilterProcessor<? extends AbstractFilter>getInstance(MatchFilter f, boolean incompleteLavel_iscomplement, boolean isCover, boolean implicit)
	{
		FilterProcessor<? extends AbstractFilter>fp = null;
		// Compares enum identity. A null match type fails this test and falls through to the
		// aspect-based method, which then returns null.
		if(Aspect.DIMENSION == f.getMatchFilterType())
		{
			// For example, a match filter on DIMENSION yields MatchDimensionImplicitFP here
			// instead of the MatchDimensionFP the three-argument method would return.
			fp = new MatchDimensionImplicitFP(f, isCover,  incompleteLavel_iscomplement);
		}
		else
		{
			// the MatchFilter overload takes isCover before the complement flag
			fp = getInstance(f, isCover, incompleteLavel_iscomplement);
		}
		// Never null for a DIMENSION filter; for other aspects it is whatever the aspect-based
		// method returned.
		return fp;
	}
		
}
