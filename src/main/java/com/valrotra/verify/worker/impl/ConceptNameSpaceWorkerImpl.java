/*
 * Checks that a concept's id equals the namespace prefix, an underscore and the element name. With
 * prefix abc and name Revenue, the only accepted id is abc_Revenue. FT103 applies this to every
 * concept and quotes the id. US136 applies it only when the concept's schema is neither a standard
 * schema nor in the prohibited-file list, and quotes the name twice.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ConceptNameSpaceWorker;

import java.net.URI;

public class ConceptNameSpaceWorkerImpl implements ConceptNameSpaceWorker{

	@Override
	public void chkFT103Actionable(Concept concept, Namespace nameSpace, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		String eleId = concept.getId();
		String eleName = concept.getName();
		String prefix = nameSpace.getPrefix();
		String expectedId = prefix+"_"+eleName;
		// A missing id fails outright, so the error message then carries a null id.
		if(eleId == null || !eleId.equals(expectedId))
			errorHamper.lodgeError(ruleObj[0], new String[]{concept.getId()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		
	}

	@Override
	public void chkUS136Actionable(Concept concept, Namespace nameSpace, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The schema's system id is taken from the concept's group identifier and used both as a
		// URI for the standard lookup and as a plain string for the prohibited-file list.
		if(!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier())))
		{
			if(concept.getId() == null 
					|| !concept.getId().equals(nameSpace.getPrefix()+"_"+concept.getName())){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), concept.getName()},
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

}
