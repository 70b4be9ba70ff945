package com.valrotra.dm.tp;

import java.util.ArrayList;
import java.util.List;

/**
 * The versioning reports a taxonomy package lists.
 */
public class VersioningReportsType {

	private final List<DocumentReferenceType> versioningReport = new ArrayList<DocumentReferenceType>(1);

	public List<DocumentReferenceType> getVersioningReport() {
		return versioningReport;
	}
}
