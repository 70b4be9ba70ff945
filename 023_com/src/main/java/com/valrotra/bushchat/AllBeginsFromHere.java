/*
 * Runs one validation from fixed settings: it prints memory use, builds a Bushchat with feature x,
 * one input URL and only the FORMULA specification, calls validate, and prints the elapsed
 * milliseconds.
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
		// EnumSet.noneOf starts empty, so FORMULA is the only specification flagged.
		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		flaggedSpecification.add(Specification.FORMULA);

		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		String[] inputFiles = {"file:///D:/TestFile/FormulaTestSuites_UserA/FORMULA_TEST_SUITE/test_files/new_test_files/conformance-formula/tests/40000%20Filters/47210-NonXDTScenarioMatchingFilter-Processing/nonXdtScenMatch-instance-v03.xml"};
		bushchat.setProperty(Property.input, inputFiles);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.validate();

		System.out.println("Completed. Total time :" + (System.currentTimeMillis() - st) +
             " ms");
	}
	/**
	 * Used memory is allocated heap minus free heap, and both it and the maximum are divided by
	 * 1024*1024 with integer division, so 300 MB allocated with 100 MB free prints 200 of the
	 * maximum, with fractions of a megabyte dropped.
	 */
	public static void getMemory(){
        long free_memory=Runtime.getRuntime().freeMemory();
        long allocated_memory=Runtime.getRuntime().totalMemory();
        long max_memory=Runtime.getRuntime().maxMemory();
        long used_memory=allocated_memory-free_memory;
        long total_free_memory=free_memory+(max_memory-allocated_memory);
        System.out.println(used_memory/(1024*1024) + " of " + max_memory/(1024*1024) + " MB used");
	}
}
