/*
 * Flags a presentation extended link whose role type comes from an extension rather than the ESEF
 * base and whose roots are ESEF financial statement roots, when that role type has no definition
 * text. One error is lodged per qualifying link, at the extended link.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.PreExtLBGraphRoleRefRoleTypeWorker;

public class PreExtLBGraphRoleRefRoleTypeWorkerImpl implements PreExtLBGraphRoleRefRoleTypeWorker {

	@Override
	public void chkESEF64Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase,
			RoleRef roleRef, RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
			// All three tests must hold. A definition that is null, empty or only whitespace
			// counts as missing, and a null role type counts the same if isExtendedSource accepts
			// it.
			if(scoreBook.isExtendedSource(Constants.ESEF_BASE, roleType)  && CommonFunctions.isESEFFinancialConceptRoot(presentationLinkBase.getRoots()) && (roleType==null || roleType.getDefinition() ==null || "".equals(roleType.getDefinition().trim()))){
				errorHamper.lodgeError(rules[0], new String[] {extendedLink.getRole()}, 
						extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
					
			}
	}

}
