/*
 * The two kinds a constraint set reports through getType: open or closed.
 */
package com.valrotra.verify.tprocessor;

public enum NODE_TYPE {
	OPEN, CLOSED;
}
