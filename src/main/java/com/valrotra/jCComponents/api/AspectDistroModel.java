package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * How the contexts and units of the loaded instances are spread over their aspect values. For each
 * context aspect (period, entity identifier, complete and non-XDT segment and scenario), for units
 * and for each dimension, every id maps to the group of ids that share its value; all ids of a
 * group map to the same Set instance. Filled by an AspectDistroGenerator.
 */
public class AspectDistroModel {

	/**
	 * The aspects that compare two contexts; other aspects are ignored by performImplicit.
	 */
	private static final Set<Aspect> CONTEXT_ASPECTS = Collections.unmodifiableSet(new HashSet<Aspect>(java.util.Arrays.asList(
			Aspect.PERIOD, Aspect.ENTITY_IDENTIFIER, Aspect.SEGMENT, Aspect.SCENARIO, Aspect.NON_XDT_SEGMENT, Aspect.NON_XDT_SCENARIO)));

	private final Map<Aspect, Map<Long, Set<String>>> groupsByKey = new EnumMap<Aspect, Map<Long, Set<String>>>(Aspect.class);

	private final Map<Aspect, Map<String, Set<String>>> distro = new EnumMap<Aspect, Map<String, Set<String>>>(Aspect.class);

	private final Map<QName, Map<Long, Set<String>>> dimensionGroupsByKey = new HashMap<QName, Map<Long, Set<String>>>();

	private final Map<QName, Map<String, Set<String>>> dimensionDistro = new HashMap<QName, Map<String, Set<String>>>();

	private final Map<String, Set<QName>> dimensionsOfContext = new HashMap<String, Set<QName>>();

	private final Set<String> universalContextRefs = new LinkedHashSet<String>();

	private final Set<String> nonDimensionalContextRefs = new LinkedHashSet<String>();

	/**
	 * Puts the id into the group of the aspect value that the key stands for.
	 */
	void addAspectValue(Aspect aspect, String id, long key) {
		Set<String> group = groupsByKey.computeIfAbsent(aspect, a -> new HashMap<Long, Set<String>>())
				.computeIfAbsent(key, k -> new LinkedHashSet<String>());
		group.add(id);
		distro.computeIfAbsent(aspect, a -> new HashMap<String, Set<String>>()).put(id, group);
		if (aspect != Aspect.UNIT) {
			universalContextRefs.add(id);
		}
	}

	/**
	 * Puts the context into the group of the dimension's member that the key stands for.
	 */
	void addDimensionMember(QName dimension, String contextRef, long memberKey) {
		Set<String> group = dimensionGroupsByKey.computeIfAbsent(dimension, d -> new HashMap<Long, Set<String>>())
				.computeIfAbsent(memberKey, k -> new LinkedHashSet<String>());
		group.add(contextRef);
		dimensionDistro.computeIfAbsent(dimension, d -> new HashMap<String, Set<String>>()).put(contextRef, group);
		dimensionsOfContext.computeIfAbsent(contextRef, c -> new HashSet<QName>()).add(dimension);
		universalContextRefs.add(contextRef);
	}

	void addNonDimensionalContextRefs(Collection<String> contextRefs) {
		nonDimensionalContextRefs.addAll(contextRefs);
		universalContextRefs.addAll(contextRefs);
	}

	/**
	 * @return each id of the aspect mapped to the ids with the same value; empty for an aspect
	 *         that has no distribution
	 */
	public Map<String, Set<String>> getDistro(Aspect aspect) {
		Map<String, Set<String>> map = distro.get(aspect);
		return map == null ? Collections.<String, Set<String>>emptyMap() : map;
	}

	/**
	 * @return each context that carries the dimension mapped to the contexts with the same member;
	 *         empty when no context carries it
	 */
	public Map<String, Set<String>> getContextRefByDimension(QName dimension) {
		Map<String, Set<String>> map = dimensionDistro.get(dimension);
		return map == null ? Collections.<String, Set<String>>emptyMap() : map;
	}

	/**
	 * @return the dimensions some context carries
	 */
	public Set<QName> getDimensionSet() {
		return dimensionDistro.keySet();
	}

	public Set<String> getUniversalContextRefs() {
		return universalContextRefs;
	}

	public Set<String> getNonDimensionalContextRefs() {
		return nonDimensionalContextRefs;
	}

	/**
	 * @return the dimensions the context carries, empty for none
	 */
	public Set<QName> getDimensionsForContext(String contextRef) {
		Set<QName> dims = dimensionsOfContext.get(contextRef);
		return dims == null ? Collections.<QName>emptySet() : dims;
	}

	/**
	 * @return a new set of the contexts that do not carry the dimension
	 */
	public Set<String> findContextsWithoutDimension(QName dimension) {
		Set<String> result = new LinkedHashSet<String>(universalContextRefs);
		result.removeAll(getContextRefByDimension(dimension).keySet());
		return result;
	}

	/**
	 * @return the contexts with the same period as the given one
	 */
	public Set<String> getFilteredContextRefByPeriod(String contextRef) {
		return group(getDistro(Aspect.PERIOD), contextRef);
	}

	/**
	 * @return the contexts with the same entity identifier as the given one
	 */
	public Set<String> getFilteredContextRefByEntity(String contextRef) {
		return group(getDistro(Aspect.ENTITY_IDENTIFIER), contextRef);
	}

	/**
	 * @return the units equal to the given one
	 */
	public Set<String> getUnitRefs(String unitRef) {
		return group(getDistro(Aspect.UNIT), unitRef);
	}

	/**
	 * @return those of the units that equal the given unit
	 */
	public String[] getFilteredUnitRefs(String unitRef, Set<String> unitRefs) {
		List<String> result = new ArrayList<String>();
		Set<String> equal = getUnitRefs(unitRef);
		for (String u : unitRefs) {
			if (u.equals(unitRef) || equal.contains(u)) {
				result.add(u);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return those of the contexts that carry no dimension outside the given ones (null for none)
	 */
	public String[] getFilteredContextRefByDimension(QName[] dimensions, Set<String> contextRefs) {
		Set<QName> allowed = dimensions == null ? Collections.<QName>emptySet() : new HashSet<QName>(java.util.Arrays.asList(dimensions));
		List<String> result = new ArrayList<String>();
		for (String c : contextRefs) {
			if (allowed.containsAll(getDimensionsForContext(c))) {
				result.add(c);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return those of the contexts that have, for each given dimension, the same member as the
	 *         given context, or like it lack the dimension
	 */
	public String[] getFilteredContextRefByDimensionAndContext(QName[] dimensions, Set<String> contextRefs, String contextRef) {
		List<String> result = new ArrayList<String>();
		outer: for (String c : contextRefs) {
			if (dimensions != null) {
				for (QName dim : dimensions) {
					Map<String, Set<String>> map = getContextRefByDimension(dim);
					Set<String> g = map.get(contextRef);
					if (g == null ? map.containsKey(c) : !g.contains(c)) {
						continue outer;
					}
				}
			}
			result.add(c);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return in their order, those of the contexts that carry the dimension (withDimension) or
	 *         that do not
	 */
	public String[] getFilteredContextRefByDimensionOrNotDimension(Set<String> contextRefs, QName dimension, boolean withDimension) {
		Map<String, Set<String>> map = getContextRefByDimension(dimension);
		List<String> result = new ArrayList<String>();
		for (String c : contextRefs) {
			if (map.containsKey(c) == withDimension) {
				result.add(c);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Implicit filtering over the context aspects: keeps those of the contexts that share the
	 * given context's value of every context aspect in aspects.
	 */
	public Set<String> performImplicit(Set<Aspect> aspects, String contextRef, Set<String> contextRefs) {
		Set<String> result = new LinkedHashSet<String>(contextRefs);
		for (Aspect aspect : aspects) {
			if (CONTEXT_ASPECTS.contains(aspect)) {
				result.retainAll(group(getDistro(aspect), contextRef));
			}
		}
		return result;
	}

	private static Set<String> group(Map<String, Set<String>> map, String id) {
		Set<String> g = map.get(id);
		return g == null ? Collections.<String>emptySet() : g;
	}
}
