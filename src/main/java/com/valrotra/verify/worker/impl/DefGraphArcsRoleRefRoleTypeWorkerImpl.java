/*
 * Checks that a definition arc's target role is declared for use on its link. A missing roleRef or
 * a missing roleType lodges rules[0] with the target role, arcrole, from and to. Otherwise, if the
 * roleType's usedOn list lacks the qualified name of the enclosing extended link, each rule of the
 * dimension or extensible enumeration specification is lodged with the target role alone.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.DefGraphArcsRoleRefRoleTypeWorker;

import java.util.List;

public class DefGraphArcsRoleRefRoleTypeWorkerImpl implements
        DefGraphArcsRoleRefRoleTypeWorker {

  public void chkD7ee5Actionable(ExtendedLink extLink,
      Graph<NVerticeConcept, NArc<NVertice>> graph, NArc<NVertice> nArc,
      RoleRefType roleRefType, Rule[] rules, ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    //ERROR
    if ((roleRefType.getRoleRef() == null)) {
        // The roleRef test comes first, so an arc lacking both roleRef and roleType is reported
        // once, through this branch.
        errorHamper.lodgeError(rules[0],
                new String[]{nArc.getArc().getTargetRole(), nArc.getArc().getArcRole(), nArc.getArc().getFrom(), nArc.getArc().getTo()}, 
                nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), scoreBook
                        .getSystemId(nArc.getArc()));
    //ERROR 
    } else if (roleRefType.getRoleType() == null) {
        errorHamper.lodgeError(rules[0],
                new String[]{nArc.getArc().getTargetRole(), nArc.getArc().getArcRole(), nArc.getArc().getFrom(), nArc.getArc().getTo()}, 
                nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), scoreBook.getSystemId(nArc.getArc()));
    //WARNING 
    } else {
        RoleType roleType = roleRefType.getRoleType();
        List<QName> qnameList = roleType.getUsedOn();
        // Built from the link element's namespace and local name, with a null prefix, so it can be
        // matched against the usedOn entries.
        QName qnameOfLink = new QNameImpl(extLink.getLocalNamespace(), extLink
                .getLocalName(), null);
        if (!qnameList.contains(qnameOfLink)) {
            // This is WARNING check for EXT_ENUM and Dimension
            for (Rule each : rules) {
                // Every rule in the array whose specification matches is lodged, rules[0] included
                // if it qualifies; rules of any other specification are skipped.
                if (Specification.DIMENSION.equals(each.getSpecification())
                        || Specification.EXT_ENUMERATION.equals(each
                                .getSpecification())) {
                    errorHamper.lodgeError(each, new String[]{nArc.getArc().getTargetRole()},
                                             nArc.getArc().getLineNumber(), nArc.getArc().getColNumber(), scoreBook.getSystemId(nArc.getArc()));
                }
            }

        }

    }

  }

}
