package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.GenExtGraphArcRoleTypeProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.CycleHandler;
import com.valrotra.verify.worker.ExtGraphArcRoleTypeWorker;

import java.util.List;
import java.util.Set;

/**
 * <p>Check for actionable errors in the Extended Graph for arc role types.</p>
 *
 */
public class GenExtGraphArcRoleTypeWorkerImpl implements ExtGraphArcRoleTypeWorker {
    /**
     * <p>This check verifies test <code>X129G4</code>.</p>
     * 
     * <p>Reports directed and undirected cycles on {@link ErrorHamper ErrorHamper} <code>errorHamper</code>, referencing 
     * the {@link Rule Rule} <code>rules[0]</code> and the position of the {@link ExtendedLink ExtendedLink} 
     * <code>extendedLink</code>.</p>
     *
     * @param extendedLink  the {@link ExtendedLink ExtendedLink} element from which the graph was built
     * @param gExt          the {@link Graph Graph} built from the <code>extendedLink</code> argument
     * @param arcroleTypeSetContainer    the {@link GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer} object holding the 
     *                                   arc role sets used for cycle detection
     * @param rules         The {@link Rule Rule} array for the test
     * @param scoreBook     The {@link ScoreBook ScoreBook} object providing the system ids
     * @param errorHamper   The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkX129G4Actionable(final ExtendedLink extendedLink, final Graph<NVerticeConcept, NArc<NVerticeConcept>> gExt, 
            final GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer arcroleTypeSetContainer, final Rule[] rules, 
            final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        // Get Details for arcroleTypeSet
        final Set<String> cycleAllowedUndirectedArcRoleTypeSet = arcroleTypeSetContainer.getCycleAllowedUndirectedArcRoleType();
        // Both sets come from the container and are changed in place below by addAll, so the
        // standard arc roles added here stay in the container's sets after this call returns.
        final Set<String> cycleAllowedNoneArcRoleTypeSet = arcroleTypeSetContainer.getCycleAllowedNoneArcRoleType();
        
        // Arrange for directedCycle
        cycleAllowedUndirectedArcRoleTypeSet.addAll(Constants.STD_NON_CYCLIC_ARC_ROLE_SET);
        // The set passed to detectDirectedCycle is the container's undirected-allowed roles plus
        // the standard non-cyclic roles and CYCLE_ALLOWED_UNDIRECTED; adding the same role twice
        // leaves the set unchanged.
        cycleAllowedUndirectedArcRoleTypeSet.addAll(Constants.CYCLE_ALLOWED_UNDIRECTED);
        // Detect
        final CycleHandler cycleHandler = new CycleHandler(gExt);
        // One CycleHandler built over gExt serves both the directed and the undirected detection,
        // so both report on the same graph.
        List<List<NVerticeConcept>> outputCycleList = cycleHandler.detectDirectedCycle(cycleAllowedUndirectedArcRoleTypeSet);
        for(final List<NVerticeConcept> cycle : outputCycleList){
            // The message carries the label of the cycle's first vertex and the labels of all its
            // nodes; every error points at the extended link's position, not at a single arc. Code
            // 1 marks a directed cycle.
            errorHamper.lodgeError(rules[0], new String[]{cycle.get(0).getVertice().getLabel(), cycleHandler.getLabelForCycleNodes(cycle)}, 
                    extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink), 1);
        }
        
        // Arrange for undirectedCycle
        cycleAllowedNoneArcRoleTypeSet.addAll(Constants.CYCLE_ALLOWED_NONE);
        // Detect
        outputCycleList = cycleHandler.detectUndirectedCycle(cycleAllowedNoneArcRoleTypeSet);
        // Runs after the directed pass, so a graph can be reported under both code 1 and code 2.
        for(final List<NVerticeConcept> cycle : outputCycleList){
            // Code 2 marks an undirected cycle; cycle.get(0) expects every reported cycle to hold
            // at least one vertex.
            errorHamper.lodgeError(rules[0], new String[]{cycle.get(0).getVertice().getLabel(), cycleHandler.getLabelForCycleNodes(cycle)}, 
                    extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink), 2);
        }
    }
}
