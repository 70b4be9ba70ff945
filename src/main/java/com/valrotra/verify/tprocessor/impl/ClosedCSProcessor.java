/*
 * Processes a closed definition constraint set into rendering units. Merged sets are skipped.
 * Otherwise processing starts from the input data set, or from an empty set when the constraint
 * set is abstract. It then builds constraints and labels, narrows the data set by binding the open
 * child sets' aspect values, and creates rendering units. Tagged child sets are processed by their
 * own ClosedCSProcessor and attached to this set's units by position, and untagged sets finally
 * relate their units through the shared container.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.BindAsSequenceTable;
import com.valrotra.verify.tprocessor.ClosedConstraintSetProcessor;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link ClosedConstraintSetProcessor} implementation.
 * 
 */
public class ClosedCSProcessor extends AbstractConstraintSetProcessor implements ClosedConstraintSetProcessor {

    private final ClosedDefinitionConstraintSet cdcs;

    /**
     * Constructor.
     * 
     * @param cs
     * @param ruc
     * @param twr
     */
    public ClosedCSProcessor(ClosedDefinitionConstraintSet cs, RenderingUnitContainer ruc, TableWorkflowReader twr) {
        super(cs, ruc, twr);
        cdcs = cs;
    }

    @Override
    public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // A merged set returns before its data set is assigned, so it gets no rendering units
        // here.
        if(cs.isMerged()) 
            return;
        
        if (cs.isAbstract()) {
            dataSet = getWHelper().getConnection().emptySet();
        } else {
            dataSet = inputDataSet;
        }

        List<AspectFilterProcessor<AbstractAspect>> afps = generateAspectFilterProcessor();
        List<Constraint> constraints = getConstraints(afps, variableBindables);
        // Must run before the rendering units are built, because the recursive builder consumes
        // the narrowed data set item by item.
        processOpenNodes(variableBindables);
        generateRenderingUnits(constraints, variableBindables);
        // Tagged sets are processed from the original input data set, not from the narrowed one.
        processRuleSets(inputDataSet,variableBindables);
        
        if(cdcs.getTag() == null)
            ruc.relateRenderingUnits(cdcs);
        
    }

    private void generateRenderingUnits(List<Constraint> constraints, List<Bindable<DataSet>> variableBindables) throws FXQException {

        List<LayoutLabel> labels = getLayoutLabels(constraints, getWHelper(), variableBindables);

        if (cdcs.getOpenDefinitionConstraintSet().isEmpty()) {
            evaluateRenderingUnits(constraints, labels);
        } else {
            evaluateRenderingUnits(0, constraints, labels);
        }

    }

    /**
     * Recursively combines the aspect values of the open definition constraint sets and creates one RenderingUnit per
     * combination, taking its result from the next item of the data set.
     * 
     * @param ind
     * @param c
     * @param l
     */
    private void evaluateRenderingUnits(int ind, List<Constraint> c, List<LayoutLabel> l) {

        // Once every open set has contributed one constraint, the current combination becomes a
        // unit. The constraint list is copied because the recursion keeps changing it, while the
        // labels list is shared by all units.
        if (ind == cdcs.getOpenDefinitionConstraintSet().size()) {
            RenderingUnitImpl ru = new RenderingUnitImpl(cs);
            ru.setConstraints(new ArrayList<Constraint>(c));
            ru.setLabels(l);

            // Each unit takes the next item of the data set, so units and items pair up in
            // combination order.
            DataSet ds = getWHelper().getConnection().getDataSet(dataSet.next());
            ru.setResultSet(ds);
            cs.addRenderingUnit(ru);
            return;
        }
        List<ConstraintIdentifier> tempCIs = cdcs.getOpenDefinitionConstraintSet().get(ind)
                .getAspectValues();
        // Example: open sets with 2 and 3 aspect values give 6 units, with the first open set
        // varying slowest; an open set with no values gives no units. Removing the last constraint
        // after each call restores c for the next value.
        for (ConstraintIdentifier ci : tempCIs) {
            c.add(ci.getConstraint());
            evaluateRenderingUnits(ind + 1, c, l);
            c.remove(c.size() - 1);
        }
    }

    private void evaluateRenderingUnits(List<Constraint> c, List<LayoutLabel> l) {
        RenderingUnitImpl ru = new RenderingUnitImpl(cs);
        ru.setConstraints(new ArrayList<Constraint>(c));
        ru.setLabels(l);
        // Without open sets, the single unit receives the whole data set.
        ru.setResultSet(dataSet);
        cs.addRenderingUnit(ru);
    }

    /**
     * Binds the aspect values of the open nodes as a sequence and replaces the data set with the result.
     * @throws FXQException
     */
    private void processOpenNodes(List<Bindable<DataSet>> variableBindables) throws FXQException {
        // Abstract sets keep their empty data set and are not bound.
        if (!cdcs.getOpenDefinitionConstraintSet().isEmpty() && !cdcs.isAbstract()) {
            BindAsSequenceTable basT = new BindAsSequenceTableImpl(getWorkflow());
            for (OpenDefinitionConstraintSet tempOdcs : cdcs.getOpenDefinitionConstraintSet()) {
                basT.input(tempOdcs.getAspectValues());
            }
            basT.process(getWHelper(), dataSet,variableBindables);
            dataSet = basT.getResultSet();
        }
    }
    
    
    /**
     * Process the tagged constraint sets.
     * @param variableBindables 
     */
    private void processRuleSets(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        Collection<ClosedDefinitionConstraintSet> rulesets = cdcs.getTaggedConstraintSet();
        for(ClosedDefinitionConstraintSet rscs : rulesets)
        {
            ClosedConstraintSetProcessor ccsp = new ClosedCSProcessor(rscs, ruc, getWorkflow());
            ccsp.process(getWHelper(), inputDataSet,variableBindables);
            //Create a relation.
            for (int i = 0; i < rscs.getRenderingUnits().size(); i++) 
            {
                cdcs.getRenderingUnits().get(i).setTaggedRenderingUnit(rscs.getTag(),
                        rscs.getRenderingUnits().get(i));
            }
        }
    }
    
}
