/*
 * Per-vertex validation checks run over a footnote extended link, each called with the link, its
 * fact graph, one wrapped vertex, rule ids, a score book and an error sink. Each method looks at
 * the vertex's kind (resource or locator), local name, role, language or text, and lodges an error
 * against errIds[0] when a condition fails, with position taken from the vertex or the link and
 * the system id resolved by the score book. The class holds no state beyond a static logger, so
 * the checks can run in any order and independently. Some checks pass a trailing 1 or 2 to tell
 * apart which failure was found.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.html.HTMLValidator;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.FootnoteGraphVerticesWorker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FootnoteGraphVerticesWorkerImp implements FootnoteGraphVerticesWorker {
    private static Logger logger = LogManager.getLogger(FootnoteGraphVerticesWorkerImp.class);

    /**
     * Checks xml:lang on resources only. A missing language lodges case 1 with just the label. A
     * language present but rejected by VeeryPolicy lodges case 2 with the language and the label.
     * Other vertices are skipped.
     */
    @Override
    public void chkX124Actionable(ExtendedLink derivedLkBse, Graph<NVerticeFact, NArc> factG, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        if (vwrapr.getVertice() instanceof Resource) {
            Resource r = (Resource)vwrapr.getVertice();
            if (r.getXmllang() == null) {
                errorHamper.lodgeError(errIds[0], new String[]{r.getLabel()}, r.getLineNumber(), r.getColNumber(), sBook.getSystemId(r), 1);
            } else if (!VeeryPolicy.hasLangaugeCode(r.getXmllang())) {
                errorHamper.lodgeError(errIds[0], new String[]{r.getXmllang(), r.getLabel()}, r.getLineNumber(), r.getColNumber(), sBook.getSystemId(r), 2);
            }
        }
    }

    /**
     * Applies only to resources whose local name is footnote. A null role is case 1. Any role
     * other than the standard footnote role URI is case 2, with the role passed twice as message
     * arguments.
     */
    @Override
    public void chkUS122Actionable(ExtendedLink actRl, Graph<NVerticeFact, NArc> factG, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        if (vwrapr.getVertice() instanceof Resource) {
            Resource v = (Resource)vwrapr.getVertice();
            if ("footnote".equals(v.getLocalName())) {
                String bTyp = v.getRole();
                if (bTyp == null) {
                    errorHamper.lodgeError(errIds[0], new String[]{v.getLabel(), v.getLabel()}, v.getLineNumber(), v.getColNumber(), sBook.getSystemId(v), 1);
                } else if (!bTyp.equals("http://www.xbrl.org/2003/role/footnote")) {
                    errorHamper.lodgeError(errIds[0], new String[]{v.getLabel(), bTyp, bTyp}, v.getLineNumber(), v.getColNumber(), sBook.getSystemId(v), 2);
                }
            }
        }
    }

    /**
     * Resources and locators must share the extended link's local namespace. Any other kind of
     * vertex is reported with no namespace test at all.
     */
    @Override
    public void chkUS121Actionable(ExtendedLink actRl, Graph<NVerticeFact, NArc> factG, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        Vertice v = vwrapr.getVertice();
        if (v instanceof Resource || v instanceof Locator) {
            if (!actRl.getLocalNamespace().equals(v.getLocalNamespace())) {
                errorHamper.lodgeError(errIds[0], new String[]{actRl.getLocalName(), v.getLocalName(), v.getLocalName()}, v.getLineNumber(), v.getColNumber(), sBook.getSystemId(v));
            }
        } else {
            errorHamper.lodgeError(errIds[0], new String[]{actRl.getLocalName(), v.getLocalName(), v.getLocalName()}, v.getLineNumber(), v.getColNumber(), sBook.getSystemId(v));
        }
    }

    /**
     * A resource must carry its own non-empty role. For any other vertex the containing link's
     * role is tested instead, and the error is positioned at the link rather than at the vertex.
     * For example, a locator in a link whose role is "" is reported at the link's line and column.
     */
    @Override
    public void chkUS56Actionable(ExtendedLink links, Graph<NVerticeFact, NArc> factGraph, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        String role;
        Vertice v = vwrapr.getVertice();
        if (v instanceof Resource) {
            role = ((Resource)v).getRole();
            if (role == null || role.isEmpty()) {
                errorHamper.lodgeError(errIds[0], new String[]{v.getLocalName(), sBook.getSystemId(v), String.valueOf(v.getLineNumber()), links.getRole()}, v.getLineNumber(), v.getColNumber(), sBook.getSystemId(v));
            }
        } else {
            role = links.getRole();
            if (role == null || role.isEmpty()) {
                errorHamper.lodgeError(errIds[0], new String[]{links.getLocalName(), sBook.getSystemId(links), String.valueOf(links.getLineNumber()), links.getRole()}, links.getLineNumber(), links.getColNumber(), sBook.getSystemId(links));
            }
        }
    }

    /**
     * Runs the HTML validator on footnote text only when it contains a bare tag. Because the
     * patterns allow only word characters between the brackets, text such as "a<br/>b" or
     * "<p>x</p>" triggers validation, while a tag with attributes like <p class="x"> alone does
     * not. A non-null message from the validator means the markup failed and is reported with the
     * footnote's label and line.
     */
    @Override
    public void chkUS126Actionable(ExtendedLink actRl, Graph<NVerticeFact, NArc> factG, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        if (vwrapr.getVertice() instanceof Resource && "footnote".equals(vwrapr.getVertice().getLocalName())) {
            Resource fNote = (Resource)vwrapr.getVertice();
            try {
                Pattern pO = Pattern.compile("<\\w*>");
                Pattern pC = Pattern.compile("</\\w*>");
                Pattern blank = Pattern.compile("<\\w*/>");
                Matcher mO = pO.matcher(fNote.getTextContent());
                Matcher mC = pC.matcher(fNote.getTextContent());
                Matcher mB = blank.matcher(fNote.getTextContent());
                if (mO.find() || mC.find() || mB.find()) {
                    String validationMsg = HTMLValidator.getInstance().validateHTML(fNote.getTextContent(), sBook.getSystemId(fNote.getGroupIdentifier()));
                    if (validationMsg != null) {
                        errorHamper.lodgeError(errIds[0], new String[]{fNote.getLabel(), String.valueOf(fNote.getLineNumber()), validationMsg, fNote.getLabel()}, fNote.getLineNumber(), fNote.getColNumber(), sBook.getSystemId(fNote));
                    }
                }
            }
            catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    @Override
    public void chkUS132Actionable(ExtendedLink actRl, Graph<NVerticeFact, NArc> factG, NVerticeFact vwrapr, Rule[] errIds, ScoreBook sBook, ErrorHamper errorHamper) {
        if (vwrapr != null && vwrapr.getVertice() instanceof Resource && "footnote".equals(vwrapr.getVertice().getLocalName())) {
            Resource fNote = (Resource)vwrapr.getVertice();
            // A footnote is reported only when its document's system id is not in the USGAAP
            // prohibited files set and its text fails the EDGAR character check. The message
            // argument joins the label and the full text.
            if (!(Constants.USGAAP_PROHIBITED_FILES.contains(sBook.getSystemId(fNote.getGroupIdentifier())) || CommonFunctions.edgar_Valid_Character(fNote.getTextContent()))) {
                String param = "@label = " + fNote.getLabel() + " @textContent = " + fNote.getTextContent();
                errorHamper.lodgeError(errIds[0], new String[]{param}, fNote.getLineNumber(), fNote.getColNumber(), sBook.getSystemId(fNote));
            }
        }
    }
}
