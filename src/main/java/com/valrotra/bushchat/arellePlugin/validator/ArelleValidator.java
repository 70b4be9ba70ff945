package com.valrotra.bushchat.arellePlugin.validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.valrotra.xule.XULEException;

/**
 * Runs the Arelle command line that {@link ArelleBeanProperties#getArelleCmd()} holds and waits for it.
 */
public class ArelleValidator {

	private static final Logger LOGGER = LogManager.getLogger(ArelleValidator.class);

	/** A quoted argument, or a run of characters without blanks. */
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private ArelleValidator() {
	}

	/**
	 * Runs Arelle; its console goes to the log. A rule set or instance that does not exist is reported
	 * before Arelle is started.
	 */
	public static void arelleValidation(ArelleBeanProperties abp) throws XULEException, IOException {
		for (String path : new String[] { abp.getRuleset(), abp.getInput() }) {
			if (path == null || !new File(path).exists()) {
				LOGGER.error("XULE input not found: " + path);
				throw new XULEException();
			}
		}
		List<String> command = new ArrayList<String>();
		Matcher matcher = ARGUMENT.matcher(abp.getArelleCmd());
		while (matcher.find()) {
			command.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		LOGGER.info(new String(process.getInputStream().readAllBytes()));
		try {
			int exit = process.waitFor();
			if (exit != 0) {
				LOGGER.error("Arelle ended with exit code " + exit);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
