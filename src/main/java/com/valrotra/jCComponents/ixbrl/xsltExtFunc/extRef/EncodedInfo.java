package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

/**
 * The parts of a data: URL "data:&lt;mimeType&gt;;&lt;encoding&gt;,&lt;content&gt;", as
 * ReferencesUtilityFunctions.getInfoFromEncodedString splits it; a part that is missing is null.
 */
public class EncodedInfo {

	private String mimeType;
	private String encoding;
	private String content;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
