/*
 * Builds and runs an XQuery that picks the facts shared by a cell's x, y and optional z bindables
 * and pairs them with their footnotes. doProcessing checks the three result sets and starts the
 * query with a static footnote function. It adds let clauses chosen by whether any dimensions are
 * in use, binds six variables and executes the query against the connection's data set. x, y and z
 * must be set before doProcessing, which reads all three; the used dimensions and footnote fact
 * ids default to empty sets.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.BindableUtil;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.CellProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CellProcessorImpl extends AbstractFProcessor implements CellProcessor<DataSet> {

    private static final Logger LOGGER = LogManager.getLogger(CellProcessorImpl.class);

    private Bindable<DataSet> x = null;

    private Bindable<DataSet> y = null;

    private Bindable<DataSet> z = null;

    /**
     * An empty set selects the non-dimensional query shape; otherwise the dimensional shape
     * filters contexts by these dimensions.
     */
    private Set<QName> usedDimensions = Collections.emptySet();

    /**
     * Used in Cell package to signify end of line in xquery.
     */
    private static final char NEW_LINE = 0x000A;

    /**
     * The query text refers to these names and to footnoteIdSet, and prepareBindables binds values
     * under the same names, so a rename on one side must be matched on the other.
     */
    private static final String ASPECT_DISTRO_VAR = "aspectDistro";

    private static final String USED_DIM_VAR = "usedDimensions";

    /**
     * This will hold the facts/contexts for which footnotes are present.
     */
    private Set<String> factIdInFootnoteLocators = Collections.emptySet();

    /**
     * Built once when the class loads. It is an XQuery prolog function declaration, so it has to
     * come before the query body; that is why doProcessing starts every query with it.
     */
    private static final String footnoteByIdFunction = getFootnoteFunctionQuery();

    private static String getFootnoteFunctionQuery() {
        StringBuilder query = new StringBuilder();
        // For each fact id, finds footnoteLink elements holding a loc whose href ends with '#'
        // plus the id. It then follows the footnoteArc from that loc's label to the footnote
        // carrying the arc's target label and returns the footnote content. An empty id sequence
        // gives the empty sequence.
        query.append(NEW_LINE).append("declare function local:getFootnotes($factId){").append(NEW_LINE);
        query.append("if (count($factId) eq 0) then () else (").append(NEW_LINE);
        query.append("for $id in $factId").append(NEW_LINE);
        query.append("let $fragment := concat('#', $id)").append(NEW_LINE);
        query
                .append(
                        "for $footnoteLink in xfi:getInstanceDB()/xbrli:xbrl/link:footnoteLink/link:loc[ends-with(@xlink:href,$fragment)]/..")
                .append(NEW_LINE);
        query.append("let $locLabel := $footnoteLink/link:loc[ends-with(@xlink:href,$fragment)]/@xlink:label").append(NEW_LINE);
        query.append("let $footnoteLabelFromArc := $footnoteLink/link:footnoteArc[@xlink:from = $locLabel]/@xlink:to").append(
                NEW_LINE);
        query.append("let $footnoteContent := $footnoteLink/link:footnote[@xlink:label = $footnoteLabelFromArc]/data()").append(
                NEW_LINE);
        query.append("return $footnoteContent)").append(NEW_LINE);
        query.append("};");

        return query.toString();
    }

    @Override
    public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables)
            throws FXQException {

        // If x or y has a missing or empty result, or z has a result that exists but is empty, no
        // fact can be shared, so the connection's empty set is used. A z with a null result set is
        // left out of the intersect instead. Example: x with 3 facts, y with 2 and z null gives an
        // intersect of x and y only.
        if (x.getResultSet() == null || x.getResultSet().isEmpty() || y.getResultSet() == null || y.getResultSet().isEmpty()
                || (z.getResultSet() != null && z.getResultSet().isEmpty())) {
            dataSet = whelper.getConnection().emptySet();
        } else {
            StringBuilder query = new StringBuilder(footnoteByIdFunction);
            getInterstedFacts(query);

            if (usedDimensions.isEmpty()) {
                // non dimensional output
                nonDimensionOutput(query);
            } else {
                // generic dimensional output
                getDistinctContextRefs(query);
                getFilteredContext(query);
                dimensionalOutput(query);
            }
            Bindable[] bindables = prepareBindables(whelper);

            try {
                // On success the result is stored both in dataSet and through setResultSet; on
                // failure neither changes.
                dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), Collections.EMPTY_LIST, bindables);
                setResultSet(dataSet);

            } catch (FXQException exp) {
                // XBRL errors are rethrown to the caller; any other failure is only logged, and
                // the previous data set stays in place.
                if (XQException.isXBRLException(exp.xqE.err)) {
                    throw exp;
                }
                LOGGER.error(exp.getMessage());
            } catch (Exception exp) {
                LOGGER.error(exp.getMessage());
            }
        }
    }

    /**
     * This will create the bindables. In both dimensional and non-dimensional cases create bindables. Only difference is that in
     * non-dimensional usedDimensionTransform() will return an empty set.
     * 
     * @param whelper
     * @return
     */
    private Bindable[] prepareBindables(WHelper whelper) {

        // z is bound even when its result set is null and the query never refers to it.
        Bindable[] bs = new Bindable[6];
        bs[0] = x;
        bs[1] = y;
        bs[2] = z;
        bs[3] = new Bind(new QNameImpl(null, ASPECT_DISTRO_VAR, null), whelper.getAspectDistroModel());
        bs[4] = new Bind(new QNameImpl(null, USED_DIM_VAR, null), usedDimensionTransform());
        bs[5] = new Bind(new QNameImpl(null, "footnoteIdSet", null), factIdInFootnoteLocators);
        return bs;
    }

    @Override
    public boolean hasVariableBindings() {
        throw new UnsupportedOperationException("CellProcessor......hasVariableBindings.");
    }

    @Override
    public void requiresVariableBinding(boolean requiresBinding) {
        throw new UnsupportedOperationException("CellProcessor.......requiresVariableBinding");

    }

    @Override
    public void setX(Bindable<DataSet> x) {
        this.x = x;
    }

    @Override
    public void setY(Bindable<DataSet> y) {
        this.y = y;
    }

    @Override
    public void setZ(Bindable<DataSet> z) {
        this.z = z;
    }

    private void getInterstedFacts(StringBuilder sb) {
        sb.append(NEW_LINE).append("let $intersected_facts := ");
        // A null z result set gives a two-way intersect, which matches the check in doProcessing.
        if (z.getResultSet() == null) {
            sb.append("$" + BindableUtil.bindableName(x.getName())).append(" intersect ");
            sb.append("$" + BindableUtil.bindableName(y.getName()));
        } else {
            sb.append("$" + BindableUtil.bindableName(x.getName())).append(" intersect ");
            sb.append("$" + BindableUtil.bindableName(y.getName())).append(" intersect ");
            sb.append("$" + BindableUtil.bindableName(z.getName()));
        }
        sb.append(NEW_LINE);
    }

    private void nonDimensionOutput(StringBuilder sb) {
        sb.append(" let $fact := $" + "intersected_facts  ");
        getFootnote(sb);
    }

    private void getDistinctContextRefs(StringBuilder sb) {
        // Takes the distinct contextRef values, so each context is tested only once by the
        // dimension filter that follows.
        sb.append("let $dist_context_refs := distinct-values($" + "intersected_facts/@contextRef)");
        sb.append(NEW_LINE);
    }

    private void getFilteredContext(StringBuilder sb) {
        // Keeps the context refs for which javacontext:hasContextDimension returns true, given the
        // used dimensions and the aspect distribution model.
        sb.append("let $selected_context_refs :=$dist_context_refs[ javacontext:hasContextDimension(.");
        sb.append(",$").append(USED_DIM_VAR);
        sb.append(",$").append(ASPECT_DISTRO_VAR).append(")]");
        sb.append(NEW_LINE);
    }

    private void dimensionalOutput(StringBuilder sb) {
        sb.append(" let $").append(
                "selected_context_refs_set := javacontext:createSet($" + "selected_context_refs) \n");
        sb.append(" let $").append(
                "fact := $" + "intersected_facts[javacontext:containtsInSet($" + "selected_context_refs_set,string(./@contextRef))] \n");
        getFootnote(sb);
    }

    /**
     * Get the footnote information. {@link CellProcessorImpl#footnoteByIdFunction} is best looked up to get a clear picture.
     * 
     * @param query
     * @return
     */
    private StringBuilder getFootnote(StringBuilder query) {

        // An empty $fact gives the empty sequence. Otherwise the result is an array of two arrays:
        // the facts, then the footnotes of only those facts whose id is in $footnoteIdSet.
        query.append(" return if(empty($fact)) then ($fact) else(").append(NEW_LINE);
        query.append(
                "let $factId := $fact[javacontext:containtsInSet($footnoteIdSet,data(./@id))]/@id").append(NEW_LINE);
        query.append("let $footnotes := ").append("local:getFootnotes($factId)").append(NEW_LINE);
        query.append("return array{array{$fact},array{$footnotes}}").append(" )");

        return query;
    }

    /**
     * This will transform the used dimensions.
     * 
     * @return
     */
    private Set<javax.xml.namespace.QName> usedDimensionTransform() {
        // Converts each name using only its URI and local part, so prefixes are dropped; with no
        // used dimensions the set is empty.
        Set<javax.xml.namespace.QName> trans = new HashSet<javax.xml.namespace.QName>(usedDimensions.size());
        for (QName q : usedDimensions) {
            trans.add(new javax.xml.namespace.QName(q.getUri(), q.getLocalpart()));
        }
        return trans;
    }

    @Override
    public void setUsedDimensions(Set<QName> dims) {
        usedDimensions = dims;
    }

    @Override
    public void setFactIdsInFootnoteLocators(Set<String> factIdInFootnoteLocators) {
        this.factIdInFootnoteLocators = factIdInFootnoteLocators;
    }

    public static void main(String[] args)
    {
        CellProcessorImpl cellProcessorImpl = new CellProcessorImpl();
        StringBuilder s = new StringBuilder();
        cellProcessorImpl.getInterstedFacts(s);
        System.out.println(s.toString());
    }

}
