/*
 * Keeps facts that have an element ancestor, at any depth, whose name equals the filter's ancestor
 * QName, or drops them when the processor is a complement. For a literal QName the query first
 * declares the QName and its namespace and local name in let clauses, then filters the fact
 * variable. For a QName expression the expression is evaluated inside the predicate instead. The
 * fact variable gets a timestamp-based name and is bound to the input facts before the inherited
 * execute runs the query.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TupleAncestorFP<T extends AncestorFilter> extends AbstractFilterProcessor<AncestorFilter>
        implements AncestorFilterProcessor<AncestorFilter>, AspectContainer {

    public static final Logger LOGGER = LogManager.getLogger(TupleAncestorFP.class);

    public TupleAncestorFP(AncestorFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public TupleAncestorFP(AncestorFilter filter, boolean isComplement) {
        // Unlike the other constructors here, this one delegates to the three-argument form with
        // isCover false.
        this(filter, false, isComplement);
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
        // The suffix here is "_instanceFact", so the names look like "_42_instanceFact". The same
        // string is reused for the binding below.
        String instanceFact = "_" + ts + "_instanceFact";

        AncestorFilter filter = getFilter();
        StringBuilder query = new StringBuilder("");
        filter.getGroupIdentifier();
        QNameModel ancesterQname = filter.getAncestor();
        // getQNameValue().qname() is read before the type check, so it is called for
        // expression-typed ancestors as well.
        String ancesterFilterValue = ancesterQname.getQNameValue().qname();

        if (QnameEnum.QNAME.equals(ancesterQname.getQnameType())) {
            // xs:QName casts the quoted string, so any prefix in it is resolved against the
            // query's namespaces. The result is then split into namespace and local name, and
            // fn:QName rebuilds it in the predicate.
            query.append("let $qname as xs:QName := " + "xs:QName(" + "'" + ancesterFilterValue + "'" + ")" + "\n");
            query.append("let $namespace := namespace-uri-from-QName($qname)" + "\n");
            query.append("let $name := local-name-from-QName($qname)"  + "\n");
        }

        // Without the let clauses the expression case starts directly with the fact variable.
        query.append("\n" + (QnameEnum.QNAME.equals(ancesterQname.getQnameType()) ? " return $" : " $") + instanceFact);
        query.append("[");
        // With the complement, "not" wraps the whole fn:not(fn:empty(...)) test. A fact then
        // passes only if it has no matching ancestor.
        if (isComplement()) {
            query.append("not");
        }

        // An expression value is evaluated with the fact as context item, and node names are
        // compared against the QName it yields.
        if (QnameEnum.QNAMEEXPRESSION.equals(ancesterQname.getQnameType())) {
            // For an expression "xs:QName('a:b')" the predicate becomes (fn:not(fn:empty(let
            // $ancestorQName := (xs:QName('a:b')) return ancestor::*[...]))). The parentheses keep
            // a sequence-valued expression intact inside the let.
            query.append(
                    "(fn:not(fn:empty(let $ancestorQName := (" + ancesterQname.getValue().trim() + ") return ancestor::*[fn:node-name(.) eq $ancestorQName]" + ")))");
        } else if (QnameEnum.QNAME.equals(ancesterQname.getQnameType())) {
            // The ancestor::* axis walks every enclosing element up to the root, so a match at any
            // depth passes.
            query.append("(fn:not(fn:empty(ancestor::*[fn:node-name(.) eq fn:QName($namespace,$name)])))");
        }
        query.append("]");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ancesterFilter XQUERY ::" + query.toString());
        }

        QName instanceFactQName = new QNameImpl(null, instanceFact, null);
        // The input facts are bound under the generated name, which has no namespace or prefix.
        Bindable<DataSet> factInstance = new Bind<DataSet>(instanceFactQName, inputFactSet);
        
        dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, factInstance);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Ancester Filter passes " + dataSet.getSize());
        }

        return dataSet;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

}
