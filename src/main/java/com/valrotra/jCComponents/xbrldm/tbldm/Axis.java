package com.valrotra.jCComponents.xbrldm.tbldm;

/**
 * The axis a breakdown is placed on. The declared order x, y, z is the order in which breakdowns
 * of a table are laid out.
 */
public enum Axis {
	x, y, z
}
