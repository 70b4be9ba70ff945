/*
 * Runs two file-level checks on a linkbase. One reports any linkbase whose file is in the
 * prohibited list. The other checks the file name against a naming pattern for files that are
 * neither prohibited nor standard.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.LinkbaseWorker;

import java.io.File;
import java.net.URI;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Business implementation class for worker class LinkbaseWorker
 */
public class LinkbaseWorkerImpl implements LinkbaseWorker {

    /**
     * Word characters (possibly none), a hyphen, exactly eight digits, an underscore, one of pre,
     * lab, ref, cal or def, then ".xml", e.g. "abc-12345678_lab.xml".
     */
    private static final Pattern PATTERN = Pattern.compile("\\w*\\-[0-9]{8}\\_(pre|lab|ref|cal|def)\\.xml");

    /**
     * Business implementation method for rule chkUS127Actionable.
     * Uses get functions and lodgeError()function from
     * errorHamper class
     */
    @Override
    public void chkUS127Actionable(Linkbase linkbase, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The file's system id, found through the group identifier, must appear exactly as an
        // entry of the prohibited list to trigger the error.
        if (Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(linkbase.getGroupIdentifier()))) {
            errorHamper.lodgeError(rules[0], new String[]{
                    scoreBook.getSystemId(linkbase)
            }, linkbase.getLineNumber(), linkbase.getColNumber(), scoreBook
                    .getSystemId(linkbase));
        }
    }

    /**
     * Business implementation method for rule chkUS141Actionable.
     * Uses get functions and lodgeError()function from
     * errorHamper class
     */
    @Override
    public void chkUS141Actionable(Linkbase linkbase, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

        boolean isProhibitedFile = false;
        String file = scoreBook.getSystemId(linkbase.getGroupIdentifier());
        String fileName = (new File(file)).getName();

        // Files in the prohibited list, or recognised as standard by EfmStandard, are skipped. The
        // name is taken from the system id with java.io.File, so directory parts are dropped.
        if (Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(linkbase.getGroupIdentifier()))
                || EfmStandard.getInstance().isStandard(URI.create(file))) {
            isProhibitedFile = true;
        }

        if (!isProhibitedFile) {
            Set<LinkbaseType> lbType = linkbase.getLinkbaseType();

            // A linkbase with no types is not checked, and one whose types include empty is
            // reported whatever its name.
            if (!lbType.isEmpty()) {

                Matcher m = null;

                if (!lbType.contains(LinkbaseType.empty)) {

                    m = PATTERN.matcher(fileName);

                    // the file name must match the pattern from its first character
                    if (!m.find() || m.start() != 0) {
                        // Only the start of the match is tied down, so text after ".xml" is not
                        // checked, while "abc-1234567_lab.xml" with seven digits fails.
                        errorHamper.lodgeError(rules[0], new String[]{fileName}, linkbase.getLineNumber(),
                                linkbase.getColNumber(), file);
                    }

                } else {
                    errorHamper.lodgeError(rules[0], new String[]{
                            fileName
                    }, linkbase.getLineNumber(),
                            linkbase.getColNumber(), file);
                }

            }
        }

    }
}
