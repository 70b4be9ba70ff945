/*
 * Mutable holder for one formula's descriptive text, its true, false and not-evaluated counts kept
 * as strings, and a map from a string key to lists of EvalRowMapper rows. Each getter and setter
 * reads or writes one field directly, except setPreCondtion, which trims its input. The evaluation
 * map starts as an empty HashMap, so rows can be added through getEvaluation without calling
 * setEvaluation first.
 */
package com.valrotra.bushchat.transformer.utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaMapper {
	private String type;
	private String formulaId;
	private String label;
	private String test;
	private String preCondtion;
	
	private String formulaFilePath;
	private String formulaExpr;
	private String trueCount;
	private String falseCount;
	private String notEvaluated;
	private String severity;
	
	private Map<String,List<EvalRowMapper>> evaluation = new HashMap<>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormulaId() {
		return formulaId;
	}

	public void setFormulaId(String formulaId) {
		this.formulaId = formulaId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getPreCondtion() {
		return preCondtion;
	}

	/**
	 * Calls trim on the argument, so a null precondition throws NullPointerException instead of
	 * being stored.
	 */
	public void setPreCondtion(String preCondtion) {
		this.preCondtion = preCondtion.trim();
	}

	public String getFormulaFilePath() {
		return formulaFilePath;
	}

	public void setFormulaFilePath(String formulaFilePath) {
		this.formulaFilePath = formulaFilePath;
	}

	public String getFormulaExpr() {
		return formulaExpr;
	}

	public void setFormulaExpr(String formulaExpr) {
		this.formulaExpr = formulaExpr;
	}
	
	public String getTrueCount() {
		return trueCount;
	}

	public void setTrueCount(String trueCount) {
		this.trueCount = trueCount;
	}

	public String getFalseCount() {
		return falseCount;
	}

	public void setFalseCount(String falseCount) {
		this.falseCount = falseCount;
	}

	public String getNotEvaluated() {
		return notEvaluated;
	}

	public void setNotEvaluated(String notEvaluated) {
		this.notEvaluated = notEvaluated;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Returns the held map itself, so entries put into the result are seen by this object and by
	 * anyone else holding it.
	 */
	public Map<String,List<EvalRowMapper>> getEvaluation() {
		return evaluation;
	}

	/**
	 * Replaces the map outright; passing null makes getEvaluation return null, and rows added to
	 * the old map are no longer reachable here.
	 */
	public void setEvaluation(Map<String,List<EvalRowMapper>> evaluation) {
		this.evaluation = evaluation;
	}
	
}
