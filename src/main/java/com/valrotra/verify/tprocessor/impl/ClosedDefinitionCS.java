/*
 * Holds the constraints of a closed definition node: an optional tag, an ordered label list, a
 * preferred aspect for labels, and child constraint sets keyed by tag. As a comparator it orders
 * label arcs so the standard XBRL label role comes first and arcs are otherwise sorted by their
 * order value. getCloned goes through the private copy constructor, which clones every tagged
 * child set recursively.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.DefinitionNodeProperties;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.NODE_TYPE;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClosedDefinitionCS extends AbstractConstraintSet implements ClosedDefinitionConstraintSet,Comparator<NArc<NVerticeConcept>>{
   
   /**
    * Starts as the shared immutable empty map, so writes must go through setTaggedConstraintSet,
    * which replaces it with a HashMap on the first put.
    */
   private Map<String,ClosedDefinitionConstraintSet> taggedConstraintSet=Collections.EMPTY_MAP;
   private final String tag;
   private List<Labeled.LabelOrder> labels=Collections.EMPTY_LIST;
   private Aspect labelPreferredAspect;

   public ClosedDefinitionCS(DefinitionNodeProperties dnp){
      this(null,dnp);
   }
   
   /**
    * Tag, label list and preferred aspect are copied by reference, while each tagged child is
    * cloned through this same constructor, so the whole tagged tree is duplicated but label lists
    * are shared.
    */
   private ClosedDefinitionCS(ClosedDefinitionConstraintSet cdcs) {
     super(cdcs);   
     this.tag=cdcs.getTag();
     this.labels=cdcs.getLabels();
     this.labelPreferredAspect=cdcs.getPreferredAspectForLabel();
     for(ClosedDefinitionConstraintSet rscs:cdcs.getTaggedConstraintSet()){
        this.setTaggedConstraintSet(rscs.getTag(),new ClosedDefinitionCS(rscs));   
      }
    }

   public ClosedDefinitionCS(String tag,DefinitionNodeProperties dnp){
      super(dnp);  
      this.tag=tag;
   }
   
   public void setLabels(List<Labeled.LabelOrder> labels){
      this.labels=labels;  
   }

   @Override
   public List<Labeled.LabelOrder> getLabels()
   {
      return this.labels;
   }
   
   /**
    * Both targets are cast to Label, so arcs to other resources throw ClassCastException; for
    * example, two arcs with the same role and orders 1.0 and 2.0 give -1, while a standard-role
    * arc sorts before any other role whatever the orders.
    */
   @Override
   public int compare(NArc<NVerticeConcept> o1, NArc<NVerticeConcept> o2){
      String r1=((Label)o1.getTarget()).getRole();
      String r2=((Label)o2.getTarget()).getRole();
      double or1=o1.getArc().getOrderEquivalent();
      double or2=o2.getArc().getOrderEquivalent();
   
      //Keep the standard label role on top
      if(r1==r2||r1.equals(r2)){
         return Double.compare(or1,or2);
      }
      else if("http://www.xbrl.org/2003/role/label".equals(r1))
         return -1;
      else if("http://www.xbrl.org/2003/role/label".equals(r2))
         return 1;
      else{
         // Between two different non-standard roles, the lower order value comes first; equal
         // order values count as equal.
         return Double.compare(or1,or2);
      }
  }


   public void setTaggedConstraintSet(String tag,ClosedDefinitionConstraintSet set){
      // The empty check only swaps maps once, because entries are never removed and the map stays
      // non-empty after the first put.
      if(taggedConstraintSet.isEmpty())taggedConstraintSet=new HashMap<String,ClosedDefinitionConstraintSet>();
      taggedConstraintSet.put(tag,set);
   }

   public ConstraintSet getTaggedConstraintSet(String tag) {
      return taggedConstraintSet.get(tag);
   }

   public Collection<ClosedDefinitionConstraintSet> getTaggedConstraintSet() {
      return taggedConstraintSet.values();
   }

   public String getTag() {
      return this.tag;
   }
   
   @Override
  public ClosedDefinitionCS getCloned(){
      return new ClosedDefinitionCS(this);
   }

   @Override
   public Aspect getPreferredAspectForLabel()
   {
      return labelPreferredAspect;
   }

   public void setPreferredAspectForLabel(Aspect aspect)
   {
      this.labelPreferredAspect=aspect;
   }

   /**
    * Becomes true once any tagged set has been added.
    */
   @Override
  public boolean hasRuleSets(){
     return !taggedConstraintSet.isEmpty();
   }

   @Override
  public NODE_TYPE getType()
   {
      return NODE_TYPE.CLOSED;
   }   
}
