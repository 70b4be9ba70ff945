package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Which end of a duration an instant-duration filter matches; the names equal the boundary
 * attribute values.
 */
public enum BoundaryEnum {
	start, end
}
