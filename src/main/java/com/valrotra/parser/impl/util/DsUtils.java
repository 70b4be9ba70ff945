/*
 * Turns a file URI into the URI of its parent directory.
 */
package com.valrotra.parser.impl.util;

import java.io.File;
import java.net.URI;

public class DsUtils {

	public static URI getParentDirURI(URI uri) {
		File f = new File(uri);
		return f.getParentFile().toURI();
	}

}
