/*
 * Records SAX prefix mappings: startPrefixMapping pushes the URI on a stack per prefix and
 * endPrefixMapping pops it, so getNamespaceURI and getScopedNamespace see the innermost binding. A
 * null and an empty prefix share the key "" for the default namespace. The all set keeps every
 * declaration met, in first-seen order, and is returned as is.
 */
package com.valrotra.jCComponents.pipit.sax;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a stack of bindings per prefix, so a redeclared prefix is restored when its element ends.
 */
public class NamespaceRegistryImpl implements NamespaceRegistry {

	private final Map<String, Deque<String>> scoped = new HashMap<String, Deque<String>>();
	private final Set<Namespace> all = new LinkedHashSet<Namespace>();

	private static String key(String prefix) {
		return prefix == null ? "" : prefix;
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
		Deque<String> stack = scoped.get(key(prefix));
		if (stack == null) {
			stack = new ArrayDeque<String>(2);
			scoped.put(key(prefix), stack);
		}
		stack.push(uri);
		// Null and "" are both recorded with a null prefix, matching how getScopedNamespace
		// rebuilds entries.
		all.add(new Namespace("".equals(key(prefix)) ? null : prefix, uri));
	}

	@Override
	public void endPrefixMapping(String prefix) {
		Deque<String> stack = scoped.get(key(prefix));
		if (stack != null) {
			stack.poll();
			if (stack.isEmpty()) {
				// Removing the emptied stack keeps getScopedNamespace from peeking a null URI for
				// a prefix that is no longer bound.
				scoped.remove(key(prefix));
			}
		}
	}

	@Override
	public Set<Namespace> getScopedNamespace() {
		Set<Namespace> set = new LinkedHashSet<Namespace>(scoped.size());
		for (Map.Entry<String, Deque<String>> entry : scoped.entrySet()) {
			set.add(new Namespace("".equals(entry.getKey()) ? null : entry.getKey(), entry.getValue().peek()));
		}
		return set;
	}

	@Override
	public Set<Namespace> getAllNamespace() {
		return all;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		Deque<String> stack = scoped.get(key(prefix));
		return stack == null ? null : stack.peek();
	}
}
