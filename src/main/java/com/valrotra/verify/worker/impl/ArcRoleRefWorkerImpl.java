/*
 * Holds per-arcroleRef checks that each read one reference from a linkbase and lodge at most one
 * error at its position, using rules[0] and the score book's system id. Only the duplicate check
 * keeps state: it keeps a set of URIs in the score book under a key built from the parent XPointer
 * and the group identifier, so its result depends on the refs already seen in that scope. The
 * other checks look only at the current ref.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArcRoleRefWorkerImpl implements ArcRoleRefWorker {
	private static Logger logger=LogManager.getLogger(ArcRoleRefWorkerImpl.class);
	@Override
	public void chkX60Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The parent pointer is the reference's XPointer with its last step removed, e.g. "/1/3/2"
		// gives "/1/3". Without an XPointer (the parser keeps none) the whole group is the scope.
		String parentXpointer = arcRoleRef.getXPointer() == null ? "" : arcRoleRef.getXPointer().substring(0, arcRoleRef.getXPointer().lastIndexOf("/"));
		
		// Refs with the same parent and group share one key, e.g. parent "/1/3" and group "g" give
		// "chkX60_RoleURI_/1/3_g".
		String key = "chkX60_RoleURI_" + parentXpointer + "_" + arcRoleRef.getGroupIdentifier();

		
		HashSet<String> tmpArcRoleURISet = (HashSet<String>) scoreBook.fetchScore(key, this);
		// The first ref in a scope creates and stores the set and cannot be a duplicate; for a
		// later ref whose URI the set already holds, add returns false and that repeat is
		// reported, once for each extra copy.
		if (tmpArcRoleURISet == null)
		{
			tmpArcRoleURISet = new HashSet<String>();
			scoreBook.updateScore(key, tmpArcRoleURISet, this);
			tmpArcRoleURISet.add(arcRoleRef.getArcroleURI().toString());
		} 
		else
		{
			if (! tmpArcRoleURISet.add(arcRoleRef.getArcroleURI().toString()))
			{
				errorHamper.lodgeError(rules[0], new String[] { arcRoleRef.getArcroleURI()}, arcRoleRef.getLineNumber(),
						arcRoleRef.getColNumber(), scoreBook.getSystemId(arcRoleRef));								
			}
		}
		
	}

	@Override
	public void chkX62Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
				
		// Only a role that is present but empty is reported; an absent role passes.
		if(arcRoleRef.getRole() != null && arcRoleRef.getRole().isEmpty()){
			errorHamper.lodgeError(rules[0], new String[]{arcRoleRef.getArcroleURI()},
					arcRoleRef.getLineNumber(), arcRoleRef.getColNumber(), scoreBook.getSystemId(arcRoleRef));
		}
		
	}

	@Override
	public void chkUS67Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		boolean flag = false;
		try {
			// The fragment is the part after "#", so an href whose fragment begins "element(" is
			// reported; an href that does not parse is only logged, never reported.
			URI uri = new URI(arcRoleRef.getHref());
			if(uri.getFragment() != null && uri.getFragment().startsWith("element(")){
			flag = true;
			}
			if(flag){
				errorHamper.lodgeError(rules[0], new String[]{uri.toString(),arcRoleRef.getLocalName(),scoreBook.getSystemId(arcRoleRef),
						String.valueOf(arcRoleRef.getLineNumber()), arcRoleRef.getHref()}, 
						arcRoleRef.getLineNumber(), arcRoleRef.getColNumber(),scoreBook.getSystemId(arcRoleRef));
			}
		} catch (URISyntaxException e) {
			logger.error(e,e);;
		}
		
	}

	@Override
	public void chkUS129Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Any xmlBase value on the ref, including an empty one, triggers the error.
		if(arcRoleRef.getXmlBase() != null){
			errorHamper.lodgeError(rules[0], new String[]{arcRoleRef.getLocalName(),linkbaseType.toString(),
					scoreBook.getSystemId(arcRoleRef), String.valueOf(arcRoleRef.getLineNumber())}, 
					arcRoleRef.getLineNumber(), arcRoleRef.getColNumber(), scoreBook.getSystemId(arcRoleRef));
		}
		
	}

	@Override
	public void chkUS68Actionable(LinkbaseType linkbaseType, ArcroleRef arcRoleRef, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The document part before any "#" is compared (the whole href if none), e.g. "a.xsd#x" gives
		// "a.xsd".
		String href = arcRoleRef.getHref().indexOf("#") < 0 ? arcRoleRef.getHref() : arcRoleRef.getHref().substring(0, arcRoleRef.getHref().indexOf("#"));
		
		// Passes only when the document part is the one fixed schema location named here or a
		// document that EfmStandard recognises; URI.create throws an unchecked
		// IllegalArgumentException on unparseable text, and this method does not catch it.
		if( (!"http://www.xbrl.org/2005/xbrldt-2005.xsd".equals(href)) && (!EfmStandard.getInstance().isStandard(URI.create(href)))){
			errorHamper.lodgeError(rules[0], new String[]{arcRoleRef.getHref(),arcRoleRef.getArcroleURI(),scoreBook.getSystemId(arcRoleRef), 
					String.valueOf(arcRoleRef.getLineNumber()),arcRoleRef.getArcroleURI()}, arcRoleRef.getLineNumber(), 
					arcRoleRef.getColNumber(), scoreBook.getSystemId(arcRoleRef));
		}
		
	}

}
