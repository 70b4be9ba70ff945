/*
 * Checks the raw package layout: the source is an extractable zip, it has exactly one top-level
 * directory with the first file under it, and that directory holds META-INF and
 * META-INF/taxonomyPackage.xml. The META-INF checks act only with exactly one top-level directory,
 * leaving other layouts to chkXPKG2Actionable.
 */
package com.valrotra.verify.pkg.worker.impl;

import com.valrotra.dm.PkgSource;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.pkg.worker.InputSourceWorker;
import com.valrotra.verify.resources.Rule;

import java.nio.file.Path;
import java.util.List;

public class InputSourceWorkerImpl implements InputSourceWorker {

	@Override
	public void chkXPKG1Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
	
		// The mime type is tested first, so extraction is attempted only for a zip source. Failing
		// either test lodges one finding with no arguments.
		if(!ps.getSourceMimeType().equals("zip") || !ps.performExtract()) {
			
			errorHamper.lodgeError(rules[0],new String[0], -1, -1,ps.getSourceName());
			
		}
		
	}

	@Override
	public void chkXPKG2Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
		List<Path> filePaths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.FILE);
		
		// Each layout problem has its own extension: 3 for no directory, 1 when the first file
		// lies outside the first directory, and 2 for more than one directory. Only the first that
		// applies is reported.
		if(paths.size() < 1) {
			errorHamper.lodgeError(rules[0],new String[] {}, -1, -1,ps.getSourceName(), 3);
			return;
		}
		Path firstDirectory = paths.get(0);
		// With no files, the directory is compared with itself, so the prefix test passes.
		Path firstFile = filePaths.isEmpty() ? firstDirectory : filePaths.get(0);
		
		// The prefix test compares path strings. For first directory "pkg", a first file
		// "pkg/META-INF/x.xml" passes and "other.xml" fails.
		if(!firstFile.toString().startsWith(firstDirectory.toString())) {
			errorHamper.lodgeError(rules[0],new String[] {firstDirectory.toString(), firstFile.toString()},-1, -1,ps.getSourceName(), 1);
			return;
		}
		
		if(paths.size() > 1) {
			errorHamper.lodgeError(rules[0],new String[] {paths.get(0).toString(), paths.get(1).toString()}, -1, -1,ps.getSourceName(), 2);
			return;
		}
	}

	@Override
	public void chkXPKG3Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

		List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
		
		if(paths.size() == 1) {
			Path path = paths.get(0).resolve("META-INF");
			// The finding carries the top-level directory name when that directory has no META-INF
			// entry.
			if(!ps.isFileExist(path.toString()))
				errorHamper.lodgeError(rules[0],new String[] {paths.get(0).toString()}, -1, -1,ps.getSourceName());
		}
		
	}

	@Override
	public void chkXPKG4Actionable(PkgSource ps, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
		
		if(paths.size() == 1) {
			Path path = paths.get(0).resolve("META-INF");
			// Without META-INF nothing is reported here, since chkXPKG3Actionable covers that
			// case, so a package lacking it gets one finding rather than two.
			if(ps.isFileExist(path.toString())) {
				
				path = path.resolve("taxonomyPackage.xml");
				
				if(!ps.isFileExist(path.toString()))
					errorHamper.lodgeError(rules[0], new String[] {}, -1, -1,ps.getSourceName());
			}
		}
	}

	
}
