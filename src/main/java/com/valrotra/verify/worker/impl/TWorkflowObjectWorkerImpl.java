/*
 * Lays out one table by running an executor class named in the ScoreBook's policy, and turns each
 * failure type it raises into a logged error. The executor is built by reflection from the
 * workflow, the global workflow's helper and the first rule, then started with commence(). Each
 * known error class has its own variant from 1 to 8, and supplies the node, aspect or table whose
 * label, qualified name and position go into the message. A timeout is rethrown with the table
 * label, and other Exception subtypes are only printed.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.utils.TimeOutError;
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
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.AspectClashBetweenBreakDownError;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.InvalidConceptRelationshipSourceError;
import com.valrotra.verify.utils.InvalidDimensionQnameOnAspectNodeError;
import com.valrotra.verify.utils.InvalidDimensionRelationshipSourceError;
import com.valrotra.verify.utils.InvalidExplicitDimensionQnameError;
import com.valrotra.verify.utils.InvalidQnameAspectValueError;
import com.valrotra.verify.utils.MissingConceptAspectError;
import com.valrotra.verify.worker.TWorkflowObjectWorker;

/**
 * This class is a concrete implementation of methods for rule actionable in TWorkflowObjectWorker
 */
public class TWorkflowObjectWorkerImpl implements TWorkflowObjectWorker {

	/**
	 * Rule {@code T_2}
	 */
	@Override
	public void chkT2Actionable(GlobalEntityWorkflow gew, TableWorkflow workflow, Object object, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		try {

			// A wrong class name, or no public constructor taking (TableWorkflow, WHelper, Rule),
			// raises a checked reflection exception that falls to the last catch, so the table is
			// skipped with nothing logged. An exception thrown inside the constructor arrives
			// wrapped in InvocationTargetException and takes the same path.
			TableWorkflowExecutor tworkflowExecutor = (TableWorkflowExecutor) Class
					.forName(scoreBook.getVeeryPolicy().getTWorkflowExecutor())
					.getConstructor(new Class[] { TableWorkflow.class, WHelper.class, Rule.class })
					.newInstance(new Object[] { workflow, gew.getWHelper(), rules[0] });
			System.out.println(" Executing table :" + workflow.getTableProcessor().getTable().getLabel());
			// Only errors thrown directly from commence() reach the specific handlers below.
			tworkflowExecutor.commence();

		} catch (TimeOutError te) {
			// Rethrown with the table label so the caller can tell which table timed out.
			throw new TimeOutError(workflow.getTableProcessor().getTable().getLabel() + " layout timed out");
		} catch (InvalidConceptRelationshipSourceError e) {
			// Variant 1 reports the node label and its first relationship source; get(0) needs the
			// source list to be non-empty.
			ConceptRelationshipNode node = e.getNode();
			errorHamper.lodgeError(rules[0], new String[] {
					node.getLabel() , node.getRelationshipSources().get(0).qname()
					}, node.getLineNumber(),
					node.getColNumber(), scoreBook.getSystemId(node), 1);
		} catch (InvalidExplicitDimensionQnameError e) {
			// Variant 2 names the node's dimension.
			DimensionRelationshipNode node = e.getNode();
			errorHamper.lodgeError(rules[0], new String[] {
					node.getLabel() , node.getDimension().qname()
					}, node.getLineNumber(),
					node.getColNumber(), scoreBook.getSystemId(node), 2);
		} catch (InvalidDimensionQnameOnAspectNodeError e) {
			// Variant 3 names the aspect node's value.
			AspectNode node = e.getNode();
			errorHamper.lodgeError(rules[0], new String[]{
					node.getLabel() , node.getValue().qname()
					}, node.getLineNumber(),
					node.getColNumber(), scoreBook.getSystemId(node), 3);
		} catch (InvalidDimensionRelationshipSourceError e) {
			// Variant 4 reports the first relationship source, so the list must be non-empty.
			DimensionRelationshipNode node = e.getNode();
			errorHamper.lodgeError(rules[0], new String[]{
					node.getLabel() , node.getRelationshipSources().get(0).qname() 
					}, node.getLineNumber(),
					node.getColNumber(), scoreBook.getSystemId(node), 4);
		} catch (InvalidQnameAspectValueError e) {
			// Concept and explicit-dimension aspects both log variant 5 with their qualified
			// value; any other aspect type logs nothing.
			AbstractAspect as = e.getAspect();
			if (as instanceof ConceptAspect) {
				errorHamper.lodgeError(rules[0], new String[] {
						as.getLocalName() , ((ConceptAspect)as).getQnameModel().getQNameValue().qname()
						}, as.getLineNumber(),
						as.getColNumber(), scoreBook.getSystemId(as), 5);
			} else if (as instanceof ExplicitDimensionAspect) {
				errorHamper.lodgeError(rules[0], new String[] {
						as.getLocalName() , ((ExplicitDimensionAspect)as).getMember().getQNameValue().qname()
						}, as.getLineNumber(),
						as.getColNumber(), scoreBook.getSystemId(as), 5);
			}

		} catch (ExpressionNotCastableError e) {
			// Variant 6 locates the error by the node's containing document rather than by the
			// node itself.
			DefinitionNode node = e.getNode();
			errorHamper.lodgeError(rules[0], new String[]{
					node.getLocalName() , node.getLabel()
					}, node.getLineNumber(),
					node.getColNumber(), scoreBook.getSystemId(node.getGroupIdentifier()), 6);
		} catch (AspectClashBetweenBreakDownError e) {
			// Variants 7 and 8 have no single node, so they point at the table's own position;
			// variant 7 lists the clashing aspects.
			errorHamper.lodgeError(rules[0], new String[] {
					e.getAspects().toString()
					}, workflow.getTableProcessor().getTable().getLineNumber(),
					workflow.getTableProcessor().getTable().getColNumber(),
					scoreBook.getSystemId(workflow.getTableProcessor().getTable()), 7);
		} catch (MissingConceptAspectError e) {
			// Variant 8 names the table whose layout lacks a concept aspect.
			errorHamper.lodgeError(rules[0], new String[] {
					workflow.getTableProcessor().getTable().getLabel()
					}, workflow.getTableProcessor().getTable().getLineNumber(),
					workflow.getTableProcessor().getTable().getColNumber(),
					scoreBook.getSystemId(workflow.getTableProcessor().getTable()), 8);
		} catch (Exception e) {
			// The stack trace is printed and nothing is logged, so such failures leave no entry in
			// the ErrorHamper.
			e.printStackTrace();
		}

	}
}
