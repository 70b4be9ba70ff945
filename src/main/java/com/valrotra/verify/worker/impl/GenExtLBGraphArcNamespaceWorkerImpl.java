package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FormulaExtLBGraphArcNamespaceWorker;

import java.util.List;

/**
 * <p>Check for actionable errors in framework nodeset.</p>
 *
 */
public class GenExtLBGraphArcNamespaceWorkerImpl implements FormulaExtLBGraphArcNamespaceWorker {
    
    /**
     * <p>Test <code>FR1</code>; this implementation reports nothing.</p>
     *  
     * @param extendedLink  the {@link ExtendedLink ExtendedLink} element from which the graph was built
     * @param gExt          the {@link Graph Graph} built from the <code>extendedLink</code> argument
     * @param nArc          The {@link NArc NArc} edge designated for scope evaluation 
     * @param targetNS      The list of namespaces to be checked against.
     * @param rules         The {@link Rule Rule} array for the test
     * @param scoreBook     The {@link ScoreBook ScoreBook} object providing the system ids
     * @param eHamper       The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkFR1Actionable(final ExtendedLink extendedLink, final Graph<NVerticeConcept, NArc<NVertice>> gExt, 
        final NArc<NVertice> nArc, final List<Namespace> targetNS, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper eHamper) {
    }    
}
