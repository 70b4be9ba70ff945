/*
 * Declares one void check over an extended-link graph that receives a RoleRef and a RoleType side
 * by side, so a single call can relate the two to each other and to the graph. The graph uses
 * NArc<NVerticeConcept>.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface PreExtLBGraphRoleRefRoleTypeWorker extends Worker {

    public abstract void chkESEF64Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, RoleRef roleRef, RoleType roleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
