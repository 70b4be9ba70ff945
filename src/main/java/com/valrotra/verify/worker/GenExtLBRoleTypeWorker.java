package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.RoleRefType;

/**
 * Unlike most workers here, the extra input is a RoleRefType object for the link rather than a
 * graph, arc or vertex.
 */
public interface GenExtLBRoleTypeWorker extends Worker {
    /**
     * This checks if a Generic link element type ="extended" MUST have an role attribute referencing 
     * either and extended linkrole or the standard link role
     *
     * @param link generic link in an instance
     * @param roleRefObj role ref object for the generic link
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper errorBook for the error in processing RuleContract
     */
    public void chkX106G2Actionable(ExtendedLink link, RoleRefType roleRefObj, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);
}
