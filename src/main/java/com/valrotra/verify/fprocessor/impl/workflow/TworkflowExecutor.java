/*
 * Runs one table workflow for a rule. Each combination of local parameter values gets its own
 * pass: the fact set is filtered by the table processor, the breakdown processors run, and
 * breakdowns on the same axis are merged. Aspect coverage and clashes are then checked, and when
 * rendering is on, the constraint-set processors run and a datagrid is built and rendered for each
 * z-axis unit. The renderer container must be started before the loop and is ended in a finally
 * block; only after that are its output paths published through the error hamper. The localParams
 * result sets are advanced in place and are shared by the loop, the processors and the table
 * parameters handed to renderers.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.LocalParameter;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.AxisViewer;
import com.valrotra.verify.tprocessor.BreakdownProcessor;
import com.valrotra.verify.tprocessor.CellProcessor;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetProcessor;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.TableProcessor;
import com.valrotra.verify.tprocessor.impl.CellProcessorImpl;
import com.valrotra.verify.tprocessor.impl.ClosedCSProcessor;
import com.valrotra.verify.tprocessor.impl.DatagridMatrix;
import com.valrotra.verify.tprocessor.impl.OpenCSProcessorOld;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.utils.AspectClashBetweenBreakDownError;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TworkflowExecutor implements TableWorkflowExecutor {

    private final static Logger LOGGER = LogManager.getLogger(TworkflowExecutor.class);

    private final TableWorkflow workflow;

    private final WHelper whelper;

    /**
     * Copy of the workflow's parameter bindables, passed unchanged to every table, breakdown,
     * constraint-set and cell processor; it becomes an immutable empty list when there are none.
     */
    private List<Bindable<DataSet>> parameterBindables;

    private final Rule rule;

    private final VeeryPolicy vPolicy;

    /**
     * The LocalParameter subset of parameterBindables, in their original order; their result sets
     * act as odometer digits for parameterCartesianProduct, and the same list backs
     * TableParametersImpl, so renderers see the values current at render time.
     */
    private List<Bindable<DataSet>> localParams = new ArrayList<>(1);

    /**
     * Fact ids taken from footnote locator hrefs, handed to the shared cell processor in
     * CellProcessorPool.
     */
    private final Set<String> _factIdInFootnoteLocators;

    /**
     * The rule is set on the workflow before initParameters copies the workflow's bindables; the
     * policy and the footnote-locator fact ids are read once here and reused for every iteration.
     */
    public TworkflowExecutor(TableWorkflow workflow, WHelper whelper, Rule rule) {
        this.whelper = whelper;
        this.workflow = workflow;
        this.rule = rule;
        this.workflow.setRule(rule);
        this.vPolicy = whelper.getScoreBook().getVeeryPolicy();
        this._factIdInFootnoteLocators = whelper.getXBRLApi().getFactIdsInFootnoteLocatorHref();
        initParameters();
    }

    private void initParameters() {

        // Copying keeps the later replacement by an empty list from touching the workflow's own
        // list.
        parameterBindables = new ArrayList<Bindable<DataSet>>(workflow.getParameterBindables());

        for (Bindable<DataSet> bindable : parameterBindables) {
            if (bindable instanceof LocalParameter) {
                localParams.add(bindable);
            }
        }

        if (parameterBindables.isEmpty()) {
            parameterBindables = Collections.EMPTY_LIST;
        }
    }

    /**
     * Steps the local parameters like an odometer, the last one fastest, and returns the index to
     * pass on the next call, or -1 when all combinations are used up. With no local parameters it
     * returns -1 at once, so commence runs its body once. Example with A={a1,a2}, B={b1,b2}:
     * call(0) advances both to (a1,b1) and returns 1; call(1) gives (a1,b2); the next call(1)
     * finds B empty, resets it and recurses with 0, giving (a2,b1); then (a2,b2); finally B and
     * then A are exhausted and -1 comes back.
     */
    private int parameterCartesianProduct(int index) {

        int c = localParams.size() == 0 ? -1 : 0;

        // A negative index only returns the initial marker without touching any result set.
        if (index < 0) {
            return c;
        }

        for (int i = index; i < localParams.size(); i++) {
            c = i;

            if (!localParams.get(i).getResultSet().hasNext()) {
                if (i == 0) {
                    return -1;
                } else {
                    // Resetting B before recursing lets the recursive call's loop advance it again
                    // to its first value, after the earlier parameter has moved on.
                    localParams.get(i).getResultSet().reset();
                    c--;
                    return parameterCartesianProduct(c);
                }
            }

            localParams.get(i).getResultSet().next();
        }
        return c;
    }

    /**
     * <p>
     * A Table Workflow executes by processing its sub components ie, 
     * TableProcessor, 
     * Breakdown processors, 
     * Constraintset processors and 
     * Renderers.
     * This method traverses through its components in order and executes each of them.
     * </p>
     * <p>
     * There might be <code>n</code> number of tables with different combination of parameters. 
     * It evaluates the cartesian product on the binding results of parameters and executes table once,
     * sub components and publish the results of rendering after finishing all iterations.
     * </p>
     */
    @Override
    public boolean commence() {
        // The FXQException and Exception handlers below make this method return false instead of
        // propagating those exceptions.
        try {

            // Declared outside the loop, so an axis that yields no viewer in one iteration keeps
            // the viewer found in an earlier iteration.
            AxisViewer avX = null;
            AxisViewer avY = null;
            AxisViewer avZ = null;

            // A null container means rendering is disabled by policy; the table, breakdown and
            // validation steps still run, but constraint sets and rendering are skipped.
            RendererContainer rendererContainer = prepareTableRenderer();

            if (rendererContainer != null) {
                rendererContainer.startRendering();
            }

            // The inner try/finally makes sure endRendering runs even when an iteration throws;
            // the exception then goes on to the outer handlers.
            try {

            // This first call also moves every local parameter onto its first value before the
            // first iteration reads them.
            int c = parameterCartesianProduct(0);
            do {

                // get full factset
                DataSet input = whelper.getConnection().getFactSet();

                // apply table and parameter filters to the factset
                input = processTable(input, parameterBindables);

                // breakdown processors
                List<AxisViewer> axisViewers = processBreakdown(input, parameterBindables);

                for (AxisViewer av : axisViewers) {
                    if (av.getAxis() == Axis.x) {
                        avX = av;
                    } else if (av.getAxis() == Axis.y) {
                        avY = av;
                    } else if (av.getAxis() == Axis.z) {
                        avZ = av;
                    }
                }

                // Dereferences the x and y viewers, so both axes must have produced a viewer by
                // now; a clash between breakdowns surfaces here as
                // AspectClashBetweenBreakDownError.
                preValidation(avX, avY, avZ);

                if (rendererContainer != null) {

                    // constraintset processors
                    processConstraintSetContainer(axisViewers, input, parameterBindables);

                    // table rendering for each iteration
                    renderTable(avX, avY, avZ, rendererContainer, new TableParametersImpl(localParams));
                }

                // Reuses the returned index so that only the fastest-changing parameter steps
                // unless it has run out.
                c = parameterCartesianProduct(c);

            } while (c != -1);

            } finally {
            if (rendererContainer != null) {
                rendererContainer.endRendering();
            }
            }

            // Outputs are published only after endRendering, so every path refers to a finished
            // rendering.
            if (rendererContainer != null) {
                // publish the location of each rendering output
                for (Path path : rendererContainer.getOutputs()) {
                    publish(path.toAbsolutePath().toString().toCharArray());
                }
            }

            return true;
        } catch (FXQException e) {
            // Builds the message from the table label and the wrapped error code and text, and
            // reports it at the source position of the XBRL entity that failed.
            String msg = workflow.getTableProcessor().getTable().getLabel() + " : " + e.xqE.err.toString() + " " + e.xqE.msg;
            whelper.getErrorHamper().lodgeError(rule, msg, e.xbrlEntity.getLineNumber(),
                    e.xbrlEntity.getColNumber(), whelper.getScoreBook().getSystemId(e.xbrlEntity));
        } catch (Exception e) {
            // Any other failure, including renderer I/O, is only logged, and the method returns
            // false.
            LOGGER.error("Rendering failed out file not accessible.....", e);
        }
        return false;
    }

    @Override
    public RendererContainer prepareTableRenderer() throws Exception {

        // check using the policy if this table shouldn't be rendered
        if (!vPolicy.isTableRenderingEnabled()) {
            return null;
        }

        // The table label names the output files, with the table id used when the label is null.
        String fileName = workflow.getTableProcessor().getTable().getLabel();
        fileName = fileName == null ? workflow.getTableProcessor().getTable().getId() : fileName;

        Set<RendererFactory.TableRendererType> rendTypes = vPolicy.getTableRenderType();

        // One renderer per type configured in the policy; the container is also registered with
        // the policy before it is returned.
        List<Renderer<Path>> renderers = new ArrayList(1);
        for (RendererFactory.TableRendererType type : rendTypes) {
            renderers.add(RendererFactory.getInstance(type, fileName, workflow));
        }
        RendererContainer rendContainer = new RendererContainerImpl();
        rendContainer.setRenderers(renderers);
        vPolicy.setRendererContainerOutput(rendContainer);
        return rendContainer;
    }

    public DataSet processTable(DataSet inputDataSet, List<Bindable<DataSet>> parameterBindables) throws FXQException {

        TableProcessor tp = workflow.getTableProcessor();

        // -- table processor execute
        tp.process(whelper, inputDataSet, parameterBindables);

        // The table processor's filtered result set becomes the input for the breakdown and
        // constraint-set processors of the same iteration.
        return tp.getResultSet();
    }

    /**
     * Reports zero cardinality when either the x or y constraint-set container is empty; the z
     * viewer is not consulted.
     */
    private boolean isClosedDefinitionZeroCardinality(AxisViewer axX, AxisViewer ayY, AxisViewer azZ) {

        if ((axX.getConstraintSetContainer().isEmpty()) || (ayY.getConstraintSetContainer().isEmpty())) {
            return true;
        }

        return false;
    }

    private ConstraintSet[] getConstraintSetArrayFromList(Collection<ConstraintSet> cs) {
        // Relies on linearize returning a List; any other Collection would fail this cast with
        // ClassCastException.
        List<ConstraintSet> lst = (List) cs;
        ConstraintSet[] arr = new ConstraintSet[lst.size()];
        return lst.toArray(arr);
    }

    /**
     * Walks every z × x × y combination of linearized constraint sets, checking each triple for
     * clashes and noting whether any set on any axis constrains the concept aspect. When there are
     * no z sets, zCS stays null and the do-while runs once with only x and y. If there are no x
     * sets, the inner loops never run, so no clash is checked and no x or y set is examined for
     * the concept aspect.
     */
    private void isValidAspects(AxisViewer avX, AxisViewer avY, AxisViewer avZ) {

        ConstraintSet[] xConstraintSets = getConstraintSetArrayFromList(avX.getConstraintSetContainer().linearize());
        ConstraintSet[] yConstraintSets = getConstraintSetArrayFromList(avY.getConstraintSetContainer().linearize());
        ConstraintSet[] zConstraintSets = avZ != null ? getConstraintSetArrayFromList(avZ.getConstraintSetContainer().linearize()) : new ConstraintSet[0];

        boolean isPresentCA = false;
        ConstraintSet zCS = zConstraintSets.length == 0 ? null : zConstraintSets[0];
        ConstraintSet yCS = null;
        ConstraintSet xCS = null;

        int zC = 0;

        // With two z sets the loop runs for index 0, then zC becomes 1 and the condition loads set
        // 1, then zC becomes 2 and the loop stops; a null element also stops it.
        do {
            if (zCS != null && !isPresentCA) {
                isPresentCA = zCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
            }

            for (int i = 0; i < xConstraintSets.length; i++) {
                xCS = xConstraintSets[i];

                if (!isPresentCA) {
                    isPresentCA = xCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
                }

                for (int j = 0; j < yConstraintSets.length; j++) {
                    yCS = yConstraintSets[j];

                    if (!isPresentCA) {
                        isPresentCA = yCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
                    }

                    // check the clash between X,Y,z
                    isAspectClash(xCS, yCS, zCS);
                }
            }

            zC++;

        } while (zC < zConstraintSets.length && (zCS = zConstraintSets[zC]) != null);

        // Only one concept-aspect error is lodged per table, after every axis has been scanned.
        if (!isPresentCA) {
            Table table = workflow.getTableProcessor().getTable();
            String msg = "table missing concept aspect. Table = " + table.getLabel();
            whelper.getErrorHamper().lodgeError(rule, msg, table.getLineNumber(), table.getColNumber(), whelper.getScoreBook().getSystemId(table), 8);
        }

        MissingAspectValues(xConstraintSets, yConstraintSets, zConstraintSets);

    }

    /**
     * Each axis is checked on its own, so aspects are compared only between constraint sets of the
     * same axis.
     */
    private void MissingAspectValues(ConstraintSet[] avX, ConstraintSet[] avY, ConstraintSet[] avZ) {

        isMissingAspectValue(avZ);
        isMissingAspectValue(avY);
        isMissingAspectValue(avX);

    }

    /**
     * The reference set is the largest qualified non-dimensional aspect set on the axis, the first
     * one on ties because the comparison is strict. Every non-abstract set that differs from it in
     * either direction lodges an error. Example: sets {concept, period} and {concept} give the
     * reference {concept, period}, so the second set reports {period}. Abstract sets still count
     * when choosing the reference, and an empty array lodges nothing.
     */
    private void isMissingAspectValue(ConstraintSet[] av) {

        Set<Aspect> primAspect = new HashSet<Aspect>();

        for (ConstraintSet cs : av) {
            if (cs.getAspectDiary().getQualifiedNonDimensionalAspects().size() > primAspect.size()) {
                primAspect = new HashSet<Aspect>(cs.getAspectDiary().getQualifiedNonDimensionalAspects());
            }
        }

        for (ConstraintSet cs : av) {

            if (!cs.isAbstract()) {

                Set<Aspect> s = checkAspect(primAspect, cs.getAspectDiary().getQualifiedNonDimensionalAspects());

                if (!s.isEmpty()) {

                    Table table = workflow.getTableProcessor().getTable();
                    // logging error 
                    String msg = "Missing Aspect " + s + "in DefinitionNode : : in table : " + table.getLabel();
                    whelper.getErrorHamper().lodgeError(rule, msg, table.getLineNumber(), table.getColNumber(), whelper.getScoreBook().getSystemId(table));
                }
            }
        }
    }

    /**
     * Returns the symmetric difference without changing either input: sa1={A,B} and sa2={B,C} give
     * {C,A}.
     */
    private Set<Aspect> checkAspect(Set<Aspect> sa1, Set<Aspect> sa2) {

        Set<Aspect> s1 = new HashSet<Aspect>(sa1);
        s1.removeAll(sa2);
        Set<Aspect> s2 = new HashSet<Aspect>(sa2);
        s2.removeAll(sa1);
        s2.addAll(s1);

        return s2;
    }

    /**
     * Tests x against y first and only tries x against z, then y against z, when no overlap has
     * been found yet, so the thrown set describes a single pair of axes.
     */
    private void isAspectClash(ConstraintSet xCS, ConstraintSet yCS, ConstraintSet zCS) {

        Set<String> s = null;
        s = overRideableAspects(xCS.getAspectDiary(), yCS.getAspectDiary());

        if (zCS != null && s.isEmpty()) {
            s = overRideableAspects(xCS.getAspectDiary(), zCS.getAspectDiary());
            if (s.isEmpty()) {
                s = overRideableAspects(yCS.getAspectDiary(), zCS.getAspectDiary());
            }
        }

        if (!s.isEmpty()) {
            throw new AspectClashBetweenBreakDownError(s);
        }

    }

    /**
     * Collects every dimension and every non-dimensional aspect constrained by source that target
     * also constrains; dimension entries are prefixed with Aspect.DIMENSION so they stay apart
     * from plain aspect names.
     */
    private Set<String> overRideableAspects(AspectDiary source, AspectDiary target) {

        Set<String> out = new HashSet<String>();

        for (QName q : source.getQualifiedDimensions()) {
            if (target.hasDimension(q)) {
                out.add(Aspect.DIMENSION + " : " + q.qname());
            }
        }

        for (Aspect as : source.getQualifiedNonDimensionalAspects()) {
            if (target.hasAspect(as)) {
                out.add(as.toString());
            }
        }

        return out;
    }

    private void preValidation(AxisViewer axX, AxisViewer ayY, AxisViewer azZ) {

        if (isClosedDefinitionZeroCardinality(axX, ayY, azZ)) {
        }

        // Throws on the first clash between breakdowns; the missing concept and missing aspect
        // checks only lodge errors and return.
        isValidAspects(axX, ayY, azZ);

    }


    /**
     * <p>
     * Execute breakdown processors for this table.<br>
     * Multiple breakdowns with same axis creates a nesting of breakdowns in a
     * single axis. Example: a:x a:y b:y c:z Here axis Y is a nesting of
     * breakdown a and b. The overlappingAxis method accomplishes this by
     * projecting the constraintset container of each following breakdown on
     * the same axis onto the previous one.
     * </p>
     */
    @Override
    public List<AxisViewer> processBreakdown(DataSet input, List<Bindable<DataSet>> parameterBindables) throws FXQException {
        // execute breakdowns (sorted as per precedence)
        List<BreakdownProcessor> bdProcessors = new ArrayList<BreakdownProcessor>(workflow.getBreakdownProcessors()); // defensive copy
        // Every breakdown runs on the same filtered input before any merging, so projection works
        // on containers that are already filled.
        for (BreakdownProcessor bdp : bdProcessors) {
            bdp.process(whelper, input, parameterBindables);
        }

        return overlappingAxis(bdProcessors);

    }

    /**
     * Sorts the copy in place, leaving the workflow's list untouched, and requires at least one
     * processor, since get(0) throws on an empty list. A processor merges only with the last
     * viewer kept, so processors on the same axis must sit next to each other after sorting.
     * Example a:x, a:y, b:y, c:z gives [a:x, a:y with b projected into its container, c:z]. The
     * returned viewers are the processors themselves.
     */
    private List<AxisViewer> overlappingAxis(List<BreakdownProcessor> bdps) {
        Collections.sort(bdps);
        int size = bdps.size();

        Deque<AxisViewer> lst = new ArrayDeque<AxisViewer>(3);
        lst.offer(bdps.get(0));

        BreakdownProcessor bdp = null;
        for (int i = 1; i < size; i++) {
            bdp = bdps.get(i);
            if (lst.peekLast().getAxis() == bdp.getAxis()) {

                // Projection changes the kept processor's container; the merged processor is not
                // returned on its own.
                lst.peekLast().getConstraintSetContainer().projection(bdp.getConstraintSetContainer());

            } else {
                lst.offer(bdp);

            }
        }

        return new ArrayList<AxisViewer>(lst);

    }

    /**
     * <p>
     * Execute constraintset processors for this table.
     * </p>
     */
    @Override
    public void processConstraintSetContainer(List<AxisViewer> lst, DataSet inputDataSet, List<Bindable<DataSet>> parameterBindables) throws FXQException {
        // A fresh processor is made for each constraint set, and each gets the rendering unit
        // container of the axis the set belongs to.
        ConstraintSetProcessor csp;

        for (AxisViewer av : lst) {

            Iterator<List<ConstraintSet>> itrCS = av.getConstraintSetContainer().iterator();
            while (itrCS.hasNext()) {
                List<ConstraintSet> csList = itrCS.next();
                for (ConstraintSet cs : csList) {

                    csp = null;

                    // Any set that is not open is cast to ClosedDefinitionConstraintSet, so a
                    // third kind would fail with ClassCastException.
                    if (cs instanceof OpenDefinitionConstraintSet) {
                        csp = new OpenCSProcessorOld((OpenDefinitionConstraintSet) cs, av.getConstraintSetContainer().getRenderingUnitContainer(), workflow);
                    } else {
                        csp = new ClosedCSProcessor((ClosedDefinitionConstraintSet) cs, av.getConstraintSetContainer().getRenderingUnitContainer(), workflow);
                    }

                    // execute constraintset processor
                    csp.process(whelper, inputDataSet, parameterBindables);

                }
            }

        }
    }

    /**
     * 
     * <p>
     * The workflow execute the rendering of the datagrid using the
     * renderingUnits for the x-y axes, the z-axis is iterated.
     * </p>
     * 
     * <p>
     * Here are the steps :
     * <ul>
     * <li>Generate the datagrid from the RenderingUnitLists using a
     * CellProccesor</li>
     * <li>apply normalization if activated</li>
     * <li>set the normalized datagrid and renderingUnitLists on the Renderer
     * <li>set the TableParameters on the Renderer</li>
     * <li>render the table</li>
     * </ul>
     * </p>
     * 
     * @param avX
     * @param avY
     * @param avZ
     */
    public void renderTable(AxisViewer avX, AxisViewer avY, AxisViewer avZ, Renderer<Path> renderer, Renderer.TableParameters tableParameters) throws Exception {

        // The normalization setting is read from the policy again on each call.
        final boolean normalizeRequire = whelper.getScoreBook().getVeeryPolicy().isNormalizeRenderingEnabled();

        // A missing viewer or container leaves that axis null, and its flattened list empty.
        final RenderingUnitContainer xruc = avX != null && avX.getConstraintSetContainer() != null ? avX.getConstraintSetContainer().getRenderingUnitContainer() : null;
        final RenderingUnitContainer yruc = avY != null && avY.getConstraintSetContainer() != null ? avY.getConstraintSetContainer().getRenderingUnitContainer() : null;
        final RenderingUnitContainer zruc = avZ != null && avZ.getConstraintSetContainer() != null ? avZ.getConstraintSetContainer().getRenderingUnitContainer() : null;

        // Flatten RenderingUnitContainers 
        final List<RenderingUnit> x = xruc == null ? Collections.EMPTY_LIST : xruc.flatten(normalizeRequire);
        final List<RenderingUnit> y = yruc == null ? Collections.EMPTY_LIST : yruc.flatten(normalizeRequire);
        // The z axis is never flattened with normalization, so no z unit is dropped.
        final List<RenderingUnit> z = zruc == null ? Collections.EMPTY_LIST : zruc.flatten(false);

        // One pool per call, so the same cell processor and bindings are reused for every z unit
        // of this table.
        final CellProcessorPool pool = new CellProcessorPool();

        Iterator<RenderingUnit> zitr = z.iterator();

        boolean createTableSet = true;
        // With an empty z list the body still runs once with zru null. The first render call alone
        // gets createTableSet true, and the second argument says whether more z units follow: with
        // three z units the calls are (true,true), (false,true), (false,false).
        do {
            final RenderingUnit zru = zitr.hasNext() ? zitr.next() : null;

            // generate datagrid using a CellProcessor
            final Datagrid datagrid = generateDatagrid(pool, x, y, zru);
            Datagrid normalizeDatagrid = datagrid;

            // normalize for empties 
            if (normalizeRequire) {

                // Empty column indices refer to positions in the flattened x list and empty row
                // indices to the y list, matching how generateDatagrid lays out cells.
                Set<Integer> eligibleToRemoveX = getEligibleIndicesToBeRemoved(datagrid.getEmptyColIndices(), x);
                Set<Integer> eligibleToRemoveY = getEligibleIndicesToBeRemoved(datagrid.getEmptyRowIndices(), y);

                // normalize datagrid for removing eligible empty rows and cols
                final Datagrid normalizeDG = normalize(datagrid, eligibleToRemoveX, eligibleToRemoveY);
                // normalization for rendering units to remove eligible empty cols and rows
                final RenderingUnitContainer xrucNormalised = normalize(xruc, x, eligibleToRemoveX);
                final RenderingUnitContainer yrucNormalised = normalize(yruc, y, eligibleToRemoveY);

                normalizeDatagrid = normalizeDG;
                renderer.setRenderingUnitContainerX(xrucNormalised);
                // The normalized containers replace the originals only on the renderer; xruc and
                // yruc stay intact for the next z unit.
                renderer.setRenderingUnitContainerY(yrucNormalised);

            } else {
                renderer.setRenderingUnitContainerX(xruc);
                renderer.setRenderingUnitContainerY(yruc);
            }
            renderer.setRenderingUnitContainerZ(zruc);
            renderer.setDatagrid(normalizeDatagrid);
            renderer.setRenderingUnitZ(zru);

            renderer.setTableParameters(tableParameters);

            renderer.render(createTableSet, zitr.hasNext());
            createTableSet = false;

        } while (zitr.hasNext());

    }

    /**
     * An index qualifies only if its cell line is empty and its rendering unit is normalizable;
     * empty indices beyond the list size are ignored.
     */
    private Set<Integer> getEligibleIndicesToBeRemoved(Set<Integer> emptyIndices, List<RenderingUnit> flattenList) {
        Set<Integer> eligibleIndToRemove = new HashSet<Integer>(emptyIndices.size());

        for (int i = 0; i < flattenList.size(); i++) {
            if (flattenList.get(i).normalizable() && emptyIndices.contains(i)) {
                eligibleIndToRemove.add(i);
            }
        }

        return eligibleIndToRemove;
    }

    /**
     * Indices are mapped to units by position in the flattened list, so these indices must come
     * from the same flatten call; duplicate units collapse in the set.
     */
    private RenderingUnitContainer normalize(RenderingUnitContainer ruc, List<RenderingUnit> ruList, Set<Integer> emptyIndices) {
        Set<RenderingUnit> garbageRU = new HashSet<RenderingUnit>();

        // Note : we can just make a set for garbage rendering units
        for (int index : emptyIndices) {
            garbageRU.add(ruList.get(index));
        }

        // normalize RenderingUnit Container
        return ruc.normalize(garbageRU);
    }

    private Datagrid normalize(Datagrid datagrid, Set<Integer> eligibleToRemoveX, Set<Integer> eligibleToRemoveY) {

        return datagrid.normalize(eligibleToRemoveX, eligibleToRemoveY);
    }

    /**
     * Rows follow the y units and columns the x units, and the x iterator is rebuilt after each
     * row. Example: two y units and three x units give six cell evaluations, filling (0,0) to
     * (1,2). Each cell is evaluated against the connection's data set rather than the
     * table-filtered input. An empty y list produces no cells.
     */
    private Datagrid generateDatagrid(CellProcessorPool cspool, List<RenderingUnit> x, List<RenderingUnit> y, RenderingUnit zru) throws FXQException {
        final Datagrid dg = new DatagridMatrix(whelper, y.size(), x.size());

        int rows = 0;
        int cols = 0;

        DataSet ds = null;

        Iterator<RenderingUnit> xitr = x.iterator();
        Iterator<RenderingUnit> yitr = y.iterator();
        while (yitr.hasNext()) {
            RenderingUnit ycs = yitr.next();
            while (xitr.hasNext()) {
                RenderingUnit xcs = xitr.next();
                // The pool returns the same processor every time, so it must be processed and its
                // result read before the next get call.
                final CellProcessor<DataSet> cell = cspool.get(xcs, ycs, zru);

                // execute cell processor
                cell.process(whelper, whelper.getConnection().getDataSet(), parameterBindables);

                ds = cell.getResultSet();
                // if the ds is empty then we are dealing with a blank cell
                if (ds.isEmpty()) {
                    // Blank cells are stored as the connection's empty set rather than the cell's
                    // own empty result.
                    ds = whelper.getConnection().emptySet();
                }
                // the datagrid is the matrix of the result sets of the cells
                dg.put(rows, cols, ds);
                cols++;
            }
            xitr = x.iterator();
            cols = 0;
            rows++;
        }

        return dg;
    }

    /**
     * <p>A pool that reuses a single CellProcessor and its axis bindables for a table.</p>
     * 
     */
    private final class CellProcessorPool {

        /**
         * One cell processor and three axis bindables are shared by every cell; each get call
         * replaces their result sets rather than building new objects.
         */
        private CellProcessor<DataSet> cellP = new CellProcessorImpl();
        private Bindable<DataSet> x = new Bind<DataSet>(new QNameImpl(null, "var_x_axis", null), null);
        private Bindable<DataSet> y = new Bind<DataSet>(new QNameImpl(null, "var_y_axis", null), null);
        private Bindable<DataSet> z = new Bind<DataSet>(new QNameImpl(null, "var_z_axis", null), null);

        private Map<ConstraintSet, Set<QName>> constraintSetDimensions = new HashMap<ConstraintSet, Set<QName>>();

        public CellProcessorPool() {
            cellP.setFactIdsInFootnoteLocators(_factIdInFootnoteLocators);
        }

        /**
         * Resolves tag-selector redirects in a fixed order: the x unit's selector may swap y and
         * z, then the y unit's selector may swap x and z, then the z unit's selector may swap x
         * and y. Later steps see units already swapped by earlier ones. The used dimensions are
         * the union over the three final units.
         */
        public CellProcessor<DataSet> get(RenderingUnit xcs, RenderingUnit ycs, RenderingUnit zcs) {

            // tag refer CS
            if (xcs.getTagSelector() != null) {
                RenderingUnit ycsTagged = ycs.getTaggedRenderingUnit(xcs.getTagSelector());

                if (ycsTagged != null) {
                    ycs = ycsTagged;
                }

                if (zcs != null) {
                    RenderingUnit zcsTagged = zcs.getTaggedRenderingUnit(xcs.getTagSelector());

                    if (zcsTagged != null) {
                        zcs = zcsTagged;
                    }
                }
            }

            if (ycs.getTagSelector() != null) {
                RenderingUnit xcsTagged = xcs.getTaggedRenderingUnit(ycs.getTagSelector());

                if (xcsTagged != null) {
                    xcs = xcsTagged;
                }

                if (zcs != null) {
                    RenderingUnit zcsTagged = zcs.getTaggedRenderingUnit(ycs.getTagSelector());

                    if (zcsTagged != null) {
                        zcs = zcsTagged;
                    }
                }
            }

            if (zcs != null && zcs.getTagSelector() != null) {
                RenderingUnit xcsTagged = xcs.getTaggedRenderingUnit(zcs.getTagSelector());
                if (xcsTagged != null) {
                    xcs = xcsTagged;
                }

                RenderingUnit ycsTagged = ycs.getTaggedRenderingUnit(zcs.getTagSelector());
                if (ycsTagged != null) {
                    ycs = ycsTagged;
                }

            }

            // set used dims
            Set<QName> usedDim = new HashSet<QName>(xcs.getUsedDimensions());
            usedDim.addAll(ycs.getUsedDimensions());
            if (zcs != null) {
                usedDim.addAll(zcs.getUsedDimensions());
            }

            // get cell result sets
            x.setResultSet(xcs.getResultSet());
            y.setResultSet(ycs.getResultSet());
            // When there is no z unit the z bindable is not cleared and keeps whatever result set
            // it held before.
            if (zcs != null) {
                z.setResultSet(zcs.getResultSet());
            }

            cellP.setX(x);
            cellP.setY(y);
            cellP.setZ(z);
            cellP.setUsedDimensions(usedDim);

            return cellP;
        }
    }

    /**
     * The path goes to the error hamper as a single table holding one row with one cell whose
     * content is the path's characters.
     */
    public void publish(char[] path) {
        LOGGER.info(String.valueOf(path));

        //char[][] -> rows (row = table cells) -> cols (col = row cells)
        //char[][][] -> tables (rendering outputs) -> rows -> cols (content)
        char[][][] output = new char[1][1][path.length];
        // The inner array built above is replaced by the path array itself, so its length always
        // matches.
        output[0][0] = path;

        whelper.getErrorHamper().lodgeError(rule, output);
    }

    /**
     * A live view over the local parameter list: names and values are read when the renderer asks,
     * reflecting each parameter's current result set position.
     */
    private static class TableParametersImpl implements Renderer.TableParameters {

        private final List<Bindable<DataSet>> tableParams;

        public TableParametersImpl(List<Bindable<DataSet>> tableParams) {
            this.tableParams = tableParams;
        }

        public int getSize() {
            return tableParams.size();
        }

        public QName getName(int index) {
            return tableParams.get(index).getName();
        }

        public String getValue(int index) {
            // A javax.xml QName value is rebuilt as a QNameImpl so it prints in that class's form;
            // a null value becomes an empty string.
            Object obj = tableParams.get(index).getResultSet().getValue();
            if (obj instanceof javax.xml.namespace.QName) {
                javax.xml.namespace.QName q = (javax.xml.namespace.QName) obj;
                return new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix()).toString();
            } else {
                return obj != null ? obj.toString() : "";
            }
        }
    }
}
