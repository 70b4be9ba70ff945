/*
 * Turns an open definition node's filters into the constraint identifiers that stand for its
 * possible aspect values. getConstraintIdentifiers branches on the node's aspect. For the
 * dimension aspect it looks for an explicit dimension filter on the node's own dimension,
 * evaluates it and builds one identifier per member. Every other aspect yields an empty list. The
 * latest result is kept in a field and replaced on each call.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ExplicitDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.filter.ExpressionFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.AspectValueFilterProcessor;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintOpen;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.ConstraintUnReported;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Process aspects for the given open node s.
 * 
 * 
 */
public class AspectValueFilterProcessorI implements AspectValueFilterProcessor {

    /**
     * Open node whose aspect, dimension, typed-dimension flag, unreported-value flag and filter
     * processors decide every result computed here.
     */
    private final OpenDefinitionConstraintSet odcs;

    /**
     * Result of the most recent getConstraintIdentifiers call; empty before the first call.
     */
    private List<ConstraintIdentifier> constraintIdentifiers = Collections.emptyList();

    public AspectValueFilterProcessorI(OpenDefinitionConstraintSet odcs) {
        this.odcs = odcs;
    }

    @Override
    public List<ConstraintIdentifier> getConstraintIdentifiers(WHelper whelper, List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        // Only the dimension aspect can yield identifiers; any other aspect goes to
        // getNonDimensionCI, which returns an empty list.
        if (odcs.getAspect() == Aspect.DIMENSION) {
            constraintIdentifiers = getDimensionCI(whelper, variableBindables);
        } else {
            constraintIdentifiers = getNonDimensionCI(whelper, variableBindables);
        }
        return constraintIdentifiers;
    }

    /**
     * If the open definition node is a typed dimension then there are no constrainIdentifiers to be returned. Else get the
     * constraintIdentifiers from the explicitDimensionFilterProcessor
     * 
     * @param whelper
     * @param variableBindables
     * @return
     * @throws FXQException
     */
    @SuppressWarnings("unchecked")
    private List<ConstraintIdentifier> getDimensionCI(WHelper whelper, List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        List<ConstraintIdentifier> cis = Collections.emptyList();
        for (FilterProcessor<?> fp : odcs.getFilters()) {
            // A processor counts only if it exposes an aspect, evaluates an expression and works
            // on the same aspect as the open node.
            if (fp instanceof AspectContainer && fp instanceof ExpressionFilterProcessor
                    && ((AspectContainer) fp).getAspect() == odcs.getAspect()) {
                ExpressionFilterProcessor efp = (ExpressionFilterProcessor) fp; // cast as ExpressionFilterProcessor
                // The else branch is reached only when the filter is an ExplicitDimensionFilter
                // and the open node is not a typed dimension; typed filters, typed nodes and other
                // filter types are skipped.
                if (((fp.getFilter()) instanceof TypedDimensionFilter && odcs.isTypedDimension())
                        || (!(fp.getFilter() instanceof ExplicitDimensionFilter) || odcs.isTypedDimension())) {
                    // do nothing
                } else {
                    ExplicitDimensionFilterProcessor<ExplicitDimensionFilter> explicitDF = (ExplicitDimensionFilterProcessor<ExplicitDimensionFilter>) fp;
                    // The expression is evaluated before the dimension is read, even when that
                    // dimension then turns out not to match.
                    explicitDF.evaluateExpression(whelper, variableBindables);
                    QName dimension = explicitDF.getDimension();
                    // If several processors match the node's dimension, each one replaces cis, so
                    // the last in filter order decides the result; with no match the empty list is
                    // returned.
                    if (dimension.equals(odcs.getDimension())) { // compare if this is the dimension processed
                        Collection<QName> members = explicitDF.getMembers();
                        cis = prepareExplicitCI(whelper, members, dimension);
                    }
                }
            }
        }
        return cis;
    }

    /**
     * Create the list of Constraint IdentifierImpl out of the list of members.
     * 
     * @param whelper
     * @param members
     * @param dimension
     * @return
     */
    private List<ConstraintIdentifier> prepareExplicitCI(WHelper whelper, Collection<QName> members, QName dimension) {
        // Builds one ConstraintOpen per member in the collection's iteration order, then an
        // optional unreported constraint at the end. Example: members A and B, with B as the
        // dimension default and unreported values included, give three identifiers: A, then B
        // flagged as default, then the unreported one.
        List<ConstraintIdentifier> cis = new ArrayList<ConstraintIdentifier>(members.size());
        QName defaultMember = whelper.getXBRLApi().getMemberForDefaultDimension(dimension);
        for (QName mem : members) {
            Constraint c = new ConstraintOpen(odcs);
            c.setValue(mem);
            if (mem.equals(defaultMember)) {
                c.setDimensionDefault();
            }
            cis.add(new ConstraintIdentifierImpl(c, null));
        }
        if (odcs.isIncludeUnreportedValue()) {
            Constraint c = new ConstraintUnReported(odcs);
            cis.add(new ConstraintIdentifierImpl(c, null));
        }
        return cis;
    }

    /**
     * Non-dimension aspects yield no ConstraintIdentifiers; always returns an empty list.
     * 
     * @param whelper
     * @param variableBindables
     * @return
     */
    private List<ConstraintIdentifier> getNonDimensionCI(WHelper whelper, List<Bindable<DataSet>> variableBindables) {
        for (FilterProcessor<?> fp : odcs.getFilters()) {
            if (fp instanceof AspectContainer && ((AspectContainer) fp).getAspect() == odcs.getAspect()) {
                if (odcs.getAspect() == Aspect.DIMENSION) {
                    if ((fp.getFilter()) instanceof TypedDimensionFilter != odcs.isTypedDimension()) {

                    }
                }
            }
        }
        return Collections.emptyList();
    }

}
