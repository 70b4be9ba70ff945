/*
 * For each dimension concept in a graph that also appears in a non-standard definition link, looks
 * for evidence below it. The evidence is either the dimension's default member reachable in the
 * graph, or a member whose facts belong to item concepts in the graph. The vertex processor calls
 * validate once per vertex and sets LAST_VERTICE on the final one. The two boolean fields carry
 * results across those calls until that last vertex resets them. process receives the outcome
 * unless isDefaultDim is still true after the walk.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PreExtLBGraphLocDimensionProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NVerticeConcept, U extends Boolean> 
        extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept, Boolean>
{
    /**
     * True once a dimension has been satisfied; later vertices of the same graph skip the check
     * until the last-vertex reset.
     */
    private boolean isDimensionValid = false;
    /**
     * Starts true and turns false when a non-default domain member is met; while it is true after
     * the walk, nothing is reported.
     */
    private boolean isDefaultDim = true;
    
    public PreExtLBGraphLocDimensionProcessor(Engine engine, Worker worker)
    {
        super(engine, worker);
    }
    
    @Override
    public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept nConcept)
    {
        // The definition-link test runs last in the condition because it iterates every
        // non-standard definition link.
        if (!isDimensionValid && "xbrldt:dimensionItem".equals(nConcept.getConcept().getSubstitutionGroup()) && isDefLBContainDimension(nConcept.getQName())) {
            try {
                processDimensionConcept(graph, nConcept, null);
            } catch (IOException e) {
                e.printStackTrace();
                // After an I/O failure the reset makes isDefaultDim true, so the check below
                // reports nothing for this vertex.
                resetParameter();
            }
            if (!isDefaultDim) {
                process(extendedLink, graph, nConcept, isDimensionValid);                
            }
        }   
        // The reset runs after the vertex's own check, so the last vertex is still evaluated with
        // the built-up state before the next graph begins.
        if (CommonFunctions.getBoolean(getScoreBook().fetchScore(PreExtLBGraphLocProcessor.LAST_VERTICE))) {
            resetParameter();
        }
    }

    /**
     * Returns true as soon as any non-standard definition link graph contains a vertex for the
     * QName, and false when there are no such links.
     */
    private boolean isDefLBContainDimension(QName qname) {
        XBRLApi api = (XBRLApi) getApi();
        Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.definitionLink);
        while (extendedLinks.hasNext()) {
            ExtendedLink link = extendedLinks.next();
            Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getDefinitionLBGraph(link.getRole(), false);
            NVerticeConcept nc = getNVerticeConcept(qname, graph.getExtendedLinkRole());
            if (graph.containsVertex(nc)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds a lookup key, a locator tagged with the graph's role, so containsVertex can match a
     * vertex of that graph through the vertex class's equality.
     */
    private NVerticeConcept getNVerticeConcept(QName qname, String extendedLinkRole) {
        Locator locator = new LocatorImpl("DUMMY_STORE");
        locator.setExtendedLinkRole(extendedLinkRole);
        return new NVerticeConcept(qname, (Vertice) locator);
    }

    
    @Override
    public int getIteratorPosition()
    {
        return 0;
    }
    
    private void resetParameter(){
        isDimensionValid = false;
        isDefaultDim = true;
    }
    
   

    /**
     * Depth-first walk from the dimension down its outgoing arcs. memberConcept is null on the
     * first call, meaning the walk starts at the dimension itself. Every target is recursed into
     * whether or not it is a domain member, and each level does nothing once isDimensionValid is
     * true.
     */
    private void processDimensionConcept(Graph<NVerticeConcept, NArc> graph, NVerticeConcept dimensionConcept, NVerticeConcept memberConcept) throws IOException {
        XBRLApi api = (XBRLApi) getApi();
        QName defaultMem = api.getMemberForDefaultDimension(dimensionConcept.getQName());
        memberConcept = memberConcept != null ? memberConcept : dimensionConcept;
        if (!isDimensionValid) {
            for (NArc<NVerticeConcept> narc : graph.outgoingEdgesOf(memberConcept)) {
                // Only targets whose type local part is domainItemType are tested as members.
                if ("domainItemType".equals(narc.getTarget().getConcept().getType().getLocalpart())) {
                    // Reaching the default member settles the dimension as valid and stops this
                    // level's loop.
                    if (narc.getTarget().getQName().equals(defaultMem)) {
                        isDimensionValid = true;
                        isDefaultDim = true;
                        break;
                    }
                    isDefaultDim = false;
                    // Contexts that use this dimension with this member; with no such contexts, or
                    // no facts in them, the validity flag is left as it was.
                    Set<String> contextRefList = api.getContextRefsByDimensionAndMember(dimensionConcept.getQName(), narc.getTarget().getQName());
                    if (!contextRefList.isEmpty()) {
                        List<Fact> facts = api.getFactByContext(contextRefList);
                        if (!facts.isEmpty()) {
                            isDimensionValid = isFactPresent(facts, graph);
                        }
                    }
                }            
                processDimensionConcept(graph, dimensionConcept, narc.getTarget());
            }      
        }
    }
    
    /**
     * Returns true when some item concept in the graph has one of the facts, and also when the
     * graph holds no item concept at all. For example, two item vertices with no matching fact
     * give false, while zero item vertices give true.
     */
    private boolean isFactPresent(List<Fact> facts, Graph<NVerticeConcept, NArc> graph) {
    boolean isElementPresent = false;
    for (NVerticeConcept nc: graph.vertexSet()) {
        if ("item".equals(nc.getConcept().getBaseSubstitutionGroup())) {
            isElementPresent = true;
            for (Fact fact : facts) {
                // Fact names are compared as QNames built from the fact's namespace and local
                // name, with no prefix.
                QName qName= new QNameImpl(fact.getLocalNamespace(), fact.getLocalName(), null);
                if (nc.getQName().equals(qName))
                    return true;
            }
        }
    }
    return !isElementPresent;
}
    
}
