/*
 * Declares one void check over a concept vertex in an extended-link graph, which also receives a
 * RoleRefType alongside the usual rule array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.RoleRefType;

public interface GraphVerticeRoleWorker extends Worker {

    /**
     * The graph is typed with the raw NArc.
     */
    public abstract void chkX106G2Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept gloc, RoleRefType lroletype, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
