/*
 * Declares one check that receives a Concept, the graph collections preGraphs, defGraphs and
 * calcGraphs, and a collection hyperGraphs of HyperCubeGraph.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

public interface ConceptPreLBDefLBHypercubeGraphCalcLBWorker extends Worker {
  /**
   * preGraphs, defGraphs and calcGraphs have the same type, so the compiler cannot tell them apart
   * and only position decides which is which; hyperGraphs has its own element type.
   */
  public abstract void chkESEF67Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs,
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphs, 
    Collection<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>> hyperGraphs, 
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
