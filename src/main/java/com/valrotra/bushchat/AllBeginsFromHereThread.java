/*
 * Runs the same validation job on five threads at once, each with its own Bushchat. Every thread
 * validates the same hard-coded file with features x and j and the XBRL, USGAAP and DIMENSION
 * specifications, then prints its elapsed time. main starts the threads and returns without
 * waiting for them. The JVM keeps running until they finish, because threads started from main are
 * not daemons.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.util.EnumSet;
import java.util.Set;

public class AllBeginsFromHereThread {

	public static void main(final String[] args) throws BushchatException, InterruptedException {

		String[] files = {
				"file:///D:/TestFile/conformance-USGAAP/efm-31-150505/conf/603-filing-syntax/603-11-no-xml-base/e60311211ng-20111231.xml"
		};


		for(int i=0;i<5; i++){
			new Thread() {
				public void run() {
					try {
						// Each thread gets a fresh one-element array holding the same URI, so no
						// thread passes another thread's array to its Bushchat.
						execute(new String[]{files[0]});
					} catch (Exception exp) {
						// A failure is printed and ends only that thread; the other four carry on.
						exp.printStackTrace();
					}
				}
			}.start();
		}


	}



	public static void execute(String[] files1) throws BushchatException {

		// The sample covers the whole JVM, so with five jobs running it includes the other
		// threads' use.
		AllBeginsFromHereThread.getMemory();
		long st = System.currentTimeMillis();
		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		bushchat.setFeature(Feature.j);
		bushchat.setProperty(Property.input, files1);

		Set<Specification> flaggedSpecification =  EnumSet.noneOf(Specification.class);

		flaggedSpecification.add(Specification.XBRL);		
		flaggedSpecification.add(Specification.USGAAP);		
		flaggedSpecification.add(Specification.DIMENSION);		
		bushchat.setProperty(Property.specification, flaggedSpecification);

		bushchat.validate();
		System.out.println("Completed. Total time :" + (System.currentTimeMillis() - st) + " ms");
	}

	public static void getMemory() {


		/* Total amount of free memory available to the JVM */
		long freeMemory = Runtime.getRuntime().freeMemory();

		/* This will return long which represent total memory currently available to JVM */
		long totalMemory = Runtime.getRuntime().totalMemory();

		/* Maximum amount of memory the JVM will attempt to use */
		long maxMemory = Runtime.getRuntime().maxMemory();

		long memoryUsed = totalMemory - freeMemory;

		// Figures are whole megabytes rounded down by integer division, and are printed to
		// standard output.
		System.out.println( memoryUsed/(1024 * 1024) + " of " + maxMemory/(1024 * 1024) + " MB used");
	}

}
