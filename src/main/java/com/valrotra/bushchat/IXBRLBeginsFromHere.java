/*
 * Runs one inline XBRL validation from the command line. It prints JVM memory use, then builds a
 * Bushchat with feature X, one fixed input and only the IXBRL specification, validates it and
 * prints the elapsed time. Two static helpers build a resolver set and a system manager from a
 * container.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.ixparser.resolver.FactTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.HeaderTagResolver;
import com.valrotra.jCComponents.ixparser.resolver.IXBRLDocumentResolver;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.verify.utils.Specification;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IXBRLBeginsFromHere {

	public static void main(String[] args) throws Exception {
		doIXBRLValidation();
	}

	private static void doIXBRLValidation() throws Exception {
		final long st = System.currentTimeMillis();
		getMemory();
		final Bushchat bushchat = new Bushchat();

		// X without x or s makes the factory pick the IXBRL builder.
		bushchat.setFeature(Feature.X);
		String[] inputFiles = new String[] {"file:///D:/TestFile/conformance-inlineXBRL/conf-processor/testCases/fraction/FAIL-fraction-numerator-ix-format-invalid.example"};
		bushchat.setProperty(Property.input, inputFiles);
		Set<Specification> flaggedSpecification = EnumSet
				.noneOf(Specification.class);
		// With IXBRL as the only specification, IXBRL.build stops after the inline pass and
		// transforms nothing.
		flaggedSpecification.add(Specification.IXBRL);
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.validate();
		System.out
		.println("IXBRL validation and output XBRL validations Completed. Total time :"
				+ (System.currentTimeMillis() - st) + " ms");
	}

	/**
	 * Returns the same three resolver classes that IXBRL keeps in its static set, in a new set on
	 * each call.
	 */
	private static Set<Class<? extends Resolver>> getIXBRLResolverSet() {
		Set<Class<? extends Resolver>> resolverSet = new HashSet<Class<? extends Resolver>>();

		resolverSet.add(IXBRLDocumentResolver.class);
		resolverSet.add(HeaderTagResolver.class);
		resolverSet.add(FactTagResolver.class);
		return resolverSet;
	}

	/**
	 * Maps each loaded document's location string to its store's document id; each handler must be
	 * a GenericStore for the cast to hold.
	 */
	private static SystemManager getSystemManager(Container container) {
		List<Document> documents = container.getDocuments();
		SystemManager systemManager = new SystemManagerImpl();
		for (Document document : documents) {
			systemManager.registerSystemId(document.getLocation().toString(),
					((GenericStore) document.getHandler()).getDocumentId());
		}
		return systemManager;
	}

	/**
	 * Prints the same figures as AllBeginsFromHere.getMemory, used memory being total minus free,
	 * both in whole megabytes; for example, 268435456 bytes prints 256.
	 */
	public static void getMemory() {
		long free_memory, total_memory, max_memory, memory_used;
		free_memory = Runtime.getRuntime().freeMemory();
		total_memory = Runtime.getRuntime().totalMemory();
		max_memory = Runtime.getRuntime().maxMemory();
		memory_used = total_memory - free_memory;
		System.out.println(memory_used / (1024 * 1024) + " of " + max_memory
				/ (1024 * 1024) + " MB used");
	}
}
