package com.valrotra.jCComponents.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over all entities of one type in one store, reading them a batch at a time. The next
 * batch is read when the current one is used up; an empty batch ends the iteration.
 *
 * @param <X> entity type
 */
public class BatchIteratorImpl<X> implements Iterator<X> {

	private static final int DEFAULT_BATCH_SIZE = 1000;

	private final String type;
	private final BatchExtractor store;
	private final int batchSize;
	private int start;
	private Iterator<X> batch;
	private boolean exhausted;

	public BatchIteratorImpl(String type, BatchExtractor store, int start) {
		this(type, store, DEFAULT_BATCH_SIZE, start);
	}

	public BatchIteratorImpl(int batchSize, String type, BatchExtractor store) {
		this(type, store, batchSize, 0);
	}

	public BatchIteratorImpl(String type, BatchExtractor store, int batchSize, int start) {
		this.type = type;
		this.store = store;
		this.batchSize = batchSize;
		this.start = start;
	}

	@Override
	public boolean hasNext() {
		while (!exhausted && (batch == null || !batch.hasNext())) {
			batch = store.getBatch(start, batchSize, type);
			start += batchSize;
			if (batch == null || !batch.hasNext())
				exhausted = true;
		}
		return !exhausted;
	}

	@Override
	public X next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return batch.next();
	}
}
