/*
 * Runs checks on single arcroleType definitions, each lodging errors through rules[0] at the
 * definition's position. The US61, US62 and US63 checks first look up the system id of the
 * definition's group and skip definitions from documents that EfmStandard counts as standard or
 * that Constants.USGAAP_PROHIBITED_FILES lists. The target-namespace check reads the value the
 * score book holds under the group identifier plus "targetNamespace" and does nothing when none is
 * stored. The URI-syntax and usedOn-duplicate checks apply to every definition.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.ArcRoleTypeWorker;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArcRoleTypeWorkerImpl implements ArcRoleTypeWorker {
	private static Logger logger=LogManager.getLogger(ArcRoleTypeWorkerImpl.class);
	@Override
	public void chkUS62Actionable(ArcroleType arcroleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(! EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))) && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))){
			// A definition that is missing or only whitespace is reported.
			if( arcroleType.getDefinition() == null || arcroleType.getDefinition().trim().isEmpty()){
				errorHamper.lodgeError(rules[0], new String[]{arcroleType.getArcroleURI()}, 
						arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
			}
		}		
	}

	@Override
	public void chkUS63Actionable(ArcroleType arcroleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(! EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))) && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))){
			try {
				Object tgNamespace =scoreBook.fetchScore(arcroleType.getGroupIdentifier() + "targetNamespace", this);
				if(tgNamespace != null ){		
		
					// URI.create on the stored namespace throws unchecked, whereas a parse failure
					// of the arcrole URI lands in the catch below and is only logged.
					URI uri = URI.create(tgNamespace.toString());
					URI arcroleURI;					
					arcroleURI = new URI(arcroleType.getArcroleURI());
					
					// Only scheme and authority are compared, null-safely, so paths may differ
					// freely; e.g. a namespace with scheme http against an arcrole with scheme urn
					// is reported.
					if((!Objects.equals(arcroleURI.getAuthority(), uri.getAuthority())) || (!Objects.equals(arcroleURI.getScheme(), uri.getScheme())) ){
						errorHamper.lodgeError(rules[0], new String[]{arcroleType.getArcroleURI()}, arcroleType.getLineNumber(), 
								arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
					} 
				} 
			} catch (URISyntaxException e) {
				logger.error(e,e);
			}
			
		}
	}

	@Override
	public void chkX110Actionable(ArcroleType arcroleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		try{
			// The parsed URI is discarded; only whether the constructor throws matters, and a
			// failure is both logged and reported with the URI and the definition id.
			new URI(arcroleType.getArcroleURI());
		}catch(URISyntaxException e){
			logger.error(e,e);
			errorHamper.lodgeError(rules[0], new String[]{arcroleType.getArcroleURI(), arcroleType.getId()}, 
					arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
		}
		
		
	}

	@Override
	public void chkX118Actionable(ArcroleType arcroleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<QName> usedOn = arcroleType.getUsedOn();
		HashSet<QName> usedOnSet = new HashSet<QName>();
		for(QName qname : usedOn){
			// add returns false for a name already seen, so each extra copy gives one error: three
			// equal usedOn names give two.
			if(!usedOnSet.add(qname)){
				errorHamper.lodgeError(rules[0], new String[]{ qname.getLocalpart(), arcroleType.getId(), arcroleType.getArcroleURI()}, 
						arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
			}
		}
		
	}

	@Override
	public void chkUS61Actionable(ArcroleType arcroleType, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(! EfmStandard.getInstance().isStandard(URI.create(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))) && !Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(arcroleType.getGroupIdentifier()))){
			//Count the number of bytes in the UTF-8 encoding of the arcrole URI. 
			//A result greater than 255 is reported.
			try {
				// UTF-8 is supported on every Java platform, so the catch only meets the checked
				// exception; e.g. a 300-byte URI is reported with 300 as the second argument.
				if(arcroleType.getArcroleURI().getBytes("UTF-8").length > 255){
					errorHamper.lodgeError(rules[0], new String[]{arcroleType.getArcroleURI(), 
							String.valueOf(arcroleType.getArcroleURI().toString().getBytes("UTF-8").length)}, 
							arcroleType.getLineNumber(), arcroleType.getColNumber(), scoreBook.getSystemId(arcroleType));
				}
			} catch (UnsupportedEncodingException e) {
				logger.error(e,e);
			}
		}
		
	}

}
