/*
 * Examines the continuation graph of a non-numeric fact for cycles, and for an edge that a
 * structural arc duplicates. Each finding is reported with rules[0] and the graph's vertex set.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonNumericGraphWorker;
import com.valrotra.verify.resources.Rule;

public class NonNumericGraphWorkerImpl implements NonNumericGraphWorker {

	@Override
	public void chkIX27Actionable(NonNumeric nonNumeric, BaseGraph<String, String> continuationChain, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (continuationChain.hasCycles()) {
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), continuationChain.vertexSet().toString() }, nonNumeric.getLineNumber(),
					nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}
		// This runs even after a cycle has been reported, so one graph can lodge two identical
		// errors.
		if (hasParallelStructuralPaths(continuationChain)) {
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), continuationChain.vertexSet().toString() }, nonNumeric.getLineNumber(),
					nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}
	}

	/**
	 * Edges are classed by whether their toString contains "structuralArc". For each other edge it
	 * scans every edge for a structural one with equal source and target, so the cost grows with
	 * the square of the edge count.
	 */
	public <V, E> boolean hasParallelStructuralPaths(BaseGraph<V, E> continuationChain) {
		for (E e : continuationChain.edgeSet()) {
			if (!e.toString().contains("structuralArc")) {
				V source = continuationChain.getEdgeSource(e);
				V target = continuationChain.getEdgeTarget(e);
				for (E e2 : continuationChain.edgeSet()) {
					if (e2.toString().contains("structuralArc")) {
						V source2 = continuationChain.getEdgeSource(e2);
						V target2 = continuationChain.getEdgeTarget(e2);

						// Example: a plain edge from A to B and a structural arc from A to B
						// return true, while edges in opposite directions do not match.
						if (source.equals(source2) && target.equals(target2)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
