/*
 * Runs checks on one arcroleRef element of a linkbase and reports any violation through the
 * errorHamper, using rules[0], the arcroleRef's line and column, and the system id that the
 * scoreBook maps its group identifier to. Most checks look only at the reference passed in: an
 * empty role, an href fragment in element() form, an xml:base attribute, or an href document that
 * is not recognised as standard. chkX60Actionable is the exception. It keeps a set of arcrole URIs
 * in the scoreBook between calls, so it can find repeats only if every arcroleRef under the same
 * parent goes through it with the same scoreBook.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ArcRoleRefWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class ArcRoleRefWorkerImpl implements ArcRoleRefWorker {

	private static Logger logger = Logger.getLogger(ArcRoleRefWorkerImpl.class);
	public void chkX60Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// The parent XPointer is everything before the last slash, so "/1/3/2" becomes "/1/3".
		String parentXpointer = arcRoleRef.getXPointer().substring(0,
				arcRoleRef.getXPointer().lastIndexOf("/"));

		// The key joins the parent and the group, so arcroleRefs in different parents or groups
		// are tracked in separate sets.
		String key = new StringBuilder("chkX60_RoleURI_").append(parentXpointer)
				.append("_").append(arcRoleRef.getGroupIdentifier()).toString();

		HashSet<String> tmpArcRoleURISet = (HashSet<String>) scoreBook.fetchScore(key, this);
		if (tmpArcRoleURISet == null) {

			// The first arcroleRef seen for this parent and group creates the set and stores it;
			// there is nothing yet to compare against, so no error is lodged.
			tmpArcRoleURISet = new HashSet<String>();
			scoreBook.updateScore(key, tmpArcRoleURISet, this);
			tmpArcRoleURISet.add(arcRoleRef.getArcroleURI().toString());

		} else {

			// HashSet.add returns false when the URI is already present, so the second and later
			// uses of a URI are reported and the first is not.
			if (!tmpArcRoleURISet.add(arcRoleRef.getArcroleURI().toString())) {

				// duplicate arcrole URI within the same parent
				errorHamper.lodgeError(
						rules[0],
						new String[] { arcRoleRef.getArcroleURI() },
						arcRoleRef.getLineNumber(),
						arcRoleRef.getColNumber(),
						scoreBook.getSystemId(arcRoleRef.getGroupIdentifier()));
			}

		}
	}

	

	public void chkX62Actionable(LinkbaseType linkbaseType,
			ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		// Only a role that is present but empty is reported; a null role passes.
		if ((arcRoleRef.getRole() != null) && (arcRoleRef.getRole().isEmpty())) {

			errorHamper.lodgeError(
					rules[0],
					new String[] { arcRoleRef.getArcroleURI() },
					arcRoleRef.getLineNumber(),
					arcRoleRef.getColNumber(),
					scoreBook.getSystemId(arcRoleRef.getGroupIdentifier()));
		}
	}

	public void chkUS67Actionable(LinkbaseType linkbaseType,
			ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		boolean flag = false;
		try {
			// An href that cannot be parsed as a URI is only logged, and no error is lodged.
			URI uri = new URI(arcRoleRef.getHref());
			
			// An href such as "x.xsd#element(/1/2)" has the fragment "element(/1/2)" and is
			// reported; "x.xsd#foo" is not.
			if(uri.getFragment().startsWith("element(")){
				flag = true;
			}

			if (flag) {
				errorHamper
						.lodgeError(
								rules[0],
								new String[] {
										uri.toString(),
										arcRoleRef.getLocalName(),
										scoreBook.getSystemId(arcRoleRef
												.getGroupIdentifier()),
										String.valueOf(arcRoleRef
												.getLineNumber()),
										arcRoleRef.getHref() },
								arcRoleRef.getLineNumber(),
								arcRoleRef.getColNumber(),
								scoreBook.getSystemId(arcRoleRef
										.getGroupIdentifier()));
			}
		} catch (URISyntaxException e) {
			logger.error(e,e);
		}
	}

	public void chkUS129Actionable(LinkbaseType linkbaseType,
			ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		// Any xml:base value counts, including an empty one, because only null is tested.
		if (arcRoleRef.getXmlBase() != null)
			errorHamper
					.lodgeError(
							rules[0],
							new String[] {
									arcRoleRef.getLocalName(),
									linkbaseType.toString(),
									scoreBook.getSystemId(arcRoleRef
											.getGroupIdentifier()),
									String.valueOf(arcRoleRef.getLineNumber()) },
							arcRoleRef.getLineNumber(),
							arcRoleRef.getColNumber(),
							scoreBook.getSystemId(arcRoleRef
									.getGroupIdentifier()));
	}

	public void chkUS68Actionable(LinkbaseType linkbaseType,
			ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		boolean flag = false;
		// Keeps the href up to the '#', so "a.xsd#r" gives "a.xsd".
		String href = arcRoleRef.getHref().substring(0,
				arcRoleRef.getHref().indexOf("#"));

		// One hardcoded schema location is always accepted; any other document is reported unless
		// EfmStandard recognises it as standard.
		if (!"http://www.xbrl.org/2005/xbrldt-2005.xsd".equals(href)) {

			if (EfmStandard.getInstance().isStandard(URI.create(href))) {

			} else {
				flag = true;
			}
		} else {
			flag = false;
		}

		if (flag) {

			errorHamper
					.lodgeError(
							rules[0],
							new String[] {
									arcRoleRef.getHref(),
									arcRoleRef.getArcroleURI(),
									scoreBook.getSystemId(arcRoleRef
											.getGroupIdentifier()),
									String.valueOf(arcRoleRef.getLineNumber()),
									arcRoleRef.getArcroleURI() },
							arcRoleRef.getLineNumber(),
							arcRoleRef.getColNumber(),
							scoreBook.getSystemId(arcRoleRef
									.getGroupIdentifier()));
		}
	}

	
}
