/*
 * Mutable holder pairing one Axis with a list of Group objects, set and read back without checks.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Headers;

import java.util.List;

/**
 * Headers implementation: the headers of one axis, as groups.
 */
public class HeadersImpl implements Headers {
	private Axis axis = null;
	/**
	 * Null until setGroup runs; the list is kept by reference, so a caller's later edits show
	 * through getGroup.
	 */
	private List<Group> groups = null;

	@Override
	public Axis getAxis() {
		return this.axis;
	}

	@Override
	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	@Override
	public List<Group> getGroup() {
		return this.groups;
	}

	@Override
	public void setGroup(List<Group> groups) {
		this.groups = groups;
	}
}
