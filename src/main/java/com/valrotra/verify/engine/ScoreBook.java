/*
 * Shared bookkeeping store for a validation run: a string-keyed score area, either global or
 * scoped to a worker, plus progress per specification and records of Sequal contexts and units per
 * file, duplicate fact and tuple codes, invalid hypercubes, fact keys already reported and which
 * sources belong to standard or extended taxonomies. It also carries the run's XProcessor
 * connection, base path, policy and iXBRL bookkeeping manager, so one instance is what components
 * share.
 */
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xp.IXBRLBookKeepingManager;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.Worker;

import java.net.URI;
import java.util.Map;
import java.util.Set;

public interface ScoreBook {
    /**
     * Each score operation comes in a worker-scoped form and a worker-less form, and flush has
     * both forms too.
     */
    public void updateScore(String gKey, Object value, Worker worker);
    public Object fetchScore(String gKey, Worker worker);
    public void removeScore(String gKey, Worker worker);
    public void updateScore(String gKey, Object value);
    public void keep(String gKey, Object value);
    public void clear();
    public Object fetchScore(String gKey);
    public void removeScore(String gKey);
    public void flush(Worker worker);
    public void flush();
    public void augmentProgress(Specification specification, int progress);
    public int getProgress(Specification specification);
    public boolean isStandardSchema(String systemId);
    public boolean isStandardLinkbase(String systemId);
    public boolean isDTSContains(String key);
    public String getSystemId(String eName);
    public void setSequalContext(String value, String file, String eName);
    public void setSequalUnit(String value, String file, String eName);
    public boolean isSequalContext(String value, String file, String eName);
    public boolean isSequalUnit(String value, String file, String eName);
    public Set<Set<String>> getSequalContext(String file);
    public Set<Set<String>> getSequalUnit(String file);
    public void setDuplicateFact(String groupedDuplicateFactCode, String badCode);
    /**
     * Deprecated; the one-argument overload below checks a bad code without a criterion.
     */
    @Deprecated
    public boolean isDuplicateFact(String criterion, String badCode);
    public boolean isDuplicateFact(String badCode);
    public Set<String> getGroupedDuplicateFactCodes(String criterion);
    public Set<String> getAllGroupedDuplicateFactCodes();
    public void setDuplicateTuple(String groupedDuplicatTupleCode, String badCode);
    public boolean isDuplicateTuple(String groupedDuplicatTupleCode, String badCode);
    /**
     * Invalid hypercubes are recorded by their concept arc and later queried with an arc of the
     * same type.
     */
    public void addInvalidHypercube(NArc<NVerticeConcept> concept);
    public boolean isHypercubeInvalid(NArc<NVerticeConcept> concept);
    public Connection getXProcessorConnection();
    public void setXProcessorConnection(Connection connection);
    public void setBasePath(URI basePath);
    public Map<String, Set<String>> getSEqualContextMap();
    public Map<String, Set<String>> getSEqualUnitMap();
    public boolean isDuplicateFactsAvailable();
    public void setGlobalScopeOfTuplesFact(String key, Boolean b);
    public boolean isGlobalScopeOfTuplesFact(String key);
    public void setVeeryPolicy(VeeryPolicy veeryPolicy);
    public VeeryPolicy getVeeryPolicy();
    public void addErrorReportedFactKey(String key);
    public boolean isDupErrorReported(String key);
    /**
     * The taxonomy list is passed in on each call; both isExtendedSource overloads take the same
     * kind of array, one checking a system id and the other an entity.
     */
    public Set<Source> getExtendedTaxonomy(String[] vTaxonomies);
    public boolean isExtendedSource(String[] vTaxonomies,String systemId);
    public boolean isExtendedSource(String[] vTaxonomies, XBRLEntity entity);
    public IXBRLBookKeepingManager getIxbrlBookKeepingManager();
    /**
     * Entity-based counterpart of the string-keyed getSystemId above.
     */
    public String getSystemId(XBRLEntity entity);
    public boolean isIXBRLEntity(XBRLEntity entity);

}
