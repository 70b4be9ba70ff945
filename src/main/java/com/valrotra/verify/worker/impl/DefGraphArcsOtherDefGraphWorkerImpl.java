package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.DefGraphArcsOtherDefGraphWorker;

public class DefGraphArcsOtherDefGraphWorkerImpl implements
        DefGraphArcsOtherDefGraphWorker {

  /**
   * Lodges the rule when the target of a hypercube-dimension arc has an outgoing dimension-default
   * arc. It looks in defGraph1 first and in defGraph2 only if none was found there.
   */
  public void chkUS47Actionable(
      ExtendedLink extLink,
      Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph1,
      NArc<NVerticeConcept> arc,
      Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph2, Rule[] rules,
      ScoreBook scoreBook, ErrorHamper errorHamper) {
   // Ends at 0 or 1, since each loop breaks at the first dimension-default edge.
   int localCount=0;
   //IF AN ARC IS FOR HYPERCUBE DIMENSION
   
   if(arc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/hypercube-dimension"))
   {
     //CHECK OUTGOING EDGES FROM THAT DIMENSION TO SEE IF ANY OF THEM HAS A DIMENSION DEFAULT MEMBER AS A REL
     //IF THERE ISNOT ANY THEN CHECK IN SECOND DEF GRAPH
     if(defGraph1.outgoingEdgesOf(arc.getTarget()).size()>0)
     {
       for(NArc<NVerticeConcept> tempArc: defGraph1.outgoingEdgesOf(arc.getTarget()))
       {
         //IF AN OUTGOING EDGE HAS DIM DEFAULT ARCROLE THEN BREAK
         if(tempArc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default"))
         {
           localCount++;
           break;
         }
       }
       
     }
     //IF THERE ISNT ANY OUTGOING TO THE SOURCE FROM THIS PTN THEN LOOK IN THE OTHER
     if(localCount==0)
     {
       // Checked first because the target need not be a vertex of the second graph.
       if(defGraph2.containsVertex(arc.getTarget()))
       {
         
         if(defGraph2.outgoingEdgesOf(arc.getTarget()).size()>0)
         {
           for(NArc<NVerticeConcept> tempArc: defGraph2.outgoingEdgesOf(arc.getTarget()))
           {
              //IF AN OUTGOING EDGE HAS DIM DEFAULT ARCROLE THEN BREAK
             if(tempArc.getArc().getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default"))
              {
                localCount++;
                break;
              }
              
           }
           
         }
         
       }
     }
   }
   
   // Arcs with any other arcrole leave the count at 0, so nothing is lodged for them.
   if(localCount>0)
   { 
    errorHamper.lodgeError(rules[0], new String[]{extLink.getRole(), arc.getTarget().getConcept().getName()}, arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));
   }
  }

}
