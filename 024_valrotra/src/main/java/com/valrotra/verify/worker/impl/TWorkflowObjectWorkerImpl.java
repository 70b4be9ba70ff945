/*
 * Runs a table workflow on the shared thread processor and turns each known table-definition
 * failure it raises into an error lodged against the first rule. chkT2Actionable builds a
 * TworkflowExecutor on the calling thread, then submits a Runnable that prints the table label and
 * calls commence(). Any of eight failure types is caught inside that task and reported through the
 * ErrorHamper with a label, a qualified name where one applies, the source position, the system id
 * resolved from the group identifier, and a code from 1 to 8. Other exceptions only have their
 * stack trace printed, so they never reach the caller.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.impl.workflow.TworkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.AspectClashBetweenBreakDownError;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.InvalidConceptRelationshipSourceError;
import com.valrotra.verify.utils.InvalidDimensionQnameOnAspectNodeError;
import com.valrotra.verify.utils.InvalidDimensionRelationshipSourceError;
import com.valrotra.verify.utils.InvalidExplicitDimensionQnameError;
import com.valrotra.verify.utils.InvalidQnameAspectValueError;
import com.valrotra.verify.utils.MissingConceptAspectError;
import com.valrotra.verify.utils.ThreadProcessor1;
import com.valrotra.verify.worker.TWorkflowObjectWorker;

public class TWorkflowObjectWorkerImpl implements TWorkflowObjectWorker {

    @Override
    public void chkT2Actionable(final GlobalEntityWorkflow gew, final TableWorkflow workflow, final Object object, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        
        // Built before submission, so a failure in the constructor surfaces on the calling thread
        // rather than inside the pool; only rules[0] is read, so rules must hold at least one
        // element.
        final TworkflowExecutor tworkflowExecutor = new TworkflowExecutor(workflow,gew.getWHelper(),rules[0]);
	((ThreadProcessor1) scoreBook.fetchScore("SC_THREAD_PROCESSOR_KEY")).submit(new Runnable() {
	    @Override
	    public void run() {
                try {
                    
                    System.out.println(new StringBuilder(" Executing table :").append(workflow.getTableProcessor().getTable().getLabel()).toString());
                    
                    tworkflowExecutor.commence();
                    
                } catch (InvalidConceptRelationshipSourceError e) {
                    ConceptRelationshipNode node = e.getNode();
                    // Reports the node label with the first relationship source, cast to QName;
                    // code 1.
                    errorHamper.lodgeError(rules[0], new String[]{node.getLabel(), ((QName) node.getRelationshipSources().get(0)).qname()}, node.getLineNumber(), node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 1);
                } catch (InvalidExplicitDimensionQnameError e) {
                    DimensionRelationshipNode node = e.getNode();
                    errorHamper.lodgeError(rules[0], new String[]{node.getLabel(), node.getDimension().qname()}, node.getLineNumber(), node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 2);
                } catch (InvalidDimensionQnameOnAspectNodeError e) {
                    AspectNode node = e.getNode();
                    errorHamper.lodgeError(rules[0], new String[]{node.getLabel(), node.getValue().qname()}, node.getLineNumber(), node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 3);
                } catch (InvalidDimensionRelationshipSourceError e) {
                    DimensionRelationshipNode node = e.getNode();
                    errorHamper.lodgeError(rules[0], new String[]{node.getLabel(), ((QName) node.getRelationshipSources().get(0)).qname()}, node.getLineNumber(), node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 4);
                } catch (InvalidQnameAspectValueError e) {
                    AbstractAspect as = e.getAspect();
                    // Both aspect kinds share code 5 but read the offending name from different
                    // places, the concept's QName model or the explicit dimension's member; any
                    // other aspect type lodges nothing.
                    if (as instanceof ConceptAspect) {
                        errorHamper.lodgeError(rules[0], new String[]{as.getLocalName(), ((ConceptAspect) as).getQnameModel().getQNameValue().qname()}, as.getLineNumber(), as.getColNumber(), scoreBook.getSystemId(as.getGroupIdentifier()), 5);
                    } else if (as instanceof ExplicitDimensionAspect) {
                        errorHamper.lodgeError(rules[0], new String[]{as.getLocalName(), ((ExplicitDimensionAspect) as).getMember().getQNameValue().qname()}, as.getLineNumber(), as.getColNumber(), scoreBook.getSystemId(as.getGroupIdentifier()), 5);
                    }
                } catch (ExpressionNotCastableError e) {
                    DefinitionNode node = e.getNode();
                    errorHamper.lodgeError(rules[0], new String[]{node.getLocalName(), node.getLabel()}, node.getLineNumber(), node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 6);
                } catch (AspectClashBetweenBreakDownError e) {
                    // The clash carries only the aspect collection, so its toString is the sole
                    // argument and the position comes from the table itself; code 7.
                    errorHamper.lodgeError(rules[0], new String[]{e.getAspects().toString()}, workflow.getTableProcessor().getTable().getLineNumber(), workflow.getTableProcessor().getTable().getColNumber(), scoreBook.getSystemId(workflow.getTableProcessor().getTable().getGroupIdentifier()), 7);
                } catch (MissingConceptAspectError e) {
                    // Located at the table, with the table label as the only argument; code 8.
                    errorHamper.lodgeError(rules[0], new String[]{workflow.getTableProcessor().getTable().getLabel()}, workflow.getTableProcessor().getTable().getLineNumber(), workflow.getTableProcessor().getTable().getColNumber(), scoreBook.getSystemId(workflow.getTableProcessor().getTable().getGroupIdentifier()), 8);
                } catch (Exception e) {
                    // Anything else is printed to stderr and dropped, with no error lodged.
                    e.printStackTrace();
                }
	    }
	});
	
    }
}
