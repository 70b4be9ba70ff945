/*
 * Checks label-linkbase content against a set of filing rules, with one method per rule. Each
 * method is called with a graph vertex of an extended link, the rule array, the score book and the
 * error sink, and each hit is lodged as rules[0] with message parameters, a position and a system
 * id from the score book. Most checks look at one label resource on its own. chkFT101Actionable
 * and chkFT111Actionable instead start from a locator and walk its outgoing arcs to its labels.
 * chkFT101Actionable is the only method here that keeps state in instance fields across calls: it
 * builds label maps until the score book flags the last vertex, then reports and clears them, so
 * one instance must see a link's vertices in turn before the next link starts.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.LabGraphLocWorker;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Business implementation class for worker class
 * GraphLocWorkerImpl implements interface LabGraphLocWorker.
 */

public class LabGraphLocWorkerImpl extends GraphLocWorkerImpl implements
        LabGraphLocWorker {
    /**
     * Matches two whitespace characters in a row, a literal '<', or the escaped form "&lt;";
     * chkUS109Actionable uses it with find(), so one hit anywhere in the text is enough.
     */
    private static final Pattern DOC_REGEX_PATTERN = Pattern
            .compile("(\\s{2}|<|&lt;)");

    /**
     * patter for language
     */
    private static final Pattern LANG_PATTERN = Pattern
            .compile("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*");

    /**
     * map from xml:lang plus standard label text to the ids of the concepts
     * carrying that label.
     */

    private Map<String, Set<String>> stdLabelList = new HashMap<String, Set<String>>();
    /**
     * map from xml:lang plus verbose label text to the ids of the concepts
     * carrying that label.
     */

    private Map<String, Set<String>> verboseLabelList = new HashMap<String, Set<String>>();

    /**
     * variables for storing true/flase-accordingly.here uniquleLabelflag for
     * Std Label present.IsVerbosePresent-for verbose label present
     */
    private boolean uniqueVerboseLabelFlag = true;

    /**
     * Cleared once a standard-label key (language plus text) turns up for a concept other than
     * those already stored under it; it is read and reset only in chkFT101Actionable's last-vertex
     * report.
     */
    private boolean uniqueStdLabelFlag = true;

    /**
     * Set when a verbose-label key is stored for the first time, so it marks that the link has at
     * least one verbose label at all.
     */
    private boolean isVerbosePresent = false;

    /**
     * Text of each standard or verbose label found repeated; its toString() is the single message
     * parameter of chkFT101Actionable's error.
     */
    private Set<String> duplicateLabel = new HashSet<String>();

    /**
     * Business implementation method for rule
     * chkUS55Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */
    @Override
    public void chkUS55Actionable(ExtendedLink extendedLink,
                                  Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
                                  Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        Vertice vertice = verticeConcept.getVertice();
        if (vertice instanceof Resource) {
            Resource r = (Resource) vertice;
            String role = r.getRole();
            // A null role is skipped; any other role must appear in one of the two approved role
            // sets, and on failure the role is passed as both the first and the last message
            // argument.
            if (role != null
                    && !Constants.FRTA_LRR_APPROVED_RESOURCE_ROLES
                    .contains(role)
                    && !Constants.USGAAP_APPROVED_RESOURCE_ROLES.contains(role))
                errorHamper
                        .lodgeError(
                                rules[0],
                                new String[]{
                                        vertice.getLocalName(),
                                        role,
                                        vertice.getLabel(),
                                        scoreBook.getSystemId(vertice),
                                        String.valueOf(vertice.getLineNumber()),
                                        role}, vertice.getLineNumber(), vertice
                                        .getColNumber(),
                                scoreBook.getSystemId(vertice));
        }
    }

    /**
     * Business implementation method for rule
     * chkUS57Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */

    @Override
    public void chkUS57Actionable(ExtendedLink extendedLink,
                                  Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
                                  Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        Vertice vertice = verticeConcept.getVertice();
        if (vertice instanceof Resource) {
            Resource r = (Resource) vertice;
            String textContent = r.getTextContent();

            // Any leading or trailing newline, tab or space is flagged, e.g. " Revenue" or
            // "Revenue\n", while whitespace inside the text, as in "Total revenue", passes. The
            // error's system id is that of the extended link, not of the label.
            if (textContent.startsWith("\n") || textContent.endsWith("\n")
                    || textContent.startsWith("\t")
                    || textContent.endsWith("\t")
                    || textContent.startsWith(" ") || textContent.endsWith(" "))
                errorHamper
                        .lodgeError(rules[0], new String[]{vertice.getLabel()},
                                vertice.getLineNumber(),
                                vertice.getColNumber(),

                                scoreBook.getSystemId(extendedLink));
        }
    }

    /**
     * Business implementation method for rule
     * chkUS132Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */
    @Override
    public void chkUS132Actionable(ExtendedLink extendedLink,
                                   Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator,
                                   Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        Vertice vertice = locator.getVertice();
        // Labels in files named in the prohibited-file list are skipped; others have their whole
        // text passed to CommonFunctions.edgar_Valid_Character.
        if (vertice instanceof Resource
                && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook
                .getSystemId(vertice.getGroupIdentifier()))) {
            Resource r = (Resource) vertice;
            String textContent = r.getTextContent();
            if (!CommonFunctions.edgar_Valid_Character(textContent)) {
                // The single parameter packs the xlink label and the full text into one string of
                // the form "@label = ... @textContent = ...".
                String param = "@label = " + vertice.getLabel()
                        + " @textContent = " + textContent;
                errorHamper.lodgeError(rules[0], new String[]{param}, vertice
                        .getLineNumber(), vertice.getColNumber(), scoreBook
                        .getSystemId(vertice));

            }
        }
    }

    /**
     * Business implementation method for rule
     * chkFT101Actionable. Uses get
     * functions and lodgeError()function from errorHamper class
     */
    @Override
    public void chkFT101Actionable(ExtendedLink extendedLink,
                                   Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
                                   Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Only locators are processed here. Each label resource reached by an outgoing arc is
        // filed under the key xml:lang followed directly by its text, e.g. "en" and "Revenue" give
        // "enRevenue".
        if (!(verticeConcept.getVertice() instanceof Resource)) {
            Set<NArc> nArcs = graph.outgoingEdgesOf(verticeConcept);


            Resource resource = null;

            Set<String> localSet = null;

            for (NArc arc : nArcs) {
                if (arc.getTarget().getVertice() instanceof Resource) {
                    resource = (Resource) arc.getTarget().getVertice();


                    if ("http://www.xbrl.org/2003/role/label".equals(resource
                            .getRole())) {

                        // A standard key already held by a different concept marks a duplicate.
                        // For example, concept A stores {A} under "enRevenue"; then concept B with
                        // the same label finds the key without B, clears uniqueStdLabelFlag,
                        // records "Revenue" and stores {A, B}. A concept meeting a key that
                        // already lists it falls to the else branch.
                        if (stdLabelList.containsKey(resource.getXmllang()
                                + resource.getTextContent())
                                && !stdLabelList.get(
                                resource.getXmllang()
                                        + resource.getTextContent())
                                .contains(
                                        verticeConcept.getConcept()
                                                .getId())) {
                            uniqueStdLabelFlag = false;
                            duplicateLabel.add(resource.getTextContent());

                            localSet = new HashSet<String>();

                            localSet.addAll(stdLabelList.get(resource
                                    .getXmllang()
                                    + resource.getTextContent()));
                            localSet.add(verticeConcept.getConcept().getId());

                            stdLabelList.put(resource.getXmllang()
                                            + resource.getTextContent(),

                                    localSet);
                        } else {
                            // Replaces any earlier set with one holding only this concept, so both
                            // a first key and a repeat by a concept already listed end as a
                            // one-element set.
                            localSet = new HashSet<String>();

                            localSet.add(verticeConcept.getConcept().getId());
                            stdLabelList.put(resource.getXmllang()
                                            + resource.getTextContent(),
                                    localSet);
                        }

                    } else if ("http://www.xbrl.org/2003/role/verboseLabel".equals(resource
                            .getRole())) {
                        // Unlike the standard case, any earlier entry under a verbose key counts
                        // as a duplicate, even one from the same concept.
                        if (verboseLabelList.containsKey(resource.getXmllang() + resource.getTextContent())) {
                            uniqueVerboseLabelFlag = false;
                            duplicateLabel.add(resource.getTextContent());

                            localSet = new HashSet<String>();

                            localSet.addAll
                                    (verboseLabelList.get(resource.getXmllang() + resource.getTextContent()));
                            localSet.add(verticeConcept.getConcept()
                                    .getId());

                            verboseLabelList.put

                                    (resource.getXmllang() + resource.getTextContent(), localSet);
                        } else {
                            localSet = new HashSet<String>();

                            localSet.add(verticeConcept.getConcept()
                                            .getId());

                            verboseLabelList.put(resource.getXmllang()
                                            + resource.getTextContent(),
                                    localSet);
                            // Reached only on a key's first entry, so isVerbosePresent stays false
                            // when no verbose label was stored.
                            isVerbosePresent = true;
                        }
                    }
                }
            }
        }

        // The report runs only when the score book sets this flag for the last vertex. It then
        // clears the label maps and duplicateLabel and resets the flags so the next link starts empty.
        if (scoreBook.fetchScore(
                "lastVerticeFlagchkFT101Actionable", this) == Boolean.TRUE) {
            // At most one of the three reports fires, because a verbose duplicate implies a
            // verbose key was stored, so isVerbosePresent is true whenever uniqueVerboseLabelFlag
            // is false. Standard duplicates are reported when there are no verbose labels, or when
            // verbose labels are also duplicated. Verbose duplicates alone are reported when
            // standard labels are unique. The error is placed at the current vertex, whether
            // locator or resource.
            if (!uniqueStdLabelFlag && !isVerbosePresent) {
                errorHamper.lodgeError(
                        rules[0],
                        new String[]{duplicateLabel.toString()},
                        verticeConcept.getVertice().getLineNumber(),
                        verticeConcept.getVertice().getColNumber(),
                        scoreBook.getSystemId(verticeConcept
                                .getVertice()));
            }
            if (!uniqueStdLabelFlag && !uniqueVerboseLabelFlag) {
                errorHamper.lodgeError(
                        rules[0],
                        new String[]{duplicateLabel.toString()},
                        verticeConcept.getVertice().getLineNumber(),
                        verticeConcept.getVertice().getColNumber(),
                        scoreBook.getSystemId(verticeConcept
                                .getVertice()));
            }

            if (uniqueStdLabelFlag && !uniqueVerboseLabelFlag) {

                errorHamper.lodgeError(
                        rules[0],
                        new String[]{duplicateLabel.toString()},
                        verticeConcept.getVertice().getLineNumber(),
                        verticeConcept.getVertice().getColNumber(),
                        scoreBook.getSystemId(verticeConcept
                                .getVertice()));
            }

            stdLabelList.clear();
            verboseLabelList.clear();
            duplicateLabel.clear();
            uniqueStdLabelFlag = true;
            uniqueVerboseLabelFlag = true;
            isVerbosePresent = false;
        }

    }

    /**
     * Business implementation method for rule
     * chkUS107Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */

    @Override
    public void chkUS107Actionable(ExtendedLink extendedLink,
                                   Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator,
                                   Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // Only concepts from a standard schema are examined. The error is raised when a
        // documentation label reached from such a concept sits in a linkbase the score book does
        // not treat as standard.
        Concept conc = locator.getConcept();
        if (conc != null) {
            boolean isBaseSchema = scoreBook.isStandardSchema(scoreBook
                    .getSystemId(conc.getGroupIdentifier()));
            if (isBaseSchema) {
                Set<NArc> arcs = graph.outgoingEdgesOf(locator);
                for (NArc arc : arcs) {
                    if (arc.getTarget().getVertice() instanceof Label) {
                        Label lab = (Label) arc.getTarget().getVertice();
                        String role = lab.getRole();
                        if ("http://www.xbrl.org/2003/role/documentation"
                                .equals(role)) {
                            boolean isBaseExtLB = scoreBook
                                    .isStandardLinkbase(scoreBook.getSystemId(lab
                                            .getGroupIdentifier()));
                            if (!isBaseExtLB) {
                                errorHamper.lodgeError(rules[0],
                                        new String[]{conc.getName()},
                                        conc.getLineNumber(),
                                        conc.getColNumber(),
                                        scoreBook.getSystemId(conc));
                                // Returning after the first hit limits the error to one per
                                // locator, even when several documentation labels qualify.
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Business implementation method for rule
     * chkX102Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */
    @Override
    public void chkX102Actionable(ExtendedLink extendedLink,
                                  Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator,
                                  Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        Vertice vertice = locator.getVertice();
        if (vertice instanceof Resource) {
            Resource r = (Resource) vertice;
            String langauge = r.getXmllang();
            // A null xml:lang is skipped, and a code known to VeeryPolicy passes. Otherwise the
            // whole value must match LANG_PATTERN: 1 to 8 letters, then hyphen-led parts of 1 to 8
            // letters or digits. So "en-US" matches, "en_US" fails on the underscore, and
            // "abcdefghi" fails with nine letters.
            if (langauge != null) {
                if (!VeeryPolicy.hasLangaugeCode(langauge)) {
                    Matcher matcher = LANG_PATTERN.matcher(langauge);
                    if (!matcher.matches()) {
                        errorHamper.lodgeError(rules[0], new String[]{langauge,
                                vertice.getLabel()}, vertice.getLineNumber(),
                                vertice.getColNumber(), scoreBook
                                        .getSystemId(vertice));
                    }
                }
            }
        }

    }

    /**
     * Business implementation method for rule
     * chkUS109Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */
    @Override
    public void chkUS109Actionable(ExtendedLink extendedLink,
                                   Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
                                   Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        if (verticeConcept.getVertice() instanceof Resource) {

            Resource label = (Resource) verticeConcept.getVertice();

            // Labels from files that EfmStandard reports as standard are skipped; the score book
            // system id is turned into a URI for that lookup.
            if (!EfmStandard
                    .getInstance()
                    .isStandard(
                            URI.create(scoreBook.getSystemId(label
                                    .getGroupIdentifier())))) {

                String value = label.getTextContent();

                String role = label.getRole();

                // The length and pattern test runs only for roles other than the two documentation
                // strings compared here.
                if (!("http://www.xbrl.org/2003/label/documentation"
                        .equals(role)
                        || "http://www.xbrl.org/2003/role/documentation".equals(role))) {

                    Matcher matcher = DOC_REGEX_PATTERN.matcher(value);

                    // Text longer than 511 characters is flagged, as is text containing two
                    // whitespace characters in a row, a '<' or "&lt;", e.g. "Net  income" with a
                    // double space.
                    if (value.length() > 511 || matcher.find()) {

                        errorHamper.lodgeError(rules[0], new String[]{
                                label.getLocalName(), label.getRole(),
                                scoreBook.getSystemId(label),
                                String.valueOf(label.getLineNumber()),
                                label.getLocalName(), label.getRole(),
                                label.getLabel()

                        }, label.getLineNumber(), label.getColNumber(),
                                scoreBook.getSystemId(label));
                    }
                }
            }
        }
    }

    /**
     * Only a resource whose isHasDuplicate flag is set, in the standard label role and with
     * xml:lang exactly "en-US", is reported, with its text and xlink label as parameters.
     */
    @Override
	public void chkUS30Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept nVertice, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if (nVertice.getVertice() instanceof Resource) {
			if (nVertice.isHasDuplicate()) {

				Resource resource = (Resource) nVertice.getVertice();
				if ("http://www.xbrl.org/2003/role/label"
						.equals(resource.getRole())
						&& "en-US".equals(resource.getXmllang())) {
					errorHamper.lodgeError(rules[0], new String[] {
							resource.getTextContent(), resource.getLabel() },
							resource.getLineNumber(), resource.getColNumber(),
							scoreBook.getSystemId(resource));
				}

			}

		}
	}
	/**
     * Business implementation method for rule chkFT111Actionable.
     * Uses get functions and lodgeError()function from errorHamper class
     */
    @Override
	public void chkFT111Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// For a locator, its label resources are grouped under role and xml:lang joined with
		// "====". The texts are collected in a map made fresh on each call, so nothing carries
		// between vertices.
		if (!(verticeConcept.getVertice() instanceof Resource)) {
			Set<NArc> nArcs = graph.outgoingEdgesOf(verticeConcept);
			Resource resource = null;
			Map<String, List<String>> langRoleLableMap = new HashMap<String, List<String>>();
			String key = null;
			for (NArc arc : nArcs) {
				if (arc.getTarget().getVertice() instanceof Resource) {
					resource = (Resource) arc.getTarget().getVertice();
					key = resource.getRole() + "====" + resource.getXmllang();
					if (langRoleLableMap.get(key) == null) {
						List<String> label = new ArrayList<String>();
						label.add(resource.getTextContent());
						langRoleLableMap.put(key, label);
					} else {
						List<String> label = langRoleLableMap.get(key);
						label.add(resource.getTextContent());
						langRoleLableMap.put(key, label);
					}
				}
			}
			Iterator<String>itr=langRoleLableMap.keySet().iterator();
			String mapKey =null;
			while(itr.hasNext()){
				mapKey=itr.next();
				// A group holding more than one text is reported once, with the list of texts and
				// the language taken after the separator. For example, two standard labels in "en"
				// share the key "<role>====en", and lang[1] is "en". Identical texts still count
				// as separate entries, and a null language becomes the text "null" in the key.
				if(langRoleLableMap.get(mapKey).size() >1){
					String[] lang=mapKey.split("====");
					errorHamper
							.lodgeError(
									rules[0],
									new String[] {
											langRoleLableMap.get(
													mapKey).toString(),
											lang[1] },
									verticeConcept.getVertice()
											.getLineNumber(), verticeConcept
											.getVertice().getColNumber(),
									scoreBook
											.getSystemId(verticeConcept
													.getVertice()));
				}
			}
		}
	}

    /**
     * Business implementation method for rule
     * chkESEF39Actionable. Uses get functions and
     * lodgeError()function from errorHamper class
     */
    @Override
	public void chkESEF39Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> graph, NVerticeConcept verticeConcept,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {		
			
    	Vertice vertice = verticeConcept.getVertice();
		if (vertice instanceof Label) {
			Label label = (Label) vertice;
			// Only labels the score book treats as extended relative to Constants.ESEF_BASE, and
			// whose role is outside XBRL_STANDARD_ROLE_LABEL, are reported.
			if (scoreBook.isExtendedSource(Constants.ESEF_BASE,label)) {
				if (!Constants.XBRL_STANDARD_ROLE_LABEL.contains(label
						.getRole())) {
					// One error is lodged per incoming arc, each naming the concept of the arc's
					// source locator, so a label linked from two locators is reported twice.
					for  (NArc narc : graph.incomingEdgesOf(verticeConcept)) {
						NVerticeConcept loc = (NVerticeConcept) narc.getSource();
                        errorHamper.lodgeError(rules[0],new String[] { loc.getConcept().getName(),label.getRole()}, 
							label.getLineNumber(), label.getColNumber(), scoreBook.getSystemId(label)); 

					}
				}

			}

		}

	}	
}
