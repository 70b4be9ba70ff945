/*
 * Checks a footnote's continuation chain, a graph with string vertices and edges, for two shapes:
 * any cycle, and a structural edge that a non-structural edge duplicates between the same ordered
 * pair of nodes. Each shape lodges rulesRefFetched[0] at the footnote with the vertex set as text,
 * so a chain that has both yields two errors.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FootnoteGraphWorker;
import com.valrotra.verify.resources.Rule;

public class FootnoteGraphWorkerImpl
				implements FootnoteGraphWorker {	

	@Override
	public void chkIX27Actionable(
			Footnote esource, 
			BaseGraph<String, String> continuationChain, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		if(continuationChain.hasCycles()) {
			errorHamper.lodgeError(rulesRefFetched[0], 
					new String[]{esource.getLocalName(), continuationChain.vertexSet().toString()},
					esource.getLineNumber(),
					esource.getColNumber(), 
					scoreBook.getSystemId(esource.getGroupIdentifier()));
		}
		
		if(hasParallelStructuralPaths(continuationChain)) {
			errorHamper.lodgeError(rulesRefFetched[0], 
					new String[]{esource.getLocalName(), continuationChain.vertexSet().toString()},
					esource.getLineNumber(),
					esource.getColNumber(), 
					scoreBook.getSystemId(esource.getGroupIdentifier()));
		}
	}

	// True when a non-structural edge connects the same pair of nodes as a structural edge.
	public <V,E> boolean hasParallelStructuralPaths(BaseGraph<V,E> continuationChain) {

		// Edges are told apart only by whether their toString contains "structuralArc". Every
		// non-structural edge is compared with every structural one, so the cost grows with the
		// square of the edge count.
		for (E e1 : continuationChain.edgeSet()) {
			if (!e1.toString().contains("structuralArc")) {

				V sourceNodeForE1 = continuationChain.getEdgeSource(e1);
				V targetNodeForE1 = continuationChain.getEdgeTarget(e1);

				for (E e2 : continuationChain.edgeSet()) {
					if (e2.toString().contains("structuralArc")) {

						V sourceNodeForE2 = continuationChain
								.getEdgeSource(e2);
						V targetNodeForE2 = continuationChain
								.getEdgeTarget(e2);

						// Direction counts here: a structural A→B matches a non-structural A→B,
						// but not a non-structural B→A.
						if (sourceNodeForE1.equals(sourceNodeForE2)
								&& targetNodeForE1.equals(targetNodeForE2)) {
							return true;
						}

					}
				}
			}
		}
		// An empty edge set or a graph of only one edge kind also ends here.
		return false;
	}

}
