/*
 * Engine that holds a PkgApi, from which processors fetch the package source and the
 * TaxonomyPackage. setApi casts, so any other API type fails with ClassCastException.
 */
package com.valrotra.verify.pkg;

import com.valrotra.jCComponents.api.API;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.verify.engine.VEngine;

public class PkgEngine extends VEngine {

	private PkgApi api = null;
	
	@Override
	public PkgApi getApi() {
		return api;
	}

	@Override
	public <X extends API> void setApi(X api) {
		this.api = (PkgApi)api;
	}
}
