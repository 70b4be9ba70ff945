/*
 * Keeps a signed counter starting at zero that callers raise and lower; the zero check reports
 * when they have balanced.
 */
package com.valrotra.oim.csv.util;

public class BraceTracker {
	private int braceStackSize;
	
	public BraceTracker() {
		braceStackSize = 0;
	}
	
	public boolean isBraceTrackerStackSizeZero() {
		return braceStackSize == 0;
	}
	
	public void incrementBraceTrackerStackSize() {
		braceStackSize++;
	}
	
	public void decrementBraceTrackerStackSize() {
		braceStackSize--;
	}
}
