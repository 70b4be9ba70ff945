package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.DefGraphArcsHypercubeGraphListWorker;

import java.util.Collection;

public class DefGraphArcsHypercubeGraphListWorkerImpl implements
        DefGraphArcsHypercubeGraphListWorker {

  /**
   * Checks both ends of a wider-narrower arc. Each end yields at most one error: the first
   * hypercube graph holding that end decides. If that graph has the end as a primary element,
   * nothing is lodged.
   */
  public void chkESEF105Actionable(ExtendedLink extLink,
      Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph, NArc<NVerticeConcept> arc,
      Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hcGraphColl,
      Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
    
    // The constant goes first so a null arcrole gives false instead of throwing.
    if (! "http://www.esma.europa.eu/xbrl/esef/arcrole/wider-narrower".equals(arc.getArc().getArcRole())) {
      return;
    }
    
    NVerticeConcept[] fromTo = new NVerticeConcept[] {arc.getSource(), arc.getTarget()};
    NVerticeConcept nv;
    Concept c;
    NVerticeConcept dummyC;
    for (int i = 0; i < fromTo.length; i++) {
      nv = fromTo[i];
      c = nv.getConcept();
      if (c.isAbstract() && scoreBook.isExtendedSource(Constants.ESEF_BASE, c)) {
        for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcGraph : hcGraphColl) {
          // The probe is rebuilt for each graph because it must carry that graph's extended link
          // role for the contains() test below.
          Locator dummyLoc = new LocatorImpl("DUMMY_STORE");
          dummyLoc.setExtendedLinkRole(hcGraph.getExtendedLinkRole());
          dummyC = new NVerticeConcept(c.getQName(), (Vertice) dummyLoc);
          
          if (hcGraph.vertexSet().contains(dummyC)){
            if (hcGraph.hasPrimaryElement(c.getQName())) break;

            // The last lodgeError argument tells the kinds apart: 1 for a dimension, 2 for a
            // hypercube, 3 for a primary item.
            if (c.getSubstitutionGroup().endsWith("dimensionItem")) {// its a dimension
              // Specific associated network of relationships in the Extended Standard Dimension Link Role does include 
              // the extended concept as a dimension.
              errorHamper.lodgeError(rules[0], new String[]{c.getName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 1);
              break;
            } else if (c.getSubstitutionGroup().endsWith("hypercubeItem")) { // Specific associated network of relationships in the Extended Standard Dimension Link Role does include the extended concept as a hypercube.
              errorHamper.lodgeError(rules[0], new String[]{c.getName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 2); 
              break;
            } else { // Specific associated network of relationships in the Extended Standard Dimension Link Role does include the extended concept as a primary item.
              errorHamper.lodgeError(rules[0], new String[]{c.getName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 3); 
              break;
            }
          }
          
        }
        
      }
    }
    
  }
  
}
