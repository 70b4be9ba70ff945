package com.valrotra.bushchat.automation.pojo;

import com.valrotra.bushchat.automation.ResultTypeEnum;

/**
 * Expected result of an xBRL-CSV or calculation variation: "valid" or "invalid" (value), the kind of expectation
 * (ERROR, IGNORE_CODE, ...) and the expected error codes, comma separated (errMsg).
 */
public class CsvResult {
	private String value;
	private ResultTypeEnum resultTypeEnum;
	private String errMsg;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ResultTypeEnum getResultTypeEnum() {
		return resultTypeEnum;
	}

	public void setResultTypeEnum(ResultTypeEnum resultTypeEnum) {
		this.resultTypeEnum = resultTypeEnum;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
