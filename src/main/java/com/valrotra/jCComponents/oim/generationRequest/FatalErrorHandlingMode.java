package com.valrotra.jCComponents.oim.generationRequest;

/**
 * What the OIM generation does on a fatal error of the source report, as set with the bushchat
 * property "oimErrorHandling": TERMINATE stops the generation.
 */
public enum FatalErrorHandlingMode {
	TERMINATE
}
