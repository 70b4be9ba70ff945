package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.LinkbaseRefWorker;

/**
 * Business implementation class for worker class LinkbaseRefWorker
 */
public class LinkbaseRefWorkerImpl implements LinkbaseRefWorker {

    /**
     * Business implementation method for rule chkX117Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
    @Override
    public void chkX117Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The arcrole must equal the XLink linkbase arcrole exactly; a null arcrole also fails.
        if (!"http://www.w3.org/1999/xlink/properties/linkbase".equals(linkbaseRef.getArcrole())) {
            errorHamper.lodgeError(rules[0], new String[]{linkbaseRef.getArcrole(),
                            linkbaseRef.getHref(),
                            linkbaseRef.getRole()},


                    linkbaseRef.getLineNumber(), linkbaseRef.getColNumber(), scoreBook.getSystemId(linkbaseRef));
        }
    }

    /**
     * Business implementation method for rule chkX115Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
    @Override
    public void chkX115Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The score must already be stored as a Byte under this key; a value of 1 means the href
        // does not lead to a linkbase.
        byte status = (Byte) scoreBook.fetchScore("isLinkbaseRefPointToLinkbase",
                this);
        if (status == 1) {
            errorHamper.lodgeError(rules[0], new String[]{linkbaseRef.getHref(),
                            linkbaseRef.getRole()}, linkbaseRef.getLineNumber(), linkbaseRef.getColNumber(),
                    scoreBook.getSystemId(linkbaseRef));

        }
    }

    /**
     * Business implementation method for rule chkUS129Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
    @Override
    public void chkUS129Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

        // Any xml:base attribute is reported, including an empty one.
        if (linkbaseRef.getXmlBase() != null) {
            errorHamper.lodgeError(rules[0],
                    new String[]{
                            linkbaseRef.getXmlBase(),
                            linkbaseRef.getLocalName(),
                            scoreBook.getSystemId(linkbaseRef),
                            String.valueOf(linkbaseRef.getLineNumber())
                    }, linkbaseRef.getLineNumber(), linkbaseRef.getColNumber(),
                    scoreBook.getSystemId(linkbaseRef));

        }
    }

    /**
     * Business implementation method for rule chkFT108Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
    @Override
    public void chkFT108Actionable(LinkbaseRef linkbaseRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // A missing role and an empty role are treated the same, and the message has no
        // parameters.
        if (linkbaseRef.getRole() == null || linkbaseRef.getRole().isEmpty()) {
            errorHamper.lodgeError(rules[0], new String[]{}, linkbaseRef.getLineNumber(),
                    linkbaseRef.getColNumber(), scoreBook.getSystemId(linkbaseRef));
        }
    }
}
