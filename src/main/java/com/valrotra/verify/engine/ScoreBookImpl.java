package com.valrotra.verify.engine;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xp.IXBRLBookKeeping;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.Worker;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to keep the scores. current implementation consists of Map of
 * Map
 */
public class ScoreBookImpl implements ScoreBook {
	
	/**
	 * Standardized Log4j Logger
	 */
	private static final Logger LOGGER = LogManager
			.getLogger(ScoreBookImpl.class);

	/**
	 * Data structure to score the computationally heavy data
	 */
	private final Map<Worker, Map<String, Object>> score = new HashMap<>(10);

	/**
	 * A dummy worker, which is used when the error or the calculation is global
	 * and doesn't need to be separated by workers.
	 */
	private final static Worker GLOBAL_WORKER = new Worker() {
	};

	/**
	 * Data structure containing the estimated progress of the specification
	 */
	private final Map<Specification, Integer> progress = new HashMap<>(10);

	/**
	 * manager of the standard registry.
	 */
	private final StandardRegistry standardRegistry;

	/**
	 * manager of the DTS. In other words, DTS of the current SEC document. One
	 * exception is that when multiple financial report is dumped in one
	 * instance folder.
	 */
	private final SystemManager systemManager;

	/**
	 * Base path of the zip instance document.
	 */
	private URI basePath;

	/**
	 * DataStructure containing the same context contexts
	 */
	private final Map<String, Map<String, Set<String>>> sEqualContext = new HashMap<>(
			1);

	/**
	 * Data structure to contain the same unit contexts
	 */
	private final Map<String, Map<String, Set<String>>> sEqualUnit = new HashMap<>(
			1);

	/**
	 * Data structure to contain duplicated Facts, indexed by unique fact
	 * code.
	 */
	private final Map<String, Set<String>> duplicateFact = new HashMap<>(1);

	/**
	 * Data structure to contain duplicate tuple information.
	 */
	private final Map<String, Set<String>> duplicateTuple = new HashMap<>(1);

	/**
	 * Data structure to contain erroneous hypercubes that exists in presentation
	 * network.
	 */
	private final Set<NArc<NVerticeConcept>> invalidHypercubes = new HashSet<>(
			1);

	/**
	 * Flag to indicate whether facts defined locally on tuples are globally
	 * scoped.
	 */
	private final Map<String, Boolean> globalScopeOfTuplesFact = new HashMap<String, Boolean>();

	/**
	 * Used for the engine class to find out which rule it has executed against
	 * whether it's a duplicate or not.
	 * 
	 * @see #addErrorReportedFactKey(String)
	 * @see #isDupErrorReported(String)
	 */
	private final Set<String> dupErrorReportedFactKey = new HashSet<String>();

	/**
	 * Connection used to create api instance.
	 */
	private Connection connection = null;

	/**
	 * Veery Policy used for this document
	 */
	private VeeryPolicy vPolicy = null;

	/**
	 * Data structure to keep access till the end of system
	 */
	private final Map<String, Object> liveTillEnd = new HashMap<>(2);

	/**
	 * JCComponent's ixbrlBookKeepingManager manages bookKeeping info related to
	 * data computed from ixds during ixds parsing.
	 */
	private final IXBRLBookKeepingManager ixbrlBookKeepingManager;

	/**
	 * Creates the score book
	 * 
	 * @param standardRegistry      Standard registry
	 * @param sm                    manager of the DTS. In other words, DTS of the
	 *                              current SEC document. One exception is that
	 *                              when multiple financial report is dumped in
	 *                              one instance folder.
	 * @param ixbrlBookKeepingManager keeps the book-keeping info of parsing.
	 */
	public ScoreBookImpl(final StandardRegistry standardRegistry,
			final SystemManager sm,
			final IXBRLBookKeepingManager ixbrlBookKeepingManager) {
		this.standardRegistry = standardRegistry;
		this.systemManager = sm;
		this.ixbrlBookKeepingManager = ixbrlBookKeepingManager;
	}

	/**
	 * Update the score in the score card
	 * 
	 * @param item   Item that has to be scored. Examples are Facts, Units, Timing
	 *               parameters etc...
	 * @param value  Value, description or numeric value for the item
	 * @param worker worker that is required to be passed to update the
	 *               value.
	 */
	@Override
	public void updateScore(final String item, final Object value,
			final Worker worker) {
		// fetch the score run if there is one available.
		Map<String, Object> map = score.get(worker);

		// Each worker gets its own lazily created map, so scores written by one worker are never
		// visible through another worker's key.
		if (map == null) {
			// generate a small map
			map = new HashMap<>(3);
			score.put(worker, map);
		}

		map.put(item, value);
	}

	/**
	 * Update the score in the score card
	 * 
	 * @param item  Item that has to be scored. Examples are Facts, Units, Timing
	 *              parameters etc...
	 * @param value Value, description or numeric value for the item
	 */
	@Override
	public void updateScore(final String item, final Object value) {
		// Global scores share one static placeholder worker, so every ScoreBookImpl instance keys
		// its global scores under the same object.
		updateScore(item, value, GLOBAL_WORKER);
	}

	/**
	 * Clear Live Till End Map. Until this method is called, liveTillEnd map is
	 * accessible for all API call. Which is real dangerous, be SURE that you are
	 * calling this method once you are down with its usage.
	 */
	@Override
	public void clear() {
		// Only the keep() entries are dropped; worker scores, progress and the duplicate and
		// equality tables stay as they are.
		liveTillEnd.clear();
	}

	/**
	 * keep the object in the scorebook till the end of the document life
	 * 
	 * @param item  item to be kept
	 * @param value value of the item
	 */
	@Override
	public void keep(final String item, final Object value) {
		liveTillEnd.put(item, value);
	}

	/**
	 * Fetch the score from the score card
	 * 
	 * @param item   item to be fetched
	 * @param worker Worker that requested for this score
	 * @return Object
	 */
	@Override
	public Object fetchScore(final String item, final Worker worker) {

		// fetch the map
		final Map<String, Object> map = score.get(worker);

		if (map == null) {
			return null;
		}

		return map.get(item);
	}

	/**
	 * Fetch the score from the score card This method can be used to fetch the
	 * score attached to global scope.
	 * 
	 * @param item item to be fetched
	 * @return Object Score associated with the global scope.
	 */
	@Override
	public Object fetchScore(final String item) {
		// A kept entry shadows a global score of the same name, so after keep("x", a) and
		// updateScore("x", b), fetchScore("x") returns a until clear() is called.
		if (liveTillEnd.containsKey(item)) {
			return liveTillEnd.get(item);
		} else {
			// A global score is returned only when no kept entry exists for the item.
			return fetchScore(item, GLOBAL_WORKER);
		}
	}

	/**
	 * Removes a score from the scope of the worker.
	 * 
	 * @param item item to be removed
	 * 
	 * @param worker Worker that requested for this score
	 */
	@Override
	public void removeScore(final String item, final Worker worker) {

		// fetch the map
		final Map<String, Object> map = score.get(worker);

		if (map != null) {
			map.remove(item);
		}
	}

	/**
	 * Removes a score from Global Scope.
	 * 
	 * @param item item to be removed
	 */
	@Override
	public void removeScore(final String item) {
		removeScore(item, GLOBAL_WORKER);
	}

	/**
	 * Estimated progress of the parsing process
	 * 
	 * @param specification Specification of the XBRL document
	 * @param augmentBy     augment the estimates score
	 */
	@Override
	public void augmentProgress(final Specification specification,
			final int augmentBy) {

		int completion = 0;

		final Object val = progress.get(specification);

		// The stored value is read through toString and parsed back, so it has to stay a decimal
		// Integer; the sum wraps silently on int overflow.
		completion = (val == null ? 0 : Integer.parseInt(val.toString()));
		completion += augmentBy;

		progress.put(specification, completion);
	}

	/**
	 * get the progress of the parsing process
	 * 
	 * @param specification Specification to understand which spec is been
	 *                      processed
	 * @return progress of the parsing process
	 */
	@Override
	public int getProgress(final Specification specification) {
		final Integer val = progress.get(specification);

		return val == null ? 0 : val;
	}

	/**
	 * Check whether a schema or linkbase is a standard schema or linkbase or not
	 * 
	 * @param href href attribute of the schema or the linkbase
	 * @return true is a standard schema or linkbase is found in the standard
	 *         registry
	 */
	@Override
	public boolean isStandardLinkbase(final String href) {
		return standardRegistry.isStandardLinkbase(href);

	}

	/**
	 * Check whether a a schema is a standard schema or not
	 * 
	 * @param href href attribute of the schema or the linkbase
	 * @return true is a standard schema is found in the standard registry
	 */
	@Override
	public boolean isStandardSchema(final String href) {
		return standardRegistry.isStandardSchema(href);
	}

	/**
	 * return whether the systemId is contained within the DTS or not
	 * 
	 * @param systemId System ID or DTS doc Id
	 * @return true if the DTS contains the systemId
	 */
	@Override
	public boolean isDTSContains(final String systemId) {
		return systemManager.getIdentifier(systemId) != null;
	}

	/**
	 * return the mapped identifier to the respective system Id.
	 * 
	 * @param identifier identifier for the document
	 * @return SystemId returns dts doc system id for the identifier
	 */
	@Override
	public String getSystemId(final String identifier) {
		return systemManager.getSystemId(identifier);
	}

	/**
	 * Return the System ID attribute link of this entity
	 * 
	 * @param  entity XBRLEntity of which the system Id has to be attached
	 * @return SystemId returns dts doc system id for the identifier
	 */
	@Override
	public String getSystemId(final XBRLEntity entity) {
		//
		// Return systemId of the ixds file stored as bookKeeping info.
		//
		IXBRLBookKeeping ixbrlBookKeeping = ixbrlBookKeepingManager
				.getIXBRLBookKeeping(entity.getId());
		// Inline XBRL entities take their file name from the bookkeeping record and skip relative
		// path resolution.
		if (ixbrlBookKeeping != null) {
			return ixbrlBookKeeping.getInlineXbrlFile();
		}
		//
		// if not an ixds, resolve the systemId of the group identifier.
		//
		return getRelativePath(getSystemId(entity.getGroupIdentifier()));
	}

	/**
	 * Return whether this entity comes from an inline XBRL document
	 * 
	 * @param entity XBRLEntity of which the ix has to be checked for
	 * @return boolean
	 */
	@Override
	public boolean isIXBRLEntity(final XBRLEntity entity) {
		final IXBRLBookKeeping ixbrlBookKeeping = ixbrlBookKeepingManager
				.getIXBRLBookKeeping(entity.getId());
		return ixbrlBookKeeping != null;
	}

	/**
	 * get the relative path from the zip file. if base path is not defined or the
	 * relative path cannot be found, it uses the parameter itself to return.
	 * 
	 * @param currentPath current system path
	 * @return returns the system id of the file relative to the zip folder
	 */
	private String getRelativePath(final String currentPath) {

		final File f = new File(currentPath);

		try {
			// Remote documents, or a document read with no base path set, report their system id
			// unchanged.
			if ("http".equals(URI.create(currentPath).getScheme())
					|| "https".equals(URI.create(currentPath).getScheme())
					|| basePath == null) {
				// base path is used by an instance document which is not stored
				// in the file system
				return currentPath;
			}
			final Path p = Paths.get(basePath);

			// When the base path names the file itself, only the bare file name is returned.
			if (p.getFileName().toString().equals(f.getName())) {
				return f.getName();
			}

			try {
				// For example, a base of file:/a/ and a file at file:/a/b/c.xml give "b/c.xml";
				// paths that cannot be relativized fall back to the file name.
				return p.relativize(Paths.get(URI.create(currentPath)))
						.toString();
			} catch (final IllegalArgumentException e) {
				// fall back to the file name
				return f.getName();
			}
		} catch (final Exception e) {
			// Any failure, such as a malformed URI, is logged and the input is returned as is, so
			// callers always get a non-null string for non-null input.
			LOGGER.error(e, e);
			return currentPath;
		}
	}

	/**
	 * Set the base path
	 * 
	 * @param basePath basePath set the basePath of the instance document
	 */
	@Override
	public void setBasePath(final URI basePath) {
		this.basePath = basePath;
	}

	/**
	 * Define which contexts are same context.
	 * 
	 * @param documentId document identifier
	 * @param contextId1 context id
	 * @param contextId2 context id
	 */
	@Override
	public void setSequalContext(final String documentId,
			final String contextId1, final String contextId2) {

		Map<String, Set<String>> map = sEqualContext.get(documentId);

		if (map == null) {
			map = new HashMap<>(1);
			sEqualContext.put(documentId, map);
		}

		// The set is shared between ids, so both ids map to the same instance and the equality
		// check in isSequalContext can compare by reference. When both ids already belong to
		// different sets, the set of the first id absorbs the members of the other.
		Set<String> set = map.get(contextId1);

		if (set == null) {
			set = map.get(contextId2);
			if (set == null) {
				set = new HashSet<>(2);
			}
		} else {
			final Set<String> other = map.get(contextId2);
			if (other != null && other != set) {
				set.addAll(other);
				for (final String id : other) {
					map.put(id, set);
				}
			}
		}

		set.add(contextId1);
		set.add(contextId2);

		// Both keys must point at the one set; storing a copy would make isSequalContext return
		// false.
		map.put(contextId1, set);
		map.put(contextId2, set);
	}

	/**
	 * Define which units are same units
	 * 
	 * @param documentId document identifier
	 * @param unitId1    unit id
	 * @param unitId2    unit id
	 */
	@Override
	public void setSequalUnit(final String documentId, final String unitId1,
			final String unitId2) {

		Map<String, Set<String>> map = sEqualUnit.get(documentId);

		if (map == null) {
			map = new HashMap<>(1);
			sEqualUnit.put(documentId, map);
		}

		// Uses the same set-sharing rule as setSequalContext; see the note there.
		Set<String> set = map.get(unitId1);

		if (set == null) {
			set = map.get(unitId2);
			if (set == null) {
				set = new HashSet<>(2);
			}
		} else {
			final Set<String> other = map.get(unitId2);
			if (other != null && other != set) {
				set.addAll(other);
				for (final String id : other) {
					map.put(id, set);
				}
			}
		}

		set.add(unitId1);
		set.add(unitId2);

		map.put(unitId1, set);
		map.put(unitId2, set);

	}

	/**
	 * Return whether the context is considered to be same context
	 * 
	 * @param documentId document identifier
	 * @param contextId1 context id
	 * @param contextId2 context id
	 * @return boolean
	 */
	@Override
	public boolean isSequalContext(final String documentId,
			final String contextId1, final String contextId2) {

		final Map<String, Set<String>> map = sEqualContext.get(documentId);

		if (map == null) {
			return false;
		}

		final Set<String> set = map.get(contextId1);

		// Equality is by set identity, so two ids are the same context only when they were linked
		// into one shared set.
		return set == null ? false : (set == map.get(contextId2));
	}

	/**
	 * Return whether the unit is considered to be same unit
	 * 
	 * @param documentId document identifier
	 * @param unitId1    unit id
	 * @param unitId2    unit id
	 * @return boolean
	 */
	@Override
	public boolean isSequalUnit(final String documentId, final String unitId1,
			final String unitId2) {

		final Map<String, Set<String>> map = sEqualUnit.get(documentId);

		if (map == null) {
			return false;
		}

		final Set<String> set = map.get(unitId1);

		return set == null ? false : (set == map.get(unitId2));
	}

	/**
	 * Get the same context for a particular document Id
	 * 
	 * @param documentId document Identifier
	 * @return Set of Set of Same context id
	 */
	@Override
	public Set<Set<String>> getSequalContext(final String documentId) {

		final Map<String, Set<String>> map = sEqualContext.get(documentId);

		if (map == null) {
			return Collections.EMPTY_SET;
		}

		// Many keys share one set, so collecting them into a HashSet leaves one entry per group.
		// Mutating a group afterwards can break this outer set's hashing.
		final Set<Set<String>> sequalSet = new HashSet<>(2);

		for (final Set<String> set : map.values()) {
			sequalSet.add(set);
		}

		return sequalSet;
	}

	/**
	 * get the same unit for a particular document Id
	 * 
	 * @param documentId document Identifier
	 * @return set of sequaled Set of Unit Id
	 */
	@Override
	public Set<Set<String>> getSequalUnit(final String documentId) {

		final Map<String, Set<String>> map = sEqualUnit.get(documentId);

		if (map == null) {
			return Collections.EMPTY_SET;
		}

		final Set<Set<String>> sequalSet = new HashSet<>(2);

		for (final Set<String> set : map.values()) {
			sequalSet.add(set);
		}

		return sequalSet;
	}

	/**
	 * Set facts as duplicate facts.
	 * 
	 * @param fact1Code unique fact code for any given fact
	 * @param fact2Code unique fact code for any given fact
	 */
	@Override
	public void setDuplicateFact(final String fact1Code,
			final String fact2Code) {

		Set<String> s = duplicateFact.get(fact1Code);

		// Whichever code already has a group absorbs the other; two existing, different groups are
		// merged into the group of the first code.
		if (s != null) {
			final Set<String> other = duplicateFact.get(fact2Code);
			if (other != null && other != s) {
				s.addAll(other);
				for (final String code : other) {
					duplicateFact.put(code, s);
				}
			}
			s.add(fact2Code);
			duplicateFact.put(fact2Code, s);
		} else if ((s = duplicateFact.get(fact2Code)) != null) {
			s.add(fact1Code);
			duplicateFact.put(fact1Code, s);
		} else {
			final Set<String> ss = new HashSet<>();
			ss.add(fact1Code);
			ss.add(fact2Code);

			duplicateFact.put(fact1Code, ss);
			duplicateFact.put(fact2Code, ss);
		}

	}

	/**
	 * return whether the fact is a duplicate fact or not.
	 * 
	 * @param documentId DocumentID is never used
	 * @param factCode   fact code of the XBRL Fact
	 * @return true if the fact is a duplicate fact or not.
	 * @deprecated
	 */
	@Deprecated
	@Override
	public boolean isDuplicateFact(final String documentId,
			final String factCode) {
		return isDuplicateFact(factCode);
	}

	/**
	 * return whether the fact is a duplicate fact or not.
	 * 
	 * @param factCode fact code of the XBRL Fact
	 * @return true if the fact is a duplicate fact or not.
	 */
	@Override
	public boolean isDuplicateFact(final String factCode) {
		return duplicateFact.containsKey(factCode);
	}

	/**
	 * return the group of fact which is a duplication to the factCode. Note
	 * that factGroup are mutually exclusive and each fact in the set is
	 * supposed to be a duplicate of each other.
	 * 
	 * @param factCode factCode of the XBRL Fact
	 * @return Duplicate fact for a fact code. If none found, returns empty set
	 */
	@Override
	public Set<String> getGroupedDuplicateFactCodes(final String factCode) {

		final Set<String> s = duplicateFact.get(factCode);

		return (s == null ? Collections.EMPTY_SET : s);
	}

	/**
	 * Return all the duplicate Fact Codes
	 *
	 * @return Set of Duplicate fact code or empty Set
	 */
	@Override
	public Set<String> getAllGroupedDuplicateFactCodes() {
		// The returned key set is the live one, so removing from it drops entries from the book.
		return duplicateFact.keySet();
	}

	/**
	 * Set facts as duplicate facts.
	 * 
	 * @param documentId document Id
	 * @param code       unique fact code for any given tuple.
	 */
	@Override
	public void setDuplicateTuple(final String documentId, final String code) {

		Set<String> dups = duplicateTuple.get(documentId);

		if (dups == null) {
			dups = new HashSet<>();
			duplicateTuple.put(documentId, dups);
		}

		dups.add(code);
	}

	/**
	 * return whether the fact is a duplicate Tuple or not.
	 * 
	 * @param documentId document Id
	 * @param code       Code of the XBRL Tuple
	 * @return true if Tuple is a duplicate Tuple or not.
	 */
	@Override
	public boolean isDuplicateTuple(final String documentId,
			final String code) {

		final Set<String> dups = duplicateTuple.get(documentId);

		return (dups != null && dups.contains(code));
	}

	/**
	 * Flush the scores
	 */
	@Override
	public void flush() {
		score.clear();
	}

	/**
	 * flush only the scores that the worker has attached to
	 * 
	 * @param worker worker to be flushed
	 */
	@Override
	public void flush(final Worker worker) {
		final Map<String, Object> map = score.get(worker);

		if (map != null) {
			map.clear();
		}
	}

	/**
	 * Add invalid hypercube that was detected in a presentation network.
	 * 
	 * @param arc Arc representing invalid hypercube
	 */
	@Override
	public void addInvalidHypercube(NArc<NVerticeConcept> arc) {
		invalidHypercubes.add(arc);
	}

	/**
	 * Returns whether this hypercube has error
	 * 
	 * @param arc Arc representing hypercube
	 * @return true if this hypercube has error.
	 */
	@Override
	public boolean isHypercubeInvalid(NArc<NVerticeConcept> arc) {
		return invalidHypercubes.contains(arc);
	}

	/**
	 * Get connection
	 * 
	 * @return Connection instance
	 */
	@Override
	public Connection getXProcessorConnection() {
		return connection;
	}

	/**
	 * Set Connection
	 * 
	 * @param connection Connection instance
	 */
	@Override
	public void setXProcessorConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Returns the same context map
	 * 
	 * @return same context map
	 */
	@Override
	public Map<String, Set<String>> getSEqualContextMap() {

		// Only the first document's map is returned, and which one comes first depends on HashMap
		// order. The result is null when no pair was ever registered.
		for (Iterator<String> iterator = sEqualContext.keySet()
				.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			return Collections.unmodifiableMap(sEqualContext.get(key));
		}

		return null;
	}

	/**
	 * Returns same context unit map
	 * 
	 * @return same context unit map
	 */
	@Override
	public Map<String, Set<String>> getSEqualUnitMap() {

		for (Iterator<String> iterator = sEqualUnit.keySet()
				.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			return Collections.unmodifiableMap(sEqualUnit.get(key));
		}

		return null;
	}

	/**
	 * Returns whether duplicated facts are available
	 * 
	 * @return true if Parser has identified any duplicated facts.
	 */
	@Override
	public boolean isDuplicateFactsAvailable() {

		// Only the first group is checked; every group built by setDuplicateFact holds at least
		// two codes.
		for (Iterator<String> iterator = duplicateFact.keySet()
				.iterator(); iterator.hasNext();) {
			// If key is not null, it means we have at least 1 entry.
			String key = iterator.next();
			return duplicateFact.get(key).size() > 0;
		}

		return false;
	}

	/**
	 * Returns whether the fact is globally scoped on a tuple.
	 * 
	 * @param factName Name of the fact
	 * 
	 * @return true if a fact is globally scoped on a tuple.
	 */
	@Override
	public boolean isGlobalScopeOfTuplesFact(String factName) {
		if (!globalScopeOfTuplesFact.isEmpty()) {
			return (globalScopeOfTuplesFact.containsKey(factName)
					? globalScopeOfTuplesFact.get(factName).booleanValue()
					: false);
		} else {
			return false;
		}
	}

	/**
	 * Sets the Global scope flag value for a given fact name.
	 * 
	 * @param factName Fact Name
	 * @param flag     True/False
	 */
	@Override
	public void setGlobalScopeOfTuplesFact(String factName, Boolean flag) {
		Boolean dups = globalScopeOfTuplesFact.get(factName);
		// The first flag set for a fact name wins, and later calls never overwrite it.
		if (dups == null) {
			globalScopeOfTuplesFact.put(factName, flag);
		}
	}

	/**
	 * Return the Veery Policy
	 * 
	 * @return VeeryPolicy instance
	 */
	@Override
	public VeeryPolicy getVeeryPolicy() {
		return vPolicy;
	}

	/**
	 * Sets the Veery Policy
	 * 
	 * @param vPolicy Veery Policy
	 */
	@Override
	public void setVeeryPolicy(VeeryPolicy vPolicy) {
		this.vPolicy = vPolicy;
	}

	/**
	 * Used to keep details of facts already reported with duplicate error. this is
	 * to be used by the engine, which has been executed a rule for a given document
	 * and a fact. This will help in reporting only one error against a given fact
	 * and the engine.
	 * 
	 * @param key key of the reported fact
	 */
	@Override
	public void addErrorReportedFactKey(String key) {
		dupErrorReportedFactKey.add(key);
	}

	/**
	 * return true if the key exist in the dupErrorReportedFactKey set
	 * 
	 * @param key key of the fact
	 * @return true if a duplicate error was already reported for the key
	 */
	@Override
	public boolean isDupErrorReported(String key) {
		return dupErrorReportedFactKey.contains(key);
	}

	/**
	 * Returns Set of Sources containing extended Taxonomy
	 * 
	 * @param baseTaxonomy baseTaxonomy list
	 * @return Extended Source list.
	 */
	@Override
	public Set<Source> getExtendedTaxonomy(String[] baseTaxonomy) {
		return systemManager.getExtendedTaxonomy(baseTaxonomy);
	}

	/**
	 * Checks whether the child entity is an extended taxonomy or not.
	 * 
	 * @param base           base taxonomy also, the def file
	 * @param groupIdentiier child identifier
	 * @return boolean which describe whether the child identifier has a match in
	 *         the extended taxonomy list.
	 */
	@Override
	public boolean isExtendedSource(final String[] base,
			final String groupIdentiier) {
		String systemId = getSystemId(groupIdentiier);
		// A null system id counts as not extended and is not passed on to URI.create.
		if (systemId != null && isValidSource(base, systemId)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the child entity is an extended taxonomy or not.
	 * 
	 * @param base       base taxonomy also, the def file
	 * @param xbrlEntity XBRLEntity object
	 * @return boolean which describe whether the Entity has a match in the extended
	 *         taxonomy list.
	 */
	@Override
	public boolean isExtendedSource(String[] base, XBRLEntity xbrlEntity) {
		return isExtendedSource(base, xbrlEntity.getGroupIdentifier());
	}

	/**
	 * returns whether the system id is in the extended Taxonomy.
	 * 
	 * @param base     base taxonomy also, the def file
	 * @param systemId system Id
	 * @return boolean describing whether the system id is in the extended Taxonomy.
	 */
	private boolean isValidSource(final String[] base, final String systemId) {
		for (final Source src : getExtendedTaxonomy(base)) {
			// Comparison uses URI equality, so the system id must be a syntactically valid URI or
			// create throws.
			if (src.getPublicId().equals(URI.create(systemId))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the instance of IXBRLBookKeepingManager
	 * 
	 * @return IXBRLBookKeepingManager instance
	 */
	@Override
	public IXBRLBookKeepingManager getIxbrlBookKeepingManager() {
		return ixbrlBookKeepingManager;
	}

}
