/*
 * Declares one void check that sees a linkbase together with a list of extended links at once, so
 * a single call can relate the links to each other and to the linkbase.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface LinkbaseExtendedLinkWorker extends Worker {

    public abstract void chkUS16FT3Actionable(Linkbase lb, List<ExtendedLink> xlinks, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
