/*
 * Runs validation rules against one schema concept per call and lodges any failure with the
 * ErrorHamper. Each check uses only rules[0], and takes the error position from the concept and
 * the document id from the ScoreBook. Most US checks first skip concepts whose group document is
 * recognised by EfmStandard as standard or is listed in USGAAP_PROHIBITED_FILES. The ESEF checks
 * act only on concepts that ScoreBook.isExtendedSource places outside ESEF_BASE. The ESEF65 check
 * keeps sets in the ScoreBook across calls, so it must see every concept, and it reports only on
 * the call where the LAST_CONCEPT score is true.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ConceptWorker;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents rule checks API to perform validation checks related to
 * concept
 * 
 */
public class ConceptWorkerImpl implements ConceptWorker {

	/**
	 * Used only inside catch blocks, so a failing check is logged and skipped rather than stopping
	 * the run.
	 */
	private static Logger logger = LogManager.getLogger(ConceptWorkerImpl.class);

	/**
	 * ScoreBook keys under which chkESEF65Actionable builds its extension and core key sets from
	 * one call to the next.
	 */
	private static final String EXTENSION_UNIQUE_CONCEPT_SET = "EXTENSION_UNIQUE_CONCEPT_SET";
	private static final String CORE_UNIQUE_CONCEPT_SET = "CORE_UNIQUE_CONCEPT_SET";

	/*
	 * X22 XBRL 2.1 spec 4.6 Future versions Rule 1. Any use of the type redefine
	 * that appears in any XML Schema document in the DTS MUST be reported as a
	 * validation error in validation errors section.
	 */

	@Override
	public void chkX22Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Compares the local name only, so any prefix is ignored, while the error message carries
		// the full name.
		if (concept.getLocalName().equals("redefine")) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	/*
	 * X135 Example : <xs:simpleType name="paperSizeType">
	 * <xs:restriction base="xbrli:monetaryItemType"> Rule 1. Concepts whose
	 * substitution group is item MUST be of an item type or a simple type derived
	 * from an item type defined by XBRL 2.1. The following MUST be reported as a
	 * validation error in the validation errors section: Concepts with a
	 * type/substitution group that is neither an item type nor derived from an item
	 * type (its base type is not a defined item type), or Concept names with
	 * substitution group that is not 'item'.
	 */

	@Override
	public void chkX135Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// An item concept passes if its base type is one of the two enumeration types or appears
		// in DEFINED_ITEM_TYPES; any other base type is reported with the concept name and its
		// qualified type.
		if ("item".equals(concept.getBaseSubstitutionGroup())
				&& !"enumerationItemType".equals(concept.getBaseType())
				&& !"enumerationSetItemType".equals(concept.getBaseType())
				&& !Constants.DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
			errorHamper.lodgeError(rules[0],
					new String[] { concept.getName(), concept.getType().qname() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	/*
	 * X23 XBRL 2.1 spec 5.1.1.2 Base Datatypes Rule 2. Types that reference a type,
	 * then impose length constraints on that type but use whitespace that were
	 * potentially violating length if the whitespace were considered. e.g.
	 * <xs:simpleType name="your-xbrl-ldnName">
	 * <xs:restriction base="xbrli:monetaryItemType "> <xs:minLength value="1"/>
	 * <xs:maxLength value="256"/> Rule 1. Any occurrences of whitespace that are
	 * circumvented for length constraints MUST be reported as a validation error in
	 * the validation errors section.
	 */

	@Override
	public void chkX23Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// No declared type leaves nothing to inspect, and this return also keeps the getType()
		// calls below from running on null.
		if (concept.getType() == null) {
			return;
		}
		
		// Whitespace is looked for at the start of the prefix and the end of the local part; for
		// example, a type written as "xbrli:monetaryItemType " leaves a local part ending in a
		// space and is reported.
		if((concept.getType().getPrefix() != null && concept.getType().getPrefix().startsWith(" ")) || concept.getType().getLocalpart().endsWith(" ")) {
				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), concept.getType().qname() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	/*
	 * X24 XBRL 2.1 spec 5.1.1.1 Base Taxonomy Schema Rule 1. Concepts which do not
	 * define a period type MUST be reported as a validation error in the validation
	 * errors section.
	 */
	private int chkPeriodType(Concept concept) {
		// Returns 1 when the period type is null or empty and 0 otherwise; chkX24Actionable treats
		// only 1 as an error.
		int status = 0;
		String type = concept.getPeriodType();

		if (type == null || "".equals(type)) {
			status = 1;
		}
		return status;
	}

	@Override
	public void chkX24Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		int status;

		// Only concepts whose base substitution group is item need a period type, so tuples and
		// others return early.
		if (!"item".equals(concept.getBaseSubstitutionGroup())) {
			return;
		}
		// Any exception thrown while reading the concept is logged, and no error is lodged for
		// that concept.
		try {
			status = chkPeriodType(concept);
			if (status == 1) {
				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), concept.getSubstitutionGroup(), concept.getName() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	@Override
	public void chkUS8Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// URI.create throws IllegalArgumentException if the group's system id is not a valid URI.
		// Past the shared gate, any concept declaring a typedDomainRef is reported.
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))
				&& concept.getTypedDomainRef() != null) {
			errorHamper
					.lodgeError(rules[0],
							new String[] { concept.getLocalName(), concept.getTypedDomainRef(),
									concept.getLineNumber() + "" },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkUS9Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			try {
				// Length is measured in UTF-8 bytes, not characters: a name of 100 characters that
				// each take three bytes encodes to 300 bytes and is reported, although it has only
				// 100 characters.
				byte[] byteArray = concept.getName().getBytes("UTF-8");
				if (byteArray.length > 200) {
					errorHamper.lodgeError(rules[0], new String[] { concept.getName(),
							String.valueOf(byteArray.length), concept.getName() }, concept.getLineNumber(),
							concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				logger.error(e, e);
			}
		}
	}

	/**
	 * Returns 1 when a concept that is not a hypercubeItem has a name ending in "Table", 2 when a
	 * hypercubeItem has a name not ending in "Table", and 0 otherwise. For example, an item named
	 * "RevenueTable" gives 1, and a hypercubeItem named "Revenue" gives 2.
	 */
	private int USGAAPchkEndsWithTable(Concept concept) {
		boolean baseSubHyperCubeItem = "hypercubeItem".equals(concept.getBaseSubstitutionGroup());
		if (!baseSubHyperCubeItem && concept.getName().endsWith("Table")) {
			return 1;
		} else if (baseSubHyperCubeItem) {
			if (!concept.getName().endsWith("Table")) {
				return 2;
			}
		}

		return 0;
	}

	
	/**
	 * US11 Naming Conventions - Table Suffix Tables should always end with Table.
	 * 
	 */
	@Override
	public void chkUS11Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			int flag = USGAAPchkEndsWithTable(concept);

			if (flag == 1) {

				// Both cases lodge the same rule and arguments; only the trailing 1 or 2 passed to
				// lodgeError tells them apart.
				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), scoreBook.getSystemId(concept.getGroupIdentifier()),
								concept.getLineNumber() + "", concept.getName(), concept.getSubstitutionGroup() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 1);

			} else if (flag == 2) {

				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), scoreBook.getSystemId(concept.getGroupIdentifier()),
								concept.getLineNumber() + "", concept.getName(), concept.getSubstitutionGroup() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 2);

			}

		}

	}

	/**
	 * US12 Naming Conventions - LineItems Suffix A concept with LineItems as suffix
	 * must be abstract.
	 * 
	 */

	@Override
	public void chkUS12Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {

			// A name ending in "LineItems" is reported only when the concept is not abstract;
			// abstract ones pass.
			if (concept.getName().endsWith("LineItems") && !concept.isAbstract()) {
				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), concept.getName(), scoreBook.getSystemId(concept),
								concept.getLineNumber() + "", concept.getName(), concept.isAbstract() + "" },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}

		}

	}

	/**
	 * US13 Naming Conventions - Abstract Concept An abstract concept whose period
	 * type is not duration is reported.
	 * 
	 */

	@Override
	public void chkUS13Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			// An abstract concept without a period type, such as a tuple, is not checked here.
			if (concept.isAbstract() && concept.getPeriodType() != null
					&& !(concept.getPeriodType().equalsIgnoreCase("duration"))) {

				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), scoreBook.getSystemId(concept), concept.getLineNumber() + "",
								concept.getName(), concept.isAbstract() + "", concept.getPeriodType() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	/**
	 * US14 Naming Conventions - Axis Suffix
	 * 
	 * Axes should always end with Axis
	 * 
	 */

	@Override
	public void chkUS14Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			// A mismatch in either direction is reported under the same rule: an "Axis" name
			// outside dimensionItem, or a dimensionItem whose name lacks "Axis".
			if (concept.getName().endsWith("Axis") && !"dimensionItem".equals(concept.getBaseSubstitutionGroup())) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getSubstitutionGroup() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			} else if (!concept.getName().endsWith("Axis")
					&& "dimensionItem".equals(concept.getBaseSubstitutionGroup())) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getSubstitutionGroup() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	/**
	 * US15 Naming Conventions Reserved USGAAP Suffix for Substitution Group Element
	 * names should not end with USGAAP acceptable suffix.
	 * 
	 */

	@Override
	public void chkUS15Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {

			// An empty substitution group means none is declared. Otherwise a concept is reported
			// unless its base group is hypercubeItem or dimensionItem or its substitution group is
			// exactly the string "xbrli:item". The last test compares prefixed text, so the same
			// group written with another prefix does not match it.
			if (!(concept.getSubstitutionGroup().equals("")) && (!"hypercubeItem".equals(concept.getBaseSubstitutionGroup()))
					&& (!"dimensionItem".equals(concept.getBaseSubstitutionGroup()))
					&& (!"xbrli:item".equals(concept.getSubstitutionGroup()))) {
					errorHamper.lodgeError(rules[0],
							new String[] { concept.getSubstitutionGroup(), concept.getName(),
									scoreBook.getSystemId(concept), concept.getLineNumber() + "", concept.getName(),
									concept.getSubstitutionGroup() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				
			}
		}
	}

	@Override
	public void chkFT1Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The test is a case-sensitive substring match: "xbrli:item" matches, but
		// "xbrldt:hypercubeItem" does not, because its "Item" is capitalised.
		if (concept.getSubstitutionGroup().contains("item")) {
			// A missing period type and one that is neither "instant" nor "duration" lodge the
			// same rule; in this branch the period type argument may be null.
			if (concept.getPeriodType() == null || concept.getPeriodType().equals("")) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getSubstitutionGroup(),
						concept.getPeriodType() }, concept.getLineNumber(), concept.getColNumber(),
						scoreBook.getSystemId(concept));
			} else if (!concept.getPeriodType().equals("instant") && !concept.getPeriodType().equals("duration")) {
				// The comparison is case-sensitive, so "Duration" is reported.
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getSubstitutionGroup(),
						concept.getPeriodType() }, concept.getLineNumber(), concept.getColNumber(),
						scoreBook.getSystemId(concept));
			}
		}
	}

	/**
	 * D1 XDTv1.0: A) An hypercubeItem MUST be an abstract element in the
	 * taxonomy schema. B) An hypercubeItems substitution group MUST be
	 * hypercubeItem. Scope: All Concepts
	 * 
	 */

	@Override
	public void chkD1Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only part A is checked here: a hypercubeItem that is not abstract is reported.
		if ("hypercubeItem".equals(concept.getBaseSubstitutionGroup())) {
			if (!concept.isAbstract()) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getSubstitutionGroup(),
						String.valueOf(concept.isAbstract()), concept.getName() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	/**
	 * D9 XDTv1.0: A) A dimensionItem MUST be an Abstract element in the
	 * taxonomy schema.
	 * 
	 * B) A dimensionItem substitution group MUST be dimensionItem. Scope: All
	 * Concepts
	 * 
	 */

	@Override
	public void chkD9Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Only part A is checked here: a dimensionItem that is not abstract is reported.
		if ("dimensionItem".equals(concept.getBaseSubstitutionGroup())) {
			if (!concept.isAbstract()) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getSubstitutionGroup(),
						String.valueOf(concept.isAbstract()), concept.getName() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	/**
	 * D13 XDTv1.0: A) A typed dimension MUST have an
	 * xbrldt:typedDomainRef to an element in the schema. Scope: All Concepts
	 * 
	 * 
	 */
	@Override
	public void chkD13Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The reference must carry a non-empty fragment: "dom.xsd#d" passes, while "dom.xsd" or
		// "dom.xsd#" is reported. A value that cannot be parsed as a URI is logged instead of
		// reported.
		if (concept.getTypedDomainRef() != null) {
			try {
				URI uri = new URI(concept.getTypedDomainRef());
				if (uri.getFragment() == null || uri.getFragment().isEmpty()) {
					errorHamper.lodgeError(rules[0], new String[] { concept.getTypedDomainRef(), concept.getName() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			} catch (URISyntaxException e) {
				logger.error(e, e);
			}
		}

	}

	/**
	 * D10 XDTv1.0: A) A typed dimension MUST be able to resolve to an
	 * existing element from the taxonomy schema. Scope: All Concepts
	 * 
	 * 
	 */

	@Override
	public void chkD10Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (concept.getTypedDomainRef() != null) {
			try {
				URI uri = new URI(concept.getTypedDomainRef());
				// The reference is resolved against the system id of the concept's group document,
				// so relative references are read from that document's location.
				URI localURI = URI.create(scoreBook.getSystemId(concept.getGroupIdentifier()));
				// The rebuilt URI drops user info, query and fragment, so only the document part
				// is looked up in the DTS. For example, group "dir/base.xsd" and reference
				// "dom.xsd#d" resolve to "dir/dom.xsd#d", and "dir/dom.xsd" is checked with
				// isDTSContains.
				URI resolvedURI = localURI.resolve(uri);
				// remove fragment part by creating new URI
				if (!scoreBook.isDTSContains(localURI.resolve(new URI(resolvedURI.getScheme(), null,
						resolvedURI.getHost(), resolvedURI.getPort(), resolvedURI.getPath(), null, null)).toString())) {
					errorHamper.lodgeError(rules[0], new String[] { concept.getTypedDomainRef(), concept.getName() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			} catch (URISyntaxException e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * D11 XDTv1.0: A typedDomainRef is only allowed on a concept whose
	 * substitution group is dimensionItem. Scope: All Concepts
	 * 
	 * 
	 */
	@Override
	public void chkD11Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Any typedDomainRef on a concept whose base substitution group is not dimensionItem is
		// reported, whether or not the reference resolves.
		if (concept.getTypedDomainRef() != null && !concept.getBaseSubstitutionGroup().equals("dimensionItem")) {

			errorHamper.lodgeError(rules[0], new String[] { concept.getTypedDomainRef(), concept.getSubstitutionGroup(),
					concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));

		}
	}

	@Override
	public void chkUS115Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			// Past the shared gate, every concept whose base type is fractionItemType is reported.
			if ("fractionItemType".equals(concept.getBaseType())) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getName() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	@Override
	public void chkUS116Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			// Applies only to non-abstract concepts whose base type is in
			// NON_NUMERIC_ITEM_TYPES_USGAAP and whose base substitution group is not
			// "domainItemType".
			if (Constants.NON_NUMERIC_ITEM_TYPES_USGAAP.contains(concept.getBaseType()) && !concept.isAbstract()
					&& !"domainItemType".equals(concept.getBaseSubstitutionGroup())) {
				// equalsIgnoreCase returns false for null, so a missing period type is reported as
				// well as "instant".
				if (!"duration".equalsIgnoreCase(concept.getPeriodType())) {

					errorHamper.lodgeError(rules[0],
							new String[] { concept.getName(), concept.getName(), concept.getPeriodType() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}

			}

		}
	}

	@Override
	public void chkUS117Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			if ("domainItemType".equals(concept.getBaseType())) {
				// As in chkUS116Actionable, a null period type fails this test and is reported.
				if (!"duration".equalsIgnoreCase(concept.getPeriodType())) {
					errorHamper.lodgeError(rules[0], new String[] { concept.getName(), scoreBook.getSystemId(concept),
							String.valueOf(concept.getLineNumber()), concept.getName(), concept.getPeriodType() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}
	}

	@Override
	public void chkUS137Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
				&& !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {
			// Both mismatches are reported under one rule. A domainItemType whose name ends in
			// neither "Domain" nor "Member" is caught here, and the else branch catches, for
			// example, "SegmentMember" with any other base type.
			if ("domainItemType".equals(concept.getBaseType()) && !concept.getName().endsWith("Domain")
					&& !concept.getName().endsWith("Member")) {

				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), scoreBook.getSystemId(concept.getGroupIdentifier()),
								String.valueOf(concept.getLineNumber()), concept.getName(), concept.getBaseType() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			} else {
				if (!"domainItemType".equals(concept.getBaseType())
						&& (concept.getName().endsWith("Domain") || concept.getName().endsWith("Member"))) {

					errorHamper.lodgeError(rules[0],
							new String[] { concept.getName(), scoreBook.getSystemId(concept.getGroupIdentifier()),
									String.valueOf(concept.getLineNumber()), concept.getName(),
									concept.getBaseType() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}

		}
	}

	@Override
	public void chkUS140Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Same two gates as the other US checks, tested in the other order. Past them, every
		// concept that is not nillable is reported.
		if (!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(concept.getGroupIdentifier()))) {

			if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(concept.getGroupIdentifier())))
					&& !concept.getNillable()) {

				errorHamper.lodgeError(rules[0],
						new String[] { concept.getName(), scoreBook.getSystemId(concept.getGroupIdentifier()),
								String.valueOf(concept.getLineNumber()), concept.getName() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));

			}

		}
	}

	@Override
	public void chkESEF53Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)) {
			// The namespace of the concept's declared type, not of its base type, must be in
			// STANDARD_DATA_TYPE_NAMESPACE.
			String namespace = concept.getType().getUri();
			if (!Constants.STANDARD_DATA_TYPE_NAMESPACE.contains(namespace)) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), concept.getType().qname() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	@Override
	public void chkESEF15Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Every extension concept with a typedDomainRef is reported. For the message the first
		// character is dropped, so "#Dom" appears as "Dom", while a one-character value is kept
		// whole.
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept) && concept.getTypedDomainRef() != null) {
			String typeDomainRef = concept.getTypedDomainRef().length() > 1
					? concept.getTypedDomainRef().substring(1)
					: concept.getTypedDomainRef();
			errorHamper.lodgeError(rules[0], new String[] { concept.getName(), typeDomainRef },
					concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkESEF16Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
	}

	@Override
	public void chkESEF65Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Both sets may still be null early in a run; each is created on the first concept that
		// falls on its side.
		Set<String> extensionConceptSet = (Set<String>) scoreBook.fetchScore(EXTENSION_UNIQUE_CONCEPT_SET);
		Set<String> coreConceptSet = (Set<String>) scoreBook.fetchScore(CORE_UNIQUE_CONCEPT_SET);
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)) {
			if (extensionConceptSet != null) {
				extensionConceptSet.add(getConceptUniqueKey(concept));
			} else {
				// The new set is stored once with updateScore, and later calls add to the set
				// returned by fetchScore without storing it again.
				extensionConceptSet = new HashSet<>();
				extensionConceptSet.add(getConceptUniqueKey(concept));
				scoreBook.updateScore(EXTENSION_UNIQUE_CONCEPT_SET, extensionConceptSet);
			}
		} else {
			if (coreConceptSet != null) {
				coreConceptSet.add(getConceptUniqueKey(concept));
			} else {
				coreConceptSet = new HashSet<>();
				coreConceptSet.add(getConceptUniqueKey(concept));
				scoreBook.updateScore(CORE_UNIQUE_CONCEPT_SET, coreConceptSet);
			}
		}

		// The overlap is computed only when both sets exist and the LAST_CONCEPT score is true.
		// retainAll changes the stored extension set in place, leaving just the keys also found in
		// core.
		if (extensionConceptSet != null && coreConceptSet != null
				&& CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_CONCEPT"))) {
			extensionConceptSet.retainAll(coreConceptSet);
			if (!extensionConceptSet.isEmpty()) {
				// Each overlapping key is reported once, but every error carries the position of
				// the last concept seen. For example, "Revenue|duration|credit" in both sets
				// reports "Revenue", while a core key with "debit" does not match.
				for (String c : extensionConceptSet) {
					// The pipe is escaped because split takes a regular expression, and index 0 is
					// the concept name.
					errorHamper.lodgeError(rules[0], new String[] { c.split("\\|")[0] }, concept.getLineNumber(),
							concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}
	}

	private String getConceptUniqueKey(Concept concept) {
		// String concatenation turns null parts into "null", so a concept with no balance type
		// gives a key such as "Assets|instant|null".
		return concept.getName() + '|' + concept.getPeriodType() + '|' + concept.getBalanceType();
	}

	@Override
	public void chkESEF57Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)) {
			// Compares the local part of the declared type, so a type with another name derived
			// from fractionItemType does not match.
			if (concept.getType().getLocalpart().equals("fractionItemType")) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	@Override
	public void chkESEF92Actionable(Concept concept, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)) {
			if ("monetaryItemType".equals(concept.getBaseType())) {
				// Only monetary extension concepts lacking a balance type are reported, so the
				// balance argument in the message is always null.
				if (concept.getBalanceType() == null) {
					errorHamper.lodgeError(rules[0],
							new String[] { concept.getName(), concept.getBalanceType(), concept.getType().qname() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}
	}

}
