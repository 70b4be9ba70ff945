/*
 * Evaluates the measure expression of each MULTIPLYBY and DIVIDEBY unit type against the input
 * data set. It collects the resulting QNames into numerator and denominator lists, which the two
 * getters expose. Other unit types are ignored, and both lists are replaced on every run.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.formula.UnitTypeEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.UnitAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * <br>Aspect Types</br>
 * <br>1.divide by </br>
 * <br>1.1.divide by multiply by</br>
 * <br>2.multiply by</br>
 *
 */
public class UnitAspectPImpl extends AbstractAspectProcessor<UnitAspect> implements UnitAspectProcessor {

    /**
     * Both lists are null before the first doProcessing call, so the getters return null until
     * then.
     */
    private List<QName> numeratorList = null;
    private List<QName> denominatorList = null;

    public UnitAspectPImpl(UnitAspect ua) {
        super(ua);
    }

    /**
     * A measure that evaluates to no QName is still added as a null entry. Each list's size
     * therefore equals the number of unit types of its kind. Expressions run against the input
     * data set with an empty list as the third argument.
     */
    @Override
    public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
        List<UnitType> unitTypeList = t.getUnitTypes();
        numeratorList = new ArrayList<>();
        denominatorList = new ArrayList<>();
        for (UnitType u : unitTypeList) {
            String query = null;
            QName qname = null;
            if (UnitTypeEnum.MULTIPLYBY.equals(u.getType())) {
                query = u.getMeasure();
                // The query result lands in the inherited dataSet field, which is overwritten for
                // each unit type.
                dataSet = execute(query, inputDataSet, Collections.emptyList());
                javax.xml.namespace.QName qn = (javax.xml.namespace.QName) dataSet.getValue();
                if (qn != null) {
                    qname = new QNameImpl(qn.getNamespaceURI(), qn.getLocalPart(), qn.getPrefix());
                }
                numeratorList.add(qname);

            } else if (UnitTypeEnum.DIVIDEBY.equals(u.getType())) {
                query = u.getMeasure();
                dataSet = execute(query, inputDataSet, Collections.emptyList());
                javax.xml.namespace.QName jqn = (javax.xml.namespace.QName) dataSet.getValue();
                if (jqn != null) {
                    qname = new QNameImpl(jqn.getNamespaceURI(), jqn.getLocalPart(), jqn.getPrefix());
                }
                denominatorList.add(qname);
            }
        }

    }

    @Override
    public List<QName> getNumeratorMeasure() {
        return numeratorList;
    }

    @Override
    public List<QName> getDenominatorMeasure() {
        return denominatorList;
    }

}
