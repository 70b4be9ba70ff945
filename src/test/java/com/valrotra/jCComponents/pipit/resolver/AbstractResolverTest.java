/*
 * Feeds start, characters and end calls into a small AbstractResolver subclass to check how tokens
 * track the current fragment: parent links, the immediate token, the base token and collected text
 * values. A second test checks that ResolverRegistryHandler hands out a new instance of a
 * registered resolver on each call and null for anything else.
 */
package com.valrotra.jCComponents.pipit.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.pipit.sax.Token;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

class AbstractResolverTest {

	/**
	 * Marks "item" tokens immediate and records each element's parent and value.
	 */
	static class Recorder extends AbstractResolver {
		/**
		 * One entry per ended element, written as name<parent>=value.
		 */
		final List<String> seen = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		@Override
		public void startToken(Token token, String uri, String localName, String qName, Attributes atts) {
			// Stores the local name in the token so tests read it back with get.
			token.set(localName);
			token.setImmediate("item".equals(localName));
		}

		@Override
		public void endToken(Token token, String uri, String localName, String qName) {
			// For the outermost element the parent part prints as null.
			seen.add(localName + "<" + unwrap(getParent(token)) + ">=" + getValue());
		}
	}

	private static void text(Recorder r, String s) throws Exception {
		// Sends the whole string as one characters call.
		r.characters(s.toCharArray(), 0, s.length());
	}

	@Test
	void tokensFollowTheFragment() throws Exception {
		Recorder r = new Recorder();
		AttributesImpl none = new AttributesImpl();
		r.start("", "tuple", "tuple", none);
		text(r, "a");
		r.start("", "item", "item", none);
		text(r, "1");
		r.end("", "item", "item");
		// The item has ended but is still the immediate token.
		assertEquals("item", r.getImmediateToken().get());
		assertFalse(r.isFragmentEnded());
		r.start("", "note", "note", none);
		r.end("", "note", "note");
		// Starting and ending a non-immediate element clears it.
		assertNull(r.getImmediateToken());
		r.end("", "tuple", "tuple");
		assertTrue(r.isFragmentEnded());
		// The base is the outermost token of the fragment.
		assertEquals("tuple", r.getBase().get());
		// an element's value holds the text of its descendants
		assertEquals(List.of("item<tuple>=1", "note<tuple>=", "tuple<null>=a1"), r.seen);

		// the next element opens a new fragment
		r.start("", "other", "other", none);
		Token base = r.getBase();
		assertEquals("other", base.get());
		assertNull(r.getParent(base));
		r.end("", "other", "other");
		// The base stays the same token after its own element ends.
		assertSame(base, r.getBase());
	}

	@Test
	void onlyRegisteredResolversAreHandedOut() {
		ResolverRegistryHandler handler = new ResolverRegistryHandler(java.util.Set.<Class<? extends Resolver>>of(Recorder.class));
		Resolver first = handler.getResolver(Recorder.class);
		assertTrue(first instanceof Recorder);
		// a fresh resolver per fragment, as resolvers keep state
		assertFalse(first == handler.getResolver(Recorder.class));
		assertNull(handler.getResolver(VoidResolver.class));
		// Both an unregistered class and null give null rather than an exception.
		assertNull(handler.getResolver(null));
	}
}
