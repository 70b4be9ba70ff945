/*
 * Root processor whose validate() takes no argument. It pulls the PkgSource from the engine's
 * PkgApi and starts processing from it, with the worker given to the constructor.
 */
package com.valrotra.verify.pkg.processor;

import com.valrotra.dm.PkgSource;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

public class InputSourceProcessor<R extends PkgSource> extends AbstractRootProcessor<PkgSource> {

	public InputSourceProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		
		PkgApi api = (PkgApi) getApi();
		PkgSource pkgSource= api.getPkgSource();
		
		process(pkgSource);
		
	}
	
	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
