/*
 * Runs three rules that keep state across calls in the scorebook, each under a key named after its
 * method. One collects the link types of links that isExtendedSource accepts; on the call where
 * the scorebook's lastLinkBaseType flag is true, it reports which of the definition, calculation,
 * label and presentation types never appeared. The other two record such link types per group
 * identifier and lodge an error when a group holds exactly two types.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ExtendedLinkAllWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExtendedLinkAllWorkerImpl implements ExtendedLinkAllWorker {

	@Override
	public void chkESEF17Actionable(ExtendedLink extendedLink, Rule[] rule, ScoreBook scorebook, ErrorHamper errorHamper) {
		
		String key = "chkESEF17Actionable";
		
		Set<LinkbaseType> linkBaseType = null;
		
		Object linkBaseTypeObj = scorebook.fetchScore(key);
		
		// The first call creates the set and stores it; later calls get the same object back, so
		// additions below persist.
		if(linkBaseTypeObj == null) {
			
			linkBaseType = new HashSet<LinkbaseType>();
			scorebook.updateScore(key, linkBaseType);
			
		} else {
			
			linkBaseType = (Set<LinkbaseType>) linkBaseTypeObj;
		}
		
		if(scorebook.isExtendedSource(Constants.ESEF_BASE, extendedLink)) {
				
			linkBaseType.add(extendedLink.getLinkType());
		}
		
		Set<String> absentLinkBase = new HashSet<String>();

		// The flag is unboxed directly, so it must be set before this runs; the missing-type
		// report happens only on a call where it is true.
		if((Boolean)scorebook.fetchScore("lastLinkBaseType")) {
			
			if (!linkBaseType.contains(LinkbaseType.definitionLink)) {

				absentLinkBase.add(LinkbaseType.definitionLink.toString());
			}

			if (!linkBaseType.contains(LinkbaseType.calculationLink)) {

				absentLinkBase.add(LinkbaseType.calculationLink.toString());
			}

			if (!linkBaseType.contains(LinkbaseType.labelLink)) {

				absentLinkBase.add(LinkbaseType.labelLink.toString());
			}

			if (!linkBaseType.contains(LinkbaseType.presentationLink)) {

				absentLinkBase.add(LinkbaseType.presentationLink.toString());
			}

			if (!absentLinkBase.isEmpty()) {

				// The missing names come from a HashSet, so their order in the joined message is
				// not fixed. For example, with only label and presentation seen, the message names
				// definitionLink and calculationLink.
				errorHamper.lodgeError(rule[0], new String[] { String.join(", ", absentLinkBase) },
						extendedLink.getLineNumber(), extendedLink.getColNumber(),
						scorebook.getSystemId(extendedLink));
			}
		}
		
	}

	@Override
	public void chkESEF117Actionable(ExtendedLink extendedLink, Rule[] rule, ScoreBook scorebook,	ErrorHamper errorHamper) {
		
		
		String key = "chkESEF117Actionable";
		
		Map<String, Set<LinkbaseType>> linkBase = null;
		
		Object linkBaseTypeObj = scorebook.fetchScore(key);
		
		if(linkBaseTypeObj == null) {
			
			linkBase = new HashMap<String, Set<LinkbaseType>>();
			scorebook.updateScore(key, linkBase);
			
		} else {
			
			linkBase = (Map<String, Set<LinkbaseType>>) linkBaseTypeObj;
		}
		
		if(scorebook.isExtendedSource(Constants.ESEF_BASE, extendedLink)) {
			
			Set<LinkbaseType> linkbaseTypes = linkBase.get(extendedLink.getGroupIdentifier());
			
			if(linkbaseTypes == null) {
				
				linkbaseTypes = new HashSet<LinkbaseType>();
				
				linkBase.put(extendedLink.getGroupIdentifier(), linkbaseTypes);
			}
				
			linkbaseTypes.add(extendedLink.getLinkType());	
			
			// Fires whenever the set holds exactly two types after the add. For example,
			// presentation then calculation gives an error; another presentation link keeps the
			// size at 2 and errors again; a third type makes it 3 with no error.
			if(linkbaseTypes.size() == 2){
				
				errorHamper.lodgeError(rule[0], new String[] { }, extendedLink.getLineNumber(), 
						extendedLink.getColNumber(),scorebook.getSystemId(extendedLink));
			}
		}
	}

	@Override
	public void chkESEF54Actionable(ExtendedLink extendedLink, Rule[] rule, ScoreBook scorebook,	ErrorHamper errorHamper) {
		
		String key = "chkESEF54Actionable";
		
		Map<String, Set<LinkbaseType>> linkBase = null;
		
		Object linkBaseTypeObj = scorebook.fetchScore(key);
		
		if(linkBaseTypeObj == null) {
			
			linkBase = new HashMap<String, Set<LinkbaseType>>();
			scorebook.updateScore(key, linkBase);
			
		} else {
			
			linkBase = (Map<String, Set<LinkbaseType>>) linkBaseTypeObj;
		}
		
		if(scorebook.isExtendedSource(Constants.ESEF_BASE, extendedLink)) {
			
			Set<LinkbaseType> linkbaseTypes = linkBase.get(extendedLink.getGroupIdentifier());
			
			if(linkbaseTypes == null) {
				
				linkbaseTypes = new HashSet<LinkbaseType>();
				
				linkBase.put(extendedLink.getGroupIdentifier(), linkbaseTypes);
			}
				
			linkbaseTypes.add(extendedLink.getLinkType());	
			
			// Same per-group counting as chkESEF117Actionable, but under its own scorebook key, so
			// the two rules keep separate state.
			if(linkbaseTypes.size() == 2){
				
				errorHamper.lodgeError(rule[0], new String[] { }, extendedLink.getLineNumber(), 
						extendedLink.getColNumber(),scorebook.getSystemId(extendedLink));
			}
		}
	}
}
