package com.valrotra.bushchat.transformer.utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One evaluation row of a formula report (FORMULAout.csv): precondition, result of the
 * evaluation, message and the facts bound to each variable.
 */
public class CsvRowMapper {
	private String precondition;
	private String vaResult;
	private String message;
	private Map<String, List<Fact>> variableFacts = new HashMap<String, List<Fact>>(1);
	/**
	 * Counter shared by the rows of one assertion, used to number them in the HTML.
	 */
	private AtomicInteger id = new AtomicInteger();

	public String getPrecondition() {
		return precondition;
	}

	public void setPrecondition(String precondition) {
		this.precondition = precondition;
	}

	public String getVaResult() {
		return vaResult;
	}

	public void setVaResult(String vaResult) {
		this.vaResult = vaResult;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, List<Fact>> getVariableFacts() {
		return variableFacts;
	}

	public void setVariableFacts(Map<String, List<Fact>> variableFacts) {
		this.variableFacts = variableFacts;
	}

	public AtomicInteger getId() {
		return id;
	}

	public void setId(AtomicInteger id) {
		this.id = id;
	}
}
