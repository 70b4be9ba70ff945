/*
 * Runs one validation job from a hard-coded input file URI. It logs heap use, builds a Bushchat
 * with feature x, that input, the FORMULA specification and HTML_WITH_ASPECT table rendering, then
 * calls validate and logs the elapsed milliseconds. All properties are set before validate is
 * called.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class AllBeginsFromHere {

	private static Logger LOGGER  = Logger.getLogger(AllBeginsFromHere.class);

	public static void main(String[] args) throws BushchatException, FileNotFoundException {

		getMemory();
		// The start time is taken after the memory sample, so the sample's logging is not counted
		// in the reported total.
		long st = System.currentTimeMillis();
		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		String[] jobs = new String[]{"file:///D:/user_backup/project/analyst/16-04-2019/Ind%20AS%20taxonomy/in-as-instance-true.xml"};
		bushchat.setProperty(Property.input, jobs);

		Set<Specification> flaggedSpecification =  EnumSet.noneOf(Specification.class);

		flaggedSpecification.add(Specification.FORMULA);

		Set<RendererFactory.TableRendererType> tableRenderType =  EnumSet.noneOf(RendererFactory.TableRendererType.class);
		tableRenderType.add(RendererFactory.TableRendererType.HTML_WITH_ASPECT);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.setProperty(Property.tableRendererType, tableRenderType);

		// Related Sec/Non Sec URI.
		List<String> otherURI = new ArrayList<>();
		// An empty list is passed, so the job runs with no related URIs.
		bushchat.setProperty(Property.otherUri, otherURI);

		bushchat.validate();
		LOGGER.info("Completed. Total time :" + (System.currentTimeMillis() - st) + " ms");
	}

	public static void getMemory() {

		/* Total amount of free memory available to the JVM */
		long freeMemory = Runtime.getRuntime().freeMemory();

		/* This will return long which represent total memory currently available to JVM */
		long totalMemory = Runtime.getRuntime().totalMemory();

		/* Maximum amount of memory the JVM will attempt to use */
		long maxMemory = Runtime.getRuntime().maxMemory();

		// Used heap is allocated minus free, e.g. total 512 MB with 200 MB free gives 312 MB used.
		long memoryUsed = totalMemory - freeMemory;

		// Integer division rounds down to whole megabytes, so 1,572,864 bytes (1.5 MB) is logged
		// as 1.
		LOGGER.debug( memoryUsed/(1024 * 1024) + " of " + maxMemory/(1024 * 1024) + " MB used");
	}
}
