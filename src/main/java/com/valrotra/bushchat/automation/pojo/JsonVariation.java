package com.valrotra.bushchat.automation.pojo;

import java.util.List;

/**
 * A variation of the OIM conformance suite, with its expected results.
 */
public class JsonVariation extends Variation {
	private List<JsonResult> jsonResult;

	public List<JsonResult> getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(List<JsonResult> jsonResult) {
		this.jsonResult = jsonResult;
	}
}
