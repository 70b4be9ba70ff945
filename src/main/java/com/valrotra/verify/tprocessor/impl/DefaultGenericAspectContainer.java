/*
 * Maps aspect keys to wrapped aspects. Dimensional aspects are keyed by their dimension QName, and
 * the others by one of six fixed formula-namespace QNames for concept, period, unit, entity
 * identifier, segment and scenario. The override flag decides whether a later aspect replaces one
 * already stored under the same key. The typed getters look up the fixed keys and cast the stored
 * aspect.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.tprocessor.GenericAspectContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class DefaultGenericAspectContainer implements GenericAspectContainer {

    /**
     * One wrapper per key; the key comes from _q.
     */
    private Map<QName, AAWrapper> map = null;
    private final boolean override;
    private static final QName CA_QN = new QNameImpl("http://xbrl.org/2008/formula", "concept", null);
    private static final QName PA_QN = new QNameImpl("http://xbrl.org/2008/formula", "period", null);
    private static final QName UA_QN = new QNameImpl("http://xbrl.org/2008/formula", "unit", null);
    private static final QName EA_QN = new QNameImpl("http://xbrl.org/2008/formula", "entityIdentifier", null);
    private static final QName SGOCC_QN = new QNameImpl("http://xbrl.org/2008/formula", SegmentScenarioEnum.segment.toString(), null);
    private static final QName SCOCC_QN = new QNameImpl("http://xbrl.org/2008/formula", SegmentScenarioEnum.scenario.toString(), null);
    /**
     * Each key maps to itself, so a lookup with an equal QName returns the shared constant.
     */
    private static final Map<QName, QName> NON_DIM_ASPECT_KEYS = new HashMap<QName, QName>(6);
    static{
        NON_DIM_ASPECT_KEYS.put(CA_QN, CA_QN);
        NON_DIM_ASPECT_KEYS.put(PA_QN, PA_QN);
        NON_DIM_ASPECT_KEYS.put(UA_QN, UA_QN);
        NON_DIM_ASPECT_KEYS.put(EA_QN, EA_QN);
        NON_DIM_ASPECT_KEYS.put(SGOCC_QN, SGOCC_QN);
        NON_DIM_ASPECT_KEYS.put(SCOCC_QN, SCOCC_QN);
    }

    public DefaultGenericAspectContainer(){
        // Later aspects replace earlier ones with the same key.
        this(true);//By default override
    }

    public DefaultGenericAspectContainer(boolean override){
        map = new HashMap<QName, AAWrapper>();
        this.override = override;
    }

    public DefaultGenericAspectContainer(GenericAspectContainer gac) {
        this(gac, true);
    }

    public DefaultGenericAspectContainer(GenericAspectContainer gac, boolean override) {
        map = new HashMap<QName, AAWrapper>();
        this.override = override;
        populate(gac);
    }

    @Override
    public boolean populate(AAWrapper aaw) {
        QName key = _q(aaw.getAbstractAspect());
        if(override || !map.containsKey(key)){
            map.put(key, aaw);
            return true;
        }
        return false;
    }

    /**
     * Occ aspects are keyed by their occ name, which resolves to the segment or scenario key.
     * Other non-dimensional aspects are keyed by local namespace and name, and any name outside
     * the six keys gives null.
     */
    private QName _q(final AbstractAspect aa){
        QName key = null;
        if( aa instanceof AbstractDimensionAspect )
            key = ((AbstractDimensionAspect) aa).getDimension();
        else if (aa instanceof AbstractOccAspect)
            key = NON_DIM_ASPECT_KEYS.get(
                    new QNameImpl("http://xbrl.org/2008/formula", ((AbstractOccAspect)aa).getOcc().toString(), null)
                );
            else
                key = NON_DIM_ASPECT_KEYS.get(new QNameImpl(aa.getLocalNamespace(), aa.getLocalName(), null));
        return key;
    }

    @Override
    public void populate(GenericAspectContainer gac) {
        // Copies the other map directly when it is the same class. Otherwise each aspect is added
        // through populate(AAWrapper), which computes its key again.
        if(gac instanceof DefaultGenericAspectContainer){
            DefaultGenericAspectContainer temp = (DefaultGenericAspectContainer) gac;
            if(override)
                this.map.putAll(temp.map);
            else
                for(Map.Entry<QName, AAWrapper> entry : temp.map.entrySet()){
                    if(!this.map.containsKey(entry.getKey()))
                        this.map.put(entry.getKey(), entry.getValue());
                }
        } else
            populate(gac.getAspects());
    }

    @Override
    public void populate(Collection<AAWrapper> aaws) {
        for(AAWrapper aaw : aaws){
            populate(aaw);
        }
    }

    @Override
    public Collection<AAWrapper> getAspects() {
        // Returns the map's live values view, not a copy.
        return map.values();
    }

    @Override
    public ConceptAspect getConceptAspect() {
	return (map.get(CA_QN) != null)?((ConceptAspect)map.get(CA_QN).getAbstractAspect()):null;
    }

    @Override
    public List<AbstractDimensionAspect> getDimensionalAspects() {
        List<AbstractDimensionAspect> lst = new ArrayList<AbstractDimensionAspect>();
        for(Map.Entry<QName, AAWrapper> entry : map.entrySet()){
            // Any key outside the formula namespace is treated as a dimension and its aspect is
            // cast to AbstractDimensionAspect.
            if(!"http://xbrl.org/2008/formula".equals(entry.getKey().getUri()))
                lst.add((AbstractDimensionAspect)entry.getValue().getAbstractAspect());
        }
        // Returns the shared immutable empty list when there are no dimensions.
        return (lst.isEmpty())?Collections.EMPTY_LIST:lst;
    }

    @Override
    public PeriodAspect getPeriodAspect() {
        return (map.get(PA_QN) != null)?((PeriodAspect)map.get(PA_QN).getAbstractAspect()):null;
    }

    @Override
    public EntityIdentifierAspect getEntityIdentifierAspect() {
        return (map.get(EA_QN) != null)?((EntityIdentifierAspect)map.get(EA_QN).getAbstractAspect()):null;
    }

    @Override
    public UnitAspect getUnitAspect() {
        return (map.get(UA_QN) != null)?((UnitAspect)map.get(UA_QN).getAbstractAspect()):null;
    }

    @Override
    public AbstractOccAspect getOCCSegmentAspect() {
        return (map.get(SGOCC_QN) != null)?(AbstractOccAspect)map.get(SGOCC_QN).getAbstractAspect():null;
    }

    @Override
    public AbstractOccAspect getOCCScenarioAspect() {
        return (map.get(SCOCC_QN) != null)?(AbstractOccAspect)map.get(SCOCC_QN).getAbstractAspect():null;
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<AAWrapper> getOverRideableAspects(final GenericAspectContainer gac) {
        Set<AAWrapper> out = Collections.EMPTY_SET;
        if(gac instanceof DefaultGenericAspectContainer){
            DefaultGenericAspectContainer dgac = (DefaultGenericAspectContainer) gac;
            Set<QName> temp = new HashSet<QName>(this.map.keySet());
            temp.retainAll(dgac.map.keySet());
            if(!temp.isEmpty()){   
            	out = new HashSet<AAWrapper>(temp.size());
            	for(QName q : temp) out.add(this.map.get(q));
            }
        }
        return out;
    }

    @Override
    public Set<Aspect> getQualifiedAspects() {
        // Adds every aspect present among concept, period, unit, entity identifier, segment,
        // scenario.
        Set<Aspect> aspects = new HashSet<Aspect>(3);
        if(map.get(CA_QN) != null)
            aspects.add(Aspect.CONCEPT);
        if(map.get(PA_QN) != null)
            aspects.add(Aspect.PERIOD);
        if(map.get(UA_QN) != null)
            aspects.add(Aspect.UNIT);
        if(map.get(EA_QN) != null)
            aspects.add(Aspect.ENTITY_IDENTIFIER);
        if(map.get(SGOCC_QN) != null)
            aspects.add(Aspect.SEGMENT);
        if(map.get(SCOCC_QN) != null)
            aspects.add(Aspect.SCENARIO);
        return aspects;
    }

}
