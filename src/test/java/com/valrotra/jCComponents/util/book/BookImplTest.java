/*
 * Tests that a book pages through several batch stores as one sequence, and that the batch
 * iterator walks a single store from a given offset. ListStore serves fixed slices of its own
 * list, so the content of each page and batch can be predicted exactly.
 */
package com.valrotra.jCComponents.util.book;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.valrotra.jCComponents.util.Batch;
import com.valrotra.jCComponents.util.BatchExtractor;
import com.valrotra.jCComponents.util.BatchIteratorImpl;

class BookImplTest {

	/** A store holding a fixed list. */
	static class ListStore implements BatchExtractor {
		final List<Object> items;

		ListStore(Object... items) {
			this.items = Arrays.asList(items);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <R> List<R> getBatchList(int start, int batchSize, String type, Object[] args) {
			// Both ends are clamped to the list size, so a start past the end gives an empty list
			// rather than an exception; for example start 2 and size 2 over three items give [3].
			return (List<R>) new ArrayList<Object>(items.subList(Math.min(start, items.size()),
					Math.min(start + batchSize, items.size())));
		}

		@Override
		public <R> Batch<R> getBatch(int start, int batchSize, String type) {
			// Each batch is built from the same slice that getBatchList returns, with no
			// arguments.
			return new Batch<R>(this.<R>getBatchList(start, batchSize, type, null).iterator());
		}

		@Override
		public int getTotalEntities(String type, Object[] args) {
			// The total ignores type and args and is always the full list size.
			return items.size();
		}
	}

	@Test
	void pagesSpanStoresInOrder() {
		// Page size 2 over three plus two items gives three pages, [1,2], [3,4] and [5]; page 2
		// crosses from the first store into the second.
		Book<Object> book = new BookImpl<Object>(2, Arrays.asList(new ListStore(1, 2, 3), new ListStore(4, 5)), "fact", null);
		book.setAutoPageTrigger(false);
		assertEquals(3, book.getTotalPages());
		assertArrayEquals(new Object[] { 3, 4 }, book.getNextPage(2).getDataSet());
		assertTrue(book.hasPage());
		assertArrayEquals(new Object[] { 5 }, book.getNextPage(3).getDataSet());
		// After the last page there is nothing left to give.
		assertFalse(book.hasPage());
	}

	@Test
	void iteratesAllEntitiesAcrossPagesAndBatches() {
		List<Object> seen = new ArrayList<Object>();
		// Iterating the whole book yields every item of both stores once, in store order.
		new BookImpl<Object>(2, Arrays.asList(new ListStore(1, 2, 3), new ListStore(4, 5)), "fact", null)
				.forEachRemaining(seen::add);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), seen);

		seen.clear();
		// With the arguments 2 and 1 the first item is skipped, so iteration yields 2 through 5
		// over several batches.
		new BatchIteratorImpl<Object>("fact", new ListStore(1, 2, 3, 4, 5), 2, 1).forEachRemaining(seen::add);
		assertEquals(Arrays.asList(2, 3, 4, 5), seen);
	}
}
