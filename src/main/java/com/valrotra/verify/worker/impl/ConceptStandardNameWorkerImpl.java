/*
 * Reports rule US144 when a concept whose name is in conceptNames is declared in a schema that
 * EfmStandard does not class as standard and that is not listed in USGAAP_PROHIBITED_FILES.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ConceptStandardNameWorker;

import java.net.URI;
import java.util.Set;

public class ConceptStandardNameWorkerImpl implements ConceptStandardNameWorker {

    @Override
    public void chkUS144Actionable(Concept concept, Set<String> conceptNames,
            final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        // The schema's system id is resolved twice, once as a URI for the standard test and once
        // as a string for the list lookup; URI.create throws IllegalArgumentException if the
        // string is not valid URI syntax.
        if (!EfmStandard.getInstance().isStandard(
                URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
                && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept
                        .getGroupIdentifier())) && conceptNames.contains(concept.getName())) {
            // The concept name fills both message arguments.
            errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getName() },
                    concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
        }
    }

}
