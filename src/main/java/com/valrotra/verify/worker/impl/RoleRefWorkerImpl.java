/*
 * Validates single roleRef elements of a linkbase, each method applying one rule. Each reports
 * through errorHamper.lodgeError with rules[0], message arguments, the element's line and column
 * and its document's system id. The methods are independent of each other except chkX59, which
 * keeps a set of already-seen role URIs in the ScoreBook between calls, so its outcome depends on
 * the order in which sibling roleRefs arrive. chkX56 also resolves the href against the system id
 * of the roleRef's group.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.RoleRefWorker;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the implementation of the RoleRefWorker interface to check RoleRef.
 */
public class RoleRefWorkerImpl implements RoleRefWorker {

    /** The logger. */
    private static Logger logger = LogManager.getLogger(RoleRefWorkerImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkX56Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        boolean illformedHref = false;
        // A null or empty href skips resolution, so the flag stays false and the error below is
        // lodged.
        if (roleRef.getHref() == null || "".equals(roleRef.getHref())) {
            illformedHref = false;
        } else {
            // A MalformedURLException, URISyntaxException or IllegalArgumentException from building
            // or resolving the URI leaves the flag false, so the error is lodged and nothing is thrown.
            try {
                // The href is resolved against the URL of the group's own document; an href such
                // as "roles.xsd#r1" resolves without error and sets the flag, which suppresses the
                // error.
                new URL(scoreBook.getSystemId(roleRef.getGroupIdentifier())).toURI().resolve(
                        roleRef.getHref());
                illformedHref = true;
            } catch (MalformedURLException|URISyntaxException|IllegalArgumentException e) {
                illformedHref = false;
            }
        }
        // Reached with the flag false for an absent href or one that could not be resolved; the
        // message carries the role URI and the raw href.
        if (!illformedHref) {
            errorHamper.lodgeError(
                    rules[0],
                    new String[] { roleRef.getRoleURI(), roleRef.getHref() },
                    roleRef.getLineNumber(), roleRef.getColNumber(), scoreBook.getSystemId(roleRef));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkX57Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Only a present but empty role value is reported; a null role passes this check.
        if (roleRef.getRole() != null && roleRef.getRole().isEmpty() ) {
            errorHamper.lodgeError(
                    rules[0],
                    new String[] { roleRef.getRoleURI() },
                    roleRef.getLineNumber(), roleRef.getColNumber(), scoreBook.getSystemId(roleRef));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkX58Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Reports a missing or empty roleURI, passing the href as the message argument so the
        // element can still be identified.
        if (roleRef.getRoleURI() == null || roleRef.getRoleURI().isEmpty()) {
            errorHamper.lodgeError(
                    rules[0],
                    new String[] { roleRef.getHref() },
                    roleRef.getLineNumber(), roleRef.getColNumber(), scoreBook.getSystemId(roleRef));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkUS67Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        boolean flag = false;
        // Without an href there is nothing to parse, so no error is lodged.
        if (roleRef.getHref() == null) {
            return;
        }
        try {
            URI uri = new URI(roleRef.getHref());
            // Reports an href whose fragment is an element() pointer; "a.xsd#element(/1/2)" has
            // fragment "element(/1/2)" and is reported, while "a.xsd#role1" is not.
            if (uri.getFragment() != null && uri.getFragment().startsWith("element(")) {
                flag = true;
            }
            if (flag) {
                errorHamper
                        .lodgeError(
                                rules[0],
                                new String[] { uri.toString(), roleRef.getLocalName(),
                                        scoreBook.getSystemId(roleRef),
                                        String.valueOf(roleRef.getLineNumber()), roleRef.getHref() },
                                roleRef.getLineNumber(), roleRef.getColNumber(),
                                scoreBook.getSystemId(roleRef));
            }
        } catch (URISyntaxException e) {
            // An href that is not valid URI syntax is only logged; no rule error is lodged for it
            // here.
            logger.error(e,e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkX59Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The key is scoped to the parent of this element's XPointer, so roleRefs are compared
        // only with siblings. For example, "/1/3/2" gives the parent "/1/3". Without an XPointer
        // (the parser keeps none) the whole group is the scope.
        String parentXpointer = roleRef.getXPointer() == null ? "" : roleRef.getXPointer().substring(0,
                roleRef.getXPointer().lastIndexOf("/"));
        String key = "chkX59_RoleURI_" + parentXpointer + "_" + roleRef.getGroupIdentifier();
        @SuppressWarnings("unchecked")
        Set<String> tmpRoleURISet = (Set<String>) scoreBook.fetchScore(key, this);
        if (tmpRoleURISet == null) {
            tmpRoleURISet = new HashSet<String>();
            tmpRoleURISet.add(roleRef.getRoleURI());
            scoreBook.updateScore(key, tmpRoleURISet, this);
        } else {
            if (tmpRoleURISet.contains(roleRef.getRoleURI())) {
                errorHamper.lodgeError(
                        rules[0],
                        new String[] { roleRef.getRoleURI() },
                        roleRef.getLineNumber(), roleRef.getColNumber(),
                        scoreBook.getSystemId(roleRef));
            } else {
                // The URI is added to the fetched set without another updateScore call, so later
                // calls see it only if fetchScore returns the stored set itself.
                tmpRoleURISet.add(roleRef.getRoleURI());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void chkUS129Actionable(LinkbaseType linkbaseType, RoleRef roleRef, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Any xml:base attribute is reported, even an empty one, since only null passes.
        if (null != roleRef.getXmlBase()) {
            errorHamper.lodgeError(
                    rules[0],
                    new String[] { roleRef.getLocalName(), linkbaseType.toString(),
                            scoreBook.getSystemId(roleRef),
                            String.valueOf(roleRef.getLineNumber()) },
                    roleRef.getLineNumber(), roleRef.getColNumber(), scoreBook.getSystemId(roleRef));
        }
    }
}
