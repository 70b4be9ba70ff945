/*
 * Holds two strings about bar chart facts, one for too many facts and one for no facts. Both start
 * null, and the setters store any value unchecked.
 */
package com.valrotra.verify.utils.efm;

public class BarChartEmbeddedCommandValid {
	
	private String toManyFactForBarchart;
	private String noFactForBarchart;
	
	public String getToManyFactForBarchart() {
		return toManyFactForBarchart;
	}
	public void setToManyFactForBarchart(String toManyFactForBarchart) {
		this.toManyFactForBarchart = toManyFactForBarchart;
	}
	public String getNoFactForBarchart() {
		return noFactForBarchart;
	}
	public void setNoFactForBarchart(String noFactForBarchart) {
		this.noFactForBarchart = noFactForBarchart;
	}

}
