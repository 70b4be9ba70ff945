/*
 * Declares one void check that combines a fact, a concept, a linkbase type, a collection of graphs
 * and a set of currency strings, reporting through the ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;
import java.util.Set;

public interface PreExtLBDeclaredCurrencyWorker extends Worker {

    /**
     * The currency set and the graph collection are passed whole, so one call can test the fact
     * against every graph and currency they hold.
     */
    public abstract void chkESEF68Actionable(Fact fact, Concept concept, LinkbaseType ltype, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, Set<String> dcurrencies, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
