/*
 * Declares two checks on the ~...~ commands embedded in a fact's reported value. Each takes the
 * fact, its concept, the presentation graphs, the namespace declarations and the rules. Each
 * reports its findings through the error hamper, using system ids taken from the score book.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;
import java.util.List;

public interface FactConceptPreGraphListNamespaceListWorker extends Worker {
	void chkUS162Actionable(Fact fact, Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, List<Namespace> namespaceList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
	void chkUS163Actionable(Fact fact, Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, List<Namespace> namespaceList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
