/*
 * Base for relationship nodes, which are leaves: adding children and asking for a constraint set
 * both throw. The constructor rejects a static formula axis that implies a single-generation walk
 * when generations is greater than 1. Subclasses call the three protected helpers to resolve the
 * formula axis, the generation count and the link roles. Each helper evaluates the node's
 * expression first, then falls back to the static attribute, then to a default.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.RelationshipNodeFormulaAxisGenerationError;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see com.valrotra.verify.tprocessor.DefinitionNodeProcessor
 */
public abstract class AbstractRelationshipNodeProcessor<T extends RelationshipNode> extends AbstractDefinitionNodeProcessor<T> {

    public AbstractRelationshipNodeProcessor(T definitionNode, Ancestor parent) {
        super(definitionNode, parent);
        checkRelationshipNodeFormulaAxisGenerationError();
    }

    /**
     * Runs only when both static attributes are present; the expression forms are checked later in
     * the process helpers. Example: axis child with generations "2" throws, while child with "1"
     * passes. Integer.valueOf throws NumberFormatException for non-numeric text.
     */
    private void checkRelationshipNodeFormulaAxisGenerationError() {
        if (dn.getFormulaAxis() != null && dn.getGenerations() != null) {
            AxisEnum formulaAxis = dn.getFormulaAxis();
            int generation = Integer.valueOf(dn.getGenerations());
            //single generation axes only allow 0 or 1 generations
            if ((AxisEnum.child == formulaAxis || AxisEnum.child_or_self == formulaAxis || AxisEnum.sibling == formulaAxis
                    || AxisEnum.sibling_or_self == formulaAxis) && (generation != 0 && generation != 1)) {
                throw new RelationshipNodeFormulaAxisGenerationError("value of formulaAxis that implies a single generation tree walk in combination with a value of generations greater than 1.");
            }
        }
    }

    @Override
    public void addDefinitionNodeProcessor(DefinitionNodeProcessor<? extends DefinitionNode> dnp) {
        throw new UnsupportedOperationException("Relationship Nodes cannot have children.......");
    }

    @Override
    public ConstraintSet getConstraintSet() {
        // Always throws, so nothing may ask a relationship node for its constraint set.
        throw new UnsupportedOperationException("");
    }

    /**
     * The default is descendant_or_self when the node has neither an expression nor a static axis.
     * The expression result must be one non-empty value, and a null from AxisEnum.get is also
     * rejected. Example: a result of "child" maps to AxisEnum.child, while an empty sequence
     * raises ExpressionNotCastableError.
     */
    protected final AxisEnum processFormulaAxis(DataSet referenceDataSet) throws FXQException {
        AxisEnum formulaAxis = AxisEnum.descendant_or_self;//DEFAULT
        DataSet dataSet = null;
        if (dn.getFormulaAxisExpression() != null) {
            dataSet = execute(dn.getFormulaAxisExpression(), referenceDataSet, Collections.EMPTY_LIST);
            formulaAxis = AxisEnum.get(dataSet.getValue().toString());
            if ((dataSet.getSize() != 1) || "".equals(dataSet.getValue().toString()) || formulaAxis == null) {
                throw new ExpressionNotCastableError(dn);
            }
        } else if (dn.getFormulaAxis() != null) {
            formulaAxis = dn.getFormulaAxis();
        }
        return formulaAxis;
    }

    /**
     * The default is 0. An expression result must be one value that parses as an integer of 0 or
     * more. Example: "3" gives 3, while "-1" or "abc" raises ExpressionNotCastableError; the parse
     * failure is caught as NumberFormatException. The static attribute is parsed without a range
     * check.
     */
    protected final int processGeneration(DataSet referenceDataSet) throws FXQException {
        int generation = 0;
        DataSet dataSet = null;
        if (dn.getGenerationsExpression() != null) {
            dataSet = execute(dn.getGenerationsExpression(), referenceDataSet, Collections.EMPTY_LIST);
            try {
                generation = Integer.valueOf(dataSet.getValue().toString());
                if ((dataSet.getSize() != 1) || "".equals(dataSet.getValue().toString()) || generation < 0) {
                    throw new ExpressionNotCastableError(dn);
                }
            } catch (NumberFormatException e) {
                throw new ExpressionNotCastableError(dn);
            }
        } else if (dn.getGenerations() != null) {
            generation = Integer.valueOf(dn.getGenerations());
        }
        return generation;
    }

    /**
     * Always returns a new list with at least one entry. Because the size check requires exactly
     * one value, the loop adds a single link role. Each value must parse through
     * URLHandler.uriHandler, and a URISyntaxException becomes ExpressionNotCastableError. With
     * neither an expression nor an attribute, the standard link role is used.
     */
    protected final List<String> processLinkRole(DataSet referenceDataSet) throws FXQException {
        List<String> linkrole = null;
        DataSet dataSet = null;

        if (dn.getLinkroleExpression() != null) {//linkrole expression given - evaluate it
            linkrole = new ArrayList<String>();
            dataSet = execute(dn.getLinkroleExpression(), referenceDataSet, Collections.EMPTY_LIST);
            if ((dataSet.getSize() != 1) || "".equals(dataSet.getValue().toString())) {
                throw new ExpressionNotCastableError(dn);
            }
            for (Object o : dataSet.getValues().toArray()) {
                try {
                    URLHandler.uriHandler(o.toString());
                } catch (URISyntaxException e) {
                    throw new ExpressionNotCastableError(dn);
                }
                linkrole.add(o.toString());
            }
        } else if (dn.getLinkrole() != null) {
            linkrole = new ArrayList<String>();
            linkrole.add(dn.getLinkrole());
        } else {//no linkrole given - take default
            linkrole = new ArrayList<String>();
            linkrole.add("http://www.xbrl.org/2003/role/link");
        }
        return linkrole;
    }
}
