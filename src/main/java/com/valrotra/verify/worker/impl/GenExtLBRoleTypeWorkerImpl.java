package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.GenExtLBRoleTypeWorker;

import java.util.List;

/**
 * <p>Check for actionable errors in Extended LinkBase <code>&lt;RoleType&gt;</code></p>
 *
 */
 
public class GenExtLBRoleTypeWorkerImpl implements GenExtLBRoleTypeWorker {
    
    /**
     * <p>This check verifies test <code>X106G2</code>.</p>
     * 
     * <p>Reports errors on {@link ErrorHamper ErrorHamper} <code>errorHamper</code>, referencing the {@link Rule Rule} 
     * <code>rules[0]</code> and the position of the {@link ExtendedLink ExtendedLink} <code>extendedLink</code>.</p> 
     * 
     * <p>The <code>roleRefType</code> holds the <code>RoleRef</code> and <code>RoleType</code> found for the role of the 
     * <code>extendedLink</code>.</p> 
     * 
     * @param extendedLink  the {@link ExtendedLink ExtendedLink} element to check
     * @param roleRefType   the {@link RoleRefType RoleRefType} object for the role of the <code>extendedLink</code>
     * @param rules         The {@link Rule Rule} array for the test
     * @param scoreBook     The {@link ScoreBook ScoreBook} object providing the system ids
     * @param errorHamper   The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkX106G2Actionable(final ExtendedLink extendedLink, final RoleRefType roleRefType, final Rule[] rules, 
            final ScoreBook scoreBook, final ErrorHamper errorHamper) {
        // Branches are exclusive and checked in order: wrong element for a standard role (1), no
        // roleRef (2), roleRef without roleType (3), element not in usedOn (4). Only the first
        // match is reported. A role missing from STD_ROLES_MAP skips code 1.
        if(Constants.STD_ROLES_MAP.get(extendedLink.getRole()) != null && 
                Constants.STD_ROLES_MAP.get(extendedLink.getRole()).compareTo(LinkbaseType.valueOf(LinkbaseType.class, 
                extendedLink.getLocalName())) != 0)
            errorHamper.lodgeError(rules[0], new String[]{extendedLink.getLocalName()}, extendedLink.getLineNumber(), extendedLink.getColNumber(), 
                    scoreBook.getSystemId(extendedLink), 1);
        else if(roleRefType.getRoleRef() == null)
            errorHamper.lodgeError(rules[0], new String[]{extendedLink.getRole(), extendedLink.getLocalName()}, extendedLink.getLineNumber(), 
                    extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink), 2);
        else if(roleRefType.getRoleType() == null)
            errorHamper.lodgeError(rules[0], new String[]{roleRefType.getRoleRef().getRoleURI().toString(), roleRefType.getRoleRef().getHref()}, extendedLink.getLineNumber(), 
                    extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink), 3);
        else{
            // Reached only when both roleRef and roleType are present.
            RoleType roleType = roleRefType.getRoleType();
            List<QName> qnameList = roleType.getUsedOn();
            // The first usedOn entry goes into the message; an empty usedOn list leaves it blank.
            QName qName1 = qnameList.isEmpty() ? null : qnameList.get(0);
            // The comparison QName is built from the link's namespace and local name with a null
            // prefix, so a match depends on QName equality ignoring the prefix.
            QName qName = new QNameImpl(extendedLink.getLocalNamespace(), extendedLink.getLocalName(),  null);
            if(!qnameList.contains(qName))
                errorHamper.lodgeError(rules[0], new String[]{roleRefType.getRoleType().getRoleURI().toString(), 
                        qName1 == null ? "" : qName1.getLocalpart(), roleRefType.getRoleType().getId(), extendedLink.getLocalName()},   
                        extendedLink.getLineNumber(), extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink), 4);
        }
    }
}
