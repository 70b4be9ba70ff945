/*
 * Narrows a fact variable's input facts and records which aspects its filters cover. doProcessing
 * drops xsi:nil facts unless the variable allows nils and sorts the filters. It applies each
 * filter that needs no other variable to the shrinking data set and sets aside those that do, for
 * getDependentFilterProcessors. It then evaluates any fallback value and settles dimension
 * covering. Aspect cover filters bypass the filter list and go to a DefaultAspectCoverHandler,
 * whose covered, uncovered and dimension lists are merged at the end. getPriority orders variable
 * processors by dependency, fallback and bind-as-sequence, and doBindAsSequence groups facts for
 * sequence binding.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractVariableProcessor;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.AspectCoverHandler;
import com.valrotra.verify.fprocessor.BindAsSequenceProcessor;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.FallbackValueProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.filter.AspectCoverFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterGroupProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.filter.MatchFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FVProcessorImpl extends AbstractVariableProcessor<FactVariable> implements FVProcessor {

    /**
     * Filters applied in doProcessing; aspect cover filters never land here.
     */
    private List<FilterProcessor<? extends AbstractFilter>> filterProcessors = null;
    /**
     * Filters that refer to other variables; doProcessing only collects them, and swaps in an
     * immutable empty list when none were found.
     */
    private List<FilterProcessor<? extends AbstractFilter>> dependentFilterProcessors = null;
    /**
     * Starts as every aspect of the aspect model and shrinks as covering filters are seen;
     * finalizeAspectCovering then applies the cover filter handler's lists.
     */
    private Set<Aspect> uncoveredAspects = null;
    private FallbackValueProcessor fbvProcessor = null;
    private DataSet implicitSubSet = null;
    private final AspectModelEnum aspectModel;
    /**
     * -1 means not yet computed; see generatePriority.
     */
    private int priority = -1;
    private AspectCoverHandler acHandler = null;
    private static final Logger LOGGER = LogManager.getLogger(FVProcessorImpl.class);
    /**
     * Null until doProcessing runs, and it stays null outside the dimensional model or when a
     * cover filter covers the whole dimension aspect; in those cases isCovering and getDimensions
     * throw NullPointerException.
     */
    private CoveringDimension coveringDimension = null;
    /**
     * True when the variable accepts nil facts, in which case processNils keeps xsi:nil facts.
     */
    private boolean nils = false;

    @Override
    public CoveringAspect getCoveringAspect() {
        return this;
    }

    public FVProcessorImpl(FactVariable fv, QName name, AspectModelEnum aspectModel) {
        super(fv, name);
        filterProcessors = new ArrayList<FilterProcessor<? extends AbstractFilter>>();
        this.aspectModel = aspectModel;
        acHandler = new DefaultAspectCoverHandler(aspectModel);
        dependentFilterProcessors = new ArrayList<FilterProcessor<? extends AbstractFilter>>(3);
        uncoveredAspects = Aspect.getAspects(aspectModel);
        nils = fv.getNil();
    }

    @Override
    public void addFilterProcessor(FilterProcessor<? extends AbstractFilter> filterProcessor) throws AspectCoverInconsitencyExeption {
        // Aspect cover filters only feed the handler, which is where
        // AspectCoverInconsitencyExeption can arise; every other filter is queued for
        // doProcessing.
        if (filterProcessor instanceof AspectCoverFilterProcessor) {
            acHandler.handleAspectCoverFilterProcessor((AspectCoverFilterProcessor) filterProcessor);
        } else {
            filterProcessors.add(filterProcessor);
        }
    }

    @Override
    public List<FilterProcessor<? extends AbstractFilter>> getFilterProcessors() {
        return filterProcessors;
    }

    /**
     * Removes the connection's xsi:nil facts from the input unless the variable allows nils.
     */
    private DataSet processNils(WHelper whelper, DataSet inputDataSet) throws FXQException {
        if (nils) {
            return inputDataSet;
        }

        return whelper.getConnection().minus(inputDataSet, whelper.getConnection().getXsiNilFacts());
    }

    @Override
    public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> bindables) throws FXQException {
        List<QNameModel> coveredDimensions = Collections.emptyList();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" ******************************************************Processing Variable : " + this);
        }

        if (filterProcessors != null) {
            coveredDimensions = new ArrayList<QNameModel>(2);
            // Sorting reorders the field itself, so the order persists across calls.
            Collections.sort(filterProcessors, FilterProcessorComparator.getComparator());

            dataSet = processNils(whelper, inputDataSet);//processXsiNils
            for (FilterProcessor<?> fp : filterProcessors) {
                // Once no facts remain, the remaining filters are skipped, and their aspects are
                // not marked as covered either, because setCoveredAspects runs after this check.
                if (dataSet.isEmpty()) {
                    break;
                }

                setCoveredAspects(fp, coveredDimensions);
                // A filter bound to other variables cannot run yet; it is kept aside, but its
                // aspect coverage was already recorded above.
                if (fp.hasVariableBindings()) {
                    dependentFilterProcessors.add(fp);
                    // A dependent dimension match filter still covers its dimension, so the
                    // dimension is added as a QName model built from the filter's dimension text.
                    if (fp instanceof MatchFilterProcessor && Aspect.DIMENSION == ((MatchFilter) fp.getFilter()).getMatchFilterType()) {
                        QNameModel qm = new QNameModelImpl("MEMORY");
                        qm.setValue(((Object) ((MatchFilter) fp.getFilter()).getDimension()).toString());
                        qm.setType(QnameEnum.QNAME);
                        coveredDimensions.add(qm);
                    }
                } else {
                    // Each independent filter narrows the previous result, so the sorted order
                    // decides what later filters see.
                    dataSet = fp.process(whelper, dataSet, bindables);
                }
            }
        }

        // A fresh fallback processor is created on each call and run with no input set;
        // getFallbackDataSet reads its result later.
        if (hasFallbackValue()) {
            fbvProcessor = new FallbackValueProcessorImpl(getVariable(), getName());
            fbvProcessor.process(whelper, null, bindables);
        }

        // From here on the list is immutable.
        if (dependentFilterProcessors.isEmpty()) {
            dependentFilterProcessors = Collections.emptyList();
        }
        // Merges the handler's cover lists and decides dimension covering from the dimensions seen
        // in the loop.
        coveringDimension = finalizeAspectCovering(coveredDimensions);
    }

    @Override
    public String toString() {
        return getName().qname();
    }

    @Override
    public DataSet doBindAsSequence(WHelper whelper, DataSet inputFactSet) throws FXQException {

        BindAsSequenceProcessor bindAsSequenceFP = new BindAsSequenceProcessorImpl2(null, this);
        bindAsSequenceFP.setMatches(variable.getMatches());
        // Defaults to a bind-as-sequence set over the empty set, which is kept when grouping
        // yields nothing; a single input fact skips grouping and is bound as is.
        DataSet bas = whelper.getConnection().getBASDataSet(whelper.getConnection().emptySet());
        DataSet groupSet = null;
        if (inputFactSet.getSize() == 1) {
            bas = whelper.getConnection().getBASDataSet(inputFactSet);
        } else {
            // Groups the facts using the variable's matches, with no variable bindings.
            groupSet = bindAsSequenceFP.process(whelper, inputFactSet, Collections.<Bindable<DataSet>>emptyList());
            if (!groupSet.isEmpty()) {
                bas = whelper.getConnection().getBASDataSet(groupSet);
            }
        }
        return bas;
    }

    @Override
    public FallbackValueProcessor getFallbackValueProcesor() {
        return fbvProcessor;
    }

    @Override
    public DataSet getImplicitSub() {
        return implicitSubSet;
    }

    @Override
    public void setImplicitSub(DataSet implicitSubSet) {
        this.implicitSubSet = implicitSubSet;
    }

    @Override
    public List<FilterProcessor<? extends AbstractFilter>> getDependentFilterProcessors() {
        return dependentFilterProcessors;
    }

    @Override
    public DataSet getFallbackDataSet() {
        if (fbvProcessor != null) {
            // The fallback processor is also a Bindable, and its result set holds the evaluated
            // fallback; null is returned when doProcessing found no fallback value.
            return ((Bindable<DataSet>) fbvProcessor).getResultSet();
        }
        return null;
    }

    @Override
    public int compareTo(VariableProcessor o) {
        // Ascending by priority, so a lower priority sorts first.
        if (getPriority() == o.getPriority()) {
            return 0;
        }
        if (getPriority() < o.getPriority()) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getPriority() {
        // When generatePriority leaves the value at -1, the computation simply runs again on the
        // next call.
        if (priority == -1) {
            generatePriority();
        }
        return priority;
    }

    /**
     * Builds on the -1 start: dependency sets 100, a fallback adds 10 and bind-as-sequence adds 1.
     * For example, dependency plus fallback gives 110, fallback alone gives 9, bind-as-sequence
     * alone gives 0, and none of them leaves -1.
     */
    private void generatePriority() {
        if (hasVariableBindings()) {
            priority = 100;
        }
        if (hasFallbackValue()) {
            priority += 10;
        }
        if (getVariable().getBindAsSequence()) {
            priority++;
        }
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setType(String type) {
    }

    @Override
    public boolean hasFallbackValue() {
        // A value made only of blanks counts as no fallback, e.g. "  " gives false.
        return variable.getFallbackValue() != null && !"".equals(variable.getFallbackValue().trim());
    }

    @Override
    public boolean hasVariableBindings() {
        return getDependentVariables().size() != 0;
    }

    /**
     * Walks filter groups recursively; a covering filter that reports an aspect removes it from
     * uncoveredAspects, and a covering dimension filter also records its dimension.
     */
    private void setCoveredAspects(FilterProcessor<?> fp, List<QNameModel> coveredDimensions) {
        if (fp instanceof AspectContainer && fp.isCover()) {
            uncoveredAspects.remove(((AspectContainer) fp).getAspect());
            if (fp.getFilter() instanceof AbstractDimensionFilter) {
                coveredDimensions.add(((AbstractDimensionFilter) fp.getFilter()).getDimension());
            }
        } else if (fp instanceof FilterGroupProcessor) {
            for (FilterProcessor<? extends AbstractFilter> p : (List<FilterProcessor<? extends AbstractFilter>>) ((FilterGroupProcessor) fp).getSubFilterProcessor()) {
                setCoveredAspects(p, coveredDimensions);
            }
        }
    }

    @Override
    public List<AspectCoverFilter> checkInconsitentAspectCoverFilter() {
        return acHandler.getInconsistentAspectCoverFilter();
    }

    private CoveringDimension finalizeAspectCovering(List<QNameModel> localCoveredDim) {
        CoveringDimension ca = null;
        // Aspects covered by aspect cover filters are removed first, then the aspects those
        // filters uncover are added back, so an aspect in both lists ends up uncovered.
        uncoveredAspects.removeAll(acHandler.getCoverAspects());
        uncoveredAspects.addAll(acHandler.getUncoverAspects());
        if (aspectModel == AspectModelEnum.DIMENSIONAL) {
            // DIMENSION is marked uncovered here because per-dimension coverage is carried by the
            // CoveringDimension; only the branch below that covers the whole aspect removes it
            // again.
            uncoveredAspects.add(Aspect.DIMENSION);
            List<QNameModel> exd = acHandler.getExcludeDimensions();
            List<QNameModel> dim = acHandler.getDimensions();

            if (exd.isEmpty() && dim.isEmpty()) {
                // With no dimension lists from cover filters, covering the whole DIMENSION aspect
                // leaves no CoveringDimension; otherwise only the dimensions seen in filters count
                // as covering.
                if (acHandler.getCoverAspects().contains(Aspect.DIMENSION)) {
                    uncoveredAspects.remove(Aspect.DIMENSION);
                    ca = null;

                } else {
                    ca = new CoveringDimension(true, localCoveredDim);
                }
            } else if (!exd.isEmpty()) {
                // Excluded dimensions give a non-covering entry listing them, and any listed
                // dimensions are then not used.
                ca = new CoveringDimension(false, exd);

            } else {
                // The handler's dimensions and those from filters form one covering list.
                dim.addAll(localCoveredDim);
                ca = new CoveringDimension(true, dim);
            }
        }
        // Null outside the dimensional model.
        return ca;

    }

    /**
     * isCovering true means dims are the covered dimensions; false means dims are the excluded
     * ones.
     */
    private static final class CoveringDimension {

        public final boolean isCovering;
        public final List<QNameModel> dims;

        public CoveringDimension(boolean isCovering, List<QNameModel> dims) {
            this.dims = dims;
            this.isCovering = isCovering;
        }
    }

    @Override
    public boolean isCovering() {
        return coveringDimension.isCovering;
    }

    @Override
    public List<QNameModel> getDimensions() {
        return coveringDimension.dims;
    }

    @Override
    public Set<Aspect> getUncoveredAspects() {
        return uncoveredAspects;
    }

    @Override
    public AspectModelEnum getAspectModel() {
        return aspectModel;
    }
}
