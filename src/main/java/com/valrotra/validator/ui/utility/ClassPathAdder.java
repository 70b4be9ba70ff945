package com.valrotra.validator.ui.utility;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Makes the classes and resources of a folder or jar visible to the current thread's loading,
 * e.g. settings files placed in the working directory.
 */
public final class ClassPathAdder {

	private ClassPathAdder() {
	}

	/**
	 * Puts the file in front of the thread's context class loader; what the file does not hold is
	 * still found through the previous loader.
	 */
	public static void addFile(File file) throws MalformedURLException {
		Thread thread = Thread.currentThread();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { file.toURI().toURL() }, thread.getContextClassLoader()));
	}
}
