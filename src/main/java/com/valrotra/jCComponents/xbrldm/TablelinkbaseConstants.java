/*
 * Constant names and patterns for reading table linkbase nodes and formula resources. The first
 * block gives keys for relationship and aspect node settings, where most keys have a twin ending
 * in Expression for the computed form. Next come the allowed parentChildOrder and axis values. The
 * regular expressions classify a resource namespace or type URI by its tail. The namespace URIs at
 * the end are exact strings, so they are compared for equality and not matched as patterns.
 */
package com.valrotra.jCComponents.xbrldm;

public interface TablelinkbaseConstants {
    String PARENTCHIDORDER = "parentChildOrder";
    String TAGSELECTOR = "tagSelector";
    String MERGE = "merge";
    String AXIS = "axis";
    String COMPLEMENT = "complement";
    String NAME = "name";
    String QNAMETYPE = "qnameType";
    String QNAMEVALUE = "qnameValue";
    /**
     * Each fixed value from here on is paired with a key ending in Expression, which names the
     * computed form of the same setting.
     */
    String TABLE_LINKROLE = "tableLinkrole";
    String TABLE_LINKROLE_EXPRESSION = "tableLinkroleExpression";
    String TABLE_FORMULA_AXIS = "tableFormulaAxis";
    String TABLE_FORMULA_AXIS_EXPRESSION = "tableFormulaAxisExpression";
    String TABLE_ARCROLE = "tableArcrole";
    String TABLE_ARCROLE_EXPRESSION = "tableArcroleExpression";
    String TABLE_ARCNAME = "tableArcname";
    String TABLE_ARCNAME_EXPRESSION = "tableArcnameExpression";
    String TABLE_LINKNAME = "tableLinkname";
    String TABLE_LINKNAME_EXPRESSION = "tableLinknameExpression";
    String TABLE_GENERATION = "tableGeneration";
    String TABLE_GENERATION_EXPRESSION = "tableGenerationExpression";
    String TABLE_RELATIONSHIP_SOURCE = "relationshipSource";
    String TABLE_RELATIONSHIP_SOURCE_EXPRESSION = "relationshipSourceExpression";

    String DIMENSION = "dimension";
    String RELATIONMODELS = "relationModels";
    String ASPECTTYPE = "aspectType";
    String INCLUDEUNREPORTEDVALUE = "includeUnreportedValue";
    String TAG = "tag";

    /**
     * PARENT_FIRST and CHILDREN_FIRST are parentChildOrder values, and the remaining strings are
     * axis values.
     */
    String PARENT_FIRST = "parent-first";
    String CHILDREN_FIRST = "children-first";
    String CHILD_OR_SELF = "child-or-self";
    String CHILD = "child";
    String DESCENDANT = "descendant";
    String DESCENDANT_OR_SELF = "descendant-or-self";
    String PARENT_OR_SELF = "parent-or-self";
    String PARENT = "parent";
    String ANCESTOR = "ancestor";
    String ANCESTOR_OR_SELF = "ancestor-or-self";
    String SIBLING = "sibling";
    String SIBLING_OR_SELF = "sibling-or-self";
    String SIBLING_OR_DESCENDANT = "sibling-or-descendant";
    String SIBLING_OR_DESCENDANT_OR_SELF = "sibling-or-descendant-or-self";

    String FORMULA_CONCEPT_REGEX = "(http://)(www.)?(xbrl.org/).*formula.?$";
    String UNIT_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/unit.?$";
    String DIMENSION_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/dimension.?$";
    String TUPLE_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/tuple.?$";
    String PERIOD_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/period.?$";
    String ENTITY_IDENTIFIER_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/entity.?$";
    String BOOLEAN_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/boolean.?$";
    String CONCEPT_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/concept.?$";
    String GENERAL_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/general.?$";
    String SEGMENT_SCENARIO_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/segment-scenario.?$";
    String MATCH_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/match.?$";


    /**
     * These are namespace URIs with no wildcards, unlike the patterns above.
     */
    public static String FORMULA_NS = "http://xbrl.org/2008/formula";
    public static String VALUE_ASSERTION_NS = "http://xbrl.org/2008/assertion/value";
    public static String VARIABLE_NS = "http://xbrl.org/2008/variable";
    public static String EXISTENCE_ASSERTION_NS = "http://xbrl.org/2008/assertion/existence";
    public static String CONSISTENCY_ASSERTION_NS = "http://xbrl.org/2008/assertion/consistency";
    public static String ASPECT_COVER_FILTER_NS = "http://xbrl.org/2010/filter/aspect-cover";
}
