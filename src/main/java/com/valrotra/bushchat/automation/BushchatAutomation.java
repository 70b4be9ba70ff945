/*
 * Interactive entry point. It reads an index path, resolved to an absolute path, and stops with a
 * message if that is not a file. It then reads a suite keyword and a Y/N choice about printing
 * error messages, and hands control to the runner for that keyword. The formula, utr and esef
 * suites each ask for one more input: OIM mode, a registry path, and a year. Any other keyword
 * throws an exception.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.automation.pojo.CalculationAutomation;

import java.io.File;
import java.util.Scanner;

public class BushchatAutomation {
	public static void main(String[] args) throws Exception {
		System.out.println("Enter index file path : ");
		Scanner scanner = new Scanner(System.in);
		// Making the path absolute lets runners take getParent() as the suite folder; a bare
		// "index.xml" would otherwise have a null parent.
		File indexPath = new File(scanner.nextLine().trim()).getAbsoluteFile();
		// A missing index only prints to stderr and returns; it does not throw.
		if (!indexPath.isFile()) {
			System.err.println("Index file not found : " + indexPath.getAbsolutePath());
			return;
		}

		System.out.println("Enter specification : ");
		String specification = scanner.nextLine();

		System.out.println("Do you want print error messages(Y/N) ");
		String isErrorMsg = scanner.nextLine();
		boolean isErrorMessage = false;
		// Only "y" or "Y" turns message printing on; any other answer leaves it off.
		if (isErrorMsg.equalsIgnoreCase("Y")) {
			isErrorMessage = true;
		}

		if ("xbrl".equalsIgnoreCase(specification)) {
			XBRLAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("oimxbrl".equalsIgnoreCase(specification)) {
			OIMXBRLAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("dimension".equalsIgnoreCase(specification)) {
			DimensionAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("ext_enumeration".equalsIgnoreCase(specification)) {
			ExtEnumAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("formula".equalsIgnoreCase(specification)) {
			System.out.println("Do you want to test in oim mode ? ( true/false )");
			String oimMode = scanner.nextLine();
			// Boolean.parseBoolean counts only "true", in any case, so an answer like "yes" runs
			// without OIM mode.
			FormulaAutomationTest.processAutomation(indexPath, specification, isErrorMessage, Boolean.parseBoolean(oimMode));
		} else if ("table".equalsIgnoreCase(specification)) {
			TableAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("utr".equalsIgnoreCase(specification)) {
			System.out.println("Please provide custom unit registery file (if any) else press enter : ");
			// Pressing Enter passes an empty path through unchanged.
			String filePath = scanner.nextLine();
			UnitRegisteryAutomationTest.processAutomation(indexPath, specification, filePath, isErrorMessage);
		} else if ("ixbrl".equalsIgnoreCase(specification)) {
			IXBRLAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("trr_v4".equalsIgnoreCase(specification)) {
			TRR4AutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("trr3".equalsIgnoreCase(specification)) {
			// The trr3, trr4 and trr5 runners are not given the message-printing choice.
			TREG3AutomationTest.processAutomation(indexPath, specification);

		} else if ("trr4".equalsIgnoreCase(specification)) {
			TREG4AutomationTest.processAutomation(indexPath, specification);

		} else if ("trr5".equalsIgnoreCase(specification)) {
			TREG5AutomationTest.processAutomation(indexPath, specification);
		} else if ("esef".equalsIgnoreCase(specification)) {
			System.out.println("Mention year of the conformance suite need to be tested: ");
			String year = scanner.nextLine();
			// The year text is passed on unchecked.
			EsefAutomationTest.processAutomation(indexPath, specification, year, isErrorMessage);
		} else if ("esef_pure".equalsIgnoreCase(specification)) {
			EsefPureAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if ("XPKG".equalsIgnoreCase(specification)) {
			XPKGAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		}else if ("cipc".equalsIgnoreCase(specification)) {
			CipcAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		}else if("xbrlcsv".equalsIgnoreCase(specification)) {
			XBRLCSVAutomation.processAutomation(indexPath, specification, isErrorMessage);
		}else if("oim".equalsIgnoreCase(specification)) {
			// The keyword "oim" goes to the JSON runner.
			XBRLJSONAutomation.processAutomation(indexPath, specification, isErrorMessage);
		}else if("calculation".equalsIgnoreCase(specification)) {
			CalculationAutomation.processAutomation(indexPath, specification, isErrorMessage);
		}else if("rpkg".equalsIgnoreCase(specification)) {
			XPKGAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else if("digitalsignature".equalsIgnoreCase(specification)) {
			DigitalSignatureAutomationTest.processAutomation(indexPath, specification, isErrorMessage);
		} else {
			throw new Exception("InValid Specification");
		}
	}
}
