/*
 * Builds the constraint set tree for a dimension relationship node. doProcessing checks that the
 * node's dimension is an explicit dimension and evaluates the link roles, formula axis, generation
 * and relationship sources against the reference data. It then asks the XBRL API for dimensional
 * relationship subgraphs over definition links and keeps them in the subgraphs field. For every
 * root of every subgraph, it creates one closed constraint set per member, depth-first. Each set
 * fixes the dimension to that member, inherits from its parent set and is related to it in the
 * container.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ExplicitDimensionAspectImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.DimensionRelationshipNodeProcessor;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InvalidDimensionRelationshipSourceError;
import com.valrotra.verify.utils.InvalidExplicitDimensionQnameError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>DimensionRelationshipNodeProcessor</p>
 *
 */
public class DimensionRelationshipNodeProcessorImpl
        extends AbstractRelationshipNodeProcessor<DimensionRelationshipNode>
        implements DimensionRelationshipNodeProcessor {

    /**
     * Cached relationship subgraphs. The field is null until the first doProcessing call, and
     * later calls reuse it unless the node has variable bindings.
     */
    private List<Graph<NVerticeConcept, NArc<NVerticeConcept>>> subgraphs = null;

    public DimensionRelationshipNodeProcessorImpl(DimensionRelationshipNode dimensioRelationshipNode, Ancestor parent) {
        super(dimensioRelationshipNode, parent);
    }

    /** {@inheritDoc} */
    public DimensionRelationshipNode getDefinitionNode() {
        return dn;
    }

    /**
     * Gathers the relationship source QNames. Names from the source expressions are added first,
     * then the static sources. Any expression result that is not a single non-empty value, or any
     * value that is not a javax QName, raises ExpressionNotCastableError. Every name collected,
     * from either list, must resolve to a concept whose substitution group is "xbrli:item", or
     * InvalidDimensionRelationshipSourceError is thrown. When there are no sources at all, the
     * immutable empty list is returned.
     */
    private List<QName> processResourceList(final DataSet referneceDataSet)
            throws FXQException {
        // The list starts as the shared immutable empty list and is swapped for an ArrayList on
        // the first add, so an empty result must not be modified.
        List<QName> resourseList = Collections.emptyList();
        DataSet dataSet = null;
        if (dn.getRelationshipSourceExpressions() != null) {
            for (String s : dn.getRelationshipSourceExpressions()) {
                dataSet = execute(s, referneceDataSet, Collections.EMPTY_LIST);
                // For example, a result of size 2 is rejected here, and so is a single value whose
                // string form is "".
                if (dataSet.getSize() == 1 && !"".equals(dataSet.getValue().toString())) {
                    for (Object o : dataSet.getValues().toArray()) {
                        try {
                            javax.xml.namespace.QName jqn = (javax.xml.namespace.QName) o;
                            if (jqn != null) {
                                QName q = new QNameImpl(jqn.getNamespaceURI(), jqn.getLocalPart(), jqn.getPrefix());
                                if (resourseList.isEmpty()) {
                                    resourseList = new ArrayList<QName>();
                                }
                                resourseList.add(q);
                            }
                        } catch (ClassCastException e) {
                            throw new ExpressionNotCastableError(dn);
                        }
                    }
                } else {
                    throw new ExpressionNotCastableError(dn);
                }
            }
        }

        if (dn.getRelationshipSources() != null) {
            for (QName s : dn.getRelationshipSources()) {
                if (resourseList.isEmpty()) {
                    resourseList = new ArrayList<QName>();
                }
                resourseList.add(s);
            }
        }

        // Validation runs only after both lists are merged, so a single non-item source fails the
        // whole node. An empty list passes.
        for (QName qName: resourseList) {
            Concept concept = getWHelper().getXBRLApi().getConceptByURI(qName.getLocalpart(), qName.getUri());
            if (concept != null && "xbrli:item".equals(concept.getSubstitutionGroup())) {
                continue;
            } else {
                throw new InvalidDimensionRelationshipSourceError(dn);
            }
        }
        return resourseList;
    }

    /** {@inheritDoc} */
    public void doProcessing(ConstraintSetContainer csc,
            final DataSet referenceDataSet,
            List<Bindable<DataSet>> variableBindables)
            throws FXQException {
        // The parent set is read before the subgraphs are built, and every subgraph root is
        // attached under it.
        ConstraintSet parentCS = this.getParentConstraintSet();


        //Retrieve the dimension hierarchy if that has not been done already
        if (subgraphs == null || hasVariableBindings()) {
            // A fresh list is used so that subgraphs built under earlier variable bindings are not
            // carried over.
            subgraphs = new ArrayList<>(1);

            Concept concept = this.getWHelper().getXBRLApi().
                    getConceptByURI(dn.getDimension().getLocalpart(),
                    dn.getDimension().getUri());
            // The dimension must exist, must have dimensionItem as its base substitution group,
            // and must not have a typed domain reference.
            if (concept == null ||
                !"dimensionItem".equals(concept.getBaseSubstitutionGroup()) ||
                concept.getTypedDomainRef() != null) {
                throw new InvalidExplicitDimensionQnameError(dn);
            }


            List<QName> resourseList = Collections.emptyList();
            List<String> linkrole = null;
            AxisEnum formulaAxis = AxisEnum.descendant_or_self;
            int generation = 0;

            // Each setting is evaluated against the same reference data before the query bean is
            // built.
            linkrole = this.processLinkRole(referenceDataSet);
            formulaAxis = processFormulaAxis(referenceDataSet);
            generation = processGeneration(referenceDataSet);
            resourseList = processResourceList(referenceDataSet);

            String lr = null;
            int lrIndex = 0;
            // The loop runs at least once. With no link roles, a single query runs with a null
            // role. With two roles, two queries run, lrIndex going from 0 to 1 to 2, and their
            // subgraphs accumulate.
            do {
                if (linkrole != null) {
                    lr = linkrole.get(lrIndex);
                    lrIndex++;
                }

                // The link element is definitionLink in the 2003 linkbase namespace. The axis,
                // generation and source list are shared by every link-role query.
                XBRLApi.RelationShipBean relationShipBean = new XBRLApi.RelationShipBeanImpl(null, null,
                                                                      new QNameImpl("http://www.xbrl.org/2003/linkbase", "definitionLink", null),
                                                                      lr,
                                                                      formulaAxis,
                                                                      generation,
                                                                      resourseList);
                Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> sg =
                        this.getWHelper().getXBRLApi().
                        getDimesionalRelationshipStructure(relationShipBean, dn.getDimension());

                subgraphs.addAll(sg);
            } while (linkrole != null && lrIndex < linkrole.size());
        }
        // Each root of each subgraph starts its own tree directly under the parent constraint set.
        for (Graph<NVerticeConcept, NArc<NVerticeConcept>> sg: subgraphs) {
            for (NVerticeConcept root: sg.getRoots()) {
                //Populate ConstraintSet Container
                populateConstraintSetTree(csc, sg, root, parentCS);
            }
        }
    }


    /**
     * This creates a ConstraintSet tree each child being inserted under
     * its parent.
     * @param csc ConstraintSetContainer to insert the ConstraintSets in.
     * @param sg Graph holding the intermediate representation of the relationship hierarchy.
     * @param source NVerticeConcept the source of the ConstraintSet to be created.
     * @param parentCS ConstraintSet the parent ConstraintSet.
     */
    private void populateConstraintSetTree(ConstraintSetContainer csc,
                                           Graph<NVerticeConcept, NArc<NVerticeConcept>> sg,
                                           NVerticeConcept source,
                                           ConstraintSet parentCS) {
        // The new set's own explicit dimension aspect is recorded before it inherits from the
        // parent and is related to it. Children are then handled in sorted order with this set as
        // their parent, so the tree mirrors the graph in pre-order.
        ClosedDefinitionConstraintSet sourceCS = new ClosedDefinitionCS(this);
        AspectDiary ad = sourceCS.getAspectDiary();
        ad.populate(new TableAspectClosed(getDimentionAspect(source)));
        sourceCS.inherit(parentCS);
        csc.relate(parentCS, sourceCS);

        for (NVerticeConcept child: sg.getSortedChildren(source)) {
            populateConstraintSetTree(csc, sg, child, sourceCS);
        }
    }


    /**
     * Builds an explicit dimension aspect whose member is the vertex concept, named by its target
     * namespace and name with no prefix. The member is stored as a string in a QNAME-typed model,
     * and the dimension comes from the node.
     */
    private ExplicitDimensionAspect getDimentionAspect(NVerticeConcept mc) {
        QName q = new QNameImpl(mc.getConcept().getTargetNamespace(),
                                mc.getConcept().getName(),
                                null);
        ExplicitDimensionAspect dimensionAspect = new ExplicitDimensionAspectImpl(dn.getEntityStore());
        dimensionAspect.setLocalName("explicitDimension");
        dimensionAspect.setLocalNamespace("http://xbrl.org/2008/formula");

        QNameModel qNameModel = new QNameModelImpl("DUMMY_STORE");
        qNameModel.setValue((q.toString()));
        qNameModel.setType(QnameEnum.QNAME);

        dimensionAspect.setMember(qNameModel);
        dimensionAspect.setDimension(dn.getDimension());
        return dimensionAspect;
    }


    /** {@inheritDoc} */
    public Set<Aspect> getAffiliatedAspects() {
        // The result always contains DIMENSION. When a parent set exists, the parent's qualified
        // non-dimensional aspects are added as well.
        Set<Aspect> s = new HashSet<Aspect>(1);
        s.add(Aspect.DIMENSION);
        ConstraintSet pcs = getParentConstraintSet();
        if (pcs != null) {
            s.addAll(pcs.getAspectDiary().getQualifiedNonDimensionalAspects());
        }
        return s;
    }
}
