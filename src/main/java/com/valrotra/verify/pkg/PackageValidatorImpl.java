/*
 * Builds and runs the tree of processors that validates a taxonomy package. The caller sets the
 * engine, then calls generateProcessTree(), then validate(). The engine reference is handed to
 * each processor when the tree is built, and validate() only walks the roots already added. The
 * single root reads the package source and has three sub-processors registered under it, each
 * driven by its own worker implementation.
 */
package com.valrotra.verify.pkg;

import com.valrotra.dm.PkgSource;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.pkg.processor.InputSourcePkgProcessor;
import com.valrotra.verify.pkg.processor.InputSourceProcessor;
import com.valrotra.verify.pkg.processor.ReportPackageProcessor;
import com.valrotra.verify.pkg.worker.impl.InputSourcePkgWorkerImpl;
import com.valrotra.verify.pkg.worker.impl.InputSourceWorkerImpl;
import com.valrotra.verify.pkg.worker.impl.RPInputSourceWorkerImpl;
import com.valrotra.verify.processor.RootProcessor;
import com.valrotra.verify.worker.impl.ReportPackageWorkerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PackageValidatorImpl implements Validator{

	private static Logger logger = LogManager.getLogger(PackageValidatorImpl.class);
	
	private PkgEngine pkgEngine = null;
	
	/**
	 * Roots run in insertion order in validate(); the list stays empty until generateProcessTree()
	 * is called.
	 */
	private List<RootProcessor> rootProcesses = null;
	
	private Set<Byte> features = Collections.emptySet();
	
	public PackageValidatorImpl() {
		
		  rootProcesses = new ArrayList<RootProcessor>(5);
	}
	
	@Override
	public void generateProcessTree() {
		
		// Each call appends another root, so calling this twice makes validate() run the whole
		// tree twice.
		rootProcesses.add(getInputSourceProcessor());

	}
	
	@Override
	public void validate() {
		
		// With no roots added, the loop does nothing and no checks run.
		for(RootProcessor processor: rootProcesses) {
			processor.validate();
		}
		
	}

	@Override
	public Engine getEngine() {
		
		return pkgEngine;
	}

	@Override
	public void setEngine(Engine engine) {
		// The cast throws ClassCastException for any engine that is not a PkgEngine. Processors
		// already built keep the engine they were given at construction.
		pkgEngine = (PkgEngine)engine;
		
	}

	/**
	 * The package-metadata sub-processor is registered before the RP one, then the report package
	 * (RPKG) one. All share the same engine and TaxonomyPackage source.
	 */
	private RootProcessor<PkgSource> getInputSourceProcessor() {
		
		// This root reads the PkgSource from the engine's API, and its worker holds the checks
		// that need only the raw source.
		InputSourceProcessor<PkgSource> inputSourceProcessor = new InputSourceProcessor<PkgSource>(pkgEngine, new InputSourceWorkerImpl());

		@SuppressWarnings("unchecked")
		InputSourcePkgProcessor<PkgSource,TaxonomyPackage> inputSourcePkgProcessor = new InputSourcePkgProcessor(pkgEngine, new InputSourcePkgWorkerImpl() );
		inputSourceProcessor.registerSubProcessor(inputSourcePkgProcessor);
		
		@SuppressWarnings("unchecked")
		InputSourcePkgProcessor<PkgSource,TaxonomyPackage> rpInputSourceProcessor = new InputSourcePkgProcessor(pkgEngine, new RPInputSourceWorkerImpl() );
		inputSourceProcessor.registerSubProcessor(rpInputSourceProcessor);
		
		@SuppressWarnings("unchecked")
		ReportPackageProcessor<PkgSource,TaxonomyPackage> reportPackageProcessor = new ReportPackageProcessor(pkgEngine, new ReportPackageWorkerImpl());
		inputSourceProcessor.registerSubProcessor(reportPackageProcessor);
		
		return inputSourceProcessor;
	}
	
	
	
}
