/*
 * Arc role URIs that the formula and table linkbase models compare arcs against. Each field in an
 * interface is implicitly public, static and final, so every field here is a constant. The formula
 * group covers variable sets, filters, preconditions, messages, custom functions and consistency
 * assertions, and the table group covers tables, breakdowns, parameters and node subtrees. The
 * severity role is kept as a list because it has one URI for each of two years.
 */
package com.valrotra.jCComponents.xbrldm;

import java.util.Arrays;
import java.util.List;

public interface GenericArcRolesConstants {
    /**
     * The 2008 roles link a variable set to its variables, filters and preconditions, and link a
     * variable to its filters.
     */
    public static String VARIABLE_SET_ARC_ROLE = "http://xbrl.org/arcrole/2008/variable-set";
    public static String VARIABLE_SET_FILTER_ARC_ROLE = "http://xbrl.org/arcrole/2008/variable-set-filter";
    public static String VARIABLE_FILTER_ARC_ROLE = "http://xbrl.org/arcrole/2008/variable-filter";
    public static String EQUALITY_DEFINITION_ARC_ROLE = "http://xbrl.org/arcrole/2008/equality-definition";
    public static String VARIABLE_SET_PRECONDITION_ARC_ROLE = "http://xbrl.org/arcrole/2008/variable-set-precondition";
    public static String BOOLEAN_FILTER_ARC_ROLE = "http://xbrl.org/arcrole/2008/boolean-filter";
    /**
     * The message roles carry 2010 in their URIs, not 2008 like the variable roles above.
     */
    public static String ASSERTION_SATISFIED_MESSAGE_ARC_ROLE = "http://xbrl.org/arcrole/2010/assertion-satisfied-message";
    public static String ASSERTION_UNSATISFIED_MESSAGE_ARC_ROLE = "http://xbrl.org/arcrole/2010/assertion-unsatisfied-message";
    public static String CUSTOM_FUNCTION_ARC_ROLE = "http://xbrl.org/arcrole/2010/function-implementation";
    public static String CONSISTENCY_ASSERTION_PARAM_ARC_ROLE = "http://xbrl.org/arcrole/2008/consistency-assertion-parameter";
    public static String CONSISTENCY_ASSERTION_FORMULA_ARC_ROLE = "http://xbrl.org/arcrole/2008/consistency-assertion-formula";
    /**
     * The assertion-unsatisfied-severity arcrole of both assertion severity versions; callers test
     * membership.
     */
    public static List<String> ASSERTION_UNSATISFIED_SEVERITY_ARC_ROLE = Arrays.asList(
            "http://xbrl.org/arcrole/2016/assertion-unsatisfied-severity",
            "http://xbrl.org/arcrole/2022/assertion-unsatisfied-severity");

    /**
     * Table labels reuse the generic element-label role rather than a table-specific URI.
     */
    public static String TABLE_LABEL_ARC_ROLE = "http://xbrl.org/arcrole/2008/element-label";
    public static String TABLE_FILTER_ARC_ROLE = "http://xbrl.org/arcrole/2014/table-filter";
    public static String TABLE_BREAKDOWN_ARC_ROLE = "http://xbrl.org/arcrole/2014/table-breakdown";
    public static String BREAKDOWN_TREE_ARC_ROLE = "http://xbrl.org/arcrole/2014/breakdown-tree";
    public static String TABLE_PARAMETER_ARC_ROLE = "http://xbrl.org/arcrole/2014/table-parameter";
    /**
     * The name is spelled DEFINATION, but its value is the definition-node-subtree role.
     */
    public static String DEFINATION_NODE_SUBTREE_ARC_ROLE = "http://xbrl.org/arcrole/2014/definition-node-subtree";
    /**
     * The value is an arcrole URI, even though the name ends in ROLE.
     */
    public static String ASPECT_NODE_FILTER_ROLE = "http://xbrl.org/arcrole/2014/aspect-node-filter";
}
