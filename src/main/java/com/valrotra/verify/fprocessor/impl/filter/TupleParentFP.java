/*
 * Keeps facts whose direct parent element has the filter's parent QName, or drops them when the
 * processor is a complement. A literal QName is declared in let clauses and split into namespace
 * and local name, then rebuilt with fn:QName in the predicate. A QName expression is evaluated
 * inline and compared with the parent's node name. The fact variable name is taken from the clock
 * and bound to the input facts before the inherited execute runs the query.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ParentFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TupleParentFP<T extends ParentFilter> extends AbstractFilterProcessor<ParentFilter>
        implements ParentFilterProcessor<ParentFilter>, AspectContainer {

    public static final Logger LOGGER = LogManager.getLogger(TupleParentFP.class);

    public TupleParentFP(ParentFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
        
    }

  
    public TupleParentFP(ParentFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }

    @Override
    public Aspect getAspect() {
        return Aspect.LOCATION;
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {

        DataSet dataSet = null;
        long ts = System.currentTimeMillis();
        // The name has the form "_<millis>_instanceFact", for example "_42_instanceFact". The
        // binding's QName below uses the same string.
        String instanceFact = "_" + ts + "_instanceFact";

        ParentFilter filter = getFilter();
        StringBuilder query = new StringBuilder("");
        filter.getGroupIdentifier();
        QNameModel parentQname = filter.getParent();
        // qname() is read for both QName types, although only the literal branch uses it.
        String parentFilterValue = parentQname.getQNameValue().qname();
        query.append("");

        if (QnameEnum.QNAME.equals(parentQname.getQnameType())) {
            // xs:QName resolves any prefix in the quoted string through the query's namespaces.
            // The following lets expose its URI and local part to the predicate.
            query.append("let $qname as xs:QName := " + "xs:QName(" + "'" + parentFilterValue + "'" + ")" + "\n");
            query.append("let $namespace := namespace-uri-from-QName($qname)" + "\n");
            query.append("let $name := local-name-from-QName($qname)" + "\n");
        }

        // With no let clauses the expression case starts directly with the fact variable.
        query.append("\n" + (QnameEnum.QNAME.equals(parentQname.getQnameType()) ? " return $" : " $") + instanceFact);
        query.append("[");
        // "not" directly followed by the parenthesised comparison forms not(...). A complement
        // keeps every fact whose parent has a different name.
        if (isComplement()) {
            query.append("not");
        }
        
        // The expression value is evaluated and the QName it yields is compared against the
        // parent's node name.
        if (QnameEnum.QNAMEEXPRESSION.equals(parentQname.getQnameType())) {
            // An expression "xs:QName('a:b')" yields (fn:node-name(..) eq (xs:QName('a:b')) ).
            // Only the immediate parent is checked, unlike the ancestor axis.
            query.append("(fn:node-name(..) eq" + " " + "(" + parentQname.getValue().trim() + ")" + " )");
        } 
        
        else if (QnameEnum.QNAME.equals(parentQname.getQnameType())) {
            // If the fact's parent is the document node, fn:node-name returns an empty sequence.
            // eq then yields empty, so the fact fails, or passes under the complement.
            query.append("(fn:node-name(..) eq fn:QName($namespace,$name))");
        }
        
        query.append("]");
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ParentFilter XQUERY ::" + query.toString());
        }

        QName instanceFactQName = new QNameImpl(null, instanceFact, null);
        // The input facts are bound under the generated name, with no namespace or prefix.
        Bindable<DataSet> factInstance = new Bind<DataSet>(instanceFactQName, inputFactSet);
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, factInstance);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Parent Filter passes " + dataSet.getSize());
        }

        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
