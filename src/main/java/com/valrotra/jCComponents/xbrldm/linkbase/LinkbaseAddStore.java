/*
 * Declares a write interface for storing parsed linkbase content: one overloaded add method per
 * entity kind, each pairing the entity with a String entityId. The overloads cover formulas,
 * assertions and messages, variables and their arcs, many filter kinds, table-model nodes and
 * arcs, and plain XLink parts such as locators, arcs, resources and the linkbase itself. The only
 * thing that selects the store method is the static type of the value passed, so no type test or
 * cast is needed at the call site when the variable is declared with the specific type. Nothing
 * here fixes what entityId means or how repeated ids are treated; that is left to each
 * implementation.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakdownTreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNodeSubtreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableParameterArc;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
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
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Title;

/**
 * Every member is abstract with no default body, so an implementation must supply every overload,
 * and supporting a new entity type means adding an overload here and in each implementer.
 */
public interface LinkbaseAddStore {

	/**
	 * The compiler chooses the overload from the argument's declared type; an object held in a
	 * variable of a broader declared type reaches that broader overload, if one exists, not the
	 * one for its runtime class.
	 */
	public void add(AspectCoverFilter filter, String entityId);

	/**
	 * A null value passed in a typed variable still compiles and is routed by that variable's
	 * type; the interface says nothing about whether implementations accept null entities or ids.
	 */
	public void add(RelativeFilter filter, String entityId);

	/**
	 * No add method declares a checked exception, so an implementation that writes to storage must
	 * report failures through unchecked exceptions, unlike the fetch interface, which declares
	 * IOException.
	 */
	public void add(FunctionImplementation function, String entityId);

	/**
	 * Every method returns void, so a caller gets back no key or status for the stored entity;
	 * entityId is the only handle the caller supplies.
	 */
	public void add(Formula formula, String entityId);

	public void add(Message message, String entityId);

	public void add(VariableArc variableArc, String entityId);

	public void add(VariableFilterArc variableFilterArc, String entityId);

	public void add(VariableSetFilterArc variableSetFilterArc, String entityId);

	public void add(ValueAssertion valueAssertion, String entityId);

	public void add(ExistenceAssertion existenceAssertion, String entityId);

	public void add(ConsistencyAssertion consistencyAssertion, String entityId);

	public void add(Parameter parameterVariable, String entityId);

	public void add(Function funtion, String entityId);

	public void add(Precondition precondition, String entityId);

	public void add(GeneralVariable generalVariable, String entityId);

	/**
	 * Filter overloads run from here through ParentFilter, with the FactVariable overload placed
	 * among them; declaration order has no effect on which overload is called.
	 */
	public void add(GeneralFilters generalFilters, String entityId);

	public void add(MatchFilter matchFilter, String entityId);

	public void add(SegmentScenarioFilter segmentScenarioFilter, String entityId);

	public void add(NilFilter nilFilter, String entityId);

	public void add(PrecisionFilter precisionFilter, String entityId);

	public void add(GeneralMeasuresFilter generalMeasuresFilter, String entityId);

	public void add(SingleMeasureFilter singleMeasureFilter, String entityId);

	public void add(LocationFilter locationFilter, String entityId);

	public void add(SiblingFilter siblingFilter, String entityId);

	public void add(AncestorFilter ancestorFilter, String entityId);

	public void add(InstantDurationFilter instantDurationFilter, String entityId);

	public void add(RegexpIdentifierFilter regexpIdentifierFilterxpXl, String entityId);

	public void add(PeriodFilter periodFilterxpXl, String entityId);

	public void add(PeriodDateTimeFilter periodDateTimeFilterxp, String entityId);

	public void add(ForeverFilter foreverFilterxp, String entityId);

	public void add(SpecificIdentifierFilter specificIdentifierFilterxp, String entityId);

	public void add(RegexpSchemeFilter regexpSchemeFilterxp, String entityId);

	public void add(IdentifierFilter identifierFilterxp, String entityId);

	public void add(SpecificSchemeFilter specificSchemeFilterxp, String entityId);

	public void add(TypedDimensionFilter typedDimensionFilterxp, String entityId);

	public void add(ExplicitDimensionFilter explicitDimensionFilterXl, String entityId);

	public void add(BooleanFilter booleanFilter, String entityId);

	public void add(ConceptNameFilter conceptNameFilter, String entityId);

	public void add(ConceptPeriodTypeFilter conceptPeriodTypeFilterxp, String entityId);

	public void add(ConceptSubstitutionGroupFilter conceptSubstitutionGroupFilterxp, String entityId);

	public void add(ConceptDataTypeFilter conceptDataTypeFilterxp, String entityId);

	public void add(ConceptBalanceFilter conceptBalanceFilterxp, String entityId);

	public void add(ConceptCustomAttributeFilter conceptCustomAttributeFilterxp, String entityId);

	public void add(FactVariable factVariableXl, String entityId);

	public void add(ParentFilter parentFilterXl, String entityId);

	/**
	 * Table-model overloads from the tbldm package cover the node kinds, the table, breakdown,
	 * filter, parameter and subtree arc types, and the table itself.
	 */
	public void add(AspectNode aspectNodeDm, String entityId);

	public void add(DimensionRelationshipNode dimensionRelationshipNodeDm, String entityId);

	public void add(ConceptRelationshipNode conceptRelationshipNodeDm, String entityId);

	public void add(AspectNodeFilterArc aspectNodeFilterArcDm, String entityId);

	public void add(DefinitionNodeSubtreeArc definitionNodeSubtreeArcDm, String entityId);

	public void add(BreakdownTreeArc breakdownTreeArcDm, String entityId);

	public void add(TableFilterArc tableFilterArcDm, String entityId);

	public void add(TableParameterArc tableParameterArcDm, String entityId);

	public void add(TableBreakdownArc tableBreakdownArcDm, String entityId);

	public void add(RuleNode ruleNodeDm, String entityId);

	public void add(BreakDown breakdownDm, String entityId);

	public void add(Table tableDm, String entityId);

	/**
	 * EqualityDefinition comes from the variable package even though it is declared after the
	 * table-model group.
	 */
	public void add(EqualityDefinition equalityDefinition, String entityId);

	/**
	 * From here on the parameters are generic XLink and linkbase types; Reference, Label, RoleRef,
	 * ArcroleRef and Linkbase need no import because they share this package. If a specific entity
	 * type above also implements one of these general types, a call whose argument is declared
	 * with the specific type still binds to the specific overload, since Java picks the most
	 * specific applicable method.
	 */
	public void add(Resource resource, String entityId);

	public void add(ArcroleRef arcRoleRef, String entityId);

	public void add(Linkbase linkBase, String entityId);

	public void add(Arcs arcs, String entityId);

	public void add(Title title, String entityId);

	public void add(Locator locator, String entityId);

	public void add(Reference reference, String entityId);

	public void add(Label label, String entityId);

	public void add(RoleRef roleRef, String entityId);

	/**
	 * ExtendedLink, Locator, Arcs and Resource are the same types that LinkbaseFetchStore returns
	 * from getExtendedLinks, getLocators, getArcs and getResources, so one class can implement
	 * both interfaces over shared storage.
	 */
	public void add(ExtendedLink extendedLink, String entityId);

}
