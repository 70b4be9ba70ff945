/*
 * Pairs one arcrole type with every arcrole type the XBRL API lists, except itself, and runs
 * process on each pair. An entry counts as itself when its line number, column number and group
 * identifier all match, so the comparison is by source position, not by object identity.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.ArcroleTypeCartesianWorker;

import java.util.Iterator;

public class ArcRoleTypeAllArcRoleTypeProcessor <R extends ArcroleType, S extends ArcroleType> extends AbstractSecProcessor<ArcroleType, ArcroleType> {

	public ArcRoleTypeAllArcRoleTypeProcessor(Engine engine,ArcroleTypeCartesianWorker worker) {
		super(engine,worker);
	}

	@Override
	public void validate(ArcroleType arcroleType) {
		XBRLApi api = (XBRLApi)this.getApi();
		
		for (Iterator<ArcroleType> it = api.getAllArcRoleTypes(); it.hasNext();){
			ArcroleType localArcroleType = it.next();
			// Example: with four listed types, one of them at the given type's line, column and
			// group, three pairs are processed.
			if(arcroleType.getLineNumber() == localArcroleType.getLineNumber()
			&& arcroleType.getColNumber() == localArcroleType.getColNumber()
			&& arcroleType.getGroupIdentifier().equals(localArcroleType.getGroupIdentifier())){
				continue;
			}else{
				process(arcroleType, localArcroleType);
			}
				
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
