package com.valrotra.bushchat.delta;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BushchatDelta {

	private static final Logger logger = LogManager.getLogger(BushchatDelta.class);
	/**
	 * Calling performDelta(String[] args) internally
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(performDelta(args));
	}

	/**
	 * Entry point for delta, to perform difference from two bushchat files.
	 * 
	 * @param args
	 *            Input arguments expects two files(Either oim or xml)
	 * @return comparedJsonFilePath compared JSON file path.
	 * @throws Exception
	 */
	public static String performDelta(String[] args) throws Exception {

		if (args.length == 2) {
			for (int i = 0; i < args.length; i++) {
				if (isXBRL(args[i])) {
					args[i] = BushchatApi.getOimFilePath(args[i]);
				}
			}

			try {
				JSONComp jsonComp = new JSONComp(true);
				jsonComp.runComparator(new File(args[0]), new File(args[1]));
				return jsonComp.getComparedJsonFilePath();
			} catch (Exception e) {
				logger.error("Error during difference evaluation", e);
				throw new RuntimeException("Error during difference evaluation");
			}

		} else {
			throw new IllegalArgumentException(" Required atleast 2 arguments.");
		}
	}

	private static boolean isXBRL(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			String extn = file.getName().substring((file.getName().lastIndexOf(".") + 1));
			if ("xml".equals(extn) || "xbrl".equals(extn)) {
				return true;
			}
			return false;
		} else {
			throw new IllegalArgumentException("Invalid file path");
		}
	}

}
