/*
 * Filters a fact set by unit and records the unit as a closed constraint. doProcessing first calls
 * populateConstraint, which evaluates each unit type's measure expression through isDivideBy and
 * populateQname, fills the numerator and denominator measure lists and renders them as an
 * xbrli:unit XML string. Unless the processor was built to report only the constraint,
 * doProcessing then turns the same lists into an XPath test on the instance's unit elements. It
 * runs a query that keeps only the input facts whose unitRef names a matching unit. The measure
 * lists are shared state, so the fact query depends on populateConstraint having filled them
 * earlier in the same call.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.formula.UnitTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.aspect.UnitAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitAspectFP extends AbstractAspectFilterProcessor<UnitAspect> implements UnitAspectFilterProcessor {

    /**
     * Both lists start as empty immutable lists and are replaced by fresh ArrayLists on every
     * populateConstraint call, so each run starts with no measures.
     */
    List<QName> denominatorMeasures = Collections.emptyList();
    List<QName> numeratorMeasures = Collections.emptyList();
    private Constraint constraint;
    /**
     * When true, doProcessing stops after building the constraint and runs no fact query.
     */
    private boolean reportOnlyConstraint = false;

    /**
     *
     * @param abstractAspect The Unit Aspect which contains input to process
     * @param reportOnlyConstraint true if the filter is responsible for
     * returning only the constraint.
     * @param workflow
     */
    public UnitAspectFP(UnitAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
        super(abstractAspect, workflow);
        this.reportOnlyConstraint = reportOnlyConstraint;
    }

    /**
     * Evaluates each unit type's measure expression against the connection's data set rather than
     * the input facts, and sorts the resulting QName into the divide or multiply list; expressions
     * that yield no QName are dropped. Returns true if any DIVIDEBY type exists, even when its
     * measure came out empty, which makes populateConstraint use the divide form.
     */
    private boolean isDivideBy(UnitAspect ua, List<QName> divideMeasures,
            List<QName> multiplyMeasures, WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws XQRuntimeException, FXQException {
        boolean isDivideBy = false;
        DataSet dataSet = null;
        for (UnitType unitType : ua.getUnitTypes()) {
            if (unitType.getType().equals(UnitTypeEnum.DIVIDEBY)) {
                isDivideBy = true;
                dataSet = execute(unitType.getMeasure(), whelper.getConnection().getDataSet(), null, new Bindable[0]);
                QName qName = populateQname(dataSet);
                if (qName != null) {
                    divideMeasures.add(qName);
                }
            } else if (unitType.getType().equals(UnitTypeEnum.MULTIPLYBY)) {
                dataSet = execute(unitType.getMeasure(), whelper.getConnection().getDataSet(), null, new Bindable[0]);
                QName qName = populateQname(dataSet);
                if (qName != null) {
                    multiplyMeasures.add(qName);
                }
            }
        }
        return isDivideBy;
    }

    private QName populateQname(DataSet dataSet) {
        // The query result is cast to a JAXP QName and converted to QNameImpl, keeping namespace
        // URI, local part and prefix; a null value yields null.
        javax.xml.namespace.QName jqn = (javax.xml.namespace.QName) dataSet.getValue();
        if (jqn != null) {
            return new QNameImpl(jqn.getNamespaceURI(), jqn.getLocalPart(),
                    jqn.getPrefix());
        }
        return null;
    }

    private void populateConstraint(DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws XQRuntimeException, FXQException {
        UnitAspect ua = getAbstractAspect();
        StringBuilder sb = new StringBuilder();
        // Fresh lists reset any measures from an earlier run before isDivideBy fills them, and
        // doProcessing later reads these same lists.
        this.denominatorMeasures = new ArrayList<>(1);
        this.numeratorMeasures = new ArrayList<>(1);
        sb.append("<xbrli:unit>").append("\n");
        // With one multiply-by measure m1 and one divide-by measure m2, the result is unit, then
        // divide, then unitNumerator holding m1 and unitDenominator holding m2. Without any
        // divide-by, the multiply-by measures sit directly under unit.
        if (isDivideBy(ua, denominatorMeasures, numeratorMeasures, getWHelper(), inputFactSet, variableBindables) == true) {
            sb.append("<xbrli:divide>").append("\n").append("<xbrli:unitNumerator>").append("\n");
            for (QName measure : numeratorMeasures) {
                sb.append("<xbrli:measure>").append(measure.qname()).append("</xbrli:measure>").append("\n");
            }
            sb.append("</xbrli:unitNumerator>").append("\n");
            sb.append("<xbrli:unitDenominator>").append("\n");
            for (QName measure : denominatorMeasures) {
                sb.append("<xbrli:measure>").append(measure.qname()).append("</xbrli:measure>").append("\n");
            }
            sb.append("</xbrli:unitDenominator>").append("\n");
            sb.append("</xbrli:divide>").append("\n");
        } else {
            for (QName measure : numeratorMeasures) {
                sb.append("<xbrli:measure>").append(measure.qname()).append("</xbrli:measure>").append("\n");
            }
        }
        sb.append("</xbrli:unit>");
        // The constraint is rebuilt on every call and holds the rendered XML as its value;
        // getConstraint returns null until doProcessing has run.
        this.constraint = new ConstraintClosed(getAbstractAspect());
        this.constraint.setValue(sb.toString());

    }

    @Override
    public void doProcessing(DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        populateConstraint(inputFactSet, variableBindables);
        // The constraint is built in both modes, so getConstraint works whether or not the fact
        // query runs.
        if (!reportOnlyConstraint) {
            StringBuilder testExpr = new StringBuilder();
            UnitAspect unitAspect = getAbstractAspect();
            List<UnitType> unitTypes = unitAspect.getUnitTypes();
            List<UnitType> divBys = new ArrayList<>();
            List<UnitType> mulBys = new ArrayList<>();
            // The counters start at 1 because they serve as one-based XPath positions and are
            // incremented after each use. A value above 1 afterwards means at least one term was
            // appended.
            int divNum = 1, mulNum = 1;
            StringBuilder divExpr = new StringBuilder("(");
            StringBuilder mulExpr = new StringBuilder("(");
            // With no measures of a kind, the sequence is the empty sequence ().
            String divSeq = getMeasureSequene(denominatorMeasures);
            String mulSeq = getMeasureSequene(numeratorMeasures);
            for (UnitType uType : unitTypes) {
                if (uType.getType() == UnitTypeEnum.DIVIDEBY) {
                    divBys.add(uType);
                    // Each divide-by adds a term asking whether the measure name at that
                    // denominator position equals any of the expected denominator measures in
                    // divSeq, by XPath general comparison.
                    divExpr.append(" ( xfi:measure-name(xfi:unit-denominator(.)[" + divNum + "])  = ").append(divSeq).append(" ) and");
                    divNum++;
                } else if (uType.getType() == UnitTypeEnum.MULTIPLYBY) {
                    mulBys.add(uType);
                    mulExpr.append(" ( xfi:measure-name(xfi:unit-numerator(.)[" + mulNum + "])  = ").append(mulSeq).append(" ) and");
                    mulNum++;
                }
            }
            // The last "and" is the dangling one after the final term, and it is swapped for the
            // closing parenthesis. With no terms, the group becomes (true()) so the conjunction
            // below stays well formed. For two divide-bys, "( (t1) and (t2) and" becomes "( (t1)
            // and (t2) )".
            if (divNum > 1) {
                int andIndex = divExpr.lastIndexOf("and");
                divExpr.replace(andIndex, andIndex + 3, ")");
            } else {
                divExpr.append("true())");
            }
            if (mulNum > 1) {
                int andIndex = mulExpr.lastIndexOf("and");
                mulExpr.replace(andIndex, andIndex + 3, ")");
            } else {
                mulExpr.append("true())");
            }

            // Requires exactly as many numerator-or-plain measures as MULTIPLYBY types, and as
            // many denominator measures as DIVIDEBY types. Unit types count even when their
            // measure produced no QName.
            testExpr.append("( count(xbrli:divide/xbrli:unitNumerator/xbrli:measure | xbrli:measure) eq ").append(mulBys.size()).append(" ) and (");
            testExpr.append("count(xbrli:divide/xbrli:unitDenominator/xbrli:measure) eq ").append(divBys.size()).append(") ");
            testExpr.append(" and (").append(divExpr).append(" and ").append(mulExpr).append(")");


            long ts = System.currentTimeMillis();
            // The input fact set is bound under a variable named from the current time in
            // milliseconds, in the form _<millis>_instance.
            String varible = "_" + ts + "_instance";
            StringBuilder query = new StringBuilder("");
            // Collects the ids of units passing the test and takes all instance facts whose
            // unitRef is one of those ids. These are intersected with the bound input set, so only
            // input facts survive.
            query.append(" let $unit := distinct-values(xfi:getInstanceDB()/xbrli:xbrl/xbrli:unit[").append(testExpr).append("]/@id)");
            query.append(" let $allFacts :=  xfi:getInstanceDB()/xbrli:xbrl/*[@unitRef = $unit]");
            query.append(" return $allFacts intersect $").append(varible);

            Bindable<DataSet> bindable = new Bind<>(new QNameImpl(null, varible, null), inputFactSet);
            // The result goes into the inherited dataSet field; this method itself returns
            // nothing.
            dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(), null, new Bindable[]{bindable});

        }
    }

    /**
     * Builds an XPath sequence of fn:QName calls; for example, two measures give
     * (fn:QName('u1','a'),fn:QName('u2','b')). The trailing comma is removed only when at least
     * one entry exists, so an empty list gives ().
     */
    private String getMeasureSequene(List<QName> list) {
        StringBuilder xSeq = new StringBuilder();
        xSeq.append("(");
        for (QName ut : list) {
            xSeq.append("fn:QName('").append(ut.getUri())
                    .append("','").append(ut.getLocalpart()).append("')")
                    .append(",");
        }
        if (xSeq.length() > 1) {
            xSeq.replace(xSeq.length() - 1, xSeq.length(), "");
        }
        xSeq.append(")");
        return xSeq.toString();
    }

    @Override
    public Aspect getAspect() {
        return Aspect.UNIT;
    }

    @Override
    public Constraint getConstraint() {
        return this.constraint;
    }
}
