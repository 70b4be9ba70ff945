/*
 * Reads an index file path and a suite keyword from standard input, then hands both to the runner
 * for that suite. The "utr" keyword also reads an optional unit registry path, and any other
 * keyword throws an exception.
 */
package com.valrotra.bushchat.automation;

import java.io.File;
import java.util.Scanner;

/**
 * BushChat Automated validation entry point class.
 * 
 */
public class BushchatAutomation {

	public static void main(String[] args) throws Exception {
		
		System.out.println("Enter index file path : ");
		Scanner scanner = new Scanner(System.in);
		// Only the path is trimmed. The keyword read below is compared case-insensitively but
		// untrimmed, so " xbrl" matches no branch and ends in the exception.
		File indexPath = new File(scanner.nextLine().trim());
		System.out.println("Enter specification : ");
		
		String specification = scanner.nextLine();
		if("xbrl".equalsIgnoreCase(specification)) {
			XBRLAutomationTest.processAutomation(indexPath, specification);
		} else if("dimension".equalsIgnoreCase(specification)) {
			DimensionAutomationTest.processAutomation(indexPath, specification);
		} else if("ext_enumeration".equalsIgnoreCase(specification)) {
			ExtEnumAutomationTest.processAutomation(indexPath, specification);
		} else if("formula".equalsIgnoreCase(specification)) {
			FormulaAutomationTest.processAutomation(indexPath, specification);
		} else if("utr".equalsIgnoreCase(specification)) {
			System.out.println("Please provide custom unit registery file (if any) else press enter : ");
			// If the user just presses Enter, the empty line is passed on as the registry path.
			String filePath = scanner.nextLine();
			UnitRegisteryAutomationTest.processAutomation(indexPath, specification, filePath);
		} else if("ixbrl".equalsIgnoreCase(specification)) {
			IXBRLAutomationTest.processAutomation(indexPath, specification);
		} else if("trr_v3".equalsIgnoreCase(specification)) {
			TREG3AutomationTest.processAutomation(indexPath, specification);
		} else {
			throw new Exception("InValid Specification");
		}
	}
}
