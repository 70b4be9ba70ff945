/*
 * Holds a group's labels and headers; both start as an immutable empty list, so the getters return
 * null only if a setter was given null, and each setter replaces the list by reference instead of
 * appending.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.Collections;
import java.util.List;

/**
 * Group implementation.
 *
 */
public class GroupImpl implements Group {
	private List<LayoutLabel>label = Collections.emptyList();
	private List<Header>header = Collections.emptyList();
	
	@Override
	public List<LayoutLabel> getLabel() {
		return label;
	}
	@Override
	public void setLabel(List<LayoutLabel> label) {
		this.label = label;
	}
	@Override
	public List<Header> getHeader() {
		return header;
	}
	@Override
	public void setHeader(List<Header> headers) {
		this.header = headers;
	}
}
