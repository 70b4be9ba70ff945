/*
 * Resolves the relationship criteria of a concept relationship node, fetches the matching concept
 * networks from the XBRL API, and turns each network into a tree of closed constraint sets under
 * the parent constraint set. doProcessing evaluates arcrole, linkrole, arc name, link name, axis,
 * generation and relationship sources, either from expressions run against the reference data set
 * or from static values. It then queries once per combination and caches the graphs in a field,
 * reusing them on later calls unless the node has variable bindings. populateConstraintSetTree
 * walks each graph depth-first from its roots, creating one ClosedDefinitionCS per concept.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ConceptAspectImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.ConceptRelationshipNodeProcessor;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InvalidConceptRelationshipSourceError;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConceptRelationshipNodeProcessorImpl extends AbstractRelationshipNodeProcessor<ConceptRelationshipNode> implements ConceptRelationshipNodeProcessor{

   /**
    * Null until the first doProcessing call, and rebuilt on every call when variable bindings
    * exist, because the expressions may then give different values.
    */
   private List<Graph<NVerticeConcept,NArc<NVerticeConcept>>> subgraphs=null;
     
   public ConceptRelationshipNodeProcessorImpl(ConceptRelationshipNode conceptRelationshipNode,Ancestor parent){
      super(conceptRelationshipNode,parent);
    }

   public ConceptRelationshipNode getDefinitionNode(){
      return this.dn;
   }

   
   /**
    * An expression takes precedence over the static arcrole; a null result means neither is set,
    * and doProcessing then passes null to the API for this criterion.
    */
   private List<String> processArcrole(DataSet referenceDataSet) throws FXQException{
      List<String> arcrole = null;
      DataSet dataSet=null;
      if(dn.getArcroleExpression()!=null){
         arcrole=new ArrayList<String>();
         dataSet=execute(dn.getArcroleExpression(),referenceDataSet,Collections.EMPTY_LIST);
         // The result must be exactly one non-empty value, so zero values, two values or an empty
         // string all raise ExpressionNotCastableError, as does a value that does not parse as a
         // URI.
         if(dataSet.getSize()==1 && !"".equals(dataSet.getValue().toString()))
            for(Object o:dataSet.getValues().toArray()){ //TODO: there is only one possibility for arcrole, but it is done for generality
               try{
                  URLHandler.uriHandler(o.toString()); //check if uri is valid 
                  arcrole.add(o.toString());
               }catch(URISyntaxException e){
                  throw new ExpressionNotCastableError(dn);
               }
            }
         else
            throw new ExpressionNotCastableError(dn);
      }
      else if(dn.getArcrole()!=null){
         arcrole=new ArrayList<String>();
         arcrole.add(dn.getArcrole());
      }
      return arcrole;
   }

   /**
    * Works like processArcrole, but each value must be a javax.xml.namespace.QName and is
    * converted to a QNameImpl keeping namespace, local part and prefix; a null value is skipped.
    */
   private List<QName> processArcName(DataSet referenceDataSet) throws FXQException{
      List<QName> arcName = null;
      DataSet dataSet=null;
      if(dn.getArcnameExpression()!=null){
         arcName=new ArrayList<QName>();
         dataSet=execute(dn.getArcnameExpression(),referenceDataSet,Collections.EMPTY_LIST);
         if(dataSet.getSize()==1 && !"".equals(dataSet.getValue().toString()))
            for(Object o:dataSet.getValues().toArray()){//TODO: there is only one possibility for arcname, but it is done for generality
               try{
                  javax.xml.namespace.QName jqn=(javax.xml.namespace.QName)o;
                  
                  if(jqn!=null)
                     arcName.add(new QNameImpl(jqn.getNamespaceURI(),jqn.getLocalPart(),jqn.getPrefix()));
               }catch(ClassCastException e){
                  throw new ExpressionNotCastableError(dn);   
               }
            }
         else
            throw new ExpressionNotCastableError(dn);
      }
      else if(dn.getArcname()!=null){
         arcName=new ArrayList<QName>();
         arcName.add(dn.getArcname());
      }
      return arcName;
   }

   /**
    * Same rules as processArcName, applied to the link name expression or static link name.
    */
   private List<QName> processLinkName(DataSet referenceDataSet) throws FXQException{
      List<QName> linkName=null;
      DataSet dataSet=null;
      if(dn.getLinknameExpression()!=null){
         linkName=new ArrayList<QName>(); 
         dataSet=execute(dn.getLinknameExpression(),referenceDataSet,Collections.EMPTY_LIST);
         if(dataSet.getSize()==1 && !"".equals(dataSet.getValue().toString()))
            for(Object o:dataSet.getValues().toArray()){ //TODO: there is only one possibility for linkname, but it is done for generality
               try{
                  javax.xml.namespace.QName jqn=(javax.xml.namespace.QName)o;
                  if(jqn!=null)
                     linkName.add(new QNameImpl(jqn.getNamespaceURI(),jqn.getLocalPart(),jqn.getPrefix()));
               }catch(ClassCastException e){
                  throw new ExpressionNotCastableError(dn);   
               }
            }
         else
            throw new ExpressionNotCastableError(dn);
      }
      else if(dn.getLinkname()!=null){
         linkName=new ArrayList<QName>();
         linkName.add(dn.getLinkname());
      }
      return linkName;
   }

   /**
    * Sources from the expressions and from the static list are merged rather than chosen between.
    * The result stays the shared empty list until the first kept entry, so an empty result is
    * never null.
    */
   private List<QName> processResourceList(DataSet referenceDataSet) throws FXQException{
      List<QName> resourseList=Collections.EMPTY_LIST;
      DataSet dataSet=null;
      if(dn.getRelationshipSourceExpressions()!=null){
         for(String s:dn.getRelationshipSourceExpressions()){
            dataSet=execute(s,referenceDataSet,Collections.EMPTY_LIST);
            if(dataSet.getSize()==1 && !"".equals(dataSet.getValue().toString()))
               for(Object o:dataSet.getValues().toArray()){
                  try{
                     javax.xml.namespace.QName jqn=(javax.xml.namespace.QName)o;
                     if(jqn!=null){
                        QName q=new QNameImpl(jqn.getNamespaceURI(),jqn.getLocalPart(),jqn.getPrefix());
                        // Entries whose qname() is xfi:root are left out of the source list.
                        if(!"xfi:root".equals(q.qname())){
                           if(resourseList.isEmpty())  resourseList=new ArrayList<QName>();
                           resourseList.add(q);
                        }   
                     }   
                  }catch(ClassCastException e){
                     throw new ExpressionNotCastableError(dn);   
                  }
               }
            else
               throw new ExpressionNotCastableError(dn);   
         } 
      }
      if(dn.getRelationshipSources()!=null){
          for(QName s:dn.getRelationshipSources()){
             if(!"xfi:root".equals(s.qname())){
                if(resourseList.isEmpty()) resourseList=new ArrayList<QName>();
                resourseList.add(s);   
             }
          } 
      }

      // Each kept source must name an existing concept outside the dimension and hypercube item
      // substitution groups, otherwise InvalidConceptRelationshipSourceError is raised; an empty
      // list passes.
      for(QName qName:resourseList){ // all concepts must exist and be neither dimension items nor hypercube items
         Concept concept=getWHelper().getXBRLApi().getConceptByURI(qName.getLocalpart(),qName.getUri());
         if(concept==null || "xbrldt:dimensionItem".equals(concept.getSubstitutionGroup()) || "xbrldt:hypercubeItem".equals(concept.getSubstitutionGroup()) )
            throw new InvalidConceptRelationshipSourceError(dn);
      }
      return resourseList;
   }

   public void doProcessing(ConstraintSetContainer csc,DataSet referenceDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException{
      ConstraintSet parentCS=getParentConstraintSet();
      // Networks are built only on the first call, or on every call when bindings can change the
      // criteria.
      if(subgraphs==null || hasVariableBindings()){
         subgraphs=new ArrayList<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);//build all relationships  
         List<QName> resourseList=null;
         List<String> linkrole = null;
         List<String> arcrole = null;
         AxisEnum formulaAxis=null;
         int generation=0;
         List<QName> arcName = null;
         List<QName> linkName=null;
  
         // Every criterion is resolved before any query, so an invalid value stops processing
         // before the API is called.
         arcrole= processArcrole(referenceDataSet);
         linkrole=processLinkRole(referenceDataSet);
         arcName=processArcName(referenceDataSet);
         linkName=processLinkName(referenceDataSet);
         formulaAxis=processFormulaAxis(referenceDataSet);
         generation=processGeneration(referenceDataSet);
         resourseList=processResourceList(referenceDataSet);
         
         /* Build relationship networks for all combinations of arc name, link name, arcrole and linkrole*/	
         QName an=null;
         QName ln=null;
         String ar=null;
         String lr=null;
         int anIndex=0;
         
         // The four nested loops enumerate every combination of arc name, link name, arcrole and
         // linkrole. A null list gives one pass with a null value. For example, 2 arc names, no
         // link names, 1 arcrole and 3 linkroles give 2*1*1*3 = 6 API calls. Each loop advances
         // its index before querying and breaks once the index reaches the list size.
         for(;;){
        	 if(arcName!=null){
        		 an=arcName.get(anIndex);
        		 anIndex++;
        	 }
        	 int lnIndex=0;
        	 for(;;){
        		 if(linkName!=null){
        			 ln=linkName.get(lnIndex);
        			 lnIndex++;
        		 }
        		 int arIndex=0;
            	 for(;;){
            		 if(arcrole!=null){
            			 ar=arcrole.get(arIndex);
            			 arIndex++;
            		 }
            		 int lrIndex=0;
            		 for(;;){
            			 if(linkrole!=null){
                			 lr=linkrole.get(lrIndex);
                			 lrIndex++;
                		 }
            			 // The current values come from variables declared outside the loops, so
            			 // an inner query sees the latest value chosen by each outer loop.
            			 XBRLApi.RelationShipBean relationShipBean=new XBRLApi.RelationShipBeanImpl(ar,an,ln,lr,formulaAxis,generation,resourseList);
            			 Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> sg = getWHelper().getXBRLApi().getRelationshipStructure(relationShipBean);//create concept network 
            			 subgraphs.addAll(sg);
            			 if(linkrole==null || lrIndex>=linkrole.size()){
                    		 break;
                    	 }
            		 }
            		 if(arcrole==null || arIndex>=arcrole.size()){
                		 break;
                	 }
            	 }
            	 if(linkName==null || lnIndex>=linkName.size()){
            		 break;
            	 }
        	 }
        	 if(arcName==null || anIndex>=arcName.size()){
        		 break;
        	 }
         }
         
      }    
      // This runs on every call, including when the graphs are cached, so each call relates a new
      // set of constraint sets to the container.
      for(Graph<NVerticeConcept, NArc<NVerticeConcept>> sg:subgraphs){
        	 for(NVerticeConcept root:sg.getRoots())
        		 populateConstraintSetTree(csc,sg,root,parentCS);   
      }
   }
   
   /**
    * Recursive depth-first build: each vertex gets a new constraint set holding a closed concept
    * aspect for its concept, with the concept as preferred label aspect. The set inherits from the
    * parent set and is related to it, then becomes the parent for the vertex's sorted children. A
    * concept reached along two paths gets a separate set for each path.
    */
   private void populateConstraintSetTree(ConstraintSetContainer csc,Graph<NVerticeConcept, NArc<NVerticeConcept>> sg,NVerticeConcept source,ConstraintSet parentCS){
	   final ClosedDefinitionCS sourceCS=new ClosedDefinitionCS(this);
	   AspectDiary ad=sourceCS.getAspectDiary();	   
	   ad.populate(new TableAspectClosed(getConceptAspect(source)));
	   sourceCS.setPreferredAspectForLabel(Aspect.CONCEPT);
	   sourceCS.inherit(parentCS);   
	   csc.relate(parentCS,sourceCS);

	   for(NVerticeConcept child:sg.getSortedChildren(source))
	       populateConstraintSetTree(csc,sg,child,sourceCS);   
   }

   /**
    * Names the vertex's concept by target namespace and local name with no prefix, stored as the
    * QName model's string value typed as QNAME.
    */
   private ConceptAspect getConceptAspect(NVerticeConcept child){
      QName q=new QNameImpl(child.getConcept().getTargetNamespace(),child.getConcept().getName(),null);
      ConceptAspect conceptAspect = new ConceptAspectImpl(dn.getEntityStore());
      conceptAspect.setLocalName("concept");
      conceptAspect.setLocalNamespace("http://xbrl.org/2008/formula");
      QNameModel qNameModel = new QNameModelImpl("DUMMY_STORE"); //dummy store
      qNameModel.setValue(q.toString());
      qNameModel.setType(QnameEnum.QNAME);
      conceptAspect.setQnameModel(qNameModel);
      return conceptAspect;
   }   

   /**
    * Always contains the concept aspect, plus the parent set's qualified aspects when a parent set
    * exists.
    */
   @Override
   public Set<Aspect> getAffiliatedAspects() {
      Set<Aspect> s=new HashSet<Aspect>(1);
      s.add(Aspect.CONCEPT);
      ConstraintSet pcs=getParentConstraintSet();
      if(pcs!=null)
         s.addAll(pcs.getAspectDiary().getQualifiedAspects());
      return s; 
   }
}
