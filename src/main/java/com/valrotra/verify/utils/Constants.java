/*
 * Holds fixed XBRL lookup data as static members: role and arcrole URI strings, sets of item-type
 * local names, regular-expression sources and compiled Patterns, file-name lists, and maps from
 * role or arcrole URIs to LinkbaseType and from form-type keys to sets of strings. Field
 * initialisers and static blocks run once, in text order, during class initialisation. The last
 * block fills several sets declared earlier and assigns the blank-final maps, so every collection
 * is complete by the time a non-constant member is read. The collections are ordinary mutable
 * HashSet and HashMap objects shared by every caller. Lookups are exact, case-sensitive string
 * equality.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The "serial" suppression covers the double-brace maps below. Each of them is an anonymous
 * HashMap subclass, which is Serializable but declares no serialVersionUID, and the compiler would
 * otherwise warn about every one of them.
 */
@SuppressWarnings({ "unused", "serial" })
public class Constants {

	// Starts empty with a capacity hint of 3. The final static block adds ITEM, HYPERCUBE_ITEM and
	// DIMENSION_ITEM, so after class initialisation it holds exactly those three bare local names.
	// A prefixed value such as "xbrli:item" is not a member.
	public static final Set<String> BASE_ITEM_TYPE_SET = new HashSet<String>(
			3);
	// One QName object, built at class initialisation from three strings (a formula namespace URI,
	// "uncovered" and "formula") and shared by every caller that reads this field.
	public static final QName UNCOVERED = new QNameImpl(
			"http://xbrl.org/2008/formula", "uncovered", "formula");
	// The same string is a member of the role sets below and a key of STD_ROLES_MAP mapped to
	// labelLink, so a test against this constant and a lookup in those collections agree.
	public static final String STANDARD_ROLE = "http://www.xbrl.org/2003/role/label";
	public static final String VERBOSE_ROLE = "http://www.xbrl.org/2003/role/verboseLabel";
	// Matched by exact equality, so "en-US" and EN ("en") are different values, and "en-us" equals
	// neither.
	public static final String EN_US = "en-US";
	public static final String EN = "en";
	// Despite the ARCROLE name, this holds a role path: the same string as
	// LABEL_DOCUMENTATION_ROLE. It is a different string from LABEL_DOCUMENTATION, whose path has
	// "/label/" where this one has "/role/", so a test against one never matches the other.
	public static final String ARCROLE_DOCUMENTATION = "http://www.xbrl.org/2003/role/documentation";
	// Holds the same string as DIMENSION_HYPERCUBE_DIMENSION_ARCROLE. Either constant gives the
	// same result in an equals test, and both are in CYCLE_ALLOWED_NONE and STD_ARCROLE_SET
	// through the second name.
	public static final String ARCROLE_HYPERCUBE_DIMENSION = "http://xbrl.org/int/dim/arcrole/hypercube-dimension";
	// notAll and all are both members of CYCLE_ALLOWED_UNDIRECTED and STD_ARCROLE_SET.
	public static final String ARCROLE_NOTALL = "http://xbrl.org/int/dim/arcrole/notAll";
	public static final String ARCROLE_ALL = "http://xbrl.org/int/dim/arcrole/all";

	// A prefixed QName string, so an equals test matches only text that spells the prefix
	// literally as "xbrldt".
	public static final String SUBGRP_XBRLDT_DIMENSION = "xbrldt:dimensionItem";
	// Same string as STD_EXT_LINKBASE_ROLE and the STD_ROLES_MAP key mapped to LinkbaseType.link.
	public static final String LOCATOR_STANDARDROLE = "http://www.xbrl.org/2003/role/link";

	// dimension-default is in CYCLE_ALLOWED_NONE and STD_ARCROLE_SET. The concept-label and
	// concept-reference arcroles map to labelLink and referenceLink in STD_ARCROLES_MAP.
	public static final String ARCROLE_DIMENSION_DEFAULT = "http://xbrl.org/int/dim/arcrole/dimension-default";
	public static final String ARCROLE_CONCEPT_LABEL = "http://www.xbrl.org/2003/arcrole/concept-label";
	public static final String ARCROLE_CONCEPT_Reference = "http://www.xbrl.org/2003/arcrole/concept-reference";
	// In STD_ARCROLES_MAP this maps to calculationLink. The parent-child arcrole on the next line
	// maps to presentationLink and is also in STD_NON_CYCLIC_ARC_ROLE_SET.
	public static final String CALC_SUMMATION_ITEM_ARC = "http://www.xbrl.org/2003/arcrole/summation-item";
	public static final String PARENT_CHILD_ARCROLE = "http://www.xbrl.org/2003/arcrole/parent-child";
	
	// All seven arcroles from here through TRAIT_DOMAIN are mapped to definitionLink in
	// STD_ARCROLES_MAP but are not listed in STD_ARCROLE_SET. A membership test on that set
	// returns false for them, while a map lookup finds them.
	public static final String INSTANT_INFLOW = "http://www.xbrl.org/2023/arcrole/instant-inflow";
	public static final String INSTANT_OUTFLOW = "http://www.xbrl.org/2023/arcrole/instant-outflow";
	public static final String INSTANT_CONTRA = "http://www.xbrl.org/2023/arcrole/instant-contra";
	public static final String INSTANT_ACCRUAL = "http://www.xbrl.org/2023/arcrole/instant-accrual";
	
	public static final String TRAIT_CONCEPT =  "http://www.xbrl.org/2023/arcrole/trait-concept";
	public static final String CLASS_SUBCLASS =  "http://www.xbrl.org/2023/arcrole/class-subclass";
	public static final String TRAIT_DOMAIN =  "http://www.xbrl.org/2023/arcrole/trait-domain";

	// Bare and prefixed forms are separate constants. Code that may meet either spelling has to
	// compare against both TUPLE and XBRLI_TUPLE; the same holds for ITEM and XBRLI_ITEM.
	public static final String TUPLE = "tuple";
	public static final String XBRLI_TUPLE = "xbrli:tuple";
	// A charset name string, in the form accepted by Charset.forName and String.getBytes(String).
	public static final String UTF_8 = "UTF-8";
	public static final String REDEFINE = "redefine";
	public static final String ITEM = "item";
	public static final String XBRLI_ITEM = "xbrli:item";
	// DURATION is also placed into DATE_ITEM_TYPES by the final static block, where it sits beside
	// the other schema date and time type names.
	public static final String INSTANT = "instant";
	public static final String DURATION = "duration";
	// MONETARY_ITEM_TYPE and SHARES_ITEM_TYPE are members of NUMERIC_ITEM_TYPES. The four
	// enumeration names below appear in neither NUMERIC_ITEM_TYPES nor DEFINED_ITEM_TYPES.
	public static final String MONETARY_ITEM_TYPE = "monetaryItemType";
	public static final String SHARES_ITEM_TYPE = "sharesItemType";
	public static final String ENUMERATION_ITEM_TYPE = "enumerationItemType";
	public static final String ENUMERATION_SET_ITEM_TYPE = "enumerationSetItemType";
	public static final String ENUMERATION_SUB_TYPE = "enumerationSubtype";
	public static final String ENUMERATION_SET_SUB_TYPE = "enumerationSetSubtype";
	// Compared as exact lowercase strings, so "Credit" or "DEBIT" would not match.
	public static final String CREDIT = "credit";
	public static final String DEBIT = "debit";

	// Bare local name placed into BASE_ITEM_TYPE_SET by the final static block.
	public static final String HYPERCUBE_ITEM = "hypercubeItem";
	// Also a member of both NUMERIC_ITEM_TYPES and DEFINED_ITEM_TYPES.
	public static final String FRACTION_ITEM_TYPE = "fractionItemType";
	// char constants, so they compare with == against a single character, not with equals against
	// a String.
	public static final char OPENING_CURLY_BRACES = '{';
	public static final char CLOSING_CURLY_BRECES = '}';
	// Case-sensitive text, so "lineItems" does not equal it.
	public static final String LineItems = "LineItems";
	// Key in STD_ROLES_MAP mapped to footnoteLink.
	public static final String STD_FOOTNOTE_ROLE = "http://www.xbrl.org/2003/role/footnote";
	public static final String EXTENDED = "extended";
	public static final String CONST_BOOLEAN = "boolean";
	public static final String DOMAIN_ITEM_TYPE = "domainItemType";
	// Local element names without a prefix. DEFENATION_LINK holds "definitionLink".
	public static final String CALCULATION_LINK = "calculationLink";
	public static final String DEFENATION_LINK = "definitionLink";
	// general-special and essence-alias are in STD_NON_CYCLIC_ARC_ROLE_SET. All four arcroles here
	// are in STD_ARCROLE_SET and map to definitionLink in STD_ARCROLES_MAP.
	public static final String GENERAL_SPECIAL_ARCROLE = "http://www.xbrl.org/2003/arcrole/general-special";
	public static final String ESSENCE_ALIAS_ARCROLE = "http://www.xbrl.org/2003/arcrole/essence-alias";
	public static final String SIMILAR_TUPLES_ARCROLE = "http://www.xbrl.org/2003/arcrole/similar-tuples";
	public static final String REQUIRES_ELEMENT_ARCROLE = "http://www.xbrl.org/2003/arcrole/requires-element";
	public static final String DIMENSION_HYPERCUBE_DIMENSION_ARCROLE = "http://xbrl.org/int/dim/arcrole/hypercube-dimension";
	// dimension-domain is in CYCLE_ALLOWED_NONE and in the private USGAAP cycle set.
	public static final String DIMENSION_DOMAIN_ARCROLE = "http://xbrl.org/int/dim/arcrole/dimension-domain";
	public static final String PROHIBITED = "prohibited";
	public static final String HASH = "#";
	// domain-member is in CYCLE_ALLOWED_UNDIRECTED, in the private USGAAP cycle set and in
	// STD_ARCROLE_SET.
	public static final String DOMAIN_MEMBER_ARCROLE = "http://xbrl.org/int/dim/arcrole/domain-member";
	// A regex source string that is not compiled here. The whole value is one bracketed character
	// class, so it matches one character at a time and find() reports the first listed character.
	// The spaces between the symbols are class members too, so a space matches; for example find()
	// on "Net Sales" hits the space. Inside the class the escaped brackets and the doubled
	// backslash stand for literal characters.
	public static final String DISALLOWED_CHAR_ELE_NAME_ID_USGAAP = "[\\( ) * + \\[ \\] ? \\\\ / ^ { } | @ # % ^ = ~ ` \ufffd \ufffd ; : , < > & $]";
	// One character class matching any of ? | > < : / * " + , ; = [ ] . &. Inside a class '|' and
	// '.' are literal characters. Example: find() on "report.xml" hits '.', while "report_1" has
	// no match.
	public static final String FRIS_INSTANCE_NAME_PATTERN = "[\\?|><:/*\"+,;=\\[\\].&]";
	// Same string as the defaultNamespacePrefixMap key whose prefix is "iso4217".
	public static final String iso4217_URI = "http://www.xbrl.org/2003/iso4217";
	// Placed into BASE_ITEM_TYPE_SET by the final static block.
	public static final String DIMENSION_ITEM = "dimensionItem";

	// pureItemType and percentItemType are members of NUMERIC_ITEM_TYPES. Of the two, only
	// pureItemType is in DEFINED_ITEM_TYPES.
	public static final String PURE_ITEMTYPE = "pureItemType";
	public static final String PERCENT_ITEMTYPE = "percentItemType";
	// Holds the scheme text without a colon, so startsWith(HTTP) is true for both "http:" and
	// "https:" strings.
	public static final String HTTP = "http";
	public static final String LABEL_DOCUMENTATION_ROLE = "http://www.xbrl.org/2003/role/documentation";

	// Bare unit local names. A prefixed value such as "xbrli:shares" is not equal to SHARES.
	public static final String SHARES = "shares";

	public static final String PURE = "pure";

	// Has a single entry. The final static block copies it into NUMERIC_ITEM_TYPES with addAll,
	// which copies at that moment only, so anything added to this set later does not reach the
	// larger set.
	public static final HashSet<String> NUMERIC_ITEM_TYPES_USGAAP = new HashSet<String>(
			Arrays.asList(new String[] { "perUnitItemType" }));

	// Bare local names that mix "...ItemType" names with XML Schema built-in names such as "int"
	// and "long". A repeated string is stored once. Example: contains("monetaryItemType") is true,
	// "xbrli:monetaryItemType" is false, and "decimal" is false because only "decimalItemType" is
	// listed. The final static block adds perUnitItemType.
	public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList(new String[] { "byte", "decimalItemType",
					"floatItemType", "doubleItemType", "integerItemType",
					"nonPositiveIntegerItemType", "negativeIntegerItemType",
					"longItemType", "intItemType", "shortItemType",
					"byteItemType", "nonNegativeIntegerItemType",
					"unsignedLongItemType", "unsignedIntItemType",
					"unsignedShortItemType", "unsignedByteItemType",
					"positiveIntegerItemType", "pureItemType",
					"fractionItemType", "sharesItemType", "int", "integer",
					"long", "negativeInteger", "nonNegativeInteger",
					"nonPositiveInteger", "positiveInteger", "short",
					"unsignedLong", "unsignedInt", "unsignedShort",
					"unsignedByte", "monetaryItemType", "sharedItemType",
					"integerItemType", "percentItemType", "perShareItemType",
					"areaItemType", "volumeItemType", "massItemType",
					"weightItemType", "energyItemType", "powerItemType",
					"lengthItemType", "memoryItemType",
					"noDecimalsMonetaryItemType",
					"nonNegativeMonetaryItemType",
					"nonNegativeNoDecimalsMonetaryItemType" }));

	// Mixes numeric and non-numeric "...ItemType" names and holds no bare built-in name. Example:
	// "stringItemType" is a member, but "percentItemType", which is in NUMERIC_ITEM_TYPES, is not.
	public static final HashSet<String> DEFINED_ITEM_TYPES = new HashSet<String>(
			Arrays.asList(new String[] { "decimalItemType", "floatItemType",
					"doubleItemType", "integerItemType",
					"nonPositiveIntegerItemType", "negativeIntegerItemType",
					"longItemType", "intItemType", "shortItemType",
					"byteItemType", "nonNegativeIntegerItemType",
					"unsignedLongItemType", "unsignedIntItemType",
					"unsignedShortItemType", "unsignedByteItemType",
					"positiveIntegerItemType", "monetaryItemType",
					"sharesItemType", "pureItemType", "fractionItemType",
					"stringItemType", "booleanItemType", "hexBinaryItemType",
					"base64BinaryItemType", "anyURIItemType", "QNameItemType",
					"durationItemType", "dateTimeItemType", "timeItemType",
					"dateItemType", "gYearMonthItemType", "gYearItemType",
					"gMonthDayItemType", "gDayItemType", "gMonthItemType",
					"normalizedStringItemType", "tokenItemType",
					"languageItemType", "NameItemType", "NCNameItemType" }));
	// A blank final that the final static block assigns exactly once; the compiler rejects the
	// class if it is assigned zero times or twice. Entries are schema date and time type names
	// without an "ItemType" suffix, so "dateItemType" is not a member.
	public static final HashSet<String> DATE_ITEM_TYPES;

	// A literal asterisk followed by anything. With matcher().matches() the input must start with
	// '*' (for example "*abc" matches, "a*b" does not). With find() any '*' and the text after it
	// form a match.
	public static final Pattern FRACTION_PATTERN = Pattern.compile("\\*.*");

	// The constants in this list are compile-time String constants, which the compiler inlines.
	// The set therefore does not depend on the order of field initialisation, even though some of
	// them are declared later in the class.
	public static final HashSet<String> STD_ARCROLE_SET = new HashSet<String>(
			Arrays.asList(new String[] {
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/arcrole/Gross-Net",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/arcrole/Gross-Allowance",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/arcrole/Gross-AccumulatedDepreciation",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/arcrole/Gross-AccumulatedImpairmentLoss",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/arcrole/Gross-AccumulatedDepreciationAndImpairmentLoss",
					"http://www.xbrl.org/2009/arcrole/fact-explanatoryFact",
					"http://www.xbrl.org/2009/arcrole/dep-concept-deprecatedConcept",
					"http://www.xbrl.org/2009/arcrole/dep-aggregateConcept-deprecatedPartConcept",
					"http://www.xbrl.org/2009/arcrole/dep-dimensionallyQualifiedConcept-deprecatedConcept",
					"http://www.xbrl.org/2009/arcrole/dep-mutuallyExclusiveConcept-deprecatedConcept",
					"http://www.xbrl.org/2009/arcrole/dep-partConcept-deprecatedAggregateConcept",
					CALC_SUMMATION_ITEM_ARC, GENERAL_SPECIAL_ARCROLE,
					ESSENCE_ALIAS_ARCROLE, SIMILAR_TUPLES_ARCROLE,
					REQUIRES_ELEMENT_ARCROLE, ARCROLE_CONCEPT_Reference,
					DIMENSION_HYPERCUBE_DIMENSION_ARCROLE,
					ARCROLE_DIMENSION_DEFAULT, DIMENSION_DOMAIN_ARCROLE,
					DOMAIN_MEMBER_ARCROLE, PARENT_CHILD_ARCROLE,
					ARCROLE_CONCEPT_LABEL, ARCROLE_ALL, ARCROLE_NOTALL,
					"http://www.xbrl.org/2003/arcrole/fact-footnote" }));

	// Full role URIs. Membership is exact and case-sensitive, so a trailing slash or different
	// case misses. This set and USGAAP_APPROVED_RESOURCE_ROLES overlap but are not equal; for
	// example the link role is only in the USGAAP set.
	public static final HashSet<String> FRTA_LRR_APPROVED_RESOURCE_ROLES = new HashSet<String>(
			Arrays.asList(new String[] {
					"http://www.xbrl.org/2003/role/positiveLabel",
					"http://www.xbrl.org/2003/role/label",
					"http://www.xbrl.org/2003/role/terseLabel",
					"http://www.xbrl.org/2003/role/verboseLabel",
					"http://www.xbrl.org/2003/role/positiveTerseLabel",
					"http://www.xbrl.org/2003/role/positiveVerboseLabel",
					"http://www.xbrl.org/2003/role/negativeLabel",
					"http://www.xbrl.org/2003/role/negativeTerseLabel",
					"http://www.xbrl.org/2003/role/negativeVerboseLabel",
					"http://www.xbrl.org/2003/role/zeroLabel",
					"http://www.xbrl.org/2003/role/zeroTerseLabel",
					"http://www.xbrl.org/2003/role/zeroVerboseLabel",
					"http://www.xbrl.org/2003/role/totalLabel",
					"http://www.xbrl.org/2003/role/periodStartLabel",
					"http://www.xbrl.org/2003/role/periodEndLabel",
					"http://www.xbrl.org/2003/role/documentation",
					"http://www.xbrl.org/2003/role/definitionGuidance",
					"http://www.xbrl.org/2003/role/disclosureGuidance",
					"http://www.xbrl.org/2003/role/presentationGuidance",
					"http://www.xbrl.org/2003/role/measurementGuidance",
					"http://www.xbrl.org/2003/role/commentaryGuidance",
					"http://www.xbrl.org/2003/role/exampleGuidance",
					"http://www.xbrl.org/2003/role/reference",
					"http://www.xbrl.org/2003/role/definitionRef",
					"http://www.xbrl.org/2003/role/disclosureRef",
					"http://www.xbrl.org/2003/role/mandatoryDisclosureRef",
					"http://www.xbrl.org/2003/role/recommendedDisclosureRef",
					"http://www.xbrl.org/2003/role/unspecifiedDisclosureRef",
					"http://www.xbrl.org/2003/role/presentationRef",
					"http://www.xbrl.org/2003/role/measurementRef",
					"http://www.xbrl.org/2003/role/commentaryRef",
					"http://www.xbrl.org/2003/role/exampleRef",
					"http://www.xbrl.org/2009/role/commonPracticeRef",
					"http://www.xbrl.org/2009/role/recognitionRef",
					"http://www.xbrl.org/2009/role/nonauthoritativeLiteratureRef" }));

	// Covers the standard label and reference roles plus negated, period-start and period-end
	// variants, the link role and "documentationLabel". A role missing here makes contains return
	// false even when it is in FRTA_LRR_APPROVED_RESOURCE_ROLES.
	public static final HashSet<String> USGAAP_APPROVED_RESOURCE_ROLES = new HashSet<String>(
			Arrays.asList(new String[] {
					"http://www.xbrl.org/2003/role/label",
					"http://www.xbrl.org/2003/role/terseLabel",
					"http://www.xbrl.org/2003/role/verboseLabel",
					"http://www.xbrl.org/2003/role/positiveLabel",
					"http://www.xbrl.org/2003/role/positiveTerseLabel",
					"http://www.xbrl.org/2003/role/positiveVerboseLabel",
					"http://www.xbrl.org/2003/role/negativeLabel",
					"http://www.xbrl.org/2003/role/negativeTerseLabel",
					"http://www.xbrl.org/2003/role/negativeVerboseLabel",
					"http://www.xbrl.org/2003/role/zeroLabel",
					"http://www.xbrl.org/2003/role/zeroTerseLabel",
					"http://www.xbrl.org/2003/role/zeroVerboseLabel",
					"http://www.xbrl.org/2003/role/totalLabel",
					"http://www.xbrl.org/2003/role/periodStartLabel",
					"http://www.xbrl.org/2003/role/periodEndLabel",
					"http://www.xbrl.org/2003/role/documentationLabel",
					"http://www.xbrl.org/2003/role/documentation",
					"http://www.xbrl.org/2003/role/definitionGuidanceLabel",
					"http://www.xbrl.org/2003/role/disclosureGuidance",
					"http://www.xbrl.org/2003/role/presentationGuidance",
					"http://www.xbrl.org/2003/role/measurementGuidance",
					"http://www.xbrl.org/2003/role/commentaryGuidance",
					"http://www.xbrl.org/2003/role/exampleGuidance",
					"http://www.xbrl.org/2003/role/reference",
					"http://www.xbrl.org/2003/role/definitionRef",
					"http://www.xbrl.org/2003/role/disclosureRef",
					"http://www.xbrl.org/2003/role/mandatoryDisclosureRef",
					"http://www.xbrl.org/2003/role/recommendedDisclosureRef",
					"http://www.xbrl.org/2003/role/unspecifiedDisclosureRef",
					"http://www.xbrl.org/2003/role/presentationRef",
					"http://www.xbrl.org/2003/role/measurementRef",
					"http://www.xbrl.org/2003/role/commentaryRef",
					"http://www.xbrl.org/2003/role/exampleRef",
					"http://www.xbrl.org/2003/role/link",
					"http://xbrl.us/us-gaap/role/label/negated",
					"http://xbrl.us/us-gaap/role/label/negatedTotal",
					"http://www.xbrl.org/2006/role/restatedLabel",
					"http://xbrl.us/us-gaap/role/label/negatedPeriodEnd",
					"http://xbrl.us/us-gaap/role/label/negatedPeriodStart",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodStartNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodEndNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/positiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodStartPositiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodEndPositiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumber",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumberPeriodStart",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumberPeriodEnd",
					"http://www.xbrl.org/2009/role/negatedPeriodEndLabel",
					"http://www.xbrl.org/2009/role/negatedLabel",
					"http://www.xbrl.org/2009/role/negatedPeriodStartLabel",
					"http://www.xbrl.org/2009/role/negatedTotalLabel",
					"http://www.xbrl.org/2009/role/negatedNetLabel",
					"http://www.xbrl.org/2009/role/negatedTerseLabel",
					"http://www.xbrl.org/2009/role/negativePeriodStartLabel",
					"http://www.xbrl.org/2009/role/negativePeriodEndLabel",
					"http://www.xbrl.org/2009/role/negativePeriodStartTotalLabel",
					"http://www.xbrl.org/2009/role/negativePeriodEndTotalLabel",
					"http://www.xbrl.org/2009/role/positivePeriodStartLabel",
					"http://www.xbrl.org/2009/role/positivePeriodEndLabel",
					"http://www.xbrl.org/2009/role/positivePeriodStartTotalLabel",
					"http://www.xbrl.org/2009/role/positivePeriodEndTotalLabel",
					"http://www.xbrl.org/2009/role/netLabel",
					"http://www.xbrl.org/2009/role/deprecatedLabel",
					"http://www.xbrl.org/2009/role/deprecatedDateLabel",
					"http://www.xbrl.org/2009/role/commonPracticeRef",
					"http://www.xbrl.org/2009/role/nonauthoritativeLiteratureRef",
					"http://www.xbrl.org/2009/role/recognitionRef",
					"http://www.xbrl.org/2003/role/definitionGuidance" }));

	// Members are one-character Strings, including tab, form feed, carriage return, newline and
	// space. A lookup must pass a String such as String.valueOf(c); a char boxed to Character
	// never equals a String and always misses.
	public static final HashSet<String> ROLETYPE_URI_SPECIAL_ASCII = new HashSet<String>(
			Arrays.asList(new String[] { ":", "@", "$", "%", "&", "/", "+", ",",
					";", "\t", "\f", "\r", "(", ")", " ", "{", "\n", "}", "[",
					"]" }));

	// Regex source for the definition text: digits, space, hyphen, space, one of four words,
	// space, hyphen, then text whose last character is not whitespace. With matches(), "1001 -
	// Statement - Balance Sheet" passes, while "1001 - Statement -" and "1001 - Note - X" fail.
	public static final String ROLE_TYPE_DEFINITION = "[0-9]+ \\- (Statement|Disclosure|Schedule|Document) \\-.*[^\\s]";
	// Regex source: "us-roles-" then digit groups of four, two and two separated by hyphens, then
	// ".xsd". With matches() a file name must fit the whole pattern, so a leading folder path
	// fails.
	public static final String US_ROLE_XSD_FILENAME = "us-roles-[0-9]{4}-[0-9]{2}-[0-9]{2}.xsd";

	// Each member is two boolean lexical forms joined by one space, both meaning true or both
	// meaning false. Example: "1 true" and "false 0" are members; "true 0" and "true  1" (two
	// spaces) are not.
	public static final Set<String> otherAttrBooleanValueSet = new HashSet<String>(
			Arrays.asList(new String[] { "true true", "true 1", "1 true", "1 1",
					"false false", "false 0", "0 false", "0 0" }));

	// Assigned in the final static block through an anonymous subclass. get on a role URI that is
	// not listed returns null rather than a default LinkbaseType.
	public static final HashMap<String, LinkbaseType> STD_ROLES_MAP;
	// Used as an extra accepted value in many sets of US_GAAP_SUBMISSION_TYPE_VALUES.
	private static final String OTHER = "Other";

	// Maps a form-type key to a set of strings. Most sets contain their own key, and many add
	// OTHER. Example: "10-K/A" maps to {"10-K", "10-K/A"}, while "10-Q" maps only to {"10-Q"}. A
	// key that is not listed gets null from get.
	public static final HashMap<String, Set<String>> US_GAAP_SUBMISSION_TYPE_VALUES;

	// Maps arcrole URIs to the LinkbaseType they belong to. It is assigned in the final static
	// block, and an unlisted arcrole gets null.
	public static final HashMap<String, LinkbaseType> STD_ARCROLES_MAP;
	public static final String STD_EXT_LINKBASE_ROLE = "http://www.xbrl.org/2003/role/link";
	// The xlink linkbase properties string; it is in neither STD_ARCROLE_SET nor STD_ARCROLES_MAP.
	public static final String LINKBASE_REF_ARCROLE = "http://www.w3.org/1999/xlink/properties/linkbase";
	// Exactly three arcroles: parent-child, essence-alias and general-special.
	public static final Set<String> STD_NON_CYCLIC_ARC_ROLE_SET = new HashSet<String>(
			Arrays.asList(new String[] { PARENT_CHILD_ARCROLE,
					ESSENCE_ALIAS_ARCROLE, GENERAL_SPECIAL_ARCROLE }));

	// The 3 is only a starting capacity. The static block right after this line adds all, notAll
	// and domain-member, and because static code runs in text order the set is filled before any
	// later initialiser could read it.
	public static final Set<String> CYCLE_ALLOWED_UNDIRECTED = new HashSet<String>(
					3);
	static {
		CYCLE_ALLOWED_UNDIRECTED.add(ARCROLE_ALL);
		CYCLE_ALLOWED_UNDIRECTED.add(ARCROLE_NOTALL);
		CYCLE_ALLOWED_UNDIRECTED.add(DOMAIN_MEMBER_ARCROLE);
	}

	// Filled by the next static block with dimension-default, hypercube-dimension and
	// dimension-domain. None of these three is in CYCLE_ALLOWED_UNDIRECTED.
	public static final Set<String> CYCLE_ALLOWED_NONE = new HashSet<String>(
					3);
	static {
		CYCLE_ALLOWED_NONE.add(ARCROLE_DIMENSION_DEFAULT);
		CYCLE_ALLOWED_NONE
				.add(DIMENSION_HYPERCUBE_DIMENSION_ARCROLE);
		CYCLE_ALLOWED_NONE.add(DIMENSION_DOMAIN_ARCROLE);
	}

	// Private, so it is reachable only inside this class. It holds domain-member and
	// dimension-domain, which means it overlaps both public cycle sets by one entry each.
	private static final Set<String> CYCLE_ALLOWED_UNDIRECTED_USGAAP = new HashSet<String>(
					2);
	static {
		CYCLE_ALLOWED_UNDIRECTED_USGAAP.add(DOMAIN_MEMBER_ARCROLE);
		CYCLE_ALLOWED_UNDIRECTED_USGAAP.add(DIMENSION_DOMAIN_ARCROLE);
	}

	// Uses a "/label/" path, unlike LABEL_DOCUMENTATION_ROLE, so neither constant equals the
	// other.
	public static final String LABEL_DOCUMENTATION = "http://www.xbrl.org/2003/label/documentation";
	// Total, positive, negative, zero and negated label roles. Plain, terse and verbose labels
	// without a sign or total are not members.
	public static final HashSet<String> NUMERIC_ROLES = new HashSet<String>(
			Arrays.asList(new String[] { "http://www.xbrl.org/2003/role/totalLabel",
					"http://www.xbrl.org/2003/role/positiveLabel",
					"http://www.xbrl.org/2003/role/negativeLabel",
					"http://www.xbrl.org/2003/role/zeroLabel",
					"http://www.xbrl.org/2003/role/positiveTerseLabel",
					"http://www.xbrl.org/2003/role/negativeTerseLabel",
					"http://www.xbrl.org/2003/role/zeroTerseLabel",
					"http://www.xbrl.org/2003/role/positiveVerboseLabel",
					"http://www.xbrl.org/2003/role/negativeVerboseLabel",
					"http://www.xbrl.org/2003/role/zeroVerboseLabel",
					"http://www.xbrl.org/2009/role/negatedLabel",
					"http://www.xbrl.org/2009/role/negatedPeriodEndLabel",
					"http://www.xbrl.org/2009/role/negatedPeriodStartLabel",
					"http://www.xbrl.org/2009/role/negatedTotalLabel",
					"http://www.xbrl.org/2009/role/negatedNetLabel",
					"http://www.xbrl.org/2009/role/negatedTerseLabel" }));

	// Non-numeric "...ItemType" names plus a few others such as "escapedItemType", "yesNoItemType"
	// and "stringType". A name missing from both this set and NUMERIC_ITEM_TYPES is in neither.
	public static final HashSet<String> NON_NUMERIC_ITEM_TYPES_USGAAP = new HashSet<String>(
			Arrays.asList(new String[] { "anyURIItemType", "base64BinaryItemType",
					"booleanItemType", "dateItemType", "dateTimeItemType",
					"durationItemType", "gDayItemType", "gMonthDayItemType",
					"gMonthItemType", "gYearItemType", "gYearMonthItemType",
					"hexBinaryItemType", "languageItemType", "NameItemType",
					"NCNameItemType", "normalizedStringItemType",
					"QNameItemType", "stringItemType", "timeItemType",
					"escapedItemType", "yesNoItemType", "stringType" }));

	// Holds a schema document location ending in ".xsd", not an arcrole URI.
	public static final String STD_TAXONOMY_ARCROLE = "http://www.xbrl.org/2005/xbrldt-2005.xsd";

	// Mixes bare file names with full URIs. A contains check matches only if the value has the
	// same form: a full URI will not match a bare name entry with the same final segment. Repeated
	// entries are stored once.
	public static final Set<String> USGAAP_PROHIBITED_FILES = new HashSet<String>(
			Arrays.asList(new String[] { "country-lab-2011-01-31.xml",
					"country-lab-2012-01-31.xml", "currency-lab-2012-01-31.xml",
					"currency-lab-2014-01-31.xml", "dei-lab-2011-01-31.xml",
					"sic-lab-2011-01-31.xml", "dei-lab-2012-01-31.xml",
					"dei-lab-2013-01-31.xml", "us-gaap-lab-2015-01-31.xml",
					"us-gaap-2009-01-31.xsd", "dei-lab-2014-01-31.xml",
					"us-gaap-lab-2012-01-31.xml", "us-gaap-lab-2014-01-31.xml",
					"naics-lab-2011-01-31.xml", "us-gaap-lab-2011-01-31.xml",
					"us-gaap-lab-2013-01-31.xml", "dei-ref-2013-01-31.xml",
					"rr-lab-2012-01-31.xml", "stpr-lab-2011-01-31.xml",
					"us-gaap-lab-2009-01-31.xml", "invest-lab-2013-01-31.xml",
					"exch-lab-2011-01-31.xml", "exch-lab-2012-01-31.xml",
					"invest-lab-2012-01-31.xml", "exch-lab-2013-01-31.xml",
					"exch-lab-2014-01-31.xml", "exch-lab-2015-01-31.xml",
					"country-lab-2013-01-31.xml", "country-doc-2011-01-31.xml",
					"invest-lab-2011-01-31.xml", "country-doc-2012-01-31.xml",
					"http://taxonomies.xbrl.us/us-gaap/2009/non-gaap/invest-2009-01-31.xsd",
					"http://xbrl.sec.gov/exch/2014/exch-2014-01-31.xsd",
					"http://xbrl.sec.gov/exch/2013/exch-2013-01-31.xsd",
					"http://xbrl.sec.gov/currency/2013/currency-2013-01-31.xsd",
					"http://taxonomies.xbrl.us/us-rocr/2009/ratings-roles-2009-10-31.xsd",
					"http://taxonomies.xbrl.us/us-rocr/2009/ratings-types-2009-10-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2012/elts/us-gaap-2012-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2012/elts/us-roles-2012-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2014/elts/us-gaap-2014-01-31.xsd",
					"http://xbrl.sec.gov/country/2014/country-2014-01-31.xsd",
					"http://xbrl.sec.gov/currency/2012/currency-2012-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2014/elts/us-roles-2014-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2014/elts/us-types-2014-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2012/elts/us-types-2012-01-31.xsd",
					"http://xbrl.sec.gov/dei/2014/dei-ref-2014-01-31.xml",
					"http://xbrl.sec.gov/country/2011/country-lab-2011-01-31.xml",
					"http://xbrl.sec.gov/country/2012/country-lab-2012-01-31.xml",
					"currency-doc-2011-01-31.xml", "currency-doc-2012-01-31.xml",
					"dei-doc-2011-01-31.xml", "dei-doc-2012-01-31.xml",
					"dei-doc-2012-01-31.xml", "dei-lab-2008-03-31.xml",
					"http://xbrl.sec.gov/dei/2011/dei-lab-2011-01-31.xml",
					"http://xbrl.sec.gov/dei/2012/dei-lab-2012-01-31.xml",
					"exch-doc-2011-01-31.xml",
					"http://xbrl.sec.gov/exch/2011/exch-lab-2011-01-31.xml",
					"invest-doc-2011-01-31.xml",
					"http://xbrl.sec.gov/invest/2011/invest-lab-2011-01-31.xml",
					"naics-doc-2011-01-31.xml",
					"http://xbrl.sec.gov/naics/2011/naics-lab-2011-01-31.xml",
					"ratings-doc-2009-10-31.xml",
					"http://taxonomies.xbrl.us/us-rocr/2009/ratings-lab-2009-10-31.xml",
					"http://xbrl.sec.gov/rr/2012/rr-lab-2012-01-31.xml",
					"http://xbrl.sec.gov/rr/2010/rr-lab-2010-02-28.xml",
					"rr-doc-2010-02-28.xml",
					"http://taxonomies.xbrl.us/rr/2008/rr-lab-2008-12-31.xml",
					"sic-doc-2011-01-31.xml",
					"http://xbrl.sec.gov/sic/2011/sic-lab-2011-01-31.xml",
					"stpr-doc-2011-01-31.xml",
					"http://xbrl.sec.gov/stpr/2011/stpr-lab-2011-01-31.xml",
					"http://xbrl.sec.gov/exch/2012/exch-lab-2012-01-31.xml",
					"exch-doc-2012-01-31.xml", "invest-doc-2012-01-31.xml",
					"http://xbrl.sec.gov/invest/2012/invest-lab-2012-01-31.xml",
					"http://xbrl.sec.gov/currency/2011/currency-lab-2011-01-31.xml",
					"currency-lab-2011-01-31.xml", "dei-2008-03-31.xsd",
					"dei-lab-2008-03-31.xml", "dei-pre-2008-03-31.xml",
					"invest-2009-01-31.xsd", "ratings-doc-2009-10-31.xml",
					"rr-doc-2012-01-31.xml",
					"http://taxonomies.xbrl.us/us-rocr/2009/ratings-2009-10-31.xsd",
					"ratings-roles-2009-10-31.xsd",
					"http://www.xbrl.org/lrr/role/negated-2008-03-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2011/elts/us-types-2011-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2011/elts/us-roles-2011-01-31.xsd",
					"us-gaap-2012-01-31.xsd", "us-types-2012-01-31.xsd",
					"us-roles-2012-01-31.xsd", "invest-2012-01-31.xsd",
					"country-2012-01-31.xsd", "http://xbrl.sec.gov/exch/2012/exch-2012-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2013/elts/us-gaap-2013-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2013/elts/us-types-2013-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2013/elts/us-roles-2013-01-31.xsd",
					"exch-2013-01-31.xsd", "dei-lab-2008-03-31.xml",
					"http://xbrl.us/us-gaap/1.0/elts/us-gaap-2008-03-31.xsd",
					"http://xbrl.us/us-gaap/1.0/non-gaap/dei-lab-2008-03-31.xml",
					"http://xbrl.sec.gov/currency/2012/currency-lab-2012-01-31.xml",
					"http://xbrl.sec.gov/rocr/2015/ratings-2015-03-31.xsd",
					"http://xbrl.sec.gov/rocr/2015/ratings-lab-2015-03-31.xml",
					"http://taxonomies.xbrl.us/us-gaap/2009/elts/us-gaap-2009-01-31.xsd",
					"http://xbrl.fasb.org/us-gaap/2011/elts/us-gaap-2011-01-31.xsd",
					"http://xbrl.sec.gov/currency/2011/currency-2011-01-31.xsd",
					"http://xbrl.sec.gov/dei/2011/dei-2011-01-31.xsd",
					"http://xbrl.sec.gov/invest/2011/invest-2011-01-31.xsd",
					"http://xbrl.sec.gov/rocr/2014/ratings-lab-2014-10-31.xml",
					"http://xbrl.us/us-gaap/1.0/elts/us-types-2008-03-31.xsd",
					"http://xbrl.us/us-gaap/1.0/elts/us-roles-2008-03-31.xsd",
					"http://xbrl.us/us-gaap/1.0/non-gaap/dei-2008-03-31.xsd",
					"http://taxonomies.xbrl.us/rr/2008/rr-2008-12-31.xsd",
					"http://xbrl.sec.gov/country/2011/country-2011-01-31.xsd",
					"http://xbrl.sec.gov/exch/2011/exch-2011-01-31.xsd" }));

	// Not final and starts empty. Nothing in this class fills it, so any content comes from other
	// code, and reassigning the field replaces the map for every reader.
	public static Map<String, String> namespacePrefixMap = new HashMap<String, String>();

	// Keyed by namespace URI, so each namespace holds one prefix. A later put for the same key
	// replaces the earlier value. The field is not final, so it can be reassigned.
	public static Map<String, String> defaultNamespacePrefixMap = new HashMap<String, String>() {
		{

			put("http://www.xbrl.org/2003/linkbase", "link");
			put("http://www.xbrl.org/2003/instance", "xbrli");
			put("http://www.xbrl.org/2003/XLink", "xl");
			put("http://www.w3.org/1999/xlink", "xlink");
			put("http://www.w3.org/XML/1998/namespace", "xml");
			put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
			put("http://www.w3.org/2001/XMLSchema", "xsd");
			put("http://xbrl.org/2005/xbrldt", "xbrldt");
			put("http://xbrl.org/2006/xbrldi", "xbrldi");
			put("http://xbrl.org/2005/xbrldt/errors", "xbrldte");
			put("http://xbrl.org/2005/xbrldi/errors", "xbrldie");
			// This namespace key was already put a few lines above; HashMap keeps this later
			// value, so the map yields "xs" for it. Swapping the two lines would make it yield
			// "xsd".
			put("http://www.w3.org/2001/XMLSchema", "xs");
			put("http://www.xbrl.org/2003/iso4217", "iso4217");
			put("http://www.xbrl.org/FRTA/Compliance", "frta-test");
		}
	};

	// Label, guidance and negated or period variants, plus three 2009 reference roles at the end.
	// Unlike USGAAP_APPROVED_RESOURCE_ROLES, it leaves out the 2003 reference roles and the link
	// role.
	public static final HashSet<String> XBRL_STANDARD_ROLE_LABEL = new HashSet<String>(
			Arrays.asList(new String[] { "http://www.xbrl.org/2003/role/label",
					"http://www.xbrl.org/2003/role/terseLabel",
					"http://www.xbrl.org/2003/role/verboseLabel",
					"http://www.xbrl.org/2003/role/positiveLabel",
					"http://www.xbrl.org/2003/role/positiveTerseLabel",
					"http://www.xbrl.org/2003/role/positiveVerboseLabel",
					"http://www.xbrl.org/2003/role/negativeLabel",
					"http://www.xbrl.org/2003/role/negativeTerseLabel",
					"http://www.xbrl.org/2003/role/negativeVerboseLabel",
					"http://www.xbrl.org/2003/role/zeroLabel",
					"http://www.xbrl.org/2003/role/zeroTerseLabel",
					"http://www.xbrl.org/2003/role/zeroVerboseLabel",
					"http://www.xbrl.org/2003/role/totalLabel",
					"http://www.xbrl.org/2003/role/periodStartLabel",
					"http://www.xbrl.org/2003/role/periodEndLabel",
					"http://www.xbrl.org/2003/role/documentation",
					"http://www.xbrl.org/2003/role/definitionGuidance",
					"http://www.xbrl.org/2003/role/disclosureGuidance",
					"http://www.xbrl.org/2003/role/presentationGuidance",
					"http://www.xbrl.org/2003/role/measurementGuidance",
					"http://www.xbrl.org/2003/role/commentaryGuidance",
					"http://www.xbrl.org/2003/role/exampleGuidance",
					"http://www.xbrl.org/2009/role/netLabel",
					"http://www.xbrl.org/2009/role/negatedLabel",
					"http://www.xbrl.org/2009/role/negatedTerseLabel",
					"http://www.xbrl.org/2009/role/negatedTotalLabel",
					"http://www.xbrl.org/2006/role/restatedLabel",
					"http://xbrl.us/us-gaap/role/label/negated",
					"http://xbrl.us/us-gaap/role/label/negatedPeriodEnd",
					"http://xbrl.us/us-gaap/role/label/negatedPeriodStart",
					"http://xbrl.us/us-gaap/role/label/negatedTotal",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodStartNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodEndNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/positiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodStartPositiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/periodEndPositiveOrNegativeLabel",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumber",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumberPeriodStart",
					"http://info.edinet-fsa.go.jp/jp/fr/gaap/role/NotesNumberPeriodEnd",
					"http://www.xbrl.org/2009/role/negatedPeriodEndLabel",
					"http://www.xbrl.org/2009/role/negatedPeriodStartLabel",
					"http://www.xbrl.org/2009/role/negatedNetLabel",
					"http://www.xbrl.org/2009/role/negativePeriodStartLabel",
					"http://www.xbrl.org/2009/role/negativePeriodEndLabel",
					"http://www.xbrl.org/2009/role/negativePeriodStartTotalLabel",
					"http://www.xbrl.org/2009/role/negativePeriodEndTotalLabel",
					"http://www.xbrl.org/2009/role/positivePeriodStartLabel",
					"http://www.xbrl.org/2009/role/positivePeriodEndLabel",
					"http://www.xbrl.org/2009/role/positivePeriodStartTotalLabel",
					"http://www.xbrl.org/2009/role/positivePeriodEndTotalLabel",
					"http://www.xbrl.org/2009/role/deprecatedLabel",
					"http://www.xbrl.org/2009/role/deprecatedDateLabel",
					"http://www.xbrl.org/2009/role/commonPracticeRef",
					"http://www.xbrl.org/2009/role/nonauthoritativeLiteratureRef",
					"http://www.xbrl.org/2009/role/recognitionRef" }));

	// Regex source strings that are not compiled here. Only the second entry is anchored with $,
	// so it needs the input to end in ".xsd". With find(), the first and third entries can match
	// anywhere in the string. In a Java regex, "\\/" is a plain slash.
	public static final String ESEF_BASE[] = { "www.esma.europa.eu\\/taxonomy\\/",
			"www.xbrl.org\\/.*\\.xsd$", "xbrl.ifrs.org\\/taxonomy\\/" };
	// An ESEF arcrole string. It is in neither STD_ARCROLE_SET nor STD_ARCROLES_MAP.
	public static final String WIDER_NARROWER_ARCROLE = "http://www.esma.europa.eu/xbrl/esef/arcrole/wider-narrower";

	// A suffix, so it is meant for endsWith; a role that merely contains "/Anchoring" in the
	// middle does not end with it.
	public static final String ANCHORING_LINK_ROLE_SUFFIX = "/Anchoring";

	// Exact namespace URIs. A namespace with an extra trailing slash or a differently dated path
	// is not a member.
	public static final HashSet<String> STANDARD_DATA_TYPE_NAMESPACE = new HashSet<String>(
			Arrays.asList(new String[] { "http://www.xbrl.org/2003/instance",
					"http://www.xbrl.org/dtr/type/non-numeric",
					"http://www.xbrl.org/dtr/type/2022-03-31",
					"http://xbrl.org/2005/xbrldt",
					"http://www.xbrl.org/dtr/type/numeric",
					"http://xbrl.org/2014/extensible-enumerations",
					"http://xbrl.org/2020/extensible-enumerations-2.0",
					"http://xbrl.org/2020/extensible-enumerations-2.0/taxonomy-errors",
					"http://xbrl.org/2020/extensible-enumerations-2.0/instance-errors",
					"http://www.xbrl.org/dtr/type/2020-01-21" }));

	// Anchored at both ends: the scheme is http or https, then a fixed host and taxonomy path, a
	// segment of four, two and two digits joined by hyphens, and a final "esef_cor". A trailing
	// slash or an ".xsd" suffix makes matches() fail.
	public static final Pattern ESEF_COR_NS = Pattern
			.compile("^(http|https):\\/\\/www\\.esma\\.europa\\.eu\\/taxonomy\\/\\d\\d\\d\\d-\\d\\d-\\d\\d\\/esef_cor$");

	// Both sets start empty. The final static block adds five names to the IFRS set and one to the
	// ESEF set.
	public static final Set<String> ESEF_IFRS_FINANCIAL_ABSTRACTS = new HashSet<String>();
	public static final Set<String> ESEF_ESEF_FINANCIAL_ABSTRACTS = new HashSet<String>();
	// Same shape as ESEF_COR_NS, but the host and path end in "ifrs-full". ^ and $ stop a trailing
	// segment from matching.
	public static final Pattern IFRS_FULL_URI_PATTERN = Pattern
			.compile("^(http|https):\\/\\/xbrl\\.ifrs\\.org\\/taxonomy\\/\\d\\d\\d\\d-\\d\\d-\\d\\d\\/ifrs-full$");
	// Compiles the same expression as ESEF_COR_NS, so either Pattern gives the same result for any
	// input.
	public static final Pattern ESEF_COR_URI_PATTERN = Pattern
			.compile("^(http|https):\\/\\/www\\.esma\\.europa\\.eu\\/taxonomy\\/\\d\\d\\d\\d-\\d\\d-\\d\\d\\/esef_cor$");

	static {
		// Runs after every field initialiser above, so NUMERIC_ITEM_TYPES already exists. This
		// copies in perUnitItemType.
		NUMERIC_ITEM_TYPES.addAll(NUMERIC_ITEM_TYPES_USGAAP);
		// Fills the set declared empty at the top of the class. A reader gets the filled set
		// because class initialisation completes before it can read the field.
		BASE_ITEM_TYPE_SET.add(ITEM);
		BASE_ITEM_TYPE_SET.add(HYPERCUBE_ITEM);
		BASE_ITEM_TYPE_SET.add(DIMENSION_ITEM);
		// The list names DURATION twice; the HashSet stores it once, leaving nine members.
		DATE_ITEM_TYPES = new HashSet<String>(Arrays.asList(new String[] { "date",
				"dateTime", DURATION, DURATION, "gDay", "gMonth", "gMonthDay",
				"gYear", "gYearMonth", "time" }));
		// The anonymous subclass runs its instance initialiser once, here, to fill the map. Label
		// and guidance roles map to labelLink, reference roles to referenceLink, the footnote role
		// to footnoteLink and the link role to LinkbaseType.link.
		STD_ROLES_MAP = new HashMap<String, LinkbaseType>() {
			{
				put("http://www.xbrl.org/2003/role/label", LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/terseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/verboseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/positiveLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/positiveTerseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/positiveVerboseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/negativeLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/negativeTerseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/negativeVerboseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/zeroLabel", LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/zeroTerseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/zeroVerboseLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/totalLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/periodStartLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/periodEndLabel",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/documentation",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/definitionGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/disclosureGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/presentationGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/measurementGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/commentaryGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/exampleGuidance",
						LinkbaseType.labelLink);
				put("http://www.xbrl.org/2003/role/reference",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/definitionRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/disclosureRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/mandatoryDisclosureRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/recommendedDisclosureRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/unspecifiedDisclosureRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/presentationRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/measurementRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/commentaryRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/exampleRef",
						LinkbaseType.referenceLink);
				put("http://www.xbrl.org/2003/role/footnote",
						LinkbaseType.footnoteLink);
				put("http://www.xbrl.org/2003/role/link", LinkbaseType.link);
			}
		};

		// Filled once during class initialisation. Each value is a new HashSet, so the sets share
		// no instance and changing one leaves the others unchanged.
		US_GAAP_SUBMISSION_TYPE_VALUES = new HashMap<String, Set<String>>() {
			{
				put("10-12B", new HashSet<String>(Arrays.asList(new String[] {
						"10-12B", OTHER })));
				put("10-12B/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-12B/A", OTHER })));
				put("10-12G", new HashSet<String>(Arrays.asList(new String[] {
						"10-12G", OTHER })));
				put("10-12G/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-12G/A", OTHER })));
				put("10-K", new HashSet<String>(Arrays.asList(new String[] { "10-K" })));
				put("10-K/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-K", "10-K/A" })));
				put("10-KT", new HashSet<String>(Arrays.asList(new String[] {
						"10-KT", "10-K", OTHER })));
				put("10-KT/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-KT/A", "10-K", OTHER, "10-KT" })));
				put("10-Q", new HashSet<String>(Arrays.asList(new String[] { "10-Q" })));
				put("10-Q/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-Q/A", "10-Q" })));
				put("10-QT", new HashSet<String>(Arrays.asList(new String[] {
						"10-QT", "10-Q", OTHER })));
				put("10-QT/A", new HashSet<String>(Arrays.asList(new String[] {
						"10-QT/A", "10-Q", OTHER, "10-QT" })));
				put("20-F", new HashSet<String>(Arrays.asList(new String[] { "20-F" })));
				put("20-F/A", new HashSet<String>(Arrays.asList(new String[] {
						"20-F/A", "20-F" })));
				put("20FR12B", new HashSet<String>(Arrays.asList(new String[] {
						"20FR12B", OTHER })));
				put("20FR12B/A", new HashSet<String>(Arrays.asList(new String[] {
						"20FR12B/A", OTHER })));
				put("20FR12G", new HashSet<String>(Arrays.asList(new String[] {
						"20FR12G", OTHER })));
				put("20FR12G/A", new HashSet<String>(Arrays.asList(new String[] {
						"20FR12G/A", OTHER })));
				put("40-F", new HashSet<String>(Arrays.asList(new String[] { "40-F" })));
				put("40-F/A", new HashSet<String>(Arrays.asList(new String[] {
						"40-F/A", "40-F" })));
				put("40FR12B", new HashSet<String>(Arrays.asList(new String[] {
						"40FR12B", OTHER })));
				put("40FR12B/A", new HashSet<String>(Arrays.asList(new String[] {
						"40FR12B/A", OTHER })));
				put("40FR12G", new HashSet<String>(Arrays.asList(new String[] {
						"40FR12G", OTHER })));
				put("40FR12G/A", new HashSet<String>(Arrays.asList(new String[] {
						"40FR12G/A", OTHER })));
				put("485BPOS", new HashSet<String>(Arrays.asList(new String[] { "485BPOS" })));
				put("497", new HashSet<String>(Arrays.asList(new String[] { "497", OTHER })));
				put("6-K", new HashSet<String>(Arrays.asList(new String[] { "6-K" })));
				put("6-K/A", new HashSet<String>(Arrays.asList(new String[] { "6-K/A",
						"6-K" })));
				put("8-K", new HashSet<String>(Arrays.asList(new String[] { "8-K" })));
				put("8-K/A", new HashSet<String>(Arrays.asList(new String[] { "8-K/A",
						"8-K" })));
				put("8-K12B", new HashSet<String>(Arrays.asList(new String[] {
						"8-K12B", OTHER })));
				put("8-K12B/A", new HashSet<String>(Arrays.asList(new String[] {
						"8-K12B/A", OTHER })));
				put("8-K12G3", new HashSet<String>(Arrays.asList(new String[] {
						"8-K12G3", OTHER })));
				put("8-K12G3/A", new HashSet<String>(Arrays.asList(new String[] {
						"8-K12G3/A", OTHER })));
				put("8-K15D5", new HashSet<String>(Arrays.asList(new String[] {
						"8-K15D5", OTHER })));
				put("8-K15D5/A", new HashSet<String>(Arrays.asList(new String[] {
						"8-K15D5/A", OTHER })));
				put("F-1", new HashSet<String>(Arrays.asList(new String[] { "F-1" })));
				put("F-1/A", new HashSet<String>(Arrays.asList(new String[] { "F-1/A",
						"F-1" })));
				put("F-10", new HashSet<String>(Arrays.asList(new String[] { "F-10" })));
				put("F-10/A", new HashSet<String>(Arrays.asList(new String[] {
						"F-10/A", "F-10" })));
				put("F-10EF", new HashSet<String>(Arrays.asList(new String[] {
						"F-10EF", OTHER })));
				put("F-10POS", new HashSet<String>(Arrays.asList(new String[] {
						"F-10POS", OTHER })));
				put("F-1MEF", new HashSet<String>(Arrays.asList(new String[] { "F-1MEF" })));
				put("F-3", new HashSet<String>(Arrays.asList(new String[] { "F-3" })));
				put("F-3/A", new HashSet<String>(Arrays.asList(new String[] { "F-3/A",
						"F-3" })));
				put("F-3ASR", new HashSet<String>(Arrays.asList(new String[] {
						"F-3ASR", "F-3" })));
				put("F-3D", new HashSet<String>(Arrays.asList(new String[] { "F-3D",
						"F-3" })));
				put("F-3DPOS", new HashSet<String>(Arrays.asList(new String[] {
						"F-3DPOS", "F-3" })));
				put("F-3MEF", new HashSet<String>(Arrays.asList(new String[] { "F-3MEF" })));
				put("F-4", new HashSet<String>(Arrays.asList(new String[] { "F-4" })));
				put("F-4 POS", new HashSet<String>(Arrays.asList(new String[] {
						"F-4 POS", "F-4" })));
				put("F-4/A", new HashSet<String>(Arrays.asList(new String[] { "F-4/A",
						"F-4" })));
				put("F-4EF", new HashSet<String>(Arrays.asList(new String[] { "F-4EF",
						"F-4" })));
				put("F-4MEF", new HashSet<String>(Arrays.asList(new String[] { "F-4MEF" })));
				put("F-9", new HashSet<String>(Arrays.asList(new String[] { "F-9" })));
				put("F-9 POS", new HashSet<String>(Arrays.asList(new String[] {
						"F-9 POS", "F-9" })));
				put("F-9/A", new HashSet<String>(Arrays.asList(new String[] { "F-9/A",
						"F-9" })));
				put("F-9EF", new HashSet<String>(Arrays.asList(new String[] { "F-9EF",
						"F-9" })));
				put("N-1A", new HashSet<String>(Arrays.asList(new String[] { "N-1A" })));
				put("N-1A/A", new HashSet<String>(Arrays.asList(new String[] {
						"N-1A/A", OTHER })));
				put("N-CSR", new HashSet<String>(Arrays.asList(new String[] { "N-CSR" })));
				put("N-CSR/A", new HashSet<String>(Arrays.asList(new String[] { "N-CSR/A" })));
				put("N-CSRS", new HashSet<String>(Arrays.asList(new String[] { "N-CSRS" })));
				put("N-CSRS/A",
						new HashSet<String>(Arrays.asList(new String[] { "N-CSRS/A" })));
				put("N-Q", new HashSet<String>(Arrays.asList(new String[] { "N-Q" })));
				put("N-Q/A", new HashSet<String>(Arrays.asList(new String[] { "N-Q/A" })));
				// The one key with the widest set: several registration form names, "POS AM"
				// itself and OTHER, so a lookup for "POS AM" accepts any of those strings.
				put("POS AM", new HashSet<String>(Arrays.asList(new String[] {
						"F-1", "F-3", "F-4", "F-6", "S-1", "S-3", "S-4", "S-11",
						"S-20", "S-B", "POS AM", OTHER })));
				put("POS EX", new HashSet<String>(Arrays.asList(new String[] {
						"F-3", "F-4", "S-1", "S-3", "S-4", "POS EX", OTHER })));
				put("POS462B", new HashSet<String>(Arrays.asList(new String[] {
						"F-1MEF", "F-3MEF", "F-4MEF", "S-1MEF", "S-3MEF",
						"S-11MEF", "S-BMEF", "POS462B", "POS462C", OTHER })));
				put("POSASR", new HashSet<String>(Arrays.asList(new String[] {
						"F-3", "S-3", "POSASR", OTHER })));
				put("S-1", new HashSet<String>(Arrays.asList(new String[] { "S-1" })));
				put("S-1/A", new HashSet<String>(Arrays.asList(new String[] { "S-1/A",
						"S-1" })));
				put("S-1MEF", new HashSet<String>(Arrays.asList(new String[] { "S-1MEF" })));
				put("S-11", new HashSet<String>(Arrays.asList(new String[] { "S-11" })));
				put("S-11/A", new HashSet<String>(Arrays.asList(new String[] { "S-11/A" })));
				put("S-11MEF",
						new HashSet<String>(Arrays.asList(new String[] { "S-11MEF" })));
				put("S-3", new HashSet<String>(Arrays.asList(new String[] { "S-3" })));
				put("S-3/A", new HashSet<String>(Arrays.asList(new String[] { "S-3/A",
						"S-3" })));
				put("S-3ASR", new HashSet<String>(Arrays.asList(new String[] {
						"S-3ASR", "S-3" })));
				put("S-3D", new HashSet<String>(Arrays.asList(new String[] { "S-3D",
						"S-3" })));
				put("S-3DPOS", new HashSet<String>(Arrays.asList(new String[] {
						"S-3DPOS", "S-3" })));
				put("S-3MEF", new HashSet<String>(Arrays.asList(new String[] { "S-3MEF" })));
				put("S-4", new HashSet<String>(Arrays.asList(new String[] { "S-4" })));
				put("S-4 POS", new HashSet<String>(Arrays.asList(new String[] {
						"S-4 POS", "S-4" })));
				put("S-4/A", new HashSet<String>(Arrays.asList(new String[] { "S-4/A",
						"S-4" })));
				put("S-4EF", new HashSet<String>(Arrays.asList(new String[] { "S-4EF",
						"S-4" })));
				put("S-4MEF", new HashSet<String>(Arrays.asList(new String[] { "S-4MEF" })));
				put("SP 15D2",
						new HashSet<String>(Arrays.asList(new String[] { "SP 15D2" })));
				put("SP 15D2/A",
						new HashSet<String>(Arrays.asList(new String[] { "SP 15D2/A" })));
				// For this key the set holds "K SDR", not the key itself, so contains("SDR") on
				// this set is false.
				put("SDR", new HashSet<String>(Arrays.asList(new String[] { "K SDR" })));

			}
		};

		// The nine entries through the fact-footnote arcrole are the 2003 standard arcroles. The
		// definition-link arcroles that follow are the seven declared near the top of the class.
		STD_ARCROLES_MAP = new HashMap<String, LinkbaseType>() {
			{
				put(ARCROLE_CONCEPT_LABEL, LinkbaseType.labelLink);
				put(ARCROLE_CONCEPT_Reference, LinkbaseType.referenceLink);
				put(PARENT_CHILD_ARCROLE, LinkbaseType.presentationLink);
				put(CALC_SUMMATION_ITEM_ARC, LinkbaseType.calculationLink);
				put(GENERAL_SPECIAL_ARCROLE, LinkbaseType.definitionLink);
				put(ESSENCE_ALIAS_ARCROLE, LinkbaseType.definitionLink);
				put(SIMILAR_TUPLES_ARCROLE, LinkbaseType.definitionLink);
				put(REQUIRES_ELEMENT_ARCROLE, LinkbaseType.definitionLink);
				put("http://www.xbrl.org/2003/arcrole/fact-footnote",
						LinkbaseType.footnoteLink);
				
				// Each of these seven maps to definitionLink, so a lookup returns that type even
				// though STD_ARCROLE_SET does not list them.
				put(INSTANT_INFLOW, LinkbaseType.definitionLink);
				put(INSTANT_OUTFLOW, LinkbaseType.definitionLink);
				put(INSTANT_CONTRA, LinkbaseType.definitionLink);
				put(INSTANT_ACCRUAL, LinkbaseType.definitionLink);
				put(TRAIT_CONCEPT, LinkbaseType.definitionLink);
				put(TRAIT_DOMAIN, LinkbaseType.definitionLink);
				put(CLASS_SUBCLASS, LinkbaseType.definitionLink);
			}
		};

		// Bare local names with no namespace. A contains check with a prefixed or namespaced name
		// misses.
		ESEF_IFRS_FINANCIAL_ABSTRACTS.add("StatementOfFinancialPositionAbstract");
		ESEF_IFRS_FINANCIAL_ABSTRACTS.add("IncomeStatementAbstract");
		ESEF_IFRS_FINANCIAL_ABSTRACTS.add("StatementOfComprehensiveIncomeAbstract");
		ESEF_IFRS_FINANCIAL_ABSTRACTS.add("StatementOfCashFlowsAbstract");
		ESEF_IFRS_FINANCIAL_ABSTRACTS.add("StatementOfChangesInEquityAbstract");
		// Holds one bare local name after class initialisation.
		ESEF_ESEF_FINANCIAL_ABSTRACTS.add("NotesAccountingPoliciesAndMandatoryTags");
	}
}
