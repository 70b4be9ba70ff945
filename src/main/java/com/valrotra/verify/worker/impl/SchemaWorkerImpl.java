/*
 * Checks schema documents against filing rules: whether the containing file is on a prohibited
 * list, the form and authority of the target namespace, the prefixes bound to it, the file name,
 * the prefixes of known namespaces, and the form-default attributes. Most checks first skip
 * documents that EfmStandard reports as standard, and some also skip those listed in
 * Constants.USGAAP_PROHIBITED_FILES. Both tests use the containing document's system id from the
 * ScoreBook. Each failure logs the first rule of the given array at the schema's position. US146
 * keeps state across calls in standardPrefix, and FT106 writes to the shared
 * Constants.namespacePrefixMap, so the order in which schemas are visited changes later results.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.SchemaWorker;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is a concrete implementation of methods for rule actionable in Schema.
 */
public class SchemaWorkerImpl implements SchemaWorker {

	/**
	 * Maps each standard prefix to the set of file ids seen with it; only US146 reads and writes
	 * it, and it lasts as long as this worker.
	 */
	Map<String, Set<String>> standardPrefix = new HashMap<>();
	/**
	 * Word characters, a hyphen, exactly eight digits, then .xsd, as in abc-12345678.xsd; nothing
	 * has to follow the match.
	 */
	private final static Pattern PATTERN = Pattern.compile("\\w*\\-[0-9]{8}\\.xsd");
	/**
	 * Four digits and two pairs of two, each pair optionally preceded by its own hyphen, so mixed
	 * forms also match; find() accepts a match anywhere, so this only screens before the strict
	 * parse.
	 */
	private final static Pattern DATE_PATTERN = Pattern.compile("([0-9]{4})(-|)([0-9]{2})(-|)([0-9]{2})");

	/**
	 * RULE US_127
	 */
	@Override
	public void chkUS127Actionable(Schema schema, Rule[] rules,  ScoreBook scoreBook, ErrorHamper errorHamper){
		// The containing document's id must match a list entry exactly, but the message names the
		// schema's own id.
		if (Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier()))) {
			errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schema) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
		}
	}

	/**
	 * RULE US_135
	 */
	@Override
	public void chkUS135Actionable(Schema schema, Rule[] rules,  ScoreBook scoreBook, ErrorHamper errorHamper){
		// Both new URI calls can throw; the catch logs only when the unparsable input is the
		// target namespace, while a bad system id is just printed.
		try {
			if (!EfmStandard.getInstance().isStandard(new URI(scoreBook.getSystemId(schema.getGroupIdentifier()))) && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier()))) {
				URI targetnamespace = new URI(schema.getTargetNamespace());
				String authority = targetnamespace.getAuthority();
				// For a raw path /12345678/x the split gives "", "12345678" and "x", so arr[1] is
				// the first path segment; fewer than two parts means there is no such segment.
				String[] arr = targetnamespace.getRawPath().split("/");
				// A scheme other than lowercase http, a missing authority or no first segment all
				// log the same message that a bad date segment logs.
				if(!"http".equals(targetnamespace.getScheme()) || authority==null || arr.length < 2){
					errorHamper.lodgeError(rules[0], new String[] { targetnamespace.toString() ,scoreBook.getSystemId(schema),targetnamespace.toString()}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
				}
				else if(!isValidDate(arr[1])){
					errorHamper.lodgeError(rules[0], new String[] { targetnamespace.toString() ,scoreBook.getSystemId(schema),targetnamespace.toString()}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// getInput() returns the exact string that failed to parse, which tells a bad
			// namespace apart from a bad system id.
			if (e.getInput().equals(schema.getTargetNamespace())) {
				errorHamper.lodgeError(rules[0], new String[] { schema.getTargetNamespace() ,scoreBook.getSystemId(schema),schema.getTargetNamespace()}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
			}
		}
	}
	
	/**
	 * Accepts a segment only if the regex finds a match and the text, read from its start, parses
	 * strictly as yyyyMMdd or else yyyy-MM-dd; parse ignores trailing text, while a leading
	 * non-digit fails both formats.
	 */
	private boolean isValidDate(String date) {
		
		Matcher matcher = DATE_PATTERN.matcher(date);
		
		if (!matcher.find()) {
			return false;
        }
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects out-of-range fields such as month 13 or day 32, which a
        // lenient format would roll over into the next year or month.
        format1.setLenient(false);
        format2.setLenient(false);
         
        try {
            // parse returns a Date or throws, so it is the ParseException, not a null, that moves
            // control on to the hyphenated format.
            if(format1.parse(date) == null){
            	return false;
            }
        } catch (ParseException e) {
            try {
                if(format2.parse(date) == null){
                	return false;
                }
            } catch (ParseException e2) {
                return false;
            }
        }
        return true;
	}
	
	/**
	 * RULE US_134
	 */
	@Override
	public void chkUS134Actionable(Schema schema, Rule[] rules,  ScoreBook scoreBook, ErrorHamper errorHamper){
		try {
			// The authority test is left to EfmStandard.isValidAuthority; a namespace with no
			// authority passes null to it, and unlike US135 an unparsable namespace is only
			// printed.
			if (!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier())) && !EfmStandard.getInstance().isStandard(new URI(scoreBook.getSystemId(schema.getGroupIdentifier())))) {
				URI targetnamespace = new URI(schema.getTargetNamespace());
				String authority = targetnamespace.getAuthority();
				if(!EfmStandard.getInstance().isValidAuthority(authority)){
					errorHamper.lodgeError(rules[0], new String[] { schema.getTargetNamespace() ,authority,schema.getTargetNamespace()}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * RULE US_130
	 */
	@Override
	public void chkUS130Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper){
		// URI.create throws IllegalArgumentException rather than URISyntaxException, and this
		// method has no catch for it.
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier()))) && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(schema.getGroupIdentifier()))) {
			List<Namespace> namespaceList = schema.getNamespace();
			boolean flag = false;
			// Every binding of the target namespace is checked, so two prefixes containing
			// underscores log two errors; flag only records that at least one binding exists.
			for (Namespace ns : namespaceList) {
				if (ns.getUri().equals(schema.getTargetNamespace())) {
					flag = true;
					if (ns.getPrefix().contains("_")) {
						errorHamper.lodgeError(rules[0], new String[] { ns.getPrefix() , scoreBook.getSystemId(schema)},
								schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
					}
				}
			}
			if (!flag) {
				// No prefix is bound to the target namespace, so an empty string fills the prefix
				// slot of the message.
				errorHamper.lodgeError(rules[0], new String[] { "" , scoreBook.getSystemId(schema)}, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
			}
		}
	}

	/**
	 * RULE US_146
	 */
	@Override
	public void chkUS146Actionable(Schema schema, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only standard documents take part: the first file seen for a prefix starts a set, and a
		// different file under the same prefix logs an error naming the earlier set. For example,
		// a.xsd then b.xsd, both with prefix p, give {a.xsd} and then one error.
		if (EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier())))) {
			String prefix = EfmStandard.getInstance().getStandardPrefix(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier())));
			if (prefix != null) {
				// A file already in the set replaces the set with a new one holding just that
				// file, so its earlier partners are dropped.
				if (!standardPrefix.containsKey(prefix) || standardPrefix.get(prefix).contains(scoreBook.getSystemId(schema.getGroupIdentifier()))) {
					Set<String> fileNames = new HashSet<>();
					fileNames.add(scoreBook.getSystemId(schema.getGroupIdentifier()));
					standardPrefix.put(prefix, fileNames);
				} else {
					errorHamper.lodgeError(rules[0], new String[] { standardPrefix.get(prefix).toString(), scoreBook.getSystemId(schema.getGroupIdentifier()) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema));
					// The set grows by the schema's own id, while the membership test above uses
					// the containing document's id.
					standardPrefix.get(prefix).add(scoreBook.getSystemId(schema));
				}
			}
		}
	}

	/** 
	 * Rule {@code US_141}
	 */
	@Override
	public void chkUS141Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		try {
			// The containing document's id drives both the skip tests and the error location.
			String file = scoreBook.getSystemId(schema.getGroupIdentifier());
			if (!EfmStandard.getInstance().isStandard(new URI(file)) && !Constants.USGAAP_PROHIBITED_FILES.contains(file)) {
				
				String fileName = new File(file).getName();
				Matcher m = PATTERN.matcher(fileName);
				
				// find() scans the name, so start() must be 0: x.y-12345678.xsd first matches at
				// y, at index 2, and so logs the error.
				if(!m.find() || m.start()!=0){
					errorHamper.lodgeError(rules[0], new String[] { fileName },schema.getLineNumber(), schema.getColNumber(), file);
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 *Rule {@code FT_106}
	 */
	@Override
	public void chkFT106Actionable(Schema schema, Rule[] rules, ScoreBook scoreBook,ErrorHamper errorHamper) {
		// flag records that the target namespace is bound, and count counts its bindings.
		boolean flag = false ;
        int count = 0;
		if (!EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(schema.getGroupIdentifier())))) {
			List<Namespace> namespaceList = schema.getNamespace();
			for (Namespace ns : namespaceList) {
				// A URI not yet in the shared map is added with this schema's prefix, so the first
				// schema to declare it fixes the prefix every later schema must use.
				if(Constants.namespacePrefixMap.containsKey(ns.getUri())) {
					// Mismatches are logged only when both prefixes are non-null.
					if(ns.getPrefix()!=null && Constants.namespacePrefixMap.get(ns.getUri())!=null && !Constants.namespacePrefixMap.get(ns.getUri()).equals(ns.getPrefix())) {
						errorHamper.lodgeError(rules[0], new String[] { ns.getPrefix() },
								schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema),1);
					}
				}else {
					Constants.namespacePrefixMap.put(ns.getUri(), ns.getPrefix());
				}
				// A prefix longer than 12 characters, and every binding of the target namespace
				// after the first, logs variant 1.
				if (ns.getUri().equals(schema.getTargetNamespace())) {
					flag = true;
					count++ ;
					if (ns.getPrefix().length() > 12 || count > 1) {
		                errorHamper.lodgeError(rules[0], new String[] { ns.getPrefix() },
								schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema),1);
					}
				}
				
			}
			if (!flag) {
				// Variant 2 means no prefix is bound to the target namespace.
				errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schema.getGroupIdentifier()) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema),2);
			}
		}
	}

	/**
	 * Skips schemas whose target namespace is among EfmStandard's standard namespaces; otherwise
	 * an elementFormDefault attribute must be qualified and an attributeFormDefault attribute
	 * unqualified. Attributes are matched by local name only, and an absent attribute is not
	 * checked.
	 */
	@Override
	public void chkFT113Actionable(Schema schema, Rule[] rules,ScoreBook scoreBook,ErrorHamper errorHamper) {
		
		if (!EfmStandard.getInstance().getStandardNamespace().contains(URI.create(schema.getTargetNamespace()))) {
			for (OtherAttribute oa : schema.getOtherAttributeList()) {
				
				if ("elementFormDefault".equals(oa.getLocalPart())) {
					if (!"qualified".equals(oa.getValue())) {
						errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schema) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema),1);
					}
				} else if ("attributeFormDefault".equals(oa.getLocalPart())) {
					if (!"unqualified".equals(oa.getValue())) {
						errorHamper.lodgeError(rules[0], new String[] { scoreBook.getSystemId(schema) }, schema.getLineNumber(), schema.getColNumber(), scoreBook.getSystemId(schema),1);
					}
				}
			}
		}
	}
}
