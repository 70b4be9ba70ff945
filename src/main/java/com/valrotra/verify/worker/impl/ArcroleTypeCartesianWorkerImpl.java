/*
 * Compares arcroleType definitions in pairs, a first one against a local one, and lodges errors at
 * the first definition's position. One check reports equal arcrole URIs when neither side comes
 * from a standard or prohibited document. Another separates same-group pairs, where equal URIs are
 * reported with a trailing code 1, from cross-group pairs, where equal URIs are reported with code
 * 2 only if isSEqual finds the definitions differ.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ArcroleTypeCartesianWorker;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ArcroleTypeCartesianWorkerImpl implements ArcroleTypeCartesianWorker {
	@Override
	public void chkUS65Actionable(ArcroleType arcroleType, ArcroleType localArcroleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(! EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))) && 
				! EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(localArcroleType.getGroupIdentifier()))) &&
				!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))&&
				!Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(localArcroleType.getGroupIdentifier()))){
			
			if(arcroleType.getArcroleURI().equals(localArcroleType.getArcroleURI())){
				errorHamper.lodgeError(rules[0], new String[]{arcroleType.getArcroleURI()}, 
						arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
			}
		}
	}

	/**
	 * The body is empty, so this pair check never reports.
	 */
	@Override
	public void chkX55FT14Actionable(ArcroleType arcroleType, ArcroleType localArcroleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
	}

	@Override
	public void chkX50Actionable(ArcroleType arcroleType, ArcroleType localArcroleType, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		String globalGid = arcroleType.getGroupIdentifier();
		String locallGid = localArcroleType.getGroupIdentifier();
		String globalURI = arcroleType.getArcroleURI();
		String localURI = localArcroleType.getArcroleURI();

		// Group identifiers are compared first, so a same-group pair with different URIs returns
		// without reaching the cross-group comparison.
		if (globalGid.equals(locallGid))
		{
			if (globalURI.equals(localURI))
			{
				errorHamper.lodgeError(rules[0], new String[]{localURI}, arcroleType.getLineNumber(), 
						arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType), 1);
			}
			return;
		}
		else 
			if (globalURI.equals(localURI))
			{
				if (!isSEqual(arcroleType, localArcroleType))
				{
					errorHamper.lodgeError(rules[0], new String[]{localURI}, 
							arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType), 2);
				}
			}
		
	}
	
	/**
	 * Treats two definitions as equal when their usedOn lists match in size and content in any
	 * order, their definitions are both null or equal, and their cyclesAllowed values are equal
	 * with the first one non-null.
	 */
	private static boolean isSEqual(ArcroleType arcroleType, ArcroleType localArcroleType)
	{
		String def = arcroleType.getDefinition();
		String localDef = localArcroleType.getDefinition();		
		
		List<QName> usedOn = arcroleType.getUsedOn();
		// The local list is copied because removeAll below changes it, so the definition's own
		// list is not modified by the comparison.
		List<QName> localUsedOn = new ArrayList<QName>(localArcroleType.getUsedOn());
		
		if (usedOn.size() != localUsedOn.size())
		{
			return false;
		}
		
		boolean result = localUsedOn.removeAll(usedOn);
		
		if (def == null ? localDef != null : !def.equals(localDef))
		{
			return false;
		}
		
		if (!result)
		{
			return false;
		}
		
		// Anything left after removal is a local name the first list lacks, e.g. [a,b] against
		// [a,c] leaves c.
		if (!localUsedOn.isEmpty())
		{
			return false;
		}
		
		if (arcroleType.getCyclesAllowed() == null || !arcroleType.getCyclesAllowed().equals(localArcroleType.getCyclesAllowed()))
		{
			return false;
		}
			
		return true;
		
	}

}
