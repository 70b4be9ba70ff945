/*
 * Mutable holder for one header label: its text, a tag, a LabelSource and a language string, each
 * set and read on its own with no validation.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;

/**
 * LayoutLabel implementation: a header label text with its tag, source and language.
 */
public class LayoutLabelImpl implements LayoutLabel {
	/**
	 * All four fields start null; each getter returns null until its setter has run, and the
	 * setters accept null as well.
	 */
	private String label = null;
	private String tag = null;
	private LabelSource source = null;
	private String language = null;

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getTag() {
		return this.tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public LabelSource getSource() {
		return this.source;
	}

	@Override
	public void setSource(LabelSource source) {
		this.source = source;
	}

	@Override
	public String getLanguage() {
		return this.language;
	}

	@Override
	public void setLanguage(String language) {
		this.language = language;
	}
}
