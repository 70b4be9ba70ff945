/*
 * Scans the child element names held in an appinfo and lodges an error for each one whose local
 * part is "schema" (first check) or "linkbase" (second check), placed at the appinfo's position
 * and tagged with its document's system id; only the local part is tested, so a name in any
 * namespace matches.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.AppInfoWorker;

public class AppInfoWorkerImpl implements AppInfoWorker {

	@Override
	public void chkFT117Actionable(AppInfo appinfo, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		for(QName qname : appinfo.getElements()){
			if("schema".equals(qname.getLocalpart())){
				// Each matching name gives its own error, so an appinfo with two such children
				// gets two.
				errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(appinfo)}, 
						appinfo.getLineNumber(), appinfo.getColNumber(), scoreBook.getSystemId(appinfo));
			}
		}
	}

	@Override
	public void chkFT118Actionable(AppInfo appinfo, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		for(QName qname : appinfo.getElements()){
			if("linkbase".equals(qname.getLocalpart())){
				errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(appinfo)}, 
						appinfo.getLineNumber(), appinfo.getColNumber(), scoreBook.getSystemId(appinfo));
			}
		}
	}

}
