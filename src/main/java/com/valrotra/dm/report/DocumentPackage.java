package com.valrotra.dm.report;

/**
 * The content of a report package's META-INF/reportPackage.json.
 */
public class DocumentPackage {

	private DocumentInfo documentInfo = null;

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	public void setDocumentInfo(DocumentInfo documentInfo) {
		this.documentInfo = documentInfo;
	}

	/**
	 * The documentInfo object: the document type names the kind of package.
	 */
	public static class DocumentInfo {

		private final String documentType;

		public DocumentInfo(String documentType) {
			this.documentType = documentType;
		}

		public String getDocumentType() {
			return documentType;
		}
	}
}
