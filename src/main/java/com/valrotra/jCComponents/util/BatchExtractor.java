package com.valrotra.jCComponents.util;

import java.util.List;

/**
 * A store that hands out its entities of one type a batch at a time. The type is a key the store
 * knows ("fact", "context", "concept", "FACT_BY_CONTEXT", ...); args carry the filter of the
 * keyed types.
 */
public interface BatchExtractor {

	/**
	 * @return the entities from index start on, at most batchSize of them
	 */
	<R> Batch<R> getBatch(int start, int batchSize, String type);

	/**
	 * @return the entities from index start on, at most batchSize of them
	 */
	<R> List<R> getBatchList(int start, int batchSize, String type, Object[] args);

	/**
	 * @return how many entities of the type the store holds
	 */
	int getTotalEntities(String type, Object[] args);
}
