/*
 * Validates roleType definitions one at a time, applying rules to the role URI, definition text or
 * usedOn list and lodging errors with the element's line, column and system id. Two methods share
 * ScoreBook state: chkUS139FT109 reads a target namespace stored under the group identifier plus
 * "targetNamespace", and chkUS58FT13 accumulates trimmed definitions per role URI across calls, so
 * a first occurrence is never reported. Several checks skip documents that EfmStandard reports as
 * standard or that USGAAP_PROHIBITED_FILES lists, and methods given several rules choose the
 * message format by each rule's Specification.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.RoleTypeWorker;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the implementation of the RoleTypeWorker interface to Check
 * RoleType.
 */
public class RoleTypeWorkerImpl implements RoleTypeWorker {

	/** The logger. */
	private static Logger logger = LogManager
			.getLogger(RoleTypeWorkerImpl.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkX45Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Reports a roleType whose role URI text is empty.
		if (roleType.getRoleURI().toString() == null
				|| roleType.getRoleURI().toString().equals("")) {
			errorHamper
					.lodgeError(rules[0],
							new String[] { roleType.getRoleURI().toString() },
							roleType.getLineNumber(), roleType.getColNumber(),
							scoreBook.getSystemId(roleType));
		}
	}

	/**
	 * Reports each QName that occurs more than once in the usedOn list.
	 */
	public void chkX130Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<QName> usedOn = roleType.getUsedOn();
		HashSet<QName> usedOnSet = new HashSet<QName>();
		for (QName qname : usedOn) {
			// HashSet.add returns false for a QName already seen, so each repeat is reported;
			// usedOn [a, b, a, a] lodges two errors for a.
			if (!usedOnSet.add(qname)) {
				errorHamper.lodgeError(
						rules[0],
						new String[] {
								roleType.getId(),
								roleType.getRoleURI() == null ? "" : roleType
										.getRoleURI().toString(),
								qname.qname() }, roleType.getLineNumber(),
						roleType.getColNumber(), scoreBook.getSystemId(roleType));

			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkUS139FT109Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		try {
			// targetNamespace
			Object tgNamespace = scoreBook.fetchScore(roleType
					.getGroupIdentifier() + "targetNamespace", this);
			// When no target namespace has been stored for this group, the check does nothing.
			if (tgNamespace != null) {
				URI uri = URI.create(tgNamespace.toString());
				// A role URI that is not valid URI syntax throws URISyntaxException, which is
				// caught below and only logged.
				URI roleURI = new URI(roleType.getRoleURI());

				// The && binds tighter than ||, so this fires when the role URI has an authority
				// different from the namespace's, or a scheme different from it; a role URI with
				// authority A against a namespace with authority B is reported.
				if (roleURI.getAuthority() != null
						&& (!roleURI.getAuthority().equals(uri.getAuthority())) || 
						(roleURI.getScheme() != null && !roleURI.getScheme().equals(uri.getScheme()))) {
					// Each rule gets its own format: USGAAP rules carry the line number as last
					// argument and are skipped for standard or prohibited documents, while FRTA
					// rules carry the namespace and message variant 1.
					for (Rule rule : rules) {
						if (Specification.USGAAP == rule.getSpecification()) {
							// Standard and prohibited files are skipped
							if ((EfmStandard.getInstance().isStandard(
									URI.create(scoreBook.getSystemId(roleType
											.getGroupIdentifier()))))
									|| Constants.USGAAP_PROHIBITED_FILES
											.contains(scoreBook
													.getSystemId(roleType
															.getGroupIdentifier()))) {
								continue;
							}
							errorHamper
									.lodgeError(
											rule,
											new String[] {
													roleType.getRoleURI(),
													roleURI.getScheme(),
													roleURI.getAuthority(),
													String.valueOf(roleType
															.getLineNumber()) },
											roleType.getLineNumber(), roleType
													.getColNumber(), scoreBook
													.getSystemId(roleType));
						} else if (Specification.FRTA == rule
								.getSpecification()) {
							errorHamper.lodgeError(
									rule,
									new String[] { roleType.getRoleURI(),
											roleURI.getScheme(),
											roleURI.getAuthority(),
											uri.toString() }, roleType
											.getLineNumber(),
									roleType.getColNumber(),
									scoreBook.getSystemId(roleType), 1);
						}
					}
				} else if ("urn".equalsIgnoreCase(roleURI.getScheme())
						&& !roleURI.getSchemeSpecificPart().split(":")[0].equals(uri.getSchemeSpecificPart().split(":")[0])) {
					for (Rule rule : rules) {
						if (Specification.FRTA == rule.getSpecification()) {
							errorHamper.lodgeError(
									rule,
									new String[] { roleType.getRoleURI(),
											uri.toString() }, roleType.getLineNumber(),
									roleType.getColNumber(),
									scoreBook.getSystemId(roleType),2);
						}
					}
				}
			}
		} catch (URISyntaxException e) {
			logger.error(e,e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkUS58FT13Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Roles without a definition take no part in the duplicate-definition check.
		if (roleType.getDefinition() == null) {
			return;
		} else {
			// The key holds only the role URI, not the group, so definitions are compared across
			// groups sharing a role URI.
			String key = "chkX48US58FT13_" + roleType.getRoleURI();
			@SuppressWarnings("unchecked")
			HashSet<String> uriDifinationSet = (HashSet<String>) scoreBook
					.fetchScore(key, this);
			if (uriDifinationSet == null) {
				uriDifinationSet = new HashSet<String>();
				uriDifinationSet.add(roleType.getDefinition().trim());
				scoreBook.updateScore(key, uriDifinationSet, this);
			} else {
				// Definitions are compared after trimming, so "Balance " and "Balance" count as
				// equal; a repeat is reported for each USGAAP and FRTA rule.
				if (uriDifinationSet.contains(roleType.getDefinition().trim())) {
					for (int i = 0; i < rules.length; i++) {
						if (Specification.USGAAP == rules[i].getSpecification()) {
							// Standard and prohibited files are skipped
							if ((EfmStandard.getInstance().isStandard(
									URI.create(scoreBook.getSystemId(roleType
											.getGroupIdentifier()))))
									|| Constants.USGAAP_PROHIBITED_FILES
											.contains(scoreBook
													.getSystemId(roleType
															.getGroupIdentifier()))) {
								// Skips only this USGAAP rule; the loop goes on to the remaining
								// rules.
								continue;
							}
							errorHamper
									.lodgeError(
											rules[i],
											new String[] {
													roleType.getRoleURI()
															.toString(),
													roleType.getId() }, roleType
													.getLineNumber(), roleType
													.getColNumber(), scoreBook
													.getSystemId(roleType));
						}
						if (Specification.FRTA == rules[i].getSpecification()) {
							errorHamper
									.lodgeError(
											rules[i],
											new String[] {
													roleType.getRoleURI()
															.toString(),
													roleType.getId() }, roleType
													.getLineNumber(), roleType
													.getColNumber(), scoreBook
													.getSystemId(roleType));
						}
					}

				} else {
					// A new definition is added and the set stored back under the same key.
					uriDifinationSet.add(roleType.getDefinition().trim());
					scoreBook.updateScore(key, uriDifinationSet, this);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkUS59Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Skipped for standard documents, prohibited files, and documents whose file name (text
		// after the last slash) is us-roles- followed by four-, two- and two-digit groups and
		// .xsd.
		if (!(EfmStandard.getInstance().isStandard(URI.create(scoreBook
				.getSystemId(roleType.getGroupIdentifier())))
				|| scoreBook
						.getSystemId(roleType.getGroupIdentifier())
						.substring(
								scoreBook.getSystemId(roleType
										.getGroupIdentifier())
										.lastIndexOf("/") + 1)
						.matches("us-roles-[0-9]{4}-[0-9]{2}-[0-9]{2}.xsd") || Constants.USGAAP_PROHIBITED_FILES
					.contains(scoreBook.getSystemId(roleType
							.getGroupIdentifier())))) {

			// A null or empty definition is reported as message variant 1.
			if (roleType.getDefinition() == null
					|| roleType.getDefinition().isEmpty()) {
				errorHamper.lodgeError(rules[0],
						new String[] { roleType.getRoleURI() },
						roleType.getLineNumber(), roleType.getColNumber(),
						scoreBook.getSystemId(roleType), 1);
			} else {
				// The definition must be digits, " - ", one of Statement, Disclosure, Schedule or
				// Document, " -", then text ending in a non-whitespace character; "100 - Statement
				// - Balance Sheet" passes, while "100 - Statement -" or a trailing space fails
				// with variant 2.
				if (!roleType
						.getDefinition()
						.matches(
								"[0-9]+ \\- (Statement|Disclosure|Schedule|Document) \\-.*[^\\s]")) {
					errorHamper.lodgeError(
							rules[0],
							new String[] { roleType.getRoleURI(),
									roleType.getId(), roleType.getDefinition() },
							roleType.getLineNumber(), roleType.getColNumber(),
							scoreBook.getSystemId(roleType), 2);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkUS60Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!(EfmStandard.getInstance().isStandard(URI.create(scoreBook
				.getSystemId(roleType.getGroupIdentifier())))
				|| scoreBook
						.getSystemId(roleType.getGroupIdentifier())
						.substring(
								scoreBook.getSystemId(roleType
										.getGroupIdentifier())
										.lastIndexOf("/") + 1)
						.matches("us-roles-[0-9]{4}-[0-9]{2}-[0-9]{2}.xsd") || Constants.USGAAP_PROHIBITED_FILES
					.contains(scoreBook.getSystemId(roleType
							.getGroupIdentifier())))) {
			// Counts distinct calculationLink, presentationLink and definitionLink entries; each
			// flag keeps a repeated entry from being counted twice.
			List<QName> tmpList = roleType.getUsedOn();
			boolean calFlag = false;
			boolean preFlag = false;
			boolean defFlag = false;
			int flagCnt = 0;
			for (QName qname : tmpList) {
				// The prefix is compared as the literal text "link", not by namespace.
				if ("link".equals(qname.getPrefix())) {
					if (!calFlag
							&& qname.getLocalpart().equals("calculationLink")) {
						calFlag = true;
						flagCnt++;
						continue;
					}
					if (!preFlag
							&& qname.getLocalpart()
									.equals("presentationLink")) {
						preFlag = true;
						flagCnt++;
						continue;
					}
					if (!defFlag
							&& qname.getLocalpart().equals("definitionLink")) {
						defFlag = true;
						flagCnt++;
					}
				}
			}
			// Reported when the list names at least one of the three link types but not all;
			// presentationLink and calculationLink alone give flagCnt 2 with definitionLink
			// missing, while a list with none of them passes.
			if (!(preFlag && calFlag && defFlag) && flagCnt != 0) {
				errorHamper.lodgeError(rules[0], new String[] {
						roleType.getRoleURI(), roleType.getId() },
						roleType.getLineNumber(), roleType.getColNumber(),
						scoreBook.getSystemId(roleType));
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkUS61Actionable(RoleType roleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!(EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(roleType.getGroupIdentifier()))) 
				|| Constants.USGAAP_PROHIBITED_FILES
				.contains(scoreBook.getSystemId(roleType.getGroupIdentifier())))) {
			try {
				// The limit is on UTF-8 bytes, not characters, so a URI shorter than 255
				// characters can still exceed it through multi-byte characters; the byte count
				// goes into the message.
				if (roleType.getRoleURI().getBytes("UTF-8").length > 255) {
					errorHamper
							.lodgeError(
									rules[0],
									new String[] {
											roleType.getRoleURI(),
											String.valueOf(roleType
													.getRoleURI()
													.toString()
													.getBytes("UTF-8").length) },
									roleType.getLineNumber(), roleType
											.getColNumber(), scoreBook
											.getSystemId(roleType));
				}
			} catch (UnsupportedEncodingException e) {
				
				// Every Java platform must support UTF-8, so this branch only logs.
				logger.error(e,e);
			}
		}

	}
}
