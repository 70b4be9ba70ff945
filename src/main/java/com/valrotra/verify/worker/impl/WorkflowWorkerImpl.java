/*
 * Checks the formula linkbase network around one variable set and loads what it finds into the
 * variable set workflow. chkF1Actionable first registers the variables reached by variable-set
 * arcs. It then walks the rest of the graph depth first and sends each arc, by its arc role, to a
 * handler. Each handler checks the arc type or namespace, then the source vertex, then the target
 * vertex, and either stores the target in the workflow or lodges an error and invalidates the
 * workflow. chkF5Actionable separately checks the aspect model attribute.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.GenericArcRolesConstants;
import com.valrotra.jCComponents.xbrldm.assertion.AbstractVariableSetAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.SeverityExpression;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilterGroup;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;
import com.valrotra.verify.utils.AspectModelMismatchException;
import com.valrotra.verify.utils.FactVariableReferenceNotAllowedException;
import com.valrotra.verify.utils.MissingLeftCurlyBracketInMessageException;
import com.valrotra.verify.utils.MissingRightCurlyBracketInMessageException;
import com.valrotra.verify.utils.NoSuchFilterFoundException;
import com.valrotra.verify.utils.NoSuchVariableFoundException;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;
import com.valrotra.verify.worker.WorkflowWorker;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of check methods inside {@link WorkflowWorker}
 */
public class WorkflowWorkerImpl<W extends AbstractVariableSet> implements WorkflowWorker<W> {

   private static final Logger LOGGER = LogManager.getLogger(WorkflowWorkerImpl.class);    

   /**
    * Runs the structural check for one variable set in three phases that must keep this order.
    * First, only the direct variable-set arcs are handled, so variables are already registered in
    * the workflow before any filter arc reaches its handler. Next, the full depth-first traversal
    * runs. Last, finalizeWorkflow is called. Every problem is reported through errorHamper using
    * rules[0] and marks the workflow invalid; no exception leaves this method.
    */
   @Override
   public void chkF1Actionable(final GlobalEntityWorkflow gew, final VariableSetWorkflow<W> workflow, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {

      // The same graph object is used by the first loop, by the traversal, and for the position of
      // errors from finalizeWorkflow.
      FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph = workflow.getGraph();

      // Only arcs leaving the variable set vertex itself are looked at here. Arcs with any other
      // role are left to the traversal below.
      for (NArc<NVerticeConcept> nArc : vaGraph.outgoingEdgesOf(vaGraph.getVariableSetVertice())) {

         if ("http://xbrl.org/arcrole/2008/variable-set".equals(nArc.getArc().getArcRole())) {
            processVariableSetArc(workflow, nArc, rules, scoreBook, errorHamper);
         }
      }

      // The traversal starts from the same outgoing edges with a new, empty path. The 5 is only
      // the deque's initial capacity, not a depth limit.
      this.traverseGraph(gew, workflow, vaGraph.outgoingEdgesOf(vaGraph.getVariableSetVertice()), rules, scoreBook, errorHamper, new ArrayDeque<NVerticeConcept>(5));

      /* Post Graph Traversal Check, after constructing the complete Variable Set , Process further checks.*/

      try {

         // Each failure type from finalization is reported at the variable set vertex's line and
         // column, each with its own trailing code, because no single arc is at fault.
         workflow.finalizeWorkflow();

      } catch (UnResolvedVariableDepenency e){

         errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, vaGraph.getVariableSetVertice().getVertice().getLineNumber(), vaGraph.getVariableSetVertice().getVertice().getColNumber(), scoreBook.getSystemId(vaGraph.getVariableSetVertice().getVertice()), 34);
         workflow.setInvalidate();

      } catch (UnResolvedCustFunDependency e){

         errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, vaGraph.getVariableSetVertice().getVertice().getLineNumber(), vaGraph.getVariableSetVertice().getVertice().getColNumber(), scoreBook.getSystemId(vaGraph.getVariableSetVertice().getVertice()), 35);
         workflow.setInvalidate();

      } catch (XFFInvalidFunctionUse e){

         errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, vaGraph.getVariableSetVertice().getVertice().getLineNumber(), vaGraph.getVariableSetVertice().getVertice().getColNumber(), scoreBook.getSystemId(vaGraph.getVariableSetVertice().getVertice()), 36);
         workflow.setInvalidate();

      }

   }

   /**
    * This method mines all the Arcs in the NetWork depth first, invalidating
    * the workflow when a cycle is found on the current path.
    * @param gew
    * @param workflow
    * @param outGoingArcs
    * @param rules
    * @param scoreBook
    * @param errorHamper
    * @param path
    */

   private void traverseGraph(final GlobalEntityWorkflow gew, final VariableSetWorkflow<W> workflow,
         final Set<NArc<NVerticeConcept>> outGoingArcs, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper, Deque<NVerticeConcept> path) {


      // Each call handles one vertex's outgoing arcs. For every arc, it processes the arc and then
      // recurses into the arc's target, which gives a depth-first order.
      for (NArc<NVerticeConcept> nArc : outGoingArcs) {

         // On the top-level call the path is empty, so the variable set vertex (the source of the
         // first arc) is pushed once. This lets an arc that points back to it be seen as a cycle.
         if(path.isEmpty()) {
            path.push(nArc.getSource());
         }

         // If the target is already on the current path, the graph loops back on itself. The
         // workflow is invalidated, and the remaining arcs of this call are neither processed nor
         // descended into.
         if(path.contains(nArc.getTarget())) {
            workflow.setInvalidate();
            return;
         }

         // The target is pushed before recursing. The callee's final pop removes it again, so the
         // path always holds the chain from the variable set down to the current vertex.
         path.push(nArc.getTarget());

         // Processing of Variable set filter Artifacts.
         if ("http://xbrl.org/arcrole/2008/variable-set-filter".equals(nArc.getArc().getArcRole())) {
            // Only one handler runs per arc, because the role strings are compared exactly in this
            // chain. A role that matches none of them, such as the variable-set role handled
            // earlier, gets no handler here, but its target is still descended into below.
            processVariableSetFilterArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2008/variable-filter".equals(nArc.getArc().getArcRole())) {
            processVariableFilterArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2008/equality-definition".equals(nArc.getArc().getArcRole())) {
            processEqualityDefinitionArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2008/variable-set-precondition".equals(nArc.getArc().getArcRole())) {
            processVariableSetPreconditionArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2008/boolean-filter".equals(nArc.getArc().getArcRole())) {
            processBooleanFilterArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2010/assertion-satisfied-message".equals(nArc.getArc().getArcRole())) {
            processAssertionSatisfiedMessageArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if ("http://xbrl.org/arcrole/2010/assertion-unsatisfied-message".equals(nArc.getArc().getArcRole())) {
            processAssertionUnsatisfiedMessageArc(workflow, nArc, rules, scoreBook, errorHamper);
         }

         else if (GenericArcRolesConstants.ASSERTION_UNSATISFIED_SEVERITY_ARC_ROLE.contains(nArc.getArc().getArcRole())) {
            // Unlike the exact comparisons above, this branch matches when the constant's contains
            // test accepts the arc role. That test's exact rule depends on the constant's type.
            processAssertionUnsatisfiedSeverityArc(gew, workflow, nArc, rules, scoreBook, errorHamper);
         }

         // The recursion is driven by the graph held in the workflow, which is the same graph
         // chkF1Actionable took its starting edges from.
         Set<NArc<NVerticeConcept>> out = workflow.getGraph().outgoingEdgesOf(nArc.getTarget());
         this.traverseGraph(gew, workflow, out, rules, scoreBook, errorHamper, path);
      }

      // A leaf call has no arcs, so it only does this pop, which removes the target its caller
      // pushed. The top-level call pops the variable set vertex seeded above.
      if(!path.isEmpty()) {
         path.pop();
      }
   }

   /*
    * 
    * Each Variable Set Mandatory should have a target of many Variable Types 
    *           This is assumed is from Variable Set Variable Set               ---> variable:factVariable
    * .... or ... from Variable Set Variable Set               ---> variable:parameter
    * .... or ... from Variable Set Variable Set               ---> variable:generalVariable
    */
   private void processVariableSetArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc, Rule[] rules,
         ScoreBook scoreBook, ErrorHamper errorHamper) {

      // Validation runs in three nested levels: arc class, then source, then target. Each level's
      // failure lodges its own trailing code at a different position. A wrong arc class is
      // reported at the arc, a wrong source at the source vertex, and a wrong target at the target
      // vertex. Every failure also invalidates the workflow.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if (arcs instanceof VariableArc) {

         // Class equality is exact, so the source must have the very same runtime class as the
         // workflow's variable set; a subclass would fail this test.
         if (source.getClass() == workflow.getVariableSet().getClass()) {

                  // The target type tests run in this order and the first match wins. The arc is
                  // passed along with the target, so the workflow receives both.
                  if (target instanceof Parameter) {
                     workflow.setLocalParameter((VariableArc) arcs, (Parameter) target);
                  }

                  else if (target instanceof GeneralVariable) {

                     workflow.setGeneralVariable((VariableArc) arcs, (GeneralVariable) target);
                  }

                  else if (target instanceof FactVariable) {
                     workflow.setFactVariable((VariableArc) arcs, (FactVariable) target);
                  }

                  else {
                     // The target is none of the three variable kinds. The arguments are the arc's
                     // local name, from label and to label, the same triple used by most
                     // structural errors in this class.
                     errorHamper.lodgeError(rules[0],
                           new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                           target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 3);
                     workflow.setInvalidate();
                  }

         } else {
            // The source class differs from the variable set's class, so the error points at the
            // source's position.
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 2);
            workflow.setInvalidate();
         }

      } else {
         // The arc object is not a VariableArc even though its role matched, so the error is
         // placed at the arc's own position.
         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 1);
         workflow.setInvalidate();
      }
   }

   /*
    * Source is of type Variable Set Filter Arc...	Target of type acf:AbstractFilterGroup
    * .. or .. Source is of type Variable Set Filter Arc .... Target  of type xff:AbstractFilter 
    */
   private void processVariableSetFilterArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc, Rule[] rules,
         ScoreBook scoreBook, ErrorHamper errorHamper) {

      // This follows the same three-level pattern as the variable-set handler, with its own codes.
      // The target may be a filter group or a single filter.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      /** Source is of type Variable Set , Target is of type acf:AbstractFilterGroup or xff:AbstractFilter */

      if (arcs instanceof VariableSetFilterArc) {

         // As with variables, a variable set filter is accepted only from a source whose class
         // exactly equals the variable set's class.
         if (source.getClass() == workflow.getVariableSet().getClass()) {

                  // The group check comes before the plain filter check, so a target that is both
                  // would be stored as a group. The group path declares no checked exceptions
                  // here.
                  if (target instanceof AbstractFilterGroup) {
                     workflow.setVariableSetFilter((VariableSetFilterArc) arcs, (AbstractFilterGroup) target);
                  } 

                  else if (target instanceof AbstractFilter) {

                     // Storing a single filter can fail in two ways. In each case the error is
                     // placed at the filter's position and the workflow is invalidated.
                     try {
                        workflow.setVariableSetFilter((VariableSetFilterArc) arcs, (AbstractFilter) target);

                     } catch (AspectModelMismatchException e) {
                        // Only the filter's local name is passed as the message argument for this
                        // failure.
                        errorHamper.lodgeError(rules[0], new String[] { target.getLocalName() }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 29);
                        workflow.setInvalidate();
                     } catch (FactVariableReferenceNotAllowedException e) {
                        errorHamper.lodgeError(rules[0],
                              new String[] { arc.getArc().getLocalName(), target.getLocalName() },
                              target.getLineNumber(), target.getColNumber(),
                              scoreBook.getSystemId(target), 27);
                        workflow.setInvalidate();
                     }
                  }

                  else {
                     // The target is neither a filter group nor a filter.
                     errorHamper.lodgeError(rules[0],
                           new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                           target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 6);
                     workflow.setInvalidate();

                  }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 5);
            workflow.setInvalidate();
         }        
      } else {

         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 4);
         workflow.setInvalidate();
      }
   }

   /*
    * Source  is of Type variable:FactVariable Target is of Type acf:AbstractFilterGroup
    *    .... or ....         is of type xff:AbstractFilter 
    */
   private void processVariableFilterArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc, Rule[] rules,
         ScoreBook scoreBook, ErrorHamper errorHamper) {

      // Fact-variable filters are checked here. The source must be a FactVariable, and the filter
      // is attached to that variable rather than to the set.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      /** Source is of type variable:FactVariable , Target is of type acf:AbstractFilterGroup or xff:AbstractFilter */
      if (arcs instanceof VariableFilterArc) {

         // This is an instanceof test, so unlike the exact class tests for the variable set,
         // subclasses of FactVariable are accepted as the source.
         if (source instanceof FactVariable) {

                  if (target instanceof AbstractFilterGroup) {

                     // Attaching a filter group can raise three failures. The missing-variable and
                     // unresolved-dependency failures use different codes from those of the
                     // single-filter branch below, except for the shared dependency code.
                     try {
                        workflow.setFactVariableFilter((VariableFilterArc) arcs, (FactVariable) source,
                        (AbstractFilterGroup) target);
                     } catch (NoSuchVariableFoundException e) {
                        errorHamper.lodgeError(rules[0], new String[] {},
                              target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 10);
                        workflow.setInvalidate();
                     } catch (AspectCoverInconsitencyExeption e) {
                        // The variable set is named by its id, or by its label when the id is
                        // null. The other arguments are the filter's label, the aspect text from
                        // the exception, and the arc's cover flag as a string.
                        errorHamper.lodgeError(rules[0], new String[] {
                              workflow.getVariableSet().getId()!=null?workflow.getVariableSet().getId():workflow.getVariableSet().getLabel(), e.acf.getLabel(),
                              e.as.toString(),
                              String.valueOf(((VariableFilterArc) arcs).getCover()) },
                              target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 30);
                        workflow.setInvalidate();
                     } 
                     catch (UnResolvedVariableDepenency e){
                        errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 34);
                        workflow.setInvalidate();
                     }	
                  }

                  else if (target instanceof AbstractFilter) {


                     try {
                        // A single filter can additionally fail the aspect model match, which is
                        // reported with only the filter's local name, as in the variable-set
                        // filter handler.
                        workflow.setFactVariableFilter((VariableFilterArc) arcs, (FactVariable) source,
                        (AbstractFilter) target);
                     } catch (AspectModelMismatchException e) {
                        errorHamper.lodgeError(rules[0], new String[] { target.getLocalName() }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 29);
                        workflow.setInvalidate();
                     } catch (AspectCoverInconsitencyExeption e) {
                        errorHamper.lodgeError(rules[0], new String[] {
                              workflow.getVariableSet().getId()!=null?workflow.getVariableSet().getId():workflow.getVariableSet().getLabel(), e.acf.getLabel(),
                              e.as.toString(),
                              String.valueOf(((VariableFilterArc) arcs).getCover()) },
                              target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 30);
                        workflow.setInvalidate();
                     }
                     catch (NoSuchVariableFoundException e) {
                        // An empty argument array is passed, so the message for this code carries
                        // no placeholders.
                        errorHamper.lodgeError(rules[0], new String[] {},
                              target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 11);
                        workflow.setInvalidate();
                     } 
                     catch (UnResolvedVariableDepenency e){
                        errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 34);
                        workflow.setInvalidate();
                     }	

                  }

                  else {
                     // The target is neither a filter group nor a filter.
                     errorHamper.lodgeError(rules[0],
                           new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                           target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 9);
                     workflow.setInvalidate();

                  }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 8);
            workflow.setInvalidate();
         }

      } else {

         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 7);
         workflow.setInvalidate();
      }
   }

   /**
    * Equality definition arcs are currently not checked.
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processEqualityDefinitionArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc, Rule[] rules,
         ScoreBook scoreBook, ErrorHamper errorHamper) {

      // The endpoints are read but nothing is recorded and no error is lodged. An arc with this
      // role is therefore accepted, and the traversal continues below its target.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

   }

   /**
    * Checks a generic arc from a variable set to its precondition.
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processVariableSetPreconditionArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc,
         Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

      // Unlike the variable and filter handlers, the first level here checks the arc's namespace
      // rather than its Java class.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())) {

         // Any AbstractVariableSet is accepted as the source, not only the exact class of the
         // workflow's set.
         if (source instanceof AbstractVariableSet) {

            if (target instanceof Precondition) {
               // Only the precondition vertex is handed to the workflow; the arc itself is not
               // passed.
               workflow.setPrecondition((Precondition) target);
            } else {
               errorHamper.lodgeError(rules[0],
                     new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                     target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 14);
               workflow.setInvalidate();
            }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 13);
            workflow.setInvalidate();
         }

      } else {
         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 12);
         workflow.setInvalidate();
      }
   }

   /**
    * Checks an arc from a boolean filter to its sub filter or filter group.
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processBooleanFilterArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc, Rule[] rules,
         ScoreBook scoreBook, ErrorHamper errorHamper) {

      // This handles a filter nested under a boolean filter. The arc must be of the same class
      // used for fact-variable filter arcs, and the source must be a BooleanFilter.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if (arcs instanceof VariableFilterArc) {

         if (source instanceof BooleanFilter) {


                     if (target instanceof AbstractFilterGroup) {

                        try {
                           // A failed lookup is reported at the target, and the group and
                           // single-filter branches use different codes.
                           workflow.setFilterGroupFilter((VariableFilterArc) arcs, (BooleanFilter) source,
                                 (AbstractFilterGroup) target);
                        } catch (NoSuchFilterFoundException e) {
                           errorHamper.lodgeError(rules[0], new String[] {},
                                 target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 18);
                           workflow.setInvalidate();
                        } 

                     }

                     else if (target instanceof AbstractFilter) {

                        try {
                           // A single sub filter can also hit an unresolved variable dependency,
                           // which is reported with the exception message and the same code used
                           // in the fact-variable filter handler.
                           workflow.setFilterGroupFilter((VariableFilterArc) arcs, (BooleanFilter) source,
                                 (AbstractFilter) target);
                        } catch (NoSuchFilterFoundException e) {
                           errorHamper.lodgeError(rules[0], new String[] {},
                                 target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 19);
                           workflow.setInvalidate();
                        }
                        catch (UnResolvedVariableDepenency e){
                           errorHamper.lodgeError(rules[0], new String[] { e.getMessage() }, target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 34);
                           workflow.setInvalidate();
                        }	

                     }

                     else {
                        errorHamper.lodgeError(rules[0],
                              new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                              target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 17);
                        workflow.setInvalidate();

                     }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 16);
            workflow.setInvalidate();
         }

      } else {
         // As in every other handler, a wrong arc type on a boolean filter arc is reported
         // and invalidates the workflow.
         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 15);
         workflow.setInvalidate();
      }
   }

   /**
    * Checks an assertion-satisfied-message arc and the braces of its message.
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processAssertionSatisfiedMessageArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc,
         Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

      // The namespace check comes first. The source must then have exactly the variable set's
      // class, and the target must be a Message whose braces are balanced.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())) {

         if (source.getClass() == workflow.getVariableSet().getClass()) {

                  if (target instanceof Message) {
                     // The brace check runs before the message is stored, so a message that fails
                     // it is never recorded as the satisfied message.
                     String messageContent = ((Message) target).getTextContent();
                     try {
                        isValidTextContent(messageContent);
                        workflow.setSatisfiedAssertionMessage((Message) target);
                     } catch (MissingLeftCurlyBracketInMessageException e) {
                        // Runs of whitespace in the message text are collapsed to single spaces
                        // before they are used as an error argument.
                        errorHamper.lodgeError(rules[0],
                              new String[] { target.getLocalName(), messageContent.replaceAll("\\s+", " ") }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 37);
                        workflow.setInvalidate();
                     } catch (MissingRightCurlyBracketInMessageException e) {
                        errorHamper.lodgeError(rules[0],
                              new String[] { target.getLocalName(), messageContent.replaceAll("\\s+", " ") }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 26);
                        workflow.setInvalidate();
                     }
                  }

                  else {
                     errorHamper.lodgeError(rules[0],
                           new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                           target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 22);
                     workflow.setInvalidate();
                  }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 21);
            workflow.setInvalidate();
         }

      } else {
         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 20);
         workflow.setInvalidate();
      }
   }

   /**
    * Checks an assertion-unsatisfied-message arc and the braces of its message.
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processAssertionUnsatisfiedMessageArc(VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc,
         Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

      // This mirrors the satisfied-message handler. It has its own codes for namespace, source and
      // target problems but reuses the same two brace codes, and it stores the message as the
      // unsatisfied one.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())) {

         if (source.getClass() == workflow.getVariableSet().getClass()) {


                  if (target instanceof Message) {
                     String messageContent = ((Message) target).getTextContent();
                     try {
                        isValidTextContent(messageContent);
                        workflow.setUnSatisfiedAssertionMessage((Message) target);
                     } catch (MissingLeftCurlyBracketInMessageException e) {
                        errorHamper.lodgeError(rules[0],
                              new String[] { target.getLocalName(), messageContent.replaceAll("\\s+", " ") }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 37);
                        workflow.setInvalidate();
                     } catch (MissingRightCurlyBracketInMessageException e) {
                        errorHamper.lodgeError(rules[0],
                              new String[] { target.getLocalName(), messageContent.replaceAll("\\s+", " ") }, target.getLineNumber(),
                              target.getColNumber(), scoreBook.getSystemId(target), 26);
                        workflow.setInvalidate();
                     }
                  }

                  else {
                     errorHamper.lodgeError(rules[0],
                           new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                           target.getLineNumber(), target.getColNumber(), scoreBook.getSystemId(target), 25);
                     workflow.setInvalidate();
                  }

         } else {
            errorHamper.lodgeError(rules[0],
                  new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
                  source.getLineNumber(), source.getColNumber(), scoreBook.getSystemId(source), 24);
            workflow.setInvalidate();
         }

      } else {
         errorHamper.lodgeError(rules[0],
               new String[] { arc.getArc().getLocalName(), arc.getArc().getFrom(), arc.getArc().getTo() },
               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()), 23);
         workflow.setInvalidate();
      }
   }

   /**
    * Checks an assertion-unsatisfied-severity arc and records the severity.
    * @param gew
    * @param workflow
    * @param arc
    * @param rules
    * @param scoreBook
    * @param errorHamper
    */
   private void processAssertionUnsatisfiedSeverityArc(final GlobalEntityWorkflow gew, VariableSetWorkflow<W> workflow, NArc<NVerticeConcept> arc,
         Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

      // Records the severity of an assertion that is not satisfied. The accepted target is either
      // a Severity resource whose href points into a known publication, or a SeverityExpression.
      Arcs arcs = arc.getArc();
      Vertice source = arc.getSource().getVertice();
      Vertice target = arc.getTarget().getVertice();

      if ("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())) {


         // A source that is not an assertion falls through with nothing lodged and nothing
         // recorded.
         if (source instanceof AbstractVariableSetAssertion) {

            // For a Severity, both the type and the publication check on the target's resolved
            // locator href must pass. A SeverityExpression is accepted with no href check.
            if ((target instanceof Severity && isValidPublicationURL(arc.getTarget().getResolvedLocatorHref() )) || (target instanceof SeverityExpression)) {


               // The target's label is checked against the workflow. When the check returns false,
               // the error is reported at the assertion's position and names the variable set.
               if(!workflow.checkMultipleSeverity(target.getLabel())){
                  errorHamper.lodgeError(rules[0],
                        new String[] { workflow.getVariableSet().getLocalName() },
                        source.getLineNumber(), source.getColNumber(),
                        scoreBook.getSystemId(source), 33);
                  workflow.setInvalidate();
               }

               // The severity is still stored after the check above fails. A Severity stores its
               // local name, while a SeverityExpression stores its own severity value.
               if (target instanceof Severity) {
                  workflow.setSeverity(((Severity) target).getLocalName());
               }
               else if (target instanceof SeverityExpression) {
                  workflow.setSeverity(((SeverityExpression) target).getSeverity());
               }

            } 
            else {
               // The target is the wrong type or not from a known publication. The error names the
               // target label and the variable set.
               errorHamper.lodgeError(rules[0],
                     new String[] { target.getLabel(),workflow.getVariableSet().getLocalName()},
                     source.getLineNumber(), source.getColNumber(),
                     scoreBook.getSystemId(source), 32);
               workflow.setInvalidate();
            }
         }
      } else {
         // The namespace is not the generic one. Here the error is placed at the target's position
         // and names the source label and the variable set.
         errorHamper.lodgeError(rules[0],
               new String[] { source.getLabel(),workflow.getVariableSet().getLocalName()},
               target.getLineNumber(), target.getColNumber(),
               scoreBook.getSystemId(target), 31);
         workflow.setInvalidate();
      }

   }


   /**
    * Returns true only when the href, with its fragment removed, equals one of the configured
    * publication URLs when both are compared as URI objects.
    */
   private static boolean isValidPublicationURL(String resolvedLocatorHref) {

      try{

         // Every occurrence of "https" becomes "http", so a secure and a plain form of the same
         // address compare equal.
         String equivalentHttpURL = resolvedLocatorHref.replace("https", "http");
         // Everything from the last '#' onward is dropped. An href with no '#' makes lastIndexOf
         // return -1, which throws here, and the catch below turns that into false.
         String trimmedTarget = equivalentHttpURL.substring(0, equivalentHttpURL.lastIndexOf("#"));

         for(String s: Constants.SEVERITY_PUBLICAION_URL){
            // URI equality is used rather than string equality, and the loop returns on the first
            // configured entry that matches.
            if(new URI(s).equals(new URI(trimmedTarget)))
               return true;
         }
      }
      catch(Exception e){
         // Any failure in this check counts as a non-match, including a null href, a missing
         // fragment or a malformed URI.
         return false;
      }

      return false;
   }

   /**
    * Checks that the variable set's aspect model is one of the two allowed literal values,
    * compared case-sensitively. Any other value invalidates the workflow.
    */
   @Override
   public void chkF5Actionable(final GlobalEntityWorkflow gew, VariableSetWorkflow<W> workflow, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

      AbstractVariableSet VariableSet = workflow.getVariableSet();

      // A null aspect model fails both equals tests, so it is reported like any other value.
      if (!("dimensional".equals(VariableSet.getAspectModel())
            || "non-dimensional".equals(VariableSet.getAspectModel()))) {
         // This call passes no trailing code, unlike the other error reports in this class. The
         // arguments are the set's local name and the rejected aspect model.
         errorHamper.lodgeError(rules[0],
               new String[] { VariableSet.getLocalName(), VariableSet.getAspectModel() },
               VariableSet.getLineNumber(), VariableSet.getColNumber(), scoreBook.getSystemId(VariableSet));
         workflow.setInvalidate();

      }

   }

   /**
    * Checks only that the total numbers of '{' and '}' are equal, not their order. For example,
    * "}{" passes, "{a}{b" leaves a count of 1 and throws the missing-right exception, and "a}"
    * leaves -1 and throws the missing-left exception.
    */
   private static void isValidTextContent(final String content) throws MissingLeftCurlyBracketInMessageException,
   MissingRightCurlyBracketInMessageException {

      // The count goes up for each opening brace and down for each closing brace. Every other
      // character, including text inside the braces, is ignored.
      int count = 0;
      char[] contentArray = content.toCharArray();
      for (int i = 0; i < contentArray.length; i++) {
         if ('{' == contentArray[i]) {
            count++;
         } else if ('}' == contentArray[i]) {
            count--;
         }
      }

      // A positive balance means more '{' than '}', so a right brace is missing. A negative
      // balance means a left brace is missing. A balance of 0, including for empty content,
      // returns normally.
      if (count != 0) {

         if (count > 0) {
            throw new MissingRightCurlyBracketInMessageException();
         }

         else if (count < 0) {
            throw new MissingLeftCurlyBracketInMessageException();
         }
      }

   }

}
