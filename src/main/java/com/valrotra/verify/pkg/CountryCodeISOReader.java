/*
 * Loads a set of country codes from a classpath text file, one code per line, and answers
 * membership queries against it. The single instance is built by get() on first use. Its
 * constructor reads the whole file once, so later lookups only touch the in-memory set.
 */
package com.valrotra.verify.pkg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CountryCodeISOReader {

	private static final Logger LOGGER = LogManager.getLogger(CountryCodeISOReader.class);
	
	/**
	 * Shared instance, null until the first call to get() creates it.
	 */
	private static CountryCodeISOReader codeISOReader = null;
	
	private Set<String> alpha2Code = new HashSet<>();
	
	private static final String COUNTRY_CODE_FILE = "com/valrotra/xbrltp/parser/CountryCode.txt"; 

	private CountryCodeISOReader() {
		read();
	}

	public static CountryCodeISOReader get() {
		if (codeISOReader == null) {
			codeISOReader = new CountryCodeISOReader();
		}
		return codeISOReader;
	}
	
	private void read() {
		BufferedReader br = null;
		try {
			InputStream is = CountryCodeISOReader.class.getClassLoader().getResourceAsStream(COUNTRY_CODE_FILE);
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			// Each line is stored exactly as read, with no trimming or case change, so a lookup
			// must match the file's text exactly.
			while ((line = br.readLine()) != null) {
				alpha2Code.add(line);
			}
		} catch (IOException e) {
			// A read failure is logged, and the set keeps whatever lines were read before it.
			LOGGER.error(e);
		} finally {
			try {
				if (br != null )
					br.close();
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}
	
	/**
	 * Exact, case-sensitive match against the loaded lines; HashSet.contains(null) returns false.
	 */
	public boolean conatins(String isoCode) {
		return alpha2Code.contains(isoCode);
	}
}
