/*
 * Holds one table of the layout model: extra attributes, a list of Headers and a single Cells
 * tree. The attribute and header setters accumulate, the list overload copying its argument on
 * first use and appending afterwards and the single-item overload adding one entry, whereas
 * setCells replaces the stored Cells.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Cells;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Headers;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Table implementation.
 *
 */
public class TableImpl implements Table {
	private	List<OtherAttribute> attributes = null;
	private List<Headers> headers = null;
	private Cells cells = null;

	@Override
	public List<OtherAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(List<OtherAttribute> attributes) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<OtherAttribute>(attributes);
		} else {
			this.attributes.addAll(attributes);
		}
	}

	@Override
	public void setAttributes(OtherAttribute attr) {
		if (attributes == null) {
			attributes = new ArrayList<OtherAttribute>(1);
		}
		this.attributes.add(attr);
	}

	@Override
	public List<Headers> getHeaders() {
		return headers;
	}

	@Override
	public void setHeaders(List<Headers> headers) {
		if (this.headers == null) {
			// Calling setHeaders with an empty list on a fresh table leaves an empty but non-null
			// list, unlike the null returned before any call.
			this.headers = new ArrayList<Headers>(headers);
		} else {
			this.headers.addAll(headers);
		}
	}

	@Override
	public void setHeaders(Headers headers) {
		if (this.headers == null) {
			this.headers = new ArrayList<Headers>(1);
		}
		this.headers.add(headers);
	}

	@Override
	public Cells getCells() {
		return cells;
	}

	@Override
	public void setCells(Cells cells) {
		this.cells = cells;

	}

}
