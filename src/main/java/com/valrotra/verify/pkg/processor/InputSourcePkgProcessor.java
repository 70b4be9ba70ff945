/*
 * Sub-processor that pairs the package source passed down to it with the TaxonomyPackage held by
 * the engine's PkgApi. It hands both to the inherited process(ps, tp).
 */
package com.valrotra.verify.pkg.processor;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public  class  InputSourcePkgProcessor<R extends PkgSource, S extends TaxonomyPackage> extends AbstractSecProcessor<PkgSource, TaxonomyPackage> {

	public InputSourcePkgProcessor(Engine engine, Worker worker) {
		super(engine, worker);
		
	}

	@Override
	public void validate(PkgSource ps) {
		
		PkgApi api = (PkgApi) getApi();
		// tp is fetched from the API on each call rather than cached, so it reflects whatever
		// package the API currently holds.
		TaxonomyPackage tp = api.getTaxonomyPackage();
		
		process(ps, tp);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}



}
