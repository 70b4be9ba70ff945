/*
 * Processes an open definition constraint set into rendering units. Merged sets are skipped, and
 * abstract sets work on an empty data set. Otherwise the set's aspect values are found: from the
 * definition alone when the input is empty, or by filtering the input facts and running an XQuery
 * built for the aspect type. The aspect values of the nested open sets and of this set are then
 * bound to narrow the dataSet field. Finally, one rendering unit is made for each combination of
 * nested values and own values. The order of calls in doProcessing matters because
 * processAspectValues sets the values that processOpenNodes and generateRenderingUnits read.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.AspectValueFilterProcessor;
import com.valrotra.verify.tprocessor.BindAsSequenceTable;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.OpenConstraintSetProcessor;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintOpen;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.ConstraintUnReported;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OpenCSProcessorOld extends AbstractConstraintSetProcessor
        implements OpenConstraintSetProcessor {

    /**
     * The same object as cs, held with its open definition type.
     */
    private final OpenDefinitionConstraintSet odcs;

    public OpenCSProcessorOld(final OpenDefinitionConstraintSet cs,
            final RenderingUnitContainer ruc,
            final TableWorkflowReader twr) {
        super(cs, ruc, twr);
        this.odcs = cs;
    }

    /** {@inheritDoc} */
    public void doProcessing(final DataSet inputDataSet,
            final List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        //If the CS is merged then return.
        if (cs.isMerged()) {
            // A merged set produces no rendering units and is not related in the container.
            return;
        }

        // An abstract set keeps the empty data set, because processOpenNodes also returns early
        // for it.
        if (cs.isAbstract()) {
            dataSet = getWHelper().getConnection().emptySet();
        } else {
            dataSet = inputDataSet;
        }
        List<AspectFilterProcessor<AbstractAspect>> afps= this.generateAspectFilterProcessor();
        // Closed constraints are gathered before the open values. processAspectValues works on the
        // input passed in, not on the dataSet field.
        List<Constraint> closedConstraints = this.getConstraints(afps, variableBindables);
        processAspectValues(inputDataSet, variableBindables);
        processOpenNodes(variableBindables);
        generateRenderingUnits(closedConstraints, variableBindables);
        //Declare that the renderingUnits from this
        //constraintSet are related to the constraintSet
        ruc.relateRenderingUnits(odcs);
    }

    /**
     * Builds one label list per own aspect value, in the same order as getAspectValues, so that
     * index k in evaluateRenderingUnits picks the matching labels. The closed constraints are
     * copied because the recursion pushes and pops on the list.
     */
    private void generateRenderingUnits(List<Constraint> closedConstraints,
                                        final List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        WHelper whelper = this.getWHelper();
        List<List<LayoutLabel>> ll = new ArrayList<List<LayoutLabel>>(odcs.getAspectValues().size());
        for (ConstraintIdentifier ci: odcs.getAspectValues()) {
            List<LayoutLabel> tempL = getLayoutLabels(ci.getConstraint(),
                                                      whelper,
                                                      variableBindables);
            ll.add(tempL);
        }
        List<Constraint> c = new ArrayList<Constraint>(closedConstraints);
        this.evaluateRenderingUnits(0, c, ll);
    }

    /**
     * Walks the nested open sets depth-first and pushes one value of set ind at each level. Once
     * every level is filled, it creates one unit per own aspect value. For example, nested sets
     * with 2 and 3 values and 4 own values give 2*3*4 = 24 units. With no nested sets, the first
     * call is already at the leaf. A nested set with no values yields no units.
     */
    private void evaluateRenderingUnits(int ind, List<Constraint> c, List<List<LayoutLabel>> ll) {
        if (ind == odcs.getOpenDefinitionConstraintSet().size()) {
            for (int k=0; k<odcs.getAspectValues().size(); k++) {
                List<Constraint> tempC = new ArrayList<Constraint>(c);
                tempC.add(odcs.getAspectValues().get(k).getConstraint());
                RenderingUnitImpl ru = new RenderingUnitImpl(cs);
                ru.setConstraints(tempC);
                ru.setLabels(ll.get(k));

                DataSet ds;
                // Each non-empty unit takes the next item of dataSet, so one item is consumed per
                // unit. All units of an empty data set share it.
                if (dataSet.isEmpty()) {
                    ds = dataSet;
                } else {
                    ds = this.getWHelper().getConnection().getDataSet(dataSet.next());
                }
                ru.setResultSet(ds);
                cs.addRenderingUnit(ru);
            }
            return;
        }

        List<ConstraintIdentifier> tempCIs = odcs.getOpenDefinitionConstraintSet().get(ind).getAspectValues();
        for (ConstraintIdentifier ci: tempCIs) {
            c.add(ci.getConstraint());
            evaluateRenderingUnits(ind+1, c, ll);
            // Popping restores the constraint list for the next sibling value.
            c.remove(c.size()-1);
        }
    }

    /**
     * Works on a clone of the input. An empty input takes its identifiers from
     * AspectValueFilterProcessorI. Otherwise the open node's filters run and the aspect value
     * query is evaluated. If both give nothing, one ConstraintOpen with a null id is used, so
     * every combination still yields a unit.
     */
    private void processAspectValues(final DataSet inputDS,
                                     final List<Bindable<DataSet>> variableBindables)
        throws FXQException {
        DataSet tmpDataSet = inputDS.clone();
        List<ConstraintIdentifier> cis = Collections.emptyList();
        if (tmpDataSet.isEmpty()) {
            AspectValueFilterProcessor avfp = new AspectValueFilterProcessorI(odcs);
            cis = avfp.getConstraintIdentifiers(getWHelper(), variableBindables);
        } else {
            //Apply any filters on the open definition
            DataSet filteredDataSet = this.processODFilters(tmpDataSet, variableBindables);
            DataSet aspectValuesDS = evaluateAspectValues(filteredDataSet, variableBindables, odcs.getAspectNodeType());
            cis = this.generateConstraintIdentifiers(aspectValuesDS);
        }
        if (cis.isEmpty()) {
            cis = new ArrayList<ConstraintIdentifier>(1);
            ConstraintIdentifier ci = new ConstraintIdentifierImpl<ConstraintOpen>(
                    new ConstraintOpen(odcs), null);
            cis.add(ci);
        }
        odcs.setAspectValues(cis);
    }

    /**
     * Applies all the filters of the open node to the given data set
     * and returns the filtered data set.
     */
    private DataSet processODFilters(DataSet inputDataSet,
                                     final List<Bindable<DataSet>> variableBindables)
        throws FXQException {

        // Filters run in declaration order, and each one's output feeds the next.
        for (FilterProcessor<?> fp: odcs.getFilters()) {
            inputDataSet = fp.process(getWHelper(), inputDataSet, variableBindables);
        }
        return inputDataSet;
    }


    /**
     * Builds and runs an XQuery for the aspect type. The variable names are suffixed with
     * currentTimeMillis. The concept aspect returns distinct QNames. Unit, period, entity
     * identifier and typed dimension return flat pairs of an id and a serialized element. An
     * explicit dimension returns pairs of a context id and a member QName, possibly followed by
     * one default member.
     */
    private DataSet evaluateAspectValues(final DataSet filteredDS,
                                         final List<Bindable<DataSet>> variableBindables,
                                         final AspectTypeEnum aspectType)
        throws XQRuntimeException, FXQException {
        DataSet ds = getWHelper().getConnection().emptySet();

        StringBuilder query = new StringBuilder();
        String aspectDistroVar = "_aspectDistro"+System.currentTimeMillis();
        String odFilterVar = "_filteredFacts"+System.currentTimeMillis();
        String aspectVar = "_aspect"+System.currentTimeMillis();
        String dimensionVar = "_dim"+System.currentTimeMillis();

        if (AspectTypeEnum.conceptAspect == aspectType) {
            query.append("distinct-values($")
                .append(odFilterVar)
                .append("/node-name())\n");

        } else if (AspectTypeEnum.unitAspect == aspectType) {
            query.append("declare variable $unitR := distinct-values($")
                .append(odFilterVar)
                .append("/@unitRef) ;\n");
            // The unit id set comes from the javacontext function, given the bound distro model,
            // the distinct unit refs and the aspect variable.
            query.append("let $unitRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$unitR, $"+aspectVar+") \n");
            query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:unit[javacontext:containtsInSet($unitRefSet ,string(@id))]/(string(@id),serialize(*)) \n");

        } else if (AspectTypeEnum.periodAspect == aspectType){
            query.append("declare variable $context := distinct-values($")
            .append(odFilterVar)
            .append("/@contextRef) ;\n");
            query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");
            query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:period/(ancestor::xbrli:context/string(@id),serialize(*)) \n");


        } else if (AspectTypeEnum.entityIdentifierAspect == aspectType){
            query.append("declare variable $context := distinct-values($")
                    .append(odFilterVar)
                    .append("/@contextRef) ;\n");
            query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+") \n");
            query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]/xbrli:entity/(ancestor::xbrli:context/string(@id),serialize(*)) \n");
        } else if (AspectTypeEnum.dimensionAspect == aspectType){
            // An XQuery fn:QName expression built from the open set's dimension URI and local
            // part.
            String fnDimension = "fn:QName('"+odcs.getDimension().getUri()+"','"+odcs.getDimension().getLocalpart()+"')";

            query.append("declare variable $context := javacontext:createSet(distinct-values($")
                .append(odFilterVar)
                .append("/@contextRef)) ;\n");
            query.append("let $contextRefSet := javacontext:getOneConRefFromEachGrp($"+aspectDistroVar+" ,$context, $"+aspectVar+" ,$"+dimensionVar+") \n");

            if (!odcs.isTypedDimension()) {
                QName defaultMember = getWHelper().getXBRLApi().getMemberForDefaultDimension(odcs.getDimension());
                //Get the members used in Instance document
                query.append(" let $mem := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
                    .append("//xbrldi:explicitMember[resolve-QName(@dimension,.) =")
                    .append(fnDimension)
                    .append("]/(ancestor::xbrli:context/string(@id),resolve-QName(text(),.)) \n");
                // The default member is appended only if the dimension has one and
                // hasContextsWithoutDimension holds. This makes the result odd-length, which
                // getExplicitDimensionCI relies on.
                if (defaultMember != null) {
                    String defaultMem = "fn:QName('"+defaultMember.getUri()+"','"+defaultMember.getLocalpart()+"')";
                    query.append("let $defaultMem := if (javacontext:hasContextsWithoutDimension($"+aspectDistroVar+" ,$context, $"+dimensionVar+")) then ("+defaultMem+") else () \n");
                    query.append("\n return ($mem,$defaultMem)");
                } else {
                    query.append("return $mem");
                }
            } else {
                query.append(" return xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[javacontext:containtsInSet($contextRefSet ,string(@id))]")
                        .append("//xbrldi:typedMember[resolve-QName(@dimension,.) =")
                        .append(fnDimension)
                    .append("]/(ancestor::xbrli:context/string(@id),serialize(*)) \n");
            }
        }

        // Each binding's name matches a variable used in the query. The dimension variable is
        // added only for the dimension aspect.
        Bindable<DataSet> odFilterBindable = new Bind<DataSet>(new QNameImpl(null, odFilterVar, null),
                filteredDS);
        Bindable<Object> aspectDistroModel = new Bind<Object>(new QNameImpl(null, aspectDistroVar, null),
                getWHelper().getAspectDistroModel());
        Bindable<Object> aspectVarBindable = new Bind<Object>(new QNameImpl(null, aspectVar, null),
                aspectType.getAspect());
        Bindable[] bindables = {odFilterBindable, aspectDistroModel, aspectVarBindable};
        if (AspectTypeEnum.dimensionAspect == aspectType) {
            Bindable<Object> dimensionVarBindable = new Bind<Object>(new QNameImpl(null, dimensionVar, null),
                odcs.getDimension().getJQName());
            bindables = new Bindable[] {odFilterBindable, aspectDistroModel, aspectVarBindable, dimensionVarBindable};
        }
        // The query runs against the connection's data set, with the filtered facts reaching it
        // only through odFilterVar.
        ds = this.execute(query.toString(),
                          getWHelper().getConnection().getDataSet(),
                          null,
                          bindables);
        return ds;
    }

    /**
     * Feeds the nested sets' aspect values and then this set's own values to the sequence binder.
     * It processes the current dataSet and replaces it with the binder's result, which
     * evaluateRenderingUnits then consumes.
     */
    private void processOpenNodes(final List<Bindable<DataSet>> variableBindables)
        throws FXQException {
        if (odcs.isAbstract()) {
            return;
        }
        BindAsSequenceTable basT = new BindAsSequenceTableImpl(getWorkflow());

        for (OpenDefinitionConstraintSet tempOdcs: odcs.getOpenDefinitionConstraintSet()) {
            basT.input(tempOdcs.getAspectValues());
        }
        basT.input(odcs.getAspectValues());
        basT.process(getWHelper(), dataSet, variableBindables);

        //Get the processed DataSet
        dataSet = basT.getResultSet();
    }

    /**
     * Dispatches on the aspect. Any other aspect returns the immutable empty list, which
     * processAspectValues then replaces with a single open constraint.
     */
    private List<ConstraintIdentifier> generateConstraintIdentifiers(final DataSet aspectValueDataset) {
        List lst = Collections.emptyList();
        if (odcs.getAspect() == Aspect.CONCEPT) {
            lst = getConceptCI(aspectValueDataset);
        } else if (odcs.getAspect() == Aspect.UNIT ||
                   odcs.getAspect() == Aspect.PERIOD ||
                   odcs.getAspect() == Aspect.ENTITY_IDENTIFIER) {
            lst = getCI(aspectValueDataset);
        } else if (odcs.getAspect() == Aspect.DIMENSION &&
                   odcs.isTypedDimension()) {
            lst = getTypedDimensionCI(aspectValueDataset);
        } else if (odcs.getAspect() == Aspect.DIMENSION &&
                   !odcs.isTypedDimension()) {
            lst = getExplicitDimensionCI(aspectValueDataset);
        }

        return lst;
    }

    /**
     * Each distinct QName becomes one constraint, valued with the concept looked up by its local
     * part and URI and identified by the QName.
     */
    private <X extends QName> List<ConstraintIdentifier<QName>> getConceptCI(final DataSet aspectValueDataset) {
        List<ConstraintIdentifier<QName>> cis = new ArrayList<ConstraintIdentifier<QName>>(3);
        Collection<javax.xml.namespace.QName> qnames = aspectValueDataset.getValues();
        for (javax.xml.namespace.QName value: qnames) {
            Constraint c = new ConstraintOpen(odcs);
            QName v = QName.Util.getQName(value);
            Concept concept = this.getWHelper().getXBRLApi().getConceptByURI(v.getLocalpart(), v.getUri());
            c.setValue(concept);
            cis.add(new ConstraintIdentifierImpl(c, v));
        }
        return cis;
    }

    /**
     * Reads the values as alternating id and serialized element, so the count is expected to be
     * even. For example, [u1, x1, u2, x2] gives two identifiers, u1 and u2.
     */
    private <X> List<ConstraintIdentifier<String>> getCI(final DataSet aspectValueDataset) {
        List<ConstraintIdentifier<String>> cis = new ArrayList<ConstraintIdentifier<String>>(3);
        Collection<String> coll = aspectValueDataset.getValues();
        Iterator<String> values = coll.iterator();
        while (values.hasNext()) {
            String id = values.next();
            String v = values.next();
            Constraint c = new ConstraintOpen(odcs);
            c.setValue(v);
            cis.add(new ConstraintIdentifierImpl(c, id));
        }
        return cis;
    }

    private <X> List<ConstraintIdentifier<String>> getTypedDimensionCI(final DataSet aspectValueDataset) {
        List<ConstraintIdentifier<String>> cis = getCI(aspectValueDataset);
        // An unreported-value constraint with a null id is appended only when the node asks for
        // it.
        if (odcs.isIncludeUnreportedValue()) {
            Constraint c = new ConstraintUnReported(odcs);
            cis.add(new ConstraintIdentifierImpl(c, null));
        }
        return cis;
    }

    private <X> List<ConstraintIdentifier<String>> getExplicitDimensionCI(final DataSet aspectValueDataset) {
        List<ConstraintIdentifier<String>> cis = new ArrayList<ConstraintIdentifier<String>>(3);
        Collection<Object> coll = aspectValueDataset.getValues();
        // An odd count means the query added a trailing default member. For example, 5 values are
        // read as two pairs followed by the default.
        boolean hasDefaultMem = coll.size() % 2 != 0;
        Iterator<Object> values = coll.iterator();
        String id = null;
        QName v = null;
        // i is the number of values consumed after each pair, so the loop stops before a lone
        // trailing value.
        for (int i=2; i<=coll.size(); i+=2)  {
            id = values.next().toString();
            v = QName.Util.getQName((javax.xml.namespace.QName) values.next());
            Constraint c = new ConstraintOpen(odcs);
            c.setValue(v);
            cis.add(new ConstraintIdentifierImpl(c, id));
        }

        if (hasDefaultMem) {
            v = QName.Util.getQName((javax.xml.namespace.QName) values.next());
            Constraint c = new ConstraintOpen(odcs);
            c.setValue(v);
            c.setDimensionDefault();
            cis.add(new ConstraintIdentifierImpl(c, null));
        } else if (odcs.isIncludeUnreportedValue()) {
            Constraint c = new ConstraintUnReported(odcs);
            cis.add(new ConstraintIdentifierImpl(c, null));
        }
        return cis;
    }
}
