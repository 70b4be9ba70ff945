package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.GraphArcArcRoleProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.GraphArcArcRoleWorker;

import java.util.List;

/**
 * <p>Check for actionable errors in the Extended Graph for <code>arcRoleRef's</code> of all arcs.</p>
 *
 */
  
public class GraphArcArcRoleWorkerImpl implements GraphArcArcRoleWorker {

    /**
     * <p>This check verifies test <code>X107G3</code>.</p>
     * 
     * <p>Reports errors on {@link ErrorHamper ErrorHamper} <code>errorHamper</code>, referencing the {@link Rule Rule} 
     * <code>rules[0]</code> and the position of the arc.</p> 
     * 
     * <p>The test is executed over the <code>arc</code> arc received as the method argument.</p>
     *          
     * @param extendedLink  the {@link ExtendedLink ExtendedLink} element from which the graph was built
     * @param graph         the {@link Graph Graph} built from the <code>extendedLink</code> argument
     * @param arc           the {@link NArc NArc} object designated for scope evaluation
     * @param arcRoleRef    the {@link GraphArcArcRoleProcessor.ArcRoleRefType} object holding the arcroleRef and arcroleType 
     *                      of the arc
     * @param rules         The {@link Rule Rule} array for the test
     * @param scoreBook     The {@link ScoreBook ScoreBook} object providing the system ids
     * @param errorHamper   The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkX107G3Actionable(final ExtendedLink extendedLink, final Graph<NVerticeConcept, NArc> graph, final NArc arc, 
            final GraphArcArcRoleProcessor.ArcRoleRefType arcRoleRef, final Rule[] rules, final ScoreBook scoreBook, 
            final ErrorHamper errorHamper) {
        // Without an arcroleRef, code 1 is reported and the method returns; the arcroleType is
        // never examined.
        if(arcRoleRef.getArcRoleRef() == null){
            errorHamper.lodgeError(rules[0], new String[]{arc.getArc().getArcRole(), arc.getArc().getLocalName()}, 
                    arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 1);
            return;
        }
        // Code 2 when the arcroleType is missing or its URI differs from the arc's arcrole; equals
        // on getArcRole expects the arc's arcrole to be non-null.
        if(arcRoleRef.getArcRoleType() == null || !arc.getArc().getArcRole().equals(arcRoleRef.getArcRoleType().getArcroleURI()))
            errorHamper.lodgeError(rules[0], new String[]{arcRoleRef.getArcRoleRef().getArcroleURI(), arcRoleRef.getArcRoleRef().getHref()}, 
                    arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 2);
        else{
            ArcroleType roleType = arcRoleRef.getArcRoleType();
            List<QName> qname = roleType.getUsedOn();
            // The first usedOn entry goes into the message; an empty usedOn list leaves it blank.
            QName qname1 = qname.isEmpty() ? null : qname.get(0);
            // The arc's QName has a null prefix, so it matches usedOn by namespace and local name
            // only, provided QName equality ignores prefixes.
            QName arcQname = new QNameImpl(arc.getArc().getLocalNamespace(), arc.getArc().getLocalName(),  null);
            if(!qname.contains(arcQname))
                errorHamper.lodgeError(rules[0], new String[]{roleType.getArcroleURI(), qname1 == null ? "" : qname1.getLocalpart(), roleType.getId(), 
                        arc.getArc().getLocalName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(),  
                        scoreBook.getSystemId(arc.getArc()), 3);
        }
    }
}
