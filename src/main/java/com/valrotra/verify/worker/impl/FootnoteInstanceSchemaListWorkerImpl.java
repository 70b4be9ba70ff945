/*
 * Verifies that every arcrole ref and every role ref in the instance store points at a schema
 * named in the import list. It takes the file name between the last '/' and the last '#' of each
 * href and looks for an import whose schemaLocation equals it exactly. Each ref without a match
 * lodges rules[0], with no message arguments, at the extended link's position and system id, so
 * all errors land on the same spot whichever ref failed.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.FootnoteInstanceSchemaListWorker;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FootnoteInstanceSchemaListWorkerImpl implements FootnoteInstanceSchemaListWorker {

	private static Logger logger = LogManager.getLogger(FootnoteInstanceSchemaListWorkerImpl.class);

	@Override
	public void chkXBRLXML12Actionable(ExtendedLink extendedLink, InstanceStore instanceStore, List<Import> importList,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper) {
		// Any exception here ends the check and is logged, including a missing '/' or '#' in an
		// href and a null importList.
		try {

			// Arcrole refs are examined first, then role refs.
			if (instanceStore.getTotalArcRoleRefs() > 0) {
				for (ArcroleRef arcroleRef : instanceStore.getArcRoleRefs()) {
					// For example, "dir/b.xsd#r" gives "b.xsd", and "b.xsd#r", which has no '/',
					// gives start 0 and the same result.
					String href = arcroleRef.getHref().substring(arcroleRef.getHref().lastIndexOf("/") + 1,
							arcroleRef.getHref().lastIndexOf("#"));
					Boolean flag = false;
					// The comparison is an exact string match, so an import written as "dir/b.xsd"
					// does not match "b.xsd", and the loop does not stop at the first hit.
					for (Import importIn : importList) {
						if (importIn.getSchemaLocation().equals(href)) {
							flag = true;
						}
					}
					if (!flag) {
						// One error is lodged per unmatched ref, so two unmatched refs produce two
						// identical errors.
						eHamper.lodgeError(rules[0], new String[] {}, extendedLink.getLineNumber(),
								extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
					}
				}
			}
				if (instanceStore.getTotalRoleRefs() > 0) {
					for (RoleRef roleRef : instanceStore.getRoleRefs()) {
						// Role refs go through the same extraction and exact match as arcrole
						// refs.
						String href = roleRef.getHref().substring(roleRef.getHref().lastIndexOf("/") + 1,
								roleRef.getHref().lastIndexOf("#"));
						Boolean flag = false;
						for (Import importIn : importList) {
							if (importIn.getSchemaLocation().equals(href)) {
								flag = true;
							}
						}
						if (!flag) {
							eHamper.lodgeError(rules[0], new String[] {}, extendedLink.getLineNumber(),
									extendedLink.getColNumber(), scoreBook.getSystemId(extendedLink));
						}
					}
			}
		} catch (Exception e) {
			// Errors lodged before the failure stay in the ErrorHamper, while the refs after it,
			// including every role ref if the failure came during the arcrole phase, go unchecked.
			logger.error("Footnote instance schema list check could not complete", e);
		}

	}
}
