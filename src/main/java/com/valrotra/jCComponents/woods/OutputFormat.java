package com.valrotra.jCComponents.woods;

/**
 * Where error traces go: to a CSV report or kept in memory.
 */
public enum OutputFormat {
	CSV, MEMORY
}
