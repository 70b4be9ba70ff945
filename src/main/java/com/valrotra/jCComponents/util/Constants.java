package com.valrotra.jCComponents.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared across one validation request: which requests met a fatal error.
 */
public class Constants {

	private static final Set<String> FATAL_REQUESTS = ConcurrentHashMap.newKeySet();

	private Constants() {
	}

	/**
	 * Marks the request as having met a fatal error; later steps of it stop.
	 */
	public static void setFatalError(String reqId) {
		FATAL_REQUESTS.add(reqId);
	}

	/**
	 * @return true when a fatal error was marked for the request
	 */
	public static boolean isFatalError(String reqId) {
		return reqId != null && FATAL_REQUESTS.contains(reqId);
	}
}
