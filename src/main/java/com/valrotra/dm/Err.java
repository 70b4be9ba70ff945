package com.valrotra.dm;

/**
 * An error found in a package document: where it is, the arguments of its message and, when the
 * rule has several messages, which one (as numeric text).
 */
public class Err {

	private final String[] args;
	private final int lineNumber;
	private final int colNumber;
	private final String extIdentifier;

	public Err(String[] args, int lineNumber, int colNumber, String extIdentifier) {
		this.args = args;
		this.lineNumber = lineNumber;
		this.colNumber = colNumber;
		this.extIdentifier = extIdentifier;
	}

	public String[] getArgs() {
		return args;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getColNumber() {
		return colNumber;
	}

	public String getExtIdentifier() {
		return extIdentifier;
	}
}
