/*
 * Fills an IXBRLStoreImpl by hand with one nonNumeric fact and two continuations added out of
 * order, plus one object that is not an entity. After commit, the test checks that entities come
 * back ordered by position, that the non-entity is dropped, and that continuedAt links lead from
 * the fact to c1 and then c2. Purge then empties the store.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContinuationChainTest {

	/**
	 * Builds a continuation with the given id and continuedAt target; the line number is what
	 * places it relative to the fact after commit.
	 */
	private static ContinuationImpl continuation(String id, String continuedAt, int line) {
		ContinuationImpl c = new ContinuationImpl("MEMORY");
		c.setLocalName("continuation");
		c.setIdAttrbute(id);
		c.setContinuedAt(continuedAt);
		c.setLineNumber(line);
		c.setColNumber(1);
		return c;
	}

	@Test
	void chainFromNonNumericFollowsContinuedAtInDocumentOrder() {
		NonNumericImpl fact = new NonNumericImpl("MEMORY");
		fact.setLocalName("nonNumeric");
		fact.setIdAttrbute("f1");
		fact.setContinuedAt("c1");
		fact.setLineNumber(10);
		fact.setColNumber(5);

		IXBRLStoreImpl store = new IXBRLStoreImpl();
		store.setDocumentId("doc");
		store.init();
		// consumer threads hand the elements over in any order
		store.add(continuation("c2", null, 30), null);
		store.add(fact, null);
		// A plain string is accepted by add but is not an IXBRLEntity, so the count of entities
		// below stays at 3.
		store.add("not an entity", null);
		store.add(continuation("c1", "c2", 20), null);
		store.commit();

		List<IXBRLEntity> all = store.getEntities(IXBRLEntity.class);
		assertEquals(3, all.size());
		assertTrue(all.get(0) instanceof NonNumeric);
		assertEquals(1, store.getTotalEntities("nonNumeric", null));

		Map<String, Continuation> byId = new HashMap<String, Continuation>();
		for (Continuation c : store.getEntities(Continuation.class)) {
			byId.put(c.getIdAttrbute(), c);
		}
		List<String> chain = new ArrayList<String>();
		String next = store.getEntities(NonNumeric.class).get(0).getContinuedAt();
		// The walk ends at c2, whose continuedAt is null; f1 points at c1 and c1 at c2, giving the
		// chain [c1, c2].
		while (next != null) {
			chain.add(next);
			next = byId.get(next).getContinuedAt();
		}
		assertEquals(List.of("c1", "c2"), chain);
		assertNull(byId.get("c2").getContinuedAt());

		store.purge();
		assertTrue(store.getEntities(IXBRLEntity.class).isEmpty());
	}
}
