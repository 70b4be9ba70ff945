package com.valrotra.bushchat.automation.pojo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Expected result of an inline XBRL variation: "valid" or "invalid", the error codes (or
 * instance files) listed in the result node and the codes the suite marks as non-standard.
 */
public class IXBRLResult extends Result {
	private String nonStandardErrorCodes;
	private List<String> errors;

	public void setNonStandardErrorCodes(String nonStandardErrorCodes) {
		this.nonStandardErrorCodes = nonStandardErrorCodes;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	/**
	 * The expected result as the reports print it: the value, then the listed codes separated by
	 * ";" (the reports are comma separated), e.g. "invalid [ix11.10.1.2:invalidTransformation]".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(getValue()));
		if (errors != null && !errors.isEmpty()) {
			sb.append(" [").append(errors.stream().map(String::trim).collect(Collectors.joining(";"))).append("]");
		}
		return sb.toString();
	}
}
