/*
 * Holds one layout cell: an abstract flag plus fact URIs that both setFact overloads append to,
 * creating the list on first use.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.Cell;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Cell implementation.
 *
 */
public class CellImpl implements Cell {
	private boolean isAbstract = false;
	private List<URI>facts = null;
	@Override
	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;

	}

	@Override
	public boolean isAbstract() {
		return this.isAbstract;
	}

	@Override
	public List<URI> getFact() {
		return this.facts;
	}

	@Override
	public void setFact(List<URI> facts) {
		// Null or empty input is ignored, so getFact returns null until some fact arrives; the
		// first list is copied, not kept.
		if (facts != null && facts.isEmpty() == false) {
			if (this.facts == null) {
				this.facts = new ArrayList<URI>(facts);
			} else {
				this.facts.addAll(facts);
			}
		}
	}

	@Override
	public void setFact(URI fact) {
		if (fact != null) {
			if (this.facts == null) {
				facts = new ArrayList<URI>(1);
			}
			facts.add(fact);
		}
	}

}
