/*
 * Turns the aspects of a generic aspect container into text fragments and stores them in a
 * constraint container, one entry per aspect. doProcessing walks the container's aspects, skips
 * those that carry an aspect node, and picks a private builder by the aspect's runtime type. Each
 * builder returns either a fn:QName('uri','local') call or XBRL XML markup such as period, unit or
 * identifier elements. The output container is created in the constructor and filled only by
 * doProcessing, so getSerializedGenericAspectContainer shows results only after doProcessing has
 * run.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccEmptyAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccFragmentsAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.formula.UnitTypeEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.ConstraintContainer;
import com.valrotra.verify.tprocessor.GenericAspectContainer;
import com.valrotra.verify.tprocessor.GenericAspectContainerProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to one aspect source and one output container for its whole life, so
 * repeated doProcessing calls put entries into the same container.
 */
@Deprecated
public class GenericAspectContainerProcessorImpl extends AbstractFProcessor implements
        GenericAspectContainerProcessor {

    /**
     * Source of the aspects to serialize; set once in the constructor and only read afterwards.
     */
    private final GenericAspectContainer gac;
    /**
     * The constructor replaces the null initializer with a new container, so the getter returns a
     * non-null object even before doProcessing runs.
     */
    private ConstraintContainer serializedGenericAspectContainer = null;


    public GenericAspectContainerProcessorImpl(final GenericAspectContainer gac) {
        this.gac = gac;
        this.serializedGenericAspectContainer = new ConstraintContainerImpl();
    }

    @Override
    public void doProcessing(final WHelper whelper,
                             final DataSet inputDataSet,
                             final List<Bindable<DataSet>> variableBindables) throws FXQException {
        // Aspects are visited in the order getAspects() yields them, and puts happen in that same
        // order.
        for (final GenericAspectContainer.AAWrapper aaWrapper : gac.getAspects()) {
            final AbstractAspect aa = aaWrapper.getAbstractAspect();
            // Only aspects without an aspect node get serialized here; the others produce no entry
            // at all.
            if (aaWrapper.getAspectNode() != null) {
                continue;
            }
            // The instanceof chain is exclusive, so each aspect matches at most one branch, and an
            // aspect of any other type is passed over without an entry.
            if (aa instanceof ConceptAspect) {
                serializedGenericAspectContainer.put(((ConceptAspect) aa).getAspect(),
                        getConceptAspectValue((ConceptAspect) aa, whelper, inputDataSet, variableBindables));
            } else if (aa instanceof PeriodAspect) {
                serializedGenericAspectContainer.put(((PeriodAspect) aa).getAspect(),
                        getPeriodAspectValue((PeriodAspect) aa));
            } else if (aa instanceof UnitAspect) {
                serializedGenericAspectContainer.put(((UnitAspect) aa).getAspect(),
                        getUnitAspectValue((UnitAspect) aa));
            } else if (aa instanceof EntityIdentifierAspect) {
                serializedGenericAspectContainer.put(((EntityIdentifierAspect) aa).getAspect(),
                        getEntityAspectValue((EntityIdentifierAspect) aa));
            } else if (aa instanceof AbstractDimensionAspect) {
                // Dimension aspects are keyed by getDimension() rather than getAspect(), so each
                // dimension gets its own entry in the container.
                serializedGenericAspectContainer.put(((AbstractDimensionAspect) aa).getDimension(),
                        getDimensionAspectValue((AbstractDimensionAspect) aa, whelper, inputDataSet, variableBindables));
            } else if (aa instanceof AbstractOccAspect) {
                serializedGenericAspectContainer.put(((AbstractOccAspect) aa).getAspect(),
                        getOCCAspectValue((AbstractOccAspect) aa, whelper, inputDataSet, variableBindables));
            }
        }
    }


    /**
     * Builds the result only from the static QName held by the aspect; no expression is evaluated
     * against the data set.
     */
    private String getConceptAspectValue(final ConceptAspect ca,
                                         final WHelper whelper,
                                         final DataSet inputDataSet,
                                         final List<Bindable<DataSet>> variableBindables) {
        final StringBuilder sb = new StringBuilder();
        final QNameModel concept = ca.getQnameModel();
        // Writes fn:QName('uri','localpart') with quoted arguments, so uri "u" and local part "A"
        // give "fn:QName('u','A')". Any other QName type yields an empty string.
        if (QnameEnum.QNAME.equals(concept.getQnameType())) {
            final QName q = concept.getQNameValue();
            sb.append("fn:QName('")
                    .append(q.getUri())
                    .append("','")
                    .append(q.getLocalpart())
                    .append("')");
        } else if (QnameEnum.QNAMEEXPRESSION.equals(concept.getQnameType())) {

        }
        return sb.toString();
    }

    /**
     * Checks run in a fixed order: forever wins even if start and end are set. Both start and end
     * must be non-null for the two-element form, whose elements are separated by a newline. Any
     * other case, including only one of start or end being set, falls through to an instant built
     * from getValue().
     */
    private String getPeriodAspectValue(final PeriodAspect pa) {
        final StringBuilder sb = new StringBuilder();
        if (pa.getForever() != null) {
            sb.append("<xbrli:forever/>");
        } else if (pa.getStart() != null && pa.getEnd() != null) {
            sb.append("<xbrli:startDate>")
                    .append(pa.getStart())
                    .append("</xbrli:startDate>")
                    .append("\n")
                    .append("<xbrli:endDate>")
                    .append(pa.getEnd())
                    .append("</xbrli:endDate>");
        } else {
            sb.append("<xbrli:instant>")
                    .append(pa.getValue())
                    .append("</xbrli:instant>");
        }
        return sb.toString();
    }

    /**
     * With MULTIPLYBY m1 and DIVIDEBY m2, the result is unit > divide > numerator(m1) /
     * denominator(m2). With no DIVIDEBY, the multiply measures are listed directly inside the
     * unit. With no unit types, the result is just the opening and closing unit tags around a
     * newline.
     */
    private String getUnitAspectValue(final UnitAspect ua) {
        final StringBuilder sb = new StringBuilder();
        // Both lists are filled as out-parameters by isDivideBy; the capacity of 1 is only a
        // sizing hint.
        final List<String> denominatorMeasures = new ArrayList<>(1);
        final List<String> numeratorMeasures = new ArrayList<>(1);

        sb.append("<xbrli:unit>")
                .append("\n");
        // isDivideBy must run before either branch reads the lists, because it is what fills them.
        if (isDivideBy(ua, denominatorMeasures, numeratorMeasures)) {
            sb.append("<xbrli:divide>").append("\n");
            sb.append("<xbrli:numerator>").append("\n");
            for (final String measure : numeratorMeasures) {
                sb.append("<xbrli:measure>").append(measure).append("</xbrli:measure>").append("\n");
            }
            sb.append("</xbrli:numerator>").append("\n");
            sb.append("<xbrli:denominator>").append("\n");
            for (final String measure : denominatorMeasures) {
                sb.append("<xbrli:measure>").append(measure).append("</xbrli:measure>").append("\n");
            }
            sb.append("</xbrli:denominator>").append("\n");
            sb.append("</xbrli:divide>").append("\n");
        } else {
            for (final String measure : numeratorMeasures) {
                sb.append("<xbrli:measure>").append(measure).append("</xbrli:measure>").append("\n");
            }
        }
        sb.append("</xbrli:unit>");
        return sb.toString();
    }

    /**
     * The scheme attribute is written only when getScheme() is non-null. Scheme "s" with value "v"
     * gives <xbrli:identifier scheme="s">v</xbrli:identifier>; the value is inserted without
     * escaping.
     */
    private String getEntityAspectValue(final EntityIdentifierAspect ea) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<xbrli:identifier")
                .append(ea.getScheme() != null ? new StringBuilder(" scheme=\"").append(ea.getScheme()).append("\"").toString() : "")
                .append(">").append(ea.getValue()).append("</xbrli:identifier>");
        return sb.toString();
    }

    /**
     * An explicit dimension is written as fn:QName('uri','local'), the same form the concept
     * aspect uses. A typed dimension returns its value text unchanged when it is non-null. Every
     * other case returns an empty string.
     */
    private String getDimensionAspectValue(final AbstractDimensionAspect ada,
                                           final WHelper whelper,
                                           final DataSet inputDataSet,
                                           final List<Bindable<DataSet>> variableBindables) {
        final StringBuilder sb = new StringBuilder();
        if (ada instanceof ExplicitDimensionAspect) {
            final ExplicitDimensionAspect eda = (ExplicitDimensionAspect) ada;
            final QNameModel member = eda.getMember();
            if (QnameEnum.QNAME.equals(member.getQnameType())) {
                final QName q = member.getQNameValue();
                sb.append("fn:QName('")
                        .append(q.getUri())
                        .append("','")
                        .append(q.getLocalpart())
                        .append("')");
            } else if (QnameEnum.QNAMEEXPRESSION.equals(member.getQnameType())) {

            }
        } else if (ada instanceof TypedDimensionAspect) {
            final TypedDimensionAspect tda = (TypedDimensionAspect) ada;
            if (tda.getValue() != null) {
                sb.append(tda.getValue());
            } else {
                tda.getXpath();
            }
        }
        return sb.toString();
    }

    /**
     * An empty OCC returns an empty string. Fragments return the text that StringBuilder.append
     * produces for getAnyElements(). The XPath variant contributes nothing to the result, so it
     * also returns an empty string.
     */
    private String getOCCAspectValue(final AbstractOccAspect aoa,
                                     final WHelper whelper,
                                     final DataSet inputDataSet,
                                     final List<Bindable<DataSet>> variableBindables) {
        final StringBuilder sb = new StringBuilder();
        if (aoa instanceof OccEmptyAspect) {
            sb.append("");
        } else if (aoa instanceof OccFragmentsAspect) {
            sb.append(((OccFragmentsAspect) aoa).getAnyElements());
        } else if (aoa instanceof OccXpathAspect) {
            final OccXpathAspect oxa = (OccXpathAspect) aoa;
            oxa.getSelect();
        }
        return sb.toString();
    }


    /**
     * Returns true if at least one unit type is DIVIDEBY. Measures are appended in iteration
     * order, DIVIDEBY ones to the first list and MULTIPLYBY ones to the second, and unit types of
     * any other kind are ignored. The lists are appended to, not cleared, so callers pass fresh
     * lists.
     */
    private boolean isDivideBy(final UnitAspect ua, final List<String> divideMeasures, final List<String> multiplyMeasures) {
        boolean isDivideBy = false;
        for (final UnitType unitType : ua.getUnitTypes()) {
            if (unitType.getType().equals(UnitTypeEnum.DIVIDEBY)) {
                isDivideBy = true;
                divideMeasures.add(unitType.getMeasure());
            } else if (unitType.getType().equals(UnitTypeEnum.MULTIPLYBY)) {
                multiplyMeasures.add(unitType.getMeasure());
            }
        }
        return isDivideBy;
    }

    /**
     * Returns the same instance every time, not a copy, so later doProcessing calls change what an
     * earlier caller already holds.
     */
    @Override
    public ConstraintContainer getSerializedGenericAspectContainer() {
        return this.serializedGenericAspectContainer;
    }
}
