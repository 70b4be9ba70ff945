/*
 * Checks the package metadata and catalog under META-INF of the package's single top-level
 * directory. chkXPKG10Actionable parses taxonomyPackage.xml and chkXPKG7Actionable parses
 * catalog.xml, and both store their result on the TaxonomyPackage. The publisher URL, country,
 * entry point and versioning report checks read the stored metadata, and chkXPKG8Actionable reads
 * the stored catalog, so those checks depend on the two parsing checks having run first. Every
 * finding is lodged under rules[0].
 */
package com.valrotra.verify.pkg.worker.impl;

import com.valrotra.dm.Err;
import com.valrotra.dm.MetaDataReport;
import com.valrotra.dm.MetaDataReportImpl;
import com.valrotra.dm.PkgSource;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.dm.catlog.CatalogImpl;
import com.valrotra.dm.catlog.ReWriteUri;
import com.valrotra.dm.tp.DocumentReferenceType;
import com.valrotra.dm.tp.EntryPointType;
import com.valrotra.dm.tp.EntryPointsType;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.dm.tp.TaxonomyPackageType;
import com.valrotra.dm.tp.VersioningReportsType;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.pkg.CountryCodeISOReader;
import com.valrotra.verify.pkg.worker.InputSourcePkgWorker;
import com.valrotra.verify.resources.Rule;
import com.valrotra.xbrltp.parser.impl.CatalogParser;
import com.valrotra.xbrltp.parser.impl.TaxonomyPackageParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InputSourcePkgWorkerImpl implements InputSourcePkgWorker {

	private static final Logger LOGGER = LogManager.getLogger(InputSourcePkgWorkerImpl.class);
	
	@Override
	public void chkXPKG10Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// Only a package with exactly one top-level directory is checked. With zero or several,
		// chkXPKG2Actionable reports the layout and this check does nothing.
		List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
		
		if(paths.size() == 1) {
			
			Path path = paths.get(0).resolve("META-INF").resolve("taxonomyPackage.xml");
			
			// When no stream is returned, the file is skipped; chkXPKG4Actionable reports a
			// missing taxonomyPackage.xml.
			InputStream is = ps.getInputStream(path.toString());
			
			if(is != null) {
			
				try {
					
					TaxonomyPackageParser parser = TaxonomyPackageParser.getInstance();
								
					MetaDataReport<TaxonomyPackageType> mDR = parser.validateTPXml(is, ps.getSourceName());
					
					// The result is stored before any errors are lodged, whatever the parser
					// reported, so the checks that read it see this result.
					tp.setTaxonomyPackageType(mDR.getReport());
					
					// Each parser error becomes a finding located in the metadata file at the line
					// and column the parser gave. An extended identifier, when present, is passed
					// on as an integer.
					for(Err err: mDR.getErrorReport().getErrors()) {
						if(err.getExtIdentifier()!=null)
							errorHamper.lodgeError(rules[0],err.getArgs(), err.getLineNumber(), err.getColNumber(),path.toString(), Integer.valueOf(err.getExtIdentifier()));
						else
							errorHamper.lodgeError(rules[0],err.getArgs(), err.getLineNumber(), err.getColNumber(),path.toString());
					}
					
				}finally {
					 // The stream is closed even when parsing throws, and a failure to close is
					 // ignored.
					 try {
						 is.close();
					 }catch(IOException e) {
						 
					 }
				}

			}
		
		}
		
	}

	@Override
	public void chkXPKG11Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		TaxonomyPackageType packageXML = tp.getTaxonomyPackageType();
		
		// Runs only when a publisher URL was parsed. The URL object is built just to see whether
		// java.net.URL accepts the value: a value with no scheme, or with a protocol URL does not
		// know, is lodged once with no arguments.
		if(packageXML != null && packageXML.getPublisherURL() != null) {
			
			try {
				URL url = new URL(packageXML.getPublisherURL().getValue());
			} catch (MalformedURLException e) {
				errorHamper.lodgeError(rules[0],new String[0], -1, -1,ps.getSourceName());
			}
		}
		
	}

	@Override
	public void chkXPKG12Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		TaxonomyPackageType packageXML = tp.getTaxonomyPackageType();
		
		if(packageXML != null && packageXML.getPublisherCountry() != null) {

			String publisherCountry = packageXML.getPublisherCountry().getValue();

			// A null value, or one not in the loaded country-code set, is lodged with the value as
			// its argument. The comparison is exact, so a lower-case code fails unless the file
			// lists it that way.
			if(publisherCountry ==null || !CountryCodeISOReader.get().conatins(publisherCountry)) {
				errorHamper.lodgeError(rules[0], new String[] {tp.getTaxonomyPackageType().getPublisherCountry().getValue()}, -1, -1,ps.getSourceName());
			}
		}
 		
	}

	@Override
	public void chkXPKG13Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		TaxonomyPackageType packageXML = tp.getTaxonomyPackageType();
		
		if(packageXML != null) {
			
			EntryPointsType entryPoints = packageXML.getEntryPoints();
			
			if(entryPoints != null) {
				for(EntryPointType point: entryPoints.getEntryPoint()) {
					
					for(DocumentReferenceType reference: point.getEntryPointDocument()) {
						
						String href = (reference != null && reference.getHref() != null)?reference.getHref(): null;
						
						// Each href is tested in turn: null gives extension 1, relative gives 2,
						// and absolute but not canonical gives 3. Each failure moves straight on,
						// so an href gets at most one finding; a null reference is treated like a
						// null href.
						if(href == null) {
							errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 1);
							continue;
						}

						if( ! isAbsolute(href) ) {
							errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 2);
							continue;
						}
						
						if(! checkCanonical(href)) {
							errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 3);
							continue;
						}
						
					}
					
				}
			}
			
		}
		
	}

	/**
	 * Absolute means the URI has a scheme, so "a/b.xsd" gives false. A string java.net.URI cannot
	 * parse is logged and also gives false.
	 */
	private boolean isAbsolute(String surl) {
		
		try {
			URI uri = new URI(surl);

			return uri.isAbsolute();
		} catch (URISyntaxException e) {
			LOGGER.error(e);
		}

        return false;
	}
	
	/**
	 * Parses the href as a URL, converts it to a URI and normalizes it. The href passes only if
	 * the result is the identical string. A "." or ".." segment, or a character a URI may not hold
	 * unquoted (such as a space), makes it fail.
	 */
	private boolean checkCanonical(String surl) {
		
		try {
			URL url = new URL(surl);
			URI uri = url.toURI().normalize();

			// A scheme java.net.URL does not know, such as urn, throws MalformedURLException, so
			// the href fails as non-canonical.
			return surl.equals(uri.toString());
		} catch (URISyntaxException  | MalformedURLException e) {
			LOGGER.error(e);
		}  
		
		return false;
	}

	@Override
	public void chkXPKG6Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		TaxonomyPackageType packageXML = tp.getTaxonomyPackageType();
		
		if(packageXML != null) {
			
			VersioningReportsType versionReports = packageXML.getVersioningReports();
			
			if(versionReports != null) {
				// Applies to each versioning report the same three-step href test used for entry
				// points, with the same extension numbers 1, 2 and 3.
				for(DocumentReferenceType report : versionReports.getVersioningReport()) {
					
					String href = report.getHref();
					
					if(href == null) {
						errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 1);
						continue;
					}

					if( ! isAbsolute(href) ) {
						errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 2);
						continue;
					}
					
					if(! checkCanonical(href)) {
						errorHamper.lodgeError(rules[0], new String[] {href}, -1, -1,ps.getSourceName(), 3);
						continue;
					}
				}
			}
		}
	}

	@Override
	public void chkXPKG7Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// Runs only with exactly one top-level directory, like chkXPKG10Actionable.
		List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
		
		if(paths.size() == 1) {
			
			Path path = paths.get(0).resolve("META-INF").resolve("catalog.xml");
			Source s = null;
			try {
				// The catalog path is resolved against the package base. If the path cannot be
				// turned into a URI, it is resolved as a filesystem path instead.
				s = new Src(null, URLHandler.uriHandler(path.toString()), ps.getBase().toUri());
			} catch (URISyntaxException e1) {
				s = new Src(null,ps.getBase().resolve(path).toUri(), null);
			}
			
			  // When the resolved file does not exist, nothing is parsed or reported, and this
			  // check stores no catalog on the TaxonomyPackage.
			  if(Files.exists(Paths.get(s.getResolvedSystemId()))) {
				  CatalogParser parser = CatalogParser.getInstance();
							
				  MetaDataReportImpl<CatalogImpl> mDR = parser.validateCatalogXml(s);
				  tp.setCatalog(mDR.getReport());
				  // Parser errors are lodged against the source name rather than the catalog path,
				  // unlike in chkXPKG10Actionable.
				  for(Err err: mDR.getErrorReport().getErrors()) {
					  if(err.getExtIdentifier()!=null) 
						  errorHamper.lodgeError(rules[0], err.getArgs(), err.getLineNumber(), err.getColNumber() ,ps.getSourceName(), Integer.valueOf(err.getExtIdentifier()));
					  else
						  errorHamper.lodgeError(rules[0], err.getArgs(), err.getLineNumber(), err.getColNumber() ,ps.getSourceName());
				  }
			  }			
		}
	}

	@Override
	public void chkXPKG8Actionable(PkgSource ps, TaxonomyPackage tp, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		Catalog catalog = tp.getCatalog();
		
		if(catalog != null) {
			List<ReWriteUri> reWriteUris = catalog.getReWriteUris();
			// Finds a repeated uriStartString among the rewrite entries by exact string
			// comparison. Only the first repeat is reported before returning: for starts A, B, A,
			// C, A, one finding is lodged, with A as its argument.
			List<String> startStrings = new ArrayList<>();
			for(ReWriteUri reWriteUri: reWriteUris) {
				if(startStrings.contains(reWriteUri.getUriStartString()) ) {
					errorHamper.lodgeError(rules[0], new String[] {reWriteUri.getUriStartString()}, -1, -1 ,ps.getSourceName());
					return;
				}
				startStrings.add(reWriteUri.getUriStartString());
			}
		}
	}

}
