package com.valrotra.bushchat.transformer.utility;

/**
 * One row of a specification error report (XBRL.csv, DIMENSION.csv, ...): error code, type
 * (E, W, ...), line, column, file and message, in the order of the report's columns.
 */
public class FormulaErrorCsvRowMapper {
	private String errorCode;
	private String type;
	private String lineNo;
	private String colNo;
	private String filePath;
	private String message;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getColNo() {
		return colNo;
	}

	public void setColNo(String colNo) {
		this.colNo = colNo;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
