/*
 * Evaluates one variable set against the current fact and data sets: it checks the precondition
 * and the variable-set filters, then evaluates each general and fact variable in workflow order
 * into vSequence. A recursive walk (valueExpressionEngine) then loops over each variable's
 * implicit data set in nested fashion, recomputing later variables from the values bound to
 * earlier ones. Each full combination is bound into allBindables and run through the variable set
 * processor, whose results go to the summary. When the first variable is a fact variable with a
 * fallback value, ExpressionTrackI records combinations already evaluated so that repeated passes,
 * with successive fallback variables emptied, do not evaluate them twice. commence must fill
 * vSequence, allBindables and expressionTrack before the engine runs, and cease then releases
 * them.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.GVProcessor;
import com.valrotra.verify.fprocessor.ImplicitFilterProcessor;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.impl.ImplicitFilterProcessorImpl;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.fprocessor.workflow.WorkflowExecuterListener;
import com.valrotra.verify.fprocessor.workflow.WorkflowExecutor;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the state of a single run; the lists and tracker are built in commence and dropped by
 * cease, so commence cannot run twice on one instance because workflow is then null.
 */
public abstract class AbstractWorkflowExecutor<X extends AbstractVariableSet> implements WorkflowExecutor<X>, WorkflowExecuterListener {

    private static final Logger LOGGER = LogManager.getLogger(AbstractWorkflowExecutor.class);

    protected VariableSetWorkflow<X> workflow = null;
    protected WHelper whelper = null;
    /**
     * Processors that produced usable results, in workflow order; index i here matches index i in
     * allBindables.
     */
    private List<VariableProcessor> vSequence = null;
    /**
     * Parameter bindables, passed with every processor call and appended after the variable
     * bindables.
     */
    private List<Bindable<DataSet>> parameterBindables = null;
    /**
     * EMPTY_ET unless the first variable is a fact variable with a fallback value.
     */
    private ExpressionTrack expressionTrack = null;
    /**
     * One Bind per entry of vSequence in the same order, followed by the parameters;
     * executeExpression fills result sets by index, so the order must match vSequence.
     */
    private List<Bindable<DataSet>> allBindables = null;
    private Summary summary = null;
    /**
     * Nanoseconds spent in generateImplicitDataSet, accumulated only while debug logging is on.
     */
    private long time = 0L;

    public AbstractWorkflowExecutor(VariableSetWorkflow<X> w, WHelper whelper, Summary summary) {
        this.workflow = w;
        this.whelper = whelper;
        this.summary = summary;
        // A separate list, so this executor's list of parameters is distinct from the workflow's
        // own.
        this.parameterBindables = new ArrayList<Bindable<DataSet>>(this.workflow.getParameterBindables());
        this.vSequence = new ArrayList<VariableProcessor>(5);
    }

    @Override
    public boolean processGeneralVariables(GVProcessor gvP, DataSet dataSet)
            throws FXQException {
        gvP.process(whelper, dataSet, this.parameterBindables);
        return true;
    }

    @Override
    public boolean processFactVariables(FVProcessor fvP, DataSet inputFactSet)
            throws FXQException {
        beforeProcessFactVariables();
        fvP.process(whelper, inputFactSet, this.parameterBindables);
        afterProcessFactVariables();
        // Fails only when nothing matched and there is no fallback to bind; commence then stops
        // without evaluating the variable set.
        if (!fvP.hasFallbackValue() && fvP.getResultSet().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean processPreCondition(PreconditionProcessor preconditionP, DataSet dataSet)
            throws FXQException {
        boolean status = true;
        // With no precondition to process, the check passes.
        if (workflow.isPreconditionAvailToProcess()) {
            status = false;
            preconditionP.process(whelper, dataSet, this.parameterBindables);
            status = preconditionP.isPreConditionSatisfied();
        }
        return status;
    }

    @Override
    public boolean processVariableSetFilters(VariableSetFilterProcessor vsfP, DataSet inputFactSet)
            throws FXQException {
        vsfP.process(whelper, inputFactSet, this.parameterBindables);
        return true;
    }

    /**
     * Places each variable's current implicit data set into allBindables at the same index, then
     * runs the variable set processor once for this combination of bound values.
     */
    @Override
    public boolean executeExpression(VariableSetProcessor<X> vaP)
            throws FXQException {
        DataSet ds = null;
        int fallbackBindables = 0;
        int i = 0;
        VariableProcessor vp = null;
        int fvc = 0;
        for (; i < vSequence.size(); i++) {
            vp = vSequence.get(i);
            ds = vp.getImplicitSub();
            if (vp instanceof FVProcessor) {
                fvc++;
                // An empty fact variable binds its fallback data set instead, and is counted.
                if (ds.isEmpty()) {
                    fallbackBindables++;
                    ds = ((FVProcessor) vp).getFallbackDataSet();
                } else {
                    if (((FVProcessor) vp).getVariable().getBindAsSequence()) {
                        ds.bindAsGroup(true);
                    }
                }
            } else {
                // Anything that is not a fact processor is handled as a general processor here.
                if (((GVProcessor) vp).getVariable().getBindAsSequence()) {
                    ds.bindAsGroup(true);
                }
            }
            allBindables.get(i).setResultSet(ds);
        }
        // If every fact variable had to fall back, nothing is evaluated; for example with two fact
        // variables both empty, fvc = 2 and fallbackBindables = 2, so false is returned, while one
        // empty of two still evaluates.
        if (fvc != 0) {
            if (fallbackBindables == fvc) {
                return false;
            }
        }
        // Skips a combination the tracker has already seen; trackEvaluation records it before
        // processing, so that a later pass that yields the same values is skipped.
        if (!expressionTrack.isEvaluated()) {
            expressionTrack.trackEvaluation();
            vaP.setUncoveredAspectVariable(getUncoveredAspectByVariable());
            whelper.getScoreBook().keep("VariableBindables", allBindables);
            vaP.process(whelper, null, allBindables);
            summary.addContent(vaP.getResultSet());
        }
        return true;
    }

    /**
     * indexOf(null) gives -1 when null is absent, so passing null returns the first processor, or
     * null for an empty sequence; this is how commence finds the top of the stack.
     */
    private VariableProcessor getNextVariableToProcess(VariableProcessor current) {
        int nextIndex = vSequence.indexOf(current) + 1;
        if (nextIndex < vSequence.size()) {
            return vSequence.get(nextIndex);
        }
        return null;
    }

    @Override
    public boolean commence()
            throws FXQException {

        VariableProcessor vp = null;
        VariableSetFilterProcessor vsfP = workflow.getVariableSetFilterProcessor();
        DataSet inputFactSet = whelper.getConnection().getFactSet();
        DataSet dataSet = whelper.getConnection().getDataSet();

        // Formula variable sets go on even when the filters leave no facts; other variable sets
        // need a non-empty filtered fact set.
        if (processPreCondition(workflow.getPreconditionProcessor(), dataSet)
                && processVariableSetFilters(vsfP, inputFactSet)
                && ((workflow.getVariableSet() instanceof Formula) || !vsfP.getResultSet().isEmpty())) {
            /*
             * Pre condition satisfied and variable set filters accomplished successfully
             */
            inputFactSet = vsfP.getResultSet();

            /*
             * Valid input fact/data set is there to process bindables;
             * the available variable processors are collected in sequence.
             */
            while ((vp = workflow.getNextVariabletToProcess()) != null) {
                // A general variable with variable bindings is only queued here; it is evaluated
                // later per binding in generateImplicitDataSet.
                if (vp instanceof GVProcessor) {
                    if (vp.hasVariableBindings() || processGeneralVariables((GVProcessor) vp, dataSet)) {
                        vSequence.add(vp);
                    } else {
                        return false;
                    }
                } else if (vp instanceof FVProcessor) {
                    // A fact variable with no result and no fallback ends commence at once with
                    // true.
                    if (processFactVariables((FVProcessor) vp, inputFactSet)) {
                        vSequence.add(vp);
                    } else {
                        return true;
                    }
                }
            }
            // The variable set processor receives the precondition, or null when the workflow has
            // none.
            Precondition pc = null;
            if (workflow.getPreconditionProcessor() != null) {
                pc = workflow.getPreconditionProcessor().getPrecondition();
            }
            workflow.getVariableSetProcessor().setPreCondition(pc);
            // Fact processors only, in their relative order; their positions index the tracker's
            // arrays.
            List<FVProcessor> fvSequence = new ArrayList<FVProcessor>(vSequence.size());

            for (VariableProcessor v : vSequence) {
                if (v instanceof FVProcessor) {
                    fvSequence.add((FVProcessor) v);
                }
            }
            generateVariableBindables();
            // The no-op tracker makes every combination evaluate and allows a single pass.
            this.expressionTrack = EMPTY_ET;
            if (!vSequence.isEmpty()) {
                VariableProcessor firstVP = vSequence.get(0);
                if (firstVP instanceof FVProcessor) {
                    if (firstVP.hasFallbackValue()) {
                        expressionTrack = new ExpressionTrackI(fvSequence);
                    }
                    // The first variable has no implicit step, so its whole result is grouped
                    // here; later variables are grouped in generateImplicitDataSet.
                    if (((FVProcessor) firstVP).getVariable().getBindAsSequence()) {
                        DataSet ds = ((FVProcessor) firstVP).doBindAsSequence(whelper, firstVP.getResultSet());
                        firstVP.setResultSet(ds);
                        ds.bindAsGroup(true);
                    }
                } else if (firstVP instanceof GVProcessor) {
                    if (((GVProcessor) firstVP).getVariable().getBindAsSequence()) {
                        DataSet ds = ((GVProcessor) firstVP).doBindAsSequence(whelper, firstVP.getResultSet());
                        firstVP.setResultSet(ds);
                        ds.bindAsGroup(true);
                    }
                }
            }
            // Each pass runs the full nested evaluation; after a pass, while the fact variable at
            // fvTrack has a fallback and not all values are covered, that variable is emptied and
            // another pass runs. With two fallback fact variables a and b, pass 1 is normal, pass
            // 2 runs with a empty, then b is emptied and the loop ends, so at most
            // fvSequence.size() passes run.
            int fvTrack = 0;
            while (true) {
                VariableProcessor top = getNextVariableToProcess(null); //variable at top of the stack
                if (top != null) {
                    // Nothing precedes the top variable, so its implicit set is its whole result.
                    top.setImplicitSub(top.getResultSet());
                }
                valueExpressionEngine(top);
                if (fvSequence.isEmpty()
                        || !fvSequence.get(fvTrack).hasFallbackValue()
                        || expressionTrack.areAllCovered()) {
                    break;
                }
                ((com.valrotra.verify.fprocessor.FProcessor) fvSequence.get(fvTrack)).setResultSet(whelper.getConnection().emptySet());
                fvSequence.get(fvTrack).setImplicitSub(whelper.getConnection().emptySet());
                fvTrack++;
                if (fvTrack >= fvSequence.size()) {
                    break;
                }
            }
            if (LOGGER.isDebugEnabled()) {
                // Converts the accumulated nanoseconds to milliseconds.
                LOGGER.debug("Total Implicit Time ::" + (double) time / 1000000d);
            }
        }
        cease();
        return true;
    }

    /**
     * Iterates the implicit set of top and, for each value, submits it to the tracker, recomputes
     * the implicit set of the next variable from that binding, and recurses; it returns whether
     * any deeper evaluation returned true.
     */
    private boolean valueExpressionEngine(VariableProcessor top)
            throws FXQException {
        VariableProcessor current = getNextVariableToProcess(top); //variable below top of the stack
        boolean status = false;
        if (current != null) {
            DataSet topSet = top.getImplicitSub(); // data set to process as implicit cursor of the following variables
            // An empty fact variable with a fallback binds the fallback once, raises the tracker's
            // fallback level and recurses; an empty variable without one yields false.
            if (topSet.isEmpty()) {
                if (top instanceof FVProcessor && top.hasFallbackValue()) {
                    expressionTrack.submit(top, ((FVProcessor) top).getFallbackDataSet());
                    expressionTrack.submitFallbackProcessor((FVProcessor) top);
                    generateImplicitDataSet(current);
                    status = valueExpressionEngine(current);
                }
            } else {
                status = false;
                while (topSet.hasNext()) {
                    Object o = topSet.next();
                    expressionTrack.submit(top, o); //tracks the bindings
                    generateImplicitDataSet(current);
                    status = valueExpressionEngine(current) || status;
                }
                // If no value of top led to an evaluation, top is tried once more in its fallback
                // form.
                if (!status && top.hasFallbackValue()) {
                    expressionTrack.submit(top, ((FVProcessor) top).getFallbackDataSet());
                    expressionTrack.submit(top, whelper.getConnection().emptySet());
                    generateImplicitDataSet(current);
                    status = valueExpressionEngine(current);
                }
            }
        } else {
            /** variable at top of the stack can be evaluated as an expression */
            boolean evaluation = false;
            // Both are null only when vSequence is empty, so the variable set is evaluated once
            // with no variables.
            if (top == null && current == null) {
                evaluation = executeExpression(workflow.getVariableSetProcessor()) || evaluation;
            } else if (top.getImplicitSub().isEmpty() && top.hasFallbackValue()) {
                expressionTrack.submit(top, ((FVProcessor) top).getFallbackDataSet());
                evaluation = executeExpression(workflow.getVariableSetProcessor());
            } else if (top.getImplicitSub().isEmpty() && top instanceof GVProcessor) {
                expressionTrack.submit(top, top.getImplicitSub());
                evaluation = executeExpression(workflow.getVariableSetProcessor());
            } else {
                // Last variable: one evaluation per value of its implicit set.
                while (top.getImplicitSub().hasNext()) {
                    Object o = top.getImplicitSub().next();
                    expressionTrack.submit(top, o);
                    evaluation = executeExpression(workflow.getVariableSetProcessor()) || evaluation;
                }
            }
            status = evaluation;
        }
        return status;
    }

    /**
     * Rebuilds the implicit set of current from the values bound to the variables before it and
     * stores it as the processor's implicit set.
     */
    private void generateImplicitDataSet(VariableProcessor current)
            throws FXQException {
        long start = System.nanoTime();
        DataSet processedDataSet = current.getResultSet();
        if (current instanceof FVProcessor) {
            // An empty fact result is left as it is; otherwise a clone is filtered, so the
            // processor's own result set is not what the filters receive.
            if (!processedDataSet.isEmpty()) {
                processedDataSet = processedDataSet.clone();
                // Dependency filters first, then implicit filtering, then grouping when the
                // variable binds as a sequence.
                processedDataSet = doDependencyFitering((FVProcessor) current, processedDataSet);
                processedDataSet = generateImplicitDataSet((FVProcessor) current, processedDataSet);
                if (((FVProcessor) current).getVariable().getBindAsSequence() && !processedDataSet.isEmpty()) {
                    processedDataSet = ((FVProcessor) current).doBindAsSequence(whelper, processedDataSet);
                    processedDataSet.bindAsGroup(true);
                }
            }

        } else if (current instanceof GVProcessor) {
            // General variables are re-evaluated with the bindings they depend on.
            processedDataSet = generateImplicitDataSet((GVProcessor) current);
            if (((GVProcessor) current).getVariable().getBindAsSequence()) {
                processedDataSet = ((GVProcessor) current).doBindAsSequence(whelper, processedDataSet);
                processedDataSet.bindAsGroup(true);
            }
        }
        current.setImplicitSub(processedDataSet);
        if (LOGGER.isDebugEnabled()) {
            long t = System.nanoTime() - start;
            time += t;
        }
    }

    private DataSet generateImplicitDataSet(FVProcessor current, DataSet facts)
            throws FXQException {
        // Runs only when the variable set enables implicit filtering and facts remain.
        if (!facts.isEmpty() && workflow.getVariableSet().getImplicitFiltering()) {
            final Set<UncoveredAspectVariable> uavSet = prepareImplicitFilters(current);
            if (!uavSet.isEmpty()) {
                /**
                 * Figure out variable to be bind as param for this process
                 */
                Set<Bindable<DataSet>> bs = new HashSet<Bindable<DataSet>>(uavSet.size());
                List<QNameModel> unc = Collections.emptyList();
                List<QNameModel> cv = Collections.emptyList();
                for (UncoveredAspectVariable uav : uavSet) {
                    // Dimension entries supply the covered and excluded dimension lists; if more
                    // than one does, the last one read is used.
                    if (uav.aspect == Aspect.DIMENSION) {
                        cv = uav.getCoveredDimensions();
                        unc = uav.getExcludeDimensions();
                    }
                    // Each earlier variable that shares an uncovered aspect is bound with its data
                    // set as a parameter of the implicit filter.
                    bs.add(new Bind(uav.variable, uav.getDataSet()));
                }
                ImplicitFilterProcessor ip = new ImplicitFilterProcessorImpl(uavSet, cv, unc);
                facts = ip.process(whelper, facts, new ArrayList<Bindable<DataSet>>(bs));
            }
        }
        return facts;
    }

    /**
     * Pairs each uncovered aspect with each non-empty fact variable; an empty set is returned when
     * implicit filtering is off.
     */
    private Set<UncoveredAspectVariable> getUncoveredAspectByVariable() {
        Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.emptySet();
        if (workflow.getVariableSet().getImplicitFiltering()) {
            uncoveredAspectByVariable = new HashSet<UncoveredAspectVariable>();
            for (VariableProcessor vp : vSequence) {
                if (vp instanceof FVProcessor && !vp.getImplicitSub().isEmpty()) {
                    for (Aspect as : ((FVProcessor) vp).getUncoveredAspects()) {
                        uncoveredAspectByVariable.add(new UncoveredAspectVariable(as, (FVProcessor) vp));
                    }
                }
            }
        }
        return uncoveredAspectByVariable;
    }

    private DataSet generateImplicitDataSet(GVProcessor current)
            throws FXQException {
        // Without dependent bindings the earlier result is reused; with them the variable is
        // processed again against the data set with those bindings plus the parameters.
        if (current.hasVariableBindings()) {
            List<Bindable<DataSet>> bindables = getDependentBindables(current);
            if (!bindables.isEmpty()) {
                bindables.addAll(parameterBindables);
                current.process(whelper, whelper.getConnection().getDataSet(), bindables);
            }
        }
        // Returns a clone, so the caller's grouping step works on the clone rather than on the
        // processor's result set.
        return current.getResultSet().clone();
    }

    /**
     * Applies each dependent filter in turn with the bindings of earlier variables plus the
     * parameters, stopping and returning the empty set once no facts remain; with no dependent
     * filters the input is returned as it came.
     */
    @Override
    public DataSet doDependencyFitering(FVProcessor fvp, DataSet inputFactSet)
            throws FXQException {
        List<FilterProcessor<? extends AbstractFilter>> dependentFilterProcessors = null;
        List<Bindable<DataSet>> bindables = null;
        if (!(dependentFilterProcessors = fvp.getDependentFilterProcessors()).isEmpty()) {
            bindables = getDependentBindables(fvp);
            bindables.addAll(parameterBindables);
            for (FilterProcessor<? extends AbstractFilter> afp : dependentFilterProcessors) {
                if (inputFactSet.isEmpty()) {
                    return inputFactSet;
                }
                inputFactSet = afp.process(whelper, inputFactSet, bindables);
            }
        }
        return inputFactSet;
    }

    /**
     * Tracks, per fact variable position, the value currently bound (expArr), the distinct values
     * used in evaluations (coveredObjectsMap), and the combinations already evaluated
     * (compareSet); fallbackLevel is the last position of the leading run of fact variables that
     * have fallen back, or -1.
     */
    private static final class ExpressionTrackI implements ExpressionTrack {

        private Object[] expArr = null;
        private Set<Object>[] coveredObjectsMap = null;
        private final List<FVProcessor> fvSequence;
        private Set<ExpressionBean> compareSet = null;
        private int fallbackLevel = -1;
        private Map<VariableProcessor, Integer> vpPostionMap = null;

        public ExpressionTrackI(List<FVProcessor> fvSequence) {
            this.fvSequence = fvSequence;
            init();
        }

        private void init() {
            this.compareSet = new HashSet<ExpressionBean>();
            this.vpPostionMap = new HashMap<VariableProcessor, Integer>(fvSequence.size());
            for (int i = 0; i < fvSequence.size(); i++) {
                vpPostionMap.put(fvSequence.get(i), i);
            }
            // Generic arrays can't be created directly, so a raw array is filled with new sets.
            this.coveredObjectsMap = new Set[vpPostionMap.size()];
            for (int i = 0; i < coveredObjectsMap.length; i++) {
                coveredObjectsMap[i] = new HashSet<Object>();
            }
            this.expArr = new Object[vpPostionMap.size()];
        }

        @Override
        public boolean submit(VariableProcessor vp, Object bindedValue) {
            Integer pos = vpPostionMap.get(vp);
            if (pos != null) {
                expArr[pos] = bindedValue;
                return true;
            }
            return false;
        }

        @Override
        public void submitFallbackProcessor(FVProcessor fvprocessor) {
            Integer indx = vpPostionMap.get(fvprocessor);
            // Advances only for the very next position, so the level counts a contiguous prefix;
            // from -1, position 0 raises it to 0, while position 2 then leaves it at 0.
            if (indx != null && fallbackLevel + 1 == indx) {
                ++fallbackLevel;
            }
        }

        @Override
        public boolean isEvaluated() {
            // Compares only positions after the fallback prefix.
            return compareSet.contains(new ExpressionBean(expArr, fallbackLevel + 1));
        }

        @Override
        public void trackEvaluation() {
            // Values of non-empty variables beyond the prefix are recorded as covered.
            for (int i = fallbackLevel + 1; i < expArr.length; i++) {
                if (!fvSequence.get(i).getImplicitSub().isEmpty()) {
                    coveredObjectsMap[i].add(expArr[i]);
                }
            }
            // expArr keeps changing during the walk, so a snapshot is stored.
            Object[] clone = new Object[expArr.length];
            System.arraycopy(expArr, 0, clone, 0, expArr.length);
            // One bean per start position lets a later check at any higher fallback level match;
            // with three positions and level -1, beans start at 0, 1 and 2.
            for (int i = fallbackLevel + 1; i < expArr.length; i++) {
                compareSet.add(new ExpressionBean(clone, i));
            }
        }

        @Override
        public boolean areAllCovered() {
            FVProcessor fvp = null;
            int coveredSize = 0;
            for (int i = fallbackLevel + 2; i < coveredObjectsMap.length; i++) {
                fvp = fvSequence.get(i);
                coveredSize = coveredObjectsMap[i].size();
                if (fvp.hasFallbackValue()
                        && coveredSize != fvp.getResultSet().getSize()) {
                    return false;
                }
            }
            return true;
        }

    }
    private static final ExpressionTrack EMPTY_ET = new ExpressionTrack() {

        @Override
        public boolean submit(VariableProcessor vp, Object bindedValue) {
            return false;
        }

        @Override
        public void submitFallbackProcessor(FVProcessor fvprocessor) {
        }

        @Override
        public boolean isEvaluated() {
            return false;
        }

        @Override
        public void trackEvaluation() {
        }

        @Override
        public boolean areAllCovered() {
            return true;
        }
    };

    /**
     * Key over the part of an array from fallbackLevel on; hashCode and equals both ignore earlier
     * positions, so arrays differing only there match, and values in the compared part must be
     * non-null for hashCode.
     */
    private static class ExpressionBean {

        private final Object[] expressions;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            for (int i = fallbackLevel; i < expressions.length; i++) {
                result = prime * result + expressions[i].hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ExpressionBean other = (ExpressionBean) obj;
            if (expressions == other.expressions) {
                return true;
            }
            if (other.expressions == null
                    || other.expressions.length != this.expressions.length) {
                return false;
            }
            for (int i = fallbackLevel; i < expressions.length; i++) {
                // Identity is checked first, and equals is consulted only when the references
                // differ.
                boolean x = other.expressions[i] == expressions[i];
                if (!x && !expressions[i].equals(other.expressions[i])) {
                    return false;
                }
            }
            return true;
        }
        private int fallbackLevel = -1;

        public ExpressionBean(Object[] expressions, int fallbackLevel) {
            this.expressions = expressions;
            this.fallbackLevel = fallbackLevel;
        }
    }

    private interface ExpressionTrack {
        boolean submit(VariableProcessor vp, Object objectValue);

        void submitFallbackProcessor(FVProcessor fvprocessor);

        boolean isEvaluated();

        void trackEvaluation();

        boolean areAllCovered();
    }

    /**
     * For each earlier variable in vSequence that the given one depends on by name, binds its
     * implicit set, or its fallback data set when that set is empty and a fallback exists, else
     * the empty set; a variable not in vSequence gets an empty list, which stays mutable for
     * callers to append to.
     */
    private List<Bindable<DataSet>> getDependentBindables(
            VariableProcessor vp) {
        List<Bindable<DataSet>> bindables = new ArrayList<Bindable<DataSet>>();
        int ind = vSequence.indexOf(vp);
        VariableProcessor prev = null;
        for (int i = 0; i < ind; i++) {
            prev = vSequence.get(i);
            if (vp.getDependentVariables().contains(prev.getName())) {
                if (!prev.getImplicitSub().isEmpty()) {
                    bindables.add(new Bind(prev.getName(), prev.getImplicitSub()));
                } else if (prev.hasFallbackValue()) {
                    bindables.add(new Bind(prev.getName(), ((FVProcessor) prev).getFallbackDataSet()));
                } else {
                    bindables.add(new Bind(prev.getName(), prev.getImplicitSub()));
                }
            }
        }
        return bindables;
    }

    @Override
    public long getExecutorId() {
        return 0;
    }

    /**
     * Drops the run state; executeExpression or the engine would fail if called afterwards.
     */
    @Override
    public void cease() {
        vSequence = null;
        expressionTrack = null;
        workflow = null;
    }

    /**
     * No implicit filter processors are supplied here.
     */
    @Override
    public List<FilterProcessor<? extends MatchFilter>> getImplicitFilterProcessors(int variableSequenceIndex) {
        return Collections.emptyList();
    }

    /**
     * For each uncovered aspect of current, finds the nearest earlier non-empty fact variable that
     * leaves the same aspect uncovered; with [f0, f1, current] and the aspect uncovered in both,
     * the backward scan stops at f1.
     */
    @Override
    public Set<UncoveredAspectVariable> prepareImplicitFilters(final FVProcessor current) {
        Set<UncoveredAspectVariable> uavSet = new HashSet<UncoveredAspectVariable>();
        final int index = vSequence.indexOf(current);
        VariableProcessor precedor = null;
        for (Aspect aspect : current.getUncoveredAspects()) {
            for (int j = index - 1; j >= 0; j--) {
                precedor = vSequence.get(j);
                if (!precedor.getImplicitSub().isEmpty() && (precedor instanceof FVProcessor)) {
                    if (((FVProcessor) precedor).getUncoveredAspects().contains(aspect)) {
                        uavSet.add(new UncoveredAspectVariable(aspect, current, (FVProcessor) precedor));
                        break;
                    }
                }
            }
        }
        // The shared empty set is returned when nothing matched.
        if (uavSet.isEmpty()) {
            uavSet = Collections.emptySet();
        }
        return uavSet;
    }

    /**
     * Variable bindables start with a null result set until executeExpression sets them;
     * parameters come after, so indices 0 to n-1 line up with vSequence.
     */
    private void generateVariableBindables() {
        allBindables = new ArrayList<Bindable<DataSet>>(vSequence.size() + parameterBindables.size());
        for (VariableProcessor v : vSequence) {
            allBindables.add(new Bind(v.getName(), null));
        }
        allBindables.addAll(parameterBindables);
    }

    @Override
    public Summary getSummary() {
        return summary;
    }
}
