/*
 * Runs the worker's rules on each AppInfo that the XBRL API returns, with one process call per
 * item; the iterator position it reports is always 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

public class AppInfoRootProcessor<R extends AppInfo> extends AbstractRootProcessor<AppInfo> {

	public AppInfoRootProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	public void validate() {
		// getApi() must return an XBRLApi here, or the cast fails.
		XBRLApi api = (XBRLApi) this.getApi();
		// An IOException ends the loop and is rethrown unchecked; items read before it stay processed.
		try {
			for(AppInfo appInfo : api.getAppInfo()){
				process(appInfo);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		
	}
	
	public int getIteratorPosition() {		
		return 0;
	}	

}//class
