package com.valrotra.jCComponents.api;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;

/**
 * The API of a report or taxonomy package: the source it was read from and the package parsed
 * from it.
 */
public class PkgApi implements API {

	private final PkgSource pkgSource;

	private final TaxonomyPackage taxonomyPackage;

	public PkgApi(PkgSource pkgSource, TaxonomyPackage taxonomyPackage) {
		this.pkgSource = pkgSource;
		this.taxonomyPackage = taxonomyPackage;
	}

	public PkgSource getPkgSource() {
		return pkgSource;
	}

	public TaxonomyPackage getTaxonomyPackage() {
		return taxonomyPackage;
	}
}
