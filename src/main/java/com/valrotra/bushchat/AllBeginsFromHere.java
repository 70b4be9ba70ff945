/*
 * Runs one XBRL validation from the command line. It prints JVM memory use, then configures a
 * Bushchat with feature x, one fixed input instance and the USGAAP specification. It validates
 * that instance and prints the elapsed milliseconds.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.util.EnumSet;
import java.util.Set;

public class AllBeginsFromHere {

	public static void main(String[] args) throws BushchatException {
		getMemory();
		long st = System.currentTimeMillis();

		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		flaggedSpecification.add(Specification.USGAAP);
		
		Bushchat bushchat = new Bushchat();
		// Feature x without p or P makes the factory pick the plain XBRL builder.
		bushchat.setFeature(Feature.x);
		String[] inputFiles = new String[] {"file:///D:/TestFile/Alex_Test_Suites/Input_Files/conformance-USGAAP/efm-31-150505/conf/622-only-supported-locations/622-02-no-unsupported-locations/e62202000ng-20081231.xml"};
		bushchat.setProperty(Property.input, inputFiles);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.validate();
		
		System.out.println("Completed. Total time :" + ( System.currentTimeMillis() - st ) + " ms");
	}
	
	/**
	 * Print the JVM Memory statistics.
	 */
	public static void getMemory() {
		long free_memory, total_memory, max_memory, total_free_memory, memory_used;
		free_memory = Runtime.getRuntime().freeMemory();
		total_memory = Runtime.getRuntime().totalMemory();
		max_memory = Runtime.getRuntime().maxMemory();
		// Used memory is the heap taken minus its free part, and integer division by 1024*1024
		// prints whole megabytes; for example, 200 MB taken with 50 MB free prints 150 of the
		// maximum.
		memory_used = total_memory - free_memory;
		total_free_memory = free_memory + (max_memory - total_memory);
		System.out.println(memory_used / (1024 * 1024) + " of "
				+ max_memory / (1024 * 1024) + " MB used");
	}
}
