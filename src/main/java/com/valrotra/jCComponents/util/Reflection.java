package com.valrotra.jCComponents.util;

import java.net.URL;

/**
 * This is anutility to reflect the class instants and returns either uri or String represented installation directory.
 */
public class Reflection {
	/**
	 *
	 * @param clazz class name whose installation or execution directory that needs to reflect from the teh class or 
	 * jar name in which it is available.
	 * @return installation path URL of the given class inside the jar file.
	 */
	public static URL getExecutionURL(final Class clazz){
		// Throws NullPointerException for a class with no code source, such as one loaded by the
		// bootstrap loader.
		return clazz.getProtectionDomain().getCodeSource().getLocation();
	}

	/**
	 *
	 * @param clazz class name whose installation or execution directory that needs to reflect from the teh class or 
	 * jar name in which it is available.
	 * @return installation path of the given class inside the jar file.
	 */
	public static String getExecutionSystemPath(final Class clazz){
		// The path keeps URL escaping, so a space appears as %20.
		return clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
	}
}
