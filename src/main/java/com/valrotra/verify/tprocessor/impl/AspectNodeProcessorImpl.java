/*
 * Processes an aspect node. During doProcessing it checks a dimension aspect against the taxonomy,
 * builds an open constraint set holding the node's aspect and collected filters, inherits from the
 * parent's set, and records the parent-child link in the container. It then processes each child
 * processor. Children and filters must be added before processing, and the constraint set and
 * affiliated aspects are unavailable until doProcessing has run.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.AspectNodeProcessor;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InvalidDimensionQnameOnAspectNodeError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * @see com.valrotra.verify.tprocessor.TProcessor
 */
public class AspectNodeProcessorImpl extends AbstractDefinitionNodeProcessor<AspectNode> implements AspectNodeProcessor {

    /**
     * The constructor replaces the shared empty list with a new one; addFilter's check covers the
     * empty-list case.
     */
    private List<FilterProcessor<? extends AbstractFilter>> filters = Collections.EMPTY_LIST;
    private ConstraintSet constraintSet = null;
    /**
     * Children are processed in the order they were added.
     */
    private List<DefinitionNodeProcessor<? extends DefinitionNode>> dnps = null;

    public AspectNodeProcessorImpl(AspectNode aspectNode, Ancestor parent) {
        super(aspectNode, parent);
        filters = new ArrayList<FilterProcessor<? extends AbstractFilter>>(1);
        dnps = new ArrayList<DefinitionNodeProcessor<? extends DefinitionNode>>(1);
    }

    @Override
    public AspectNode getDefinitionNode() {
        return dn;
    }

    @Override
    public void addDefinitionNodeProcessor(DefinitionNodeProcessor<? extends DefinitionNode> dnp) {
        dnps.add(dnp);
    }

    @Override
    public void doProcessing(ConstraintSetContainer csc, DataSet referenceDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {

        boolean isTypedDimension = false;
        // A dimension aspect's QName must resolve to a concept whose base substitution group is
        // dimensionItem, otherwise InvalidDimensionQnameOnAspectNodeError is raised. The dimension
        // counts as typed when that concept has a typed domain reference.
        if (AspectTypeEnum.dimensionAspect == dn.getAspectType()) {
            Concept concept = getWHelper().getXBRLApi().getConceptByURI(dn.getValue().getLocalpart(), dn.getValue().getUri());
            if (concept == null || !"dimensionItem".equals(concept.getBaseSubstitutionGroup())) {
                throw new InvalidDimensionQnameOnAspectNodeError(dn);
            }
            isTypedDimension = (concept.getTypedDomainRef() != null);
        }
        TableAspectOpen tao = new TableAspectOpen(dn, isTypedDimension);
        constraintSet = new OpenDefinitionCS(this, tao);
        ((OpenDefinitionCS) constraintSet).setFilters(filters);
        final AspectDiary ad = constraintSet.getAspectDiary();
        // The node's own aspect is recorded before the parent's set is inherited, so it is already
        // present when inherit runs.
        ad.populate(tao);
        // Null when the parent is not a definition node processor; that null is passed on to
        // inherit and relate.
        ConstraintSet parentCS = getParentConstraintSet();
        constraintSet.inherit(parentCS);
        csc.relate(parentCS, constraintSet);
        // Children run after this set is built and assigned, so their getParentConstraintSet sees
        // it.
        for (DefinitionNodeProcessor dpn : dnps) {
            dpn.process(csc, referenceDataSet, variableBindables);
        }
    }

    @Override
    public void addFilter(FilterProcessor<? extends AbstractFilter> filter) {
        if (filters == Collections.EMPTY_LIST) {
            filters = new ArrayList<FilterProcessor<? extends AbstractFilter>>(1);
        }
        filters.add(filter);
    }

    @Override
    public ConstraintSet getConstraintSet() {
        return constraintSet;
    }

    @Override
    public Set<Aspect> getAffiliatedAspects() {
        return constraintSet.getAspectDiary().getQualifiedAspects();
    }
}
