package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.GenExtGraphVerticeWorker;

/**
 * <p>Check for actionable errors in the Extended Graph per <code>vertice</code>.
 *
 */


public class GenExtGraphVerticeWorkerImpl extends GraphLocWorkerImpl implements GenExtGraphVerticeWorker {
    
    /**
     * <p>This check verifies test <code>F11</code>.</p>
     * 
     * <p>Reports a {@link FunctionImplementation FunctionImplementation} vertex without incoming edges on 
     * {@link ErrorHamper ErrorHamper} <code>eHamper</code>, referencing the {@link Rule Rule} <code>rules[0]</code>.</p>
     * 
     * @param extendedLink  the {@link ExtendedLink ExtendedLink} element from which the graph was built
     * @param gExt          the {@link Graph Graph} built from the <code>extendedLink</code> argument
     * @param vertice       the {@link NVerticeConcept NVerticeConcept} vertex designated for scope evaluation 
     * @param rules         The {@link Rule Rule} array for the test
     * @param scoreBook     The {@link ScoreBook ScoreBook} object providing the system ids
     * @param eHamper       The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkF11Actionable(final ExtendedLink extendedLink, final Graph<NVerticeConcept, NArc> gExt, 
            final NVerticeConcept vertice, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper eHamper) {
        // Only a FunctionImplementation vertex with no incoming edge in gExt is reported; every
        // other vertex type is passed over.
        final Vertice function = vertice.getVertice();
        if(function instanceof FunctionImplementation && gExt.incomingEdgesOf(vertice).isEmpty())
            eHamper.lodgeError(rules[0], new String[]{function.getLabel()}, function.getLineNumber(), function.getColNumber(), 
                scoreBook.getSystemId(function));
    }

    /**
     * Test F23: a ConsistencyAssertion that sets both an absolute and a proportional acceptance
     * radius is reported once against rules[0], with its local name and label and its own
     * position.
     */
    @Override
    public void chkF23Actionable(final ExtendedLink extendedLink, final Graph<NVerticeConcept, NArc> gExt, 
            final NVerticeConcept vertice, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper eHamper) {
        // Vertices that are not ConsistencyAssertion are ignored, so the cast below cannot fail.
        if(vertice.getVertice() instanceof ConsistencyAssertion){
            ConsistencyAssertion ca = (ConsistencyAssertion)vertice.getVertice();
            if(ca.getAbsoluteAcceptanceRadius() != null && ca.getProportionalAcceptanceRadiuset() != null)//can not have two in one consistency assertion
                eHamper.lodgeError(rules[0], new String[]{ca.getLocalName(),ca.getLabel()}, ca.getLineNumber(), ca.getColNumber(), 
                    scoreBook.getSystemId(ca));                
        }            
    }

}
