package com.valrotra.oim.jsonToXml.readers;

/**
 * BraceTracker tracks the depth of '{' brackets in JSON stream parser.
 */
public class BraceTracker {

	/**
	 * Counts the '{' braces that are currently open. Zero means no tracked object is open.
	 */
	private int braceStackSize;

	public BraceTracker() {
		// Initialize to zero
		this.braceStackSize = 0;
	}

	/**
	 * Checks whether stack size has reached 0.
	 * 
	 * @return true if the stack size is zero
	 */
	public boolean isBraceTrackerStackSizeZero() {
		return this.braceStackSize == 0;
	}

	/**
	 * Increases stack size
	 */
	public void incrementBraceTrackerStackSize() {
		this.braceStackSize++;
	}

	/**
	 * Reduces the stack size
	 */
	public void decrementBraceTrackerStackSize() {
		// Each call must match an earlier increment; the count is not checked against zero.
		this.braceStackSize--;
	}
}
