/*
 * Runs one table workflow once for each combination of local parameter values, and renders the
 * table if the policy allows it. Each pass fetches the fact set and filters it through the table
 * processor and the breakdown processors. It then merges the breakdowns of each axis, checks
 * aspects across the x, y and z axes, and, when rendering is on, processes constraint sets and
 * renders one datagrid per z unit. Datagrid rows are filled in parallel. The local parameters'
 * result-set cursors and the footnote fact ids are state shared by these steps. commence calls
 * prepareTableRenderer, starts rendering, loops, ends rendering and finally publishes each output
 * path.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.utils.TimeOutError;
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
import com.valrotra.verify.tprocessor.impl.OpenCSProcessor;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TworkflowExecutor1 implements TableWorkflowExecutor {

    /**
     * The result-set cursors of the local parameters act as the loop counter of commence, so the
     * parameter values seen by the processors change between passes.
     */
    private static final Logger LOGGER = LogManager.getLogger(TworkflowExecutor1.class);
    private final TableWorkflow workflow;
    private final WHelper whelper;
    /**
     * Every workflow parameter, passed unchanged to the table, breakdown, constraint-set and row
     * processors.
     */
    private List<Bindable<DataSet>> parameterBindables;
    private final Rule rule;
    private final VeeryPolicy vPolicy;
    /**
     * The subset of parameterBindables that are LocalParameter, kept in workflow order; their
     * result sets are advanced together like an odometer by parameterCartesianProduct.
     */
    private List<Bindable<DataSet>> localParams = new ArrayList<>(1);
    /**
     * Fetched once at construction and handed to every row task and cell processor, so all cells
     * of every pass share the same set.
     */
    private final Set<String> _factIdInFootnoteLocators;

    public TworkflowExecutor1(TableWorkflow workflow, WHelper whelper, Rule rule) {
        this.whelper = whelper;
        this.workflow = workflow;
        this.rule = rule;
        // The rule is set on the workflow before initParameters runs, and the same rule is later
        // used for every lodged error and published output.
        this.workflow.setRule(rule);
        vPolicy = whelper.getScoreBook().getVeeryPolicy();
        this._factIdInFootnoteLocators = this.whelper.getXBRLApi().getFactIdsInFootnoteLocatorHref();
        initParameters();
    }

    /**
     * Copies the workflow's parameter list so the executor works on its own list, then collects
     * the LocalParameter entries in order.
     */
    private void initParameters() {
        parameterBindables = new ArrayList<>(workflow.getParameterBindables());
        for (Bindable<DataSet> bds : parameterBindables) {
            if (bds instanceof LocalParameter) {
                localParams.add(bds);
            }
        }
        // An empty parameter list is swapped for the shared empty list; consumers only read it.
        if (parameterBindables.isEmpty()) {
            parameterBindables = Collections.EMPTY_LIST;
        }
    }

    /**
     * Advances the local parameter values to the next combination, starting at
     * the given index. Returns -1 once all combinations have been used.
     */
    private int parameterCartesianProduct(int index) {
        // With no local parameters c starts at -1, so the loop below is skipped and commence runs
        // its do-while body exactly once. Example with A = {a1, a2} and B = {b1, b2}: call(0)
        // gives a1,b1 and returns 1; call(1) gives b2; the next call(1) finds B exhausted, resets
        // it and recurses with 0, giving a2,b1; B then runs out again and the recursion reaches an
        // exhausted A at index 0, returning -1.
        int c = localParams.size() == 0 ? -1 : 0;
        if (index < 0) {
            return c;
        }
        for (int i = index; i < localParams.size(); i++) {
            c = i;
            // The last index that still advanced is kept in c and returned, so the next call moves
            // only the innermost parameter. An exhausted inner parameter is reset and its outer
            // neighbour advanced, through recursion one index lower.
            if (!localParams.get(i).getResultSet().hasNext()) {
                if (i == 0) {
                    return -1;
                } else {
                    localParams.get(i).getResultSet().reset();
                    c--;
                    return parameterCartesianProduct(c);
                }
            }
            localParams.get(i).getResultSet().next();
        }
        return c;
    }

    @Override
    public boolean commence() {
        try {
            // The axis viewers are declared outside the loop, so a viewer found in one pass stays
            // in place for the next pass unless that pass supplies a new one for the same axis.
            AxisViewer avX = null;
            AxisViewer avY = null;
            AxisViewer avZ = null;
            // A null container means rendering is disabled. In that case each pass still runs the
            // table, breakdown and aspect checks, but constraint sets are neither processed nor
            // rendered.
            RendererContainer rendererContainer = prepareTableRenderer(); // Prepare table rendering
            if (rendererContainer != null) {
                rendererContainer.startRendering();
            }
            int c;
            try {
            // The first call moves every local parameter onto its first value before the first
            // pass. The do-while then runs that pass even if the call returned -1.
            c = parameterCartesianProduct(0);
            do {
                DataSet input;
                // A fresh fact set is fetched on each pass because the table and breakdown
                // processing depend on the current parameter values.
                input = whelper.getConnection().getFactSet();
                input = processTable(input, parameterBindables);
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
                // This may throw AspectClashBetweenBreakDownError. That error is passed on to the
                // caller, which lodges it.
                preValidation(avX, avY, avZ);
                if (rendererContainer != null) {
                    processConstraintSetContainer(axisViewers, input, parameterBindables);
                    renderTable(avX, avY, avZ, rendererContainer, new TableParametersImpl(localParams));
                }
                c = parameterCartesianProduct(c);
            } while (c != -1);
            } finally {
            if (rendererContainer != null) {
                rendererContainer.endRendering();
            }
            }
            // Output paths are published only after every combination has rendered without an
            // exception.
            if (rendererContainer != null) {
                for (Path path : rendererContainer.getOutputs()) {
                    publish(path.toAbsolutePath().toString().toCharArray());
                }
            }
            return true;
        } catch (TimeOutError te) {
            // Timeouts and aspect clashes are rethrown for the caller to handle. An FXQException
            // is lodged against the table label with the position of its XBRL entity. Any other
            // failure is only logged; each of these non-rethrown cases returns false.
            throw te;
        } catch (FXQException e) {
            String msg = workflow.getTableProcessor().getTable().getLabel() + " : "
                    + e.xqE.err.toString() + " " + e.xqE.msg;
            whelper.getErrorHamper().lodgeError(rule, msg, e.xbrlEntity.getLineNumber(), e.xbrlEntity.getColNumber(), whelper.getScoreBook().getSystemId(e.xbrlEntity));
        } catch (AspectClashBetweenBreakDownError e) {
            throw e;
        } catch (Throwable e) {
            LOGGER.error("Rendering failed out file not accessible.....", e);
        }
        return false;
    }

    @Override
    public RendererContainer prepareTableRenderer() throws Exception {
        // Returns null when the policy turns rendering off; commence checks for that null at every
        // use.
        if (!vPolicy.isTableRenderingEnabled()) {
            return null;
        }
        String fileName = workflow.getTableProcessor().getTable().getLabel();
        // The table label names the output, and the table id is used when no label is set.
        fileName = fileName == null ? workflow.getTableProcessor().getTable().getId() : fileName;
        Set<RendererFactory.TableRendererType> rendTypes = vPolicy.getTableRenderType();
        List<Renderer<Path>> renderers = new ArrayList<>(1);
        // One renderer is created for each renderer type in the policy set, and all of them share
        // the same file name and workflow.
        for (RendererFactory.TableRendererType type : rendTypes) {
            renderers.add(RendererFactory.getInstance(type, fileName, workflow));
        }
        RendererContainer rendContainer = new RendererContainerImpl();
        rendContainer.setRenderers(renderers);
        return rendContainer;
    }

    /**
     * Runs the table processor on the input with the current parameter values. Its result set, not
     * the raw fact set, becomes the input to the breakdown processors.
     */
    public DataSet processTable(DataSet inputDataSet, List<Bindable<DataSet>> parameterBindables) throws FXQException {
        TableProcessor tp = workflow.getTableProcessor();
        tp.process(whelper, inputDataSet, parameterBindables);
        return tp.getResultSet();
    }

    /**
     * True when the x or the y axis has no constraint sets.
     */
    private boolean isClosedDefinitionZeroCardinality(AxisViewer axX, AxisViewer ayY, AxisViewer azZ) {
        if (axX.getConstraintSetContainer().isEmpty() || ayY.getConstraintSetContainer().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Relies on linearize returning a List; the elements keep that list's order.
     */
    private ConstraintSet[] getConstraintSetArrayFromList(Collection<ConstraintSet> cs) {
        List<ConstraintSet> lst = (List<ConstraintSet>) cs;
        ConstraintSet[] arr = new ConstraintSet[lst.size()];
        return lst.toArray(arr);
    }

    /**
     * Precheck for aspect
     */
    private void isValidAspects(AxisViewer avX, AxisViewer avY, AxisViewer avZ) {
        // Each axis container is flattened into an array. A missing z viewer gives an empty array,
        // and then the loop below runs once with zCS null.
        ConstraintSet[] axX = getConstraintSetArrayFromList(avX.getConstraintSetContainer().linearize());
        ConstraintSet[] ayY = getConstraintSetArrayFromList(avY.getConstraintSetContainer().linearize());
        ConstraintSet[] azZ = (avZ != null) ? getConstraintSetArrayFromList(avZ.getConstraintSetContainer().linearize()) : new ConstraintSet[0];
        boolean isPresentCA = false;
        ConstraintSet zCS = (azZ.length == 0) ? null : azZ[0];
        ConstraintSet yCS = null;
        ConstraintSet xCS = null;
        int zC = 0;
        // One pass is made per z constraint set, and every x set is paired with every y set, so
        // isAspectClash sees each x, y, z combination; the first clash found throws. isPresentCA
        // becomes true once any constraint set on any axis carries the concept aspect.
        do {
            if (zCS != null && !isPresentCA) {
                isPresentCA = zCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
            }
            for (int i = 0; i < axX.length; i++) {
                xCS = axX[i];
                if (!isPresentCA) {
                    isPresentCA = xCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
                }
                for (int j = 0; j < ayY.length; j++) {
                    yCS = ayY[j];
                    if (!isPresentCA) {
                        isPresentCA = yCS.getAspectDiary().hasAspect(Aspect.CONCEPT);
                    }
                    isAspectClash(xCS, yCS, zCS);
                }
            }
            zC++;
        } while (zC < azZ.length ? (zCS = azZ[zC]) != null : false);
        // The concept check runs only after every combination has passed the clash check, because
        // a clash throws before this point.
        if (!isPresentCA) {
            Table table = workflow.getTableProcessor().getTable();
            String msg = "table missing concept aspect. Table = " + table.getLabel();
            whelper.getErrorHamper().lodgeError(rule, msg, table.getLineNumber(), table.getColNumber(), whelper.getScoreBook().getSystemId(table), 8);
        }
        // The missing-aspect check runs only after the concept check and covers z, then y, then x.
        MissingAspectValues(axX, ayY, azZ);
    }

    /**
     * Reports non-abstract constraint sets whose qualified non-dimensional
     * aspects differ from the widest such set on the same axis.
     */
    private void MissingAspectValues(ConstraintSet[] avX, ConstraintSet[] avY, ConstraintSet[] avZ) {
        isMissingAspectValue(avZ);
        isMissingAspectValue(avY);
        isMissingAspectValue(avX);
    }

    private void isMissingAspectValue(ConstraintSet[] av) {
        // The reference set is the first constraint set with the largest number of qualified
        // non-dimensional aspects; ties keep the earlier set, and abstract sets may supply it.
        Set<Aspect> primAspect = new HashSet<>();
        for (ConstraintSet cs : av) {
            if (cs.getAspectDiary().getQualifiedNonDimensionalAspects().size() > primAspect.size()) {
                primAspect = new HashSet<>(cs.getAspectDiary().getQualifiedNonDimensionalAspects());
            }
        }
        for (ConstraintSet cs : av) {
            // Only non-abstract sets are compared. Example: reference {CONCEPT, PERIOD} against a
            // set with {CONCEPT, UNIT} gives {PERIOD, UNIT} and one lodged error.
            if (!cs.isAbstract()) {
                Set<Aspect> s = checkAspect(primAspect, cs.getAspectDiary().getQualifiedNonDimensionalAspects());
                if (!s.isEmpty()) {
                    Table table = workflow.getTableProcessor().getTable();
                    String msg = "Missing Aspect " + s + "in DefinitionNode : : in table : " + table.getLabel();
                    whelper.getErrorHamper().lodgeError(rule, msg, table.getLineNumber(), table.getColNumber(), whelper.getScoreBook().getSystemId(table));
                }
            }
        }
    }

    /**
     * Returns the symmetric difference of the two sets. Both inputs are copied, so neither is
     * modified.
     */
    private Set<Aspect> checkAspect(Set<Aspect> sa1, Set<Aspect> sa2) {
        Set<Aspect> s1 = new HashSet<>(sa1);
        s1.removeAll(sa2);
        Set<Aspect> s2 = new HashSet<>(sa2);
        s2.removeAll(sa1);
        s2.addAll(s1);
        return s2;
    }

    /**
     * check for qName clash in dimension and aspect between axis lines,
     * including abstract ones.
     */
    private void isAspectClash(ConstraintSet xCS, ConstraintSet yCS, ConstraintSet zCS) {
        Set<String> s = null;
        s = overRideableAspects(xCS.getAspectDiary(), yCS.getAspectDiary());
        // Tries x against y first, then x against z, then y against z; it stops at the first
        // non-empty result, so the error carries one pair's overlaps only.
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
     * The check is one-way: dimensions and non-dimensional aspects that a qualifies are looked up
     * in b. Dimension entries are labelled with Aspect.DIMENSION plus the qname, so they stay
     * apart from plain aspect names in the result set.
     */
    private Set<String> overRideableAspects(AspectDiary a, AspectDiary b) {
        Set<String> out = new HashSet<>();
        for (QName q : a.getQualifiedDimensions()) {
            if (b.hasDimension(q)) {
                out.add(Aspect.DIMENSION + " : " + q.qname());
            }
        }
        for (Aspect as : a.getQualifiedNonDimensionalAspects()) {
            if (b.hasAspect(as)) {
                out.add(as.toString());
            }
        }
        return out;
    }

    /**
     * Any AspectClashBetweenBreakDownError from isValidAspects passes straight through to
     * commence.
     */
    private void preValidation(AxisViewer axX, AxisViewer ayY, AxisViewer azZ) {
        if (isClosedDefinitionZeroCardinality(axX, ayY, azZ)) {
        }
        isValidAspects(axX, ayY, azZ);
    }

    @Override
    public List<AxisViewer> processBreakdown(DataSet input, List<Bindable<DataSet>> parameterBindables) throws FXQException {
        // A copy is made because overlappingAxis sorts the list in place. Every breakdown is
        // processed before any merging.
        List<BreakdownProcessor> bdProcessors = new ArrayList<>(workflow.getBreakdownProcessors());
        for (BreakdownProcessor bdp : bdProcessors) {
            bdp.process(whelper, input, parameterBindables);
        }
        return overlappingAxis(bdProcessors);
    }

    /**
     * Merges the breakdowns of the same axis into one axis viewer.
     */
    private List<AxisViewer> overlappingAxis(List<BreakdownProcessor> bdps) {
        // Only adjacent processors with the same axis are merged, so the sort order decides which
        // breakdowns combine. Example: sorted [x1, x2, y1] gives [x1, y1], with x2's container
        // projected into x1's.
        Collections.sort(bdps);
        int size = bdps.size();
        Deque<AxisViewer> lst = new ArrayDeque<>(3);
        // The first processor of each run of equal axes is the viewer that is returned, and the
        // later ones in the run are merged into its container.
        lst.offer(bdps.get(0));
        BreakdownProcessor bdp = null;
        for (int i = 1; i < size; i++) {
            bdp = bdps.get(i);
            if (lst.peekLast().getAxis() == bdp.getAxis()) {
                lst.peekLast().getConstraintSetContainer().projection(bdp.getConstraintSetContainer());
            } else {
                lst.offer(bdp);
            }
        }
        return new ArrayList<>(lst);
    }

    @Override
    public void processConstraintSetContainer(List<AxisViewer> lst, DataSet inputDataSet, List<Bindable<DataSet>> parameterBindables) throws FXQException {
        int c = 0;
        for (AxisViewer av : lst) {
            // The container iterator yields groups of constraint sets, and each set is processed
            // in turn against the axis's rendering unit container.
            Iterator<List<ConstraintSet>> itrCS = av.getConstraintSetContainer().iterator();
            while (itrCS.hasNext()) {
                List<ConstraintSet> csList = itrCS.next();
                int i = 1;
                for (ConstraintSet cs : csList) {
                    ConstraintSetProcessor csp = null;
                    // Open definitions get OpenCSProcessor when the input has facts and
                    // OpenCSProcessorOld when it is empty. Any other set is cast to a closed
                    // definition.
                    if (cs instanceof OpenDefinitionConstraintSet) {
                        if (!inputDataSet.isEmpty()) {
                            csp = new OpenCSProcessor((OpenDefinitionConstraintSet) cs, av.getConstraintSetContainer().getRenderingUnitContainer(), workflow);
                        } else {
                            csp = new OpenCSProcessorOld((OpenDefinitionConstraintSet) cs, av.getConstraintSetContainer().getRenderingUnitContainer(), workflow);
                        }
                    } else {
                        csp = new ClosedCSProcessor((ClosedDefinitionConstraintSet) cs, av.getConstraintSetContainer().getRenderingUnitContainer(), workflow);
                    }
                    // All processors of one axis share that axis's rendering unit container, which
                    // is flattened later by renderTable.
                    csp.process(whelper, inputDataSet, parameterBindables);
                }
            }
        }

    }

    /**
     * Renders the table by getting the rendering unit containers and iterating
     * them.
     */
    public void renderTable(AxisViewer avX, AxisViewer avY, AxisViewer avZ, Renderer<Path> renderer, Renderer.TableParameters tableParameters) throws Exception {

        // Normalization is applied only to x and y; z is always flattened with false.
        boolean normalizeRequire = whelper.getScoreBook().getVeeryPolicy().isNormalizeRenderingEnabled();

        RenderingUnitContainer xruc = (avX != null && avX.getConstraintSetContainer() != null)
                ? avX.getConstraintSetContainer().getRenderingUnitContainer() : null;

        RenderingUnitContainer yruc = (avY != null && avY.getConstraintSetContainer() != null)
                ? avY.getConstraintSetContainer().getRenderingUnitContainer() : null;

        RenderingUnitContainer zruc = (avZ != null && avZ.getConstraintSetContainer() != null)
                ? avZ.getConstraintSetContainer().getRenderingUnitContainer() : null;
        // A missing axis becomes an empty list, so the grid gets zero rows or columns on that
        // side.
        List<RenderingUnit> x = (xruc == null) ? Collections.EMPTY_LIST : xruc.flatten(normalizeRequire);
        List<RenderingUnit> y = (yruc == null) ? Collections.EMPTY_LIST : yruc.flatten(normalizeRequire);
        List<RenderingUnit> z = (zruc == null) ? Collections.EMPTY_LIST : zruc.flatten(false);
        CellProcessorPool pool = new CellProcessorPool();
        Iterator<RenderingUnit> zitr = z.iterator();
        boolean createTableSet = true;
        // The body runs at least once, with zru null when there are no z units, so a table without
        // a z axis still renders one grid.
        do {
            RenderingUnit zru = zitr.hasNext() ? zitr.next() : null;
            Datagrid datagrid = generateDatagrid(pool, x, y, zru);
            Datagrid normalizeDatagrid = datagrid;
            if (normalizeRequire) {
                // Each z slice gets its own grid and its own normalized x and y containers, so the
                // removed rows and columns can differ from slice to slice.
                Set<Integer> eligibleToRemoveX = getEligibleIndicesToBeRemoved(datagrid.getEmptyColIndices(), x);
                Set<Integer> eligibleToRemoveY = getEligibleIndicesToBeRemoved(datagrid.getEmptyRowIndices(), y);
                normalizeDatagrid = normalize(datagrid, eligibleToRemoveX, eligibleToRemoveY);
                RenderingUnitContainer xrucNormalised = normalize(xruc, x, eligibleToRemoveX);
                RenderingUnitContainer yrucNormalised = normalize(yruc, y, eligibleToRemoveY);
                renderer.setRenderingUnitContainerX(xrucNormalised);
                renderer.setRenderingUnitContainerY(yrucNormalised);
            } else {
                renderer.setRenderingUnitContainerX(xruc);
                renderer.setRenderingUnitContainerY(yruc);
            }
            // The z container is always passed unchanged, whatever normalization did to x and y.
            renderer.setRenderingUnitContainerZ(zruc);
            renderer.setDatagrid(normalizeDatagrid);
            renderer.setRenderingUnitZ(zru);
            renderer.setTableParameters(tableParameters);
            // The first argument is true only for the first z slice; the second tells the renderer
            // whether more slices follow.
            renderer.render(createTableSet, zitr.hasNext());
            createTableSet = false;
        } while (zitr.hasNext());
    }

    /**
     * An index is removed only when its grid column or row is empty and its unit allows
     * normalization. Example: empty {1, 3} with only unit 1 normalizable gives {1}.
     */
    private Set<Integer> getEligibleIndicesToBeRemoved(Set<Integer> emptyIndices, List<RenderingUnit> flattenList) {
        Set<Integer> eligibleIndToRemove = new HashSet<>(emptyIndices.size());
        for (int i = 0; i < flattenList.size(); i++) {
            if (flattenList.get(i).normalizable() && emptyIndices.contains(i)) {
                eligibleIndToRemove.add(i);
            }
        }
        return eligibleIndToRemove;
    }

    /**
     * Maps the chosen indices back to their rendering units, which relies on ruList being the same
     * flattened list that gave the grid its indices.
     */
    private RenderingUnitContainer normalize(RenderingUnitContainer ruc, List<RenderingUnit> ruList, Set<Integer> emptyIndices) {
        Set<RenderingUnit> garbageRU = new HashSet<>();
        for (int index : emptyIndices) {
            garbageRU.add(ruList.get(index));
        }
        return ruc.normalize(garbageRU);
    }

    private Datagrid normalize(Datagrid dg, Set<Integer> eligibleToRemoveX, Set<Integer> eligibleToRemoveY) {
        return dg.normalize(eligibleToRemoveX, eligibleToRemoveY);
    }

    /**
     * Builds the datagrid for one z rendering unit, filling each row of the y
     * axis in parallel.
     */
    private Datagrid generateDatagrid(CellProcessorPool cspool, List<RenderingUnit> x, List<RenderingUnit> y, RenderingUnit zru) throws FXQException {
        // The grid has one row per y unit and one column per x unit; each task fills a single row,
        // so tasks write to separate rows of the shared grid.
        Datagrid dg = new DatagridMatrix(whelper, y.size(), x.size());
        ForkJoinPool es = null;
        List<Future<?>> rows = new ArrayList<>(y.size());

        try {
            es = new ForkJoinPool();
            for (int i = 0; i < y.size(); i++) {
                GenerateDGRunnableImpl dgRunnableImpl = new GenerateDGRunnableImpl();
                dgRunnableImpl.set_factIdInFootnoteLocators(this._factIdInFootnoteLocators);
                dgRunnableImpl.setDg(dg);
                dgRunnableImpl.setParameterBindables(this.parameterBindables);
                dgRunnableImpl.setRowNumber(i);
                dgRunnableImpl.setWhelper(whelper);
                dgRunnableImpl.setxRUList(x);
                dgRunnableImpl.setyRU(y.get(i));
                dgRunnableImpl.setzRU(zru);
                // Every row task gets the same x list, z unit, parameter list and footnote ids;
                // only the row number and y unit differ.
                rows.add(es.submit(dgRunnableImpl));
            }
        } finally {
            // No new tasks are accepted after shutdown, and the steps below wait for the ones
            // already submitted.
            es.shutdown();
            try {
                // A zero timeout turns the bounded wait off. Otherwise, on timeout, tasks are
                // interrupted, given one more wait and a TimeOutError is thrown; commence rethrows
                // that error.
                if (0L != vPolicy.getThreadTimeoutMs() && !es.awaitTermination(vPolicy.getThreadTimeoutMs(), TimeUnit.MILLISECONDS)) {
                    es.shutdownNow();
                    LOGGER.warn("forcefully shutting down due to timeout...");
                    if (!es.awaitTermination(vPolicy.getAwaitTerminationMs(), TimeUnit.MILLISECONDS)) {
                        LOGGER.error("Thread Pool did not terminate");
                    }
                    throw new TimeOutError("Processing aborted as time limit exceeded");
                }
                // Without a time limit, this loop waits in steps until every row task has
                // finished.
                while (!es.isTerminated()) {
                    es.awaitTermination(vPolicy.getAwaitTerminationMs(), TimeUnit.MILLISECONDS);
                }
                // A row task that failed on a cell is rethrown here, so the caller learns of it.
                for (Future<?> row : rows) {
                    try {
                        row.get();
                    } catch (ExecutionException ee) {
                        if (ee.getCause() instanceof Error) {
                            throw (Error) ee.getCause();
                        }
                        throw (RuntimeException) ee.getCause();
                    }
                }
            } catch (InterruptedException ie) {
                // On interrupt the pool is stopped and the thread's interrupt flag is set again,
                // so callers up the stack can still see it.
                es.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        return dg;
    }

    private final class CellProcessorPool {

        public CellProcessorPool() {

        }

        /**
         * Builds a fresh cell processor for one x, y, z combination; nothing is cached between
         * calls.
         */
        public CellProcessor<DataSet> get(RenderingUnit xcs, RenderingUnit ycs, RenderingUnit zcs) {
            // Tag selectors are applied in a fixed order: x's selector first, then y's, then z's.
            // A later step works on units that earlier steps may already have swapped for tagged
            // variants.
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
            if ((zcs != null) && (zcs.getTagSelector() != null)) {
                RenderingUnit xcsTagged = xcs.getTaggedRenderingUnit(zcs.getTagSelector());
                if (xcsTagged != null) {
                    xcs = xcsTagged;
                }
                RenderingUnit ycsTagged = ycs.getTaggedRenderingUnit(zcs.getTagSelector());
                if (ycsTagged != null) {
                    ycs = ycsTagged;
                }
            }
            // The cell's used dimensions are the union of the dimensions used by the three final
            // units.
            Set<QName> usedDim = new HashSet<>(xcs.getUsedDimensions());
            usedDim.addAll(ycs.getUsedDimensions());
            if (zcs != null) {
                usedDim.addAll(zcs.getUsedDimensions());
            }
            // Each axis's result set is exposed through a named binding. The z binding exists even
            // without a z unit but then has no result set.
            Bindable<DataSet> x = new Bind<>(new QNameImpl(null, "var_x_axis", null), null);
            Bindable<DataSet> y = new Bind<>(new QNameImpl(null, "var_y_axis", null), null);
            Bindable<DataSet> z = new Bind<>(new QNameImpl(null, "var_z_axis", null), null);
            x.setResultSet(xcs.getResultSet());
            y.setResultSet(ycs.getResultSet());
            if (zcs != null) {
                z.setResultSet(zcs.getResultSet());
            }

            CellProcessor<DataSet> cellP = new CellProcessorImpl();
            cellP.setFactIdsInFootnoteLocators(_factIdInFootnoteLocators);
            cellP.setX(x);
            cellP.setY(y);
            cellP.setZ(z);
            cellP.setUsedDimensions(usedDim);

            return cellP;
        }
    }

    public void publish(char[] absolutePath) {
        LOGGER.info(String.valueOf(absolutePath));
        // The path is wrapped as the single entry of a one-by-one array and lodged against the
        // rule, which is how output paths are reported.
        char[][][] output = new char[1][1][absolutePath.length];
        output[0][0] = absolutePath;
        whelper.getErrorHamper().lodgeError(rule, output);
    }

    private static class TableParametersImpl implements Renderer.TableParameters {

        /**
         * Holds a reference to the list, not a copy, so values read during rendering reflect each
         * parameter's current result-set position.
         */
        private final List<Bindable<DataSet>> tableParams;

        public TableParametersImpl(List<Bindable<DataSet>> tableParams) {
            this.tableParams = tableParams;
        }

        @Override
        public int getSize() {
            return tableParams.size();
        }

        @Override
        public QName getName(int index) {
            return tableParams.get(index).getName();
        }

        @Override
        public String getValue(int index) {
            // Standard QName values are converted to QNameImpl before being turned into text; null
            // values become an empty string.
            Object obj = tableParams.get(index).getResultSet().getValue();
            if (obj instanceof javax.xml.namespace.QName) {
                javax.xml.namespace.QName q = (javax.xml.namespace.QName) obj;
                return new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix()).toString();
            }
            return (obj != null) ? obj.toString() : "";
        }
    }
}
