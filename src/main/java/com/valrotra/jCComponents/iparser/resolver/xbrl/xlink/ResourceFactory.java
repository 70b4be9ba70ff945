/*
 * Maps a generic-link resource element to its model class by local name in one switch, reading
 * only the attributes that kind carries; the calling resolver sets the common ones. Two helpers
 * apply shared groups of attributes: variableSet for assertions and formulae, and closedNode for
 * closed table nodes. Boolean attributes go through bool, QName-valued ones through
 * ArcsFactory.qname, and enum-valued ones through each enum's valueOf or get.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.ClosedDefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.filter.BoundaryEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralFilters;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralMeasuresFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.IdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.InstantDurationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.LocationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilterEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodDateTimeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PrecisionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SegmentScenarioFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SiblingFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.AssertionSetImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ConsistencyAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ExistenceAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ValueAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.FormulaImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LabelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ReferenceImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.resource.MessageImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.resource.SeverityImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.AspectNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.BreakDownImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.ConceptRelationshipNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.DimensionRelationshipNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.RuleNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.EqualityDefinitionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FactVariableImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImplementationImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.GeneralVariableImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.ParameterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.PreconditionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.AncestorFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.AspectCoverFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.BooleanFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptBalanceFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptCustomAttributeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptDataTypeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptNameFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptPeriodTypeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptSubstitutionGroupFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ExplicitDimensionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ForeverFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.GeneralFiltersImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.GeneralMeasuresFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.IdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.InstantDurationFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.LocationFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.MatchFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.NilFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ParentFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PeriodDateTimeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PeriodFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PrecisionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RegexpIdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RegexpSchemeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RelativeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SegmentScenarioFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SiblingFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SingleMeasureFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SpecificIdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SpecificSchemeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.TypedDimensionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

import org.xml.sax.Attributes;

/**
 * Makes the model of a resource of a generic link (labels, references, messages, severities,
 * formula, variable, filter, assertion and table resources) from its local name, with the
 * attributes proper to its kind; the attributes every resource has are set by the resolver.
 * Resources of other kinds are custom resources.
 */
public class ResourceFactory {

	/**
	 * Only static members; never instantiated.
	 */
	private ResourceFactory() {
	}

	/**
	 * localName must not be null, since a switch on a null String throws NullPointerException.
	 * Only the local name decides the kind, so an element in any namespace with a listed local
	 * name gets that model.
	 */
	public static Resource getInstance(String uri, String localName, String qName, Attributes atts, String entityType,
			Helper helper) {
		// Labels that share a body (ok/warning/error, andFilter/orFilter, the match filters)
		// produce the same model class. For the first two groups, nothing here records which name
		// was read.
		switch (localName) {
		// generic labels, references and messages
		case "label":
			// This factory reads no attributes for labels, references, messages or severities.
			return new LabelImpl(entityType);
		case "reference":
			return new ReferenceImpl(entityType);
		case "message":
			return new MessageImpl(entityType);
		case "ok":
		case "warning":
		case "error":
			return new SeverityImpl(entityType);
		// assertions and formulae
		case "valueAssertion": {
			// The test expression is kept as raw text; variableSet then adds aspectModel and
			// implicitFiltering.
			ValueAssertion assertion = new ValueAssertionImpl(entityType);
			assertion.setTest(atts.getValue("test"));
			return variableSet(assertion, atts);
		}
		case "existenceAssertion": {
			ExistenceAssertion assertion = new ExistenceAssertionImpl(entityType);
			assertion.setTest(atts.getValue("test"));
			return variableSet(assertion, atts);
		}
		case "consistencyAssertion": {
			// Not passed through variableSet, so only strict and the two radii are read. The radii
			// stay as text, not numbers.
			ConsistencyAssertion assertion = new ConsistencyAssertionImpl(entityType);
			// Read through bool, so "1" and "true" both mean strict, and an absent attribute means
			// not strict.
			assertion.setStrict(bool(atts.getValue("strict")));
			assertion.setAbsoluteAcceptanceRadius(atts.getValue("absoluteAcceptanceRadius"));
			assertion.setProportionalAcceptanceRadius(atts.getValue("proportionalAcceptanceRadius"));
			return assertion;
		}
		case "assertionSet":
			return new AssertionSetImpl(entityType);
		case "formula": {
			// value holds the formula's expression as given; variableSet adds the shared
			// attributes.
			Formula formula = new FormulaImpl(entityType);
			formula.setValue(atts.getValue("value"));
			return variableSet(formula, atts);
		}
		// variables, parameters and functions
		case "factVariable": {
			// The nils attribute feeds setNil. All three flags are false when absent, and
			// fallbackValue stays null.
			FactVariable variable = new FactVariableImpl(entityType);
			variable.setBindAsSequence(bool(atts.getValue("bindAsSequence")));
			variable.setNil(bool(atts.getValue("nils")));
			variable.setMatches(bool(atts.getValue("matches")));
			variable.setFallbackValue(atts.getValue("fallbackValue"));
			return variable;
		}
		case "generalVariable": {
			GeneralVariable variable = new GeneralVariableImpl(entityType);
			variable.setBindAsSequence(bool(atts.getValue("bindAsSequence")));
			// select is stored unparsed.
			variable.setSelect(atts.getValue("select"));
			return variable;
		}
		case "parameter": {
			Parameter parameter = new ParameterImpl(entityType);
			// name is resolved against the namespaces in scope: a blank name gives null, and "a"
			// gives a QName with a null prefix.
			parameter.setNameAttribute(ArcsFactory.qname(atts.getValue("name"), helper));
			parameter.setSelectAttribute(atts.getValue("select"));
			// required="1" or "true" gives true; absent gives false.
			parameter.setRequiredAttribute(bool(atts.getValue("required")));
			parameter.setAsAttribute(atts.getValue("as"));
			return parameter;
		}
		case "precondition": {
			Precondition precondition = new PreconditionImpl(entityType);
			precondition.setTest(atts.getValue("test"));
			return precondition;
		}
		case "equalityDefinition": {
			EqualityDefinition definition = new EqualityDefinitionImpl(entityType);
			definition.setTest(atts.getValue("test"));
			return definition;
		}
		case "function": {
			Function function = new FunctionImpl(entityType);
			// The function name is a QName built the same way as a parameter name; output stays as
			// text.
			function.setName(ArcsFactory.qname(atts.getValue("name"), helper));
			function.setOutput(atts.getValue("output"));
			return function;
		}
		case "implementation":
			// No attributes are read for a function implementation here.
			return new FunctionImplementationImpl(entityType);
		// filters
		case "andFilter":
		case "orFilter":
			return new BooleanFilterImpl(entityType);
		case "conceptName":
			return new ConceptNameFilterImpl(entityType);
		case "conceptPeriodType": {
			// After trimming, periodType must be exactly a PeriodTypeEnum constant name, or
			// valueOf throws IllegalArgumentException; absent leaves it unset.
			ConceptPeriodTypeFilter filter = new ConceptPeriodTypeFilterImpl(entityType);
			if (atts.getValue("periodType") != null) {
				filter.setPeriodType(PeriodTypeEnum.valueOf(atts.getValue("periodType").trim()));
			}
			return filter;
		}
		case "conceptBalance": {
			ConceptBalanceFilter filter = new ConceptBalanceFilterImpl(entityType);
			// balance is kept as raw text, not checked here.
			filter.setBalance(atts.getValue("balance"));
			return filter;
		}
		case "conceptCustomAttribute": {
			ConceptCustomAttributeFilter filter = new ConceptCustomAttributeFilterImpl(entityType);
			filter.setValue(atts.getValue("value"));
			return filter;
		}
		case "conceptDataType": {
			ConceptDataTypeFilter filter = new ConceptDataTypeFilterImpl(entityType);
			// strict goes through bool; absent means false.
			filter.setStrict(bool(atts.getValue("strict")));
			return filter;
		}
		case "conceptSubstitutionGroup": {
			ConceptSubstitutionGroupFilter filter = new ConceptSubstitutionGroupFilterImpl(entityType);
			filter.setStrict(bool(atts.getValue("strict")));
			return filter;
		}
		case "explicitDimension":
			return new ExplicitDimensionFilterImpl(entityType);
		case "typedDimension": {
			TypedDimensionFilter filter = new TypedDimensionFilterImpl(entityType);
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "period": {
			PeriodFilter filter = new PeriodFilterImpl(entityType);
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "periodStart":
		case "periodEnd":
		case "periodInstant": {
			PeriodDateTimeFilter filter = new PeriodDateTimeFilterImpl(entityType);
			// The element's own local name is used as the constant name, so PeriodEnum must have
			// constants named periodStart, periodEnd and periodInstant, or valueOf throws
			// IllegalArgumentException. date and time stay as text.
			filter.setPeriodDateTimeType(PeriodEnum.valueOf(localName));
			filter.setDate(atts.getValue("date"));
			filter.setTime(atts.getValue("time"));
			return filter;
		}
		case "forever":
			// forever has no attributes read here.
			return new ForeverFilterImpl(entityType);
		case "instantDuration": {
			InstantDurationFilter filter = new InstantDurationFilterImpl(entityType);
			// variable becomes a QName. Like periodType, boundary must be an exact constant name
			// after trimming, or valueOf throws.
			filter.setVariable(ArcsFactory.qname(atts.getValue("variable"), helper));
			if (atts.getValue("boundary") != null) {
				filter.setBoundary(BoundaryEnum.valueOf(atts.getValue("boundary").trim()));
			}
			return filter;
		}
		case "identifier": {
			IdentifierFilter filter = new IdentifierFilterImpl(entityType);
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "specificScheme": {
			SpecificSchemeFilter filter = new SpecificSchemeFilterImpl(entityType);
			filter.setScheme(atts.getValue("scheme"));
			return filter;
		}
		case "specificIdentifier": {
			SpecificIdentifierFilter filter = new SpecificIdentifierFilterImpl(entityType);
			// scheme and value are both kept verbatim.
			filter.setScheme(atts.getValue("scheme"));
			filter.setValue(atts.getValue("value"));
			return filter;
		}
		case "regexpScheme": {
			RegexpSchemeFilter filter = new RegexpSchemeFilterImpl(entityType);
			// The pattern is stored uncompiled, so an invalid expression is not detected here.
			filter.setPattern(atts.getValue("pattern"));
			return filter;
		}
		case "regexpIdentifier": {
			RegexpIdentifierFilter filter = new RegexpIdentifierFilterImpl(entityType);
			filter.setPattern(atts.getValue("pattern"));
			return filter;
		}
		case "singleMeasure":
			return new SingleMeasureFilterImpl(entityType);
		case "generalMeasures": {
			GeneralMeasuresFilter filter = new GeneralMeasuresFilterImpl(entityType);
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "segment":
		case "scenario": {
			SegmentScenarioFilter filter = new SegmentScenarioFilterImpl(entityType);
			// As with the period filters, the local name "segment" or "scenario" must itself be a
			// SegmentScenarioEnum constant name.
			filter.setSegmentOrScenario(SegmentScenarioEnum.valueOf(localName));
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "matchConcept":
		case "matchLocation":
		case "matchUnit":
		case "matchEntityIdentifier":
		case "matchPeriod":
		case "matchSegment":
		case "matchScenario":
		case "matchNonXDTSegment":
		case "matchNonXDTScenario":
		case "matchDimension": {
			MatchFilter filter = new MatchFilterImpl(entityType);
			// Each of the ten match elements becomes a MatchFilterImpl, told apart by the value
			// getaspect returns for the constant named like the element. The enum must hold a
			// constant for every name listed above.
			filter.setMatchFilterType(MatchFilterEnum.valueOf(localName).getaspect());
			// variable and dimension become QNames (null when absent or blank); matchAny stays as
			// text.
			filter.setVariable(ArcsFactory.qname(atts.getValue("variable"), helper));
			filter.setDimension(ArcsFactory.qname(atts.getValue("dimension"), helper));
			filter.setMatchAnyAttr(atts.getValue("matchAny"));
			return filter;
		}
		case "general": {
			GeneralFilters filter = new GeneralFiltersImpl(entityType);
			filter.setTest(atts.getValue("test"));
			return filter;
		}
		case "nil":
			return new NilFilterImpl(entityType);
		case "precision": {
			PrecisionFilter filter = new PrecisionFilterImpl(entityType);
			// minimum is kept as text.
			filter.setMinimum(atts.getValue("minimum"));
			return filter;
		}
		case "parentFilter":
			return new ParentFilterImpl(entityType);
		case "ancestorFilter":
			return new AncestorFilterImpl(entityType);
		case "siblingFilter": {
			SiblingFilter filter = new SiblingFilterImpl(entityType);
			// variable is the only attribute read for sibling and relative filters.
			filter.setVariable(ArcsFactory.qname(atts.getValue("variable"), helper));
			return filter;
		}
		case "locationFilter": {
			LocationFilter filter = new LocationFilterImpl(entityType);
			filter.setVariable(ArcsFactory.qname(atts.getValue("variable"), helper));
			// location stays as text, while variable resolves to a QName.
			filter.setLocation(atts.getValue("location"));
			return filter;
		}
		case "relativeFilter": {
			RelativeFilter filter = new RelativeFilterImpl(entityType);
			filter.setVariable(ArcsFactory.qname(atts.getValue("variable"), helper));
			return filter;
		}
		case "aspectCover":
			// No attributes are read for aspectCover here.
			return new AspectCoverFilterImpl(entityType);
		// tables
		case "table": {
			TableImpl table = new TableImpl(entityType);
			// parentChildOrder is converted by ParentChildOrderEnum.get, both for tables and for
			// breakdowns.
			table.setParentChildOrder(ParentChildOrderEnum.get(atts.getValue("parentChildOrder")));
			return table;
		}
		case "breakdown": {
			BreakDownImpl breakdown = new BreakDownImpl(entityType);
			breakdown.setParentChildOrder(ParentChildOrderEnum.get(atts.getValue("parentChildOrder")));
			return breakdown;
		}
		case "ruleNode": {
			// closedNode first applies parentChildOrder and tagSelector; then the rule-node flags
			// abstract and merge are read through bool.
			RuleNode node = closedNode(new RuleNodeImpl(entityType), atts);
			node.setAbstractValue(bool(atts.getValue("abstract")));
			node.setMerge(bool(atts.getValue("merge")));
			return node;
		}
		case "conceptRelationshipNode":
			// These two node kinds take only the closed-node attributes here.
			return closedNode(new ConceptRelationshipNodeImpl(entityType), atts);
		case "dimensionRelationshipNode":
			return closedNode(new DimensionRelationshipNodeImpl(entityType), atts);
		case "aspectNode": {
			// An aspect node is not passed through closedNode, so only tagSelector is read and
			// parentChildOrder is left unset.
			DefinitionNode node = new AspectNodeImpl(entityType);
			node.setTagSelector(atts.getValue("tagSelector"));
			return node;
		}
		default:
			// Any unlisted local name becomes a CustomResourceImpl, so no element is refused.
			return new CustomResourceImpl(entityType);
		}
	}

	/**
	 * Generic so the caller gets back the same object with its own type and can return it
	 * directly; an absent implicitFiltering means false.
	 */
	private static <T extends AbstractVariableSet> T variableSet(T variableSet, Attributes atts) {
		variableSet.setAspectModel(atts.getValue("aspectModel"));
		variableSet.setImplicitFiltering(bool(atts.getValue("implicitFiltering")));
		return variableSet;
	}

	/**
	 * Shared by rule, concept relationship and dimension relationship nodes.
	 */
	private static <T extends ClosedDefinitionNode> T closedNode(T node, Attributes atts) {
		node.setParentChildOrder(ParentChildOrderEnum.get(atts.getValue("parentChildOrder")));
		node.setTagSelector(atts.getValue("tagSelector"));
		return node;
	}

	/**
	 * An xs:boolean value; absent means false.
	 */
	private static boolean bool(String value) {
		// Trims, then compares case-sensitively: "true" and " 1 " give true, while "TRUE",
		// "false", "0" and null give false.
		return value != null && ("true".equals(value.trim()) || "1".equals(value.trim()));
	}
}
