/*
 * Runs checks on a single extended link and reports each violation through the ErrorHamper, placed
 * at the link's line, column and system id. One check collects the local namespaces of links that
 * share a group identifier in a ScoreBook set that lasts across calls. The other checks test one
 * link's role URI, its xml:base and its local name. Every check reports against rules[0] only.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ExtendedLinkWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExtendedLinkWorkerImpl implements ExtendedLinkWorker {

	@Override
	public void chkFT4Actionable(ExtendedLink extendedLink,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The key includes the group identifier, so each group keeps its own namespace set in the
		// ScoreBook, and the set only grows when a link brings a namespace not seen before.
		String key="chkFT4_NameSpace_"+extendedLink.getGroupIdentifier();
		Set<String> tempArcRoleSet = (Set<String>) scoreBook.fetchScore(key, this);
		if(tempArcRoleSet==null){
			tempArcRoleSet=new HashSet<String>();
			tempArcRoleSet.add(extendedLink.getLocalNamespace());
			scoreBook.updateScore(key, tempArcRoleSet, this);
		}
		
		else{
			tempArcRoleSet.add(extendedLink.getLocalNamespace());
		}
		// Reporting needs both the separate flag score for this group and at least two distinct
		// namespaces; once both hold, every later call for the same group lodges the error again.
		if(scoreBook.fetchScore("chkFT4_NameSpace__Flag"+extendedLink.getGroupIdentifier(), this)!=null && tempArcRoleSet.size()>1){
			// Names come out in HashSet order, so their order in the message is not fixed; with
			// namespaces A and B the text is "A,  B,  " or "B,  A,  ", trailing separator
			// included.
			StringBuilder tempMsg=new StringBuilder("");
			Iterator<String> it=tempArcRoleSet.iterator();
			while (it.hasNext()) {
				String nmspc = it.next();
				tempMsg.append(nmspc+",  ");
			}
			errorHamper.lodgeError(rules[0],new String[]{tempMsg.toString()},extendedLink.getLineNumber(), extendedLink.getColNumber(),scoreBook.getSystemId(extendedLink));
		}
	}
	
	@Override
	public void chkX133G1Actionable(ExtendedLink extendedLink, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		String roleURI =extendedLink.getRole();
		try {
		// A role that fails to parse and a role that parses but is relative (no scheme) are
		// reported the same way, with the role text as the only message argument.
		URI uriRole = new URI(roleURI);
		if (!uriRole.isAbsolute()) {
		errorHamper.lodgeError(rules[0],new String[]{roleURI},extendedLink.getLineNumber(), extendedLink.getColNumber(),scoreBook.getSystemId(extendedLink));
					}
		}catch (URISyntaxException e) {
			
			errorHamper.lodgeError(rules[0],new String[]{roleURI},extendedLink.getLineNumber(), extendedLink.getColNumber(),scoreBook.getSystemId(extendedLink));
		}
	}


	@Override
	public void chkUS129Actionable(ExtendedLink extendedLink,  Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		String xmlBase = extendedLink.getXmlBase();
		// Any xml:base attribute is reported, even an empty one; the message gets the local name,
		// an empty string, the system id and the line number as text.
		if(xmlBase!=null)
		{
			errorHamper.lodgeError(rules[0], new String[]{extendedLink.getLocalName(),"",scoreBook.getSystemId(extendedLink),String.valueOf(extendedLink.getLineNumber())},extendedLink.getLineNumber(), extendedLink.getColNumber(),scoreBook.getSystemId(extendedLink));
		}
	}
	
	@Override
	public void chkFT120Actionable(ExtendedLink extendedLink, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
				
		// Reports any link whose local name is not one of these five link element names; a null
		// local name fails every equals test, so it is reported too.
		if(!(("presentationLink".equals(extendedLink.getLocalName())))&&
				
				!(("definitionLink".equals(extendedLink.getLocalName())))&&
				!(("labelLink".equals(extendedLink.getLocalName())))&&
				!(("referenceLink".equals(extendedLink.getLocalName())))&&
				!(("calculationLink".equals(extendedLink.getLocalName())))
				){
			
			errorHamper.lodgeError(rules[0], new String[] { extendedLink.getLocalName()},extendedLink.getLineNumber(), extendedLink.getColNumber()
					,scoreBook.getSystemId(extendedLink));
		}
	
}
}
