/*
 * Flags a dimension item concept declared in an extension schema that has no typed domain
 * reference and never appears in the definition graph under either of the listed link roles. The
 * check scans every vertex of the definition graph for one with the concept's QName whose extended
 * link role is in the list. If one is found, it returns quietly. Otherwise it lodges the first
 * rule, quoting the concept's local name.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptDimDefGraphWorker;

import java.util.ArrayList;
import java.util.Arrays;

public class ConceptDimDefGraphWorkerImpl implements ConceptDimDefGraphWorker{
	/**
	 * Both entries are the same role except for the http or https scheme, so a link role written
	 * either way is accepted.
	 */
	private ArrayList<String> linkRoleList = new ArrayList<>(Arrays.asList(
			"http://www.esma.europa.eu/xbrl/role/cor/ifrs-dim_role-990000",
			"https://www.esma.europa.eu/xbrl/role/cor/ifrs-dim_role-990000"));
	
	@Override
	public void chkESEF81Actionable(Concept concept, Graph<NVerticeConcept, NArc<NVerticeConcept>> definitionGraph, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if("xbrldt:dimensionItem".equals(concept.getSubstitutionGroup())){
			if(concept.getTypedDomainRef() == null && scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
				for (NVerticeConcept vs : definitionGraph.vertexSet()) {
					// The cast to Object makes the call resolve to equals(Object), so the QNames
					// are compared through that overload.
					if(((Object) vs.getQName()).equals(concept.getQName())){
						if(linkRoleList.contains(vs.getVertice().getExtendedLinkRole())){
							return;
						}
					}
				}
				// Reached only when the whole vertex scan found no matching vertex in a listed
				// role.
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getQName().getLocalpart()},
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

}
