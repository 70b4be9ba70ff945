package com.valrotra.verify.fprocessor.result;

/**
 * Summary whose output is a three-level char array, shaped for writing a formula instance
 * document.
 */
public interface FSummary {
	
	/**
	 * simple method convenient to write to formula output instance
	 * should return all results including error results
	 * @return
	 */
	public char[][][] formulaXBRLInstanceOutput();

}
