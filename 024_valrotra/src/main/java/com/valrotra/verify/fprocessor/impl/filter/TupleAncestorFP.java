/*
 * Selects facts that lie inside an element with a given name, that is, facts with an ancestor
 * element whose node name equals the filter's ancestor QName; with the complement flag it keeps
 * the others. doProcessing builds a predicate over a fact set bound under a time-based variable
 * name and runs it through execute. It logs the query and the result size at debug level. The
 * filter reports the location aspect.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.AncestorFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

public class TupleAncestorFP<T extends AncestorFilter> extends
        AbstractFilterProcessor<AncestorFilter> implements
        AncestorFilterProcessor<AncestorFilter>, AspectContainer {
    public static final Logger LOGGER = Logger
            .getLogger(TupleAncestorFP.class);

    public TupleAncestorFP(AncestorFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    /**
     * Unlike the three-argument constructor, this one always passes isCover as false.
     */
    public TupleAncestorFP(AncestorFilter filter, boolean isComplement) {
        this(filter, false, isComplement);
    }

    @Override
    public Aspect getAspect() {
        return Aspect.LOCATION;
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
                                List<Bindable<DataSet>> variableBindables) throws FXQException{
        DataSet dataSet = null;
        long ts = System.currentTimeMillis();
        String instanceFact = "_" + ts + "_instanceFact";
        AncestorFilter filter = (AncestorFilter) getFilter();
        StringBuilder query = new StringBuilder("");
        filter.getGroupIdentifier();
        QNameModel ancesterQname = filter.getAncestor();
        // Read for both QName kinds, so the ancestor model must carry a QName value even when it
        // holds an expression.
        String ancesterFilterValue = ancesterQname.getQNameValue().qname();
        // For a plain QName the lexical form is parsed with xs:QName and split into namespace and
        // local name, which the predicate recombines with fn:QName.
        if (QnameEnum.QNAME.equals(ancesterQname.getQnameType())) {
            query.append(new StringBuilder("let $qname as xs:QName := xs:QName('").append(
                    ancesterFilterValue).append("')\n").toString());
            query.append("let $namespace := namespace-uri-from-QName($qname)\n");
            query.append("let $name := local-name-from-QName($qname)\n");
        }

        // With the let clauses present the selection must follow a return; an expression ancestor
        // has none, so the query starts directly with the variable.
        query.append(new StringBuilder(QnameEnum.QNAME.equals(ancesterQname.getQnameType()) ? "\n return $" : "\n $").append(instanceFact).toString());
        query.append("[");
        // Complement wraps the whole ancestor test in not(), so facts with no matching ancestor
        // pass.
        if (isComplement()) {
            query.append("not(");
        }

        if (QnameEnum.QNAMEEXPRESSION.equals(ancesterQname.getQnameType())) {
            // Here the trimmed expression is evaluated with the fact as context item, and
            // node-name is compared against the QName it yields.
            query.append(new StringBuilder("fn:not(fn:empty(let $ancestorQName := (").append(
                    ancesterQname.getValue().trim()).append(
                    ") return ancestor::*[fn:node-name(.) eq $ancestorQName]))").toString());
        } else if (QnameEnum.QNAME.equals(ancesterQname.getQnameType())) {
            // ancestor::* checks every enclosing element, not only the direct parent.
            query.append("fn:not(fn:empty(ancestor::*[fn:node-name(.) eq fn:QName($namespace,$name)]))");
        }
        if (isComplement()) {
            query.append(")");
        }
        query.append("]");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("ancesterFilter XQUERY ::").append(
                    query.toString()).toString());
        }

        QName instanceFactQName = new QNameImpl(null, instanceFact, null);
        Bindable<DataSet> factInstance = new Bind<DataSet>(instanceFactQName,
                                                            inputFactSet);
        // Namespaces are passed as null; only the fact set is bound.
        dataSet = execute(query.toString(), whelper.getConnection()
                .getDataSet(), null, new Bindable[]{factInstance});
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Ancester Filter passes ").append(dataSet.getSize()).toString());
        }
        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }
}
