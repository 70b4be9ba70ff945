/*
 * A plain holder filled through setters; each getter returns the object last set, or null. The
 * nested entry point and versioning report objects hand out their own lists directly, so changes
 * to those lists are seen by every reader.
 */
package com.valrotra.dm.tp;

/**
 * The content of META-INF/taxonomyPackage.xml that the package checks read. Elements the
 * document leaves out are null.
 */
public class TaxonomyPackageType {

	private Value publisherURL = null;
	private Value publisherCountry = null;
	private EntryPointsType entryPoints = null;
	private VersioningReportsType versioningReports = null;

	public Value getPublisherURL() {
		return publisherURL;
	}

	public void setPublisherURL(Value publisherURL) {
		this.publisherURL = publisherURL;
	}

	public Value getPublisherCountry() {
		return publisherCountry;
	}

	public void setPublisherCountry(Value publisherCountry) {
		this.publisherCountry = publisherCountry;
	}

	public EntryPointsType getEntryPoints() {
		return entryPoints;
	}

	public void setEntryPoints(EntryPointsType entryPoints) {
		this.entryPoints = entryPoints;
	}

	public VersioningReportsType getVersioningReports() {
		return versioningReports;
	}

	public void setVersioningReports(VersioningReportsType versioningReports) {
		this.versioningReports = versioningReports;
	}

	/**
	 * The text of a simple element.
	 */
	public static class Value {

		/**
		 * A null Value means the element is absent; a present Value can still carry null or empty
		 * text, so check both.
		 */
		private final String value;

		public Value(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
