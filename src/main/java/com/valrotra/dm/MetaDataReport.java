package com.valrotra.dm;

import java.util.List;

/**
 * What reading a package document gave: its model, null when it could not be read, and the
 * errors found.
 *
 * @param <T> type of the model
 */
public interface MetaDataReport<T> {

	T getReport();

	ErrorReport getErrorReport();

	/**
	 * The errors found, in the order they were found.
	 */
	interface ErrorReport {
		List<Err> getErrors();
	}
}
