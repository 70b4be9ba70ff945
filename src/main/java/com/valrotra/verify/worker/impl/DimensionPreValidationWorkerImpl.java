/*
 * Runs three dimensional checks over one hypercube graph, and each reports through
 * ErrorHamper.lodgeError using the first rule in the array. Two checks use CycleHandler to find
 * cycles among chosen arc roles. The third looks for dimension members that are also primary
 * elements. The D8 and D16 checks also record the hypercube arc as invalid in the ScoreBook, while
 * the US145 check only lodges errors. For US145, a helper picks which vertex of each cycle to
 * report.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.CycleHandler;
import com.valrotra.verify.worker.DimensionPreValidationWorker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DimensionPreValidationWorkerImpl implements DimensionPreValidationWorker {

    /**
     * Arc roles that chkUS145Actionable passes to undirected cycle detection. The static block
     * below fills this set once.
     */
    private static final Set<String> CYCLE_ALLOWED_UNDIRECTED_USGAAP = new HashSet<>(2);
    final String INVALID_HC_KEY = "invalidHC";

    static {
        CYCLE_ALLOWED_UNDIRECTED_USGAAP.add("http://xbrl.org/int/dim/arcrole/domain-member");
        CYCLE_ALLOWED_UNDIRECTED_USGAAP.add("http://xbrl.org/int/dim/arcrole/dimension-domain");
    }

    @Override
    public void chkD8Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper) {
        // Only domain-member arcs count toward directed cycles here, unlike the two-role set used
        // by the US145 check.
        Set<String> undirectedArcRoleTypeSet = new HashSet<>(1);
        undirectedArcRoleTypeSet.add("http://xbrl.org/int/dim/arcrole/domain-member");
        CycleHandler cycleHandler = new CycleHandler(graph);
        for (List<NVerticeConcept> cycle : cycleHandler.detectDirectedCycle(undirectedArcRoleTypeSet)) {
            // Each cycle found lodges one error located at the hypercube arc (role, from, to) with
            // line and column 0. A graph with three cycles therefore yields three identical
            // messages and three addInvalidHypercube calls.
            errorHamper.lodgeError(rules[0],
                    new String[]{graph.getHyperCubeArc().getArc().getArcRole(), graph.getHyperCubeArc().getArc().getFrom(),
                graph.getHyperCubeArc().getArc().getTo()}, 0, 0,
                    scoreBook.getSystemId(graph.getHyperCubeArc().getArc()));
            scoreBook.addInvalidHypercube(graph.getHyperCubeArc());
        }
    }

    @Override
    public void chkD16Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper errorHamper) {
        for (QName dimQname : graph.getDimensions()) {
            for (QName memQname : graph.getMembers(dimQname)) {
                // A member is reported only when the graph also holds it as a primary element. The
                // inner scan then finds its vertex so the error can carry that vertex's position
                // and link role.
                if (graph.hasPrimaryElement(memQname)) {
                    for (NVerticeConcept memVertex : graph.vertexSet()) {
                        if (memQname.equals(memVertex.getConcept().getQName())) {
                            errorHamper.lodgeError(rules[0],
                                    new String[]{memQname.getLocalpart(), dimQname.getLocalpart(),
                                graph.getHyperCubeArc().getArc().getTo(), memVertex.getVertice().getExtendedLinkRole()
                            }, memVertex.getVertice().getLineNumber(), memVertex.getVertice().getColNumber(),
                                    scoreBook.getSystemId(memVertex.getVertice()));
                            scoreBook.addInvalidHypercube(graph.getHyperCubeArc());
                            // Stops at the first vertex with that QName, so a member is reported
                            // at most once per dimension even when several vertices share it.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void chkUS145Actionable(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeG, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        CycleHandler cycleHandler = new CycleHandler(hypercubeG);
        NVerticeConcept v;
        List<List<NVerticeConcept>> outputCycleList = cycleHandler.detectUndirectedCycle(CYCLE_ALLOWED_UNDIRECTED_USGAAP, true);
        for (List<NVerticeConcept> cycle : outputCycleList) {
            v = getOverlappedVetice(hypercubeG, cycle);
            // The error is skipped when the system id of the chosen vertex's group is in the
            // prohibited-file set.
            if (!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(v.getVertice().getGroupIdentifier()))) {
                errorHamper.lodgeError(rules[0],
                        new String[]{v.getVertice().getLabel(), hypercubeG.getHyperCubeArc().getArc().getExtendedLinkRole(),
                    hypercubeG.getHyperCubeArc().getArc().getExtendedLinkRole(), v.getVertice().getLocalName()
                }, v.getVertice().getLineNumber(), v.getVertice().getColNumber(),
                        scoreBook.getSystemId(v.getVertice()));
            }
        }
    }

    // Returns the first cycle vertex reached by more than one domain-member arc, otherwise the last vertex of the cycle.
    private NVerticeConcept getOverlappedVetice(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, List<NVerticeConcept> cycle) {
        Set<NArc<NVerticeConcept>> arcs;
        NVerticeConcept v = null;
        for (NVerticeConcept nvc : cycle) {
            v = nvc;
            arcs = graph.incomingEdgesOf(nvc);
            int count = 0;
            // Vertices with one or no incoming arc keep count 0. For example, incoming arcs
            // domain-member, domain-member, dimension-domain give count 2, so that vertex is
            // returned.
            if (arcs.size() > 1) {
                for (NArc<NVerticeConcept> a : arcs) {
                    if ("http://xbrl.org/int/dim/arcrole/domain-member".equals(a.getArc().getArcRole())) {
                        count++;
                    }
                }
            }
            if (count > 1)
                return nvc;
        }

        // No vertex had two domain-member arcs, so the last vertex visited is returned. It stays
        // null if the cycle is empty.
        return v;
    }
}
