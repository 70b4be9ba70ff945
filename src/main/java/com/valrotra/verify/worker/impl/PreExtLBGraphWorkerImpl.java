/*
 * Checks over a run of presentation extended links whether any has an ESEF financial statement
 * root, keeping the answer in the score book's IS_VALID_PRE_ELR entry. The caller marks the final
 * link with LAST_PRE_ELR; if none was found by then, one error is lodged at that last link.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.PreExtLBGraphWorker;

import java.util.Set;

public class PreExtLBGraphWorkerImpl extends GraphWorkerImpl implements PreExtLBGraphWorker {

	@Override
	public void chkESEF66Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> presentationLinkBase, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Once a valid link has been seen, every later call returns at once, so the final check
		// below cannot fire.
		if(CommonFunctions.getBoolean(scoreBook.fetchScore("IS_VALID_PRE_ELR"))){
			return;
		}else{
			if(presentationLinkBase!=null){
				Set<NVerticeConcept> rootSet = presentationLinkBase.getRoots();
				for (NVerticeConcept nc : rootSet) {					
					if (CommonFunctions.isESEFFinancialConceptRoot(nc)){
						scoreBook.updateScore("IS_VALID_PRE_ELR", true);
						break;
					}						
				}
				
			}
		} 
		// Reached only while no valid link has been seen before this call, so it reports on the
		// last link when this one is not valid either.
		if(CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_PRE_ELR")) && 
				!CommonFunctions.getBoolean(scoreBook.fetchScore("IS_VALID_PRE_ELR"))){
			errorHamper.lodgeError(rules[0],
					new String[] { extendedLink.getRole()}, extendedLink.getLineNumber(),
					extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
		}
	}

}
