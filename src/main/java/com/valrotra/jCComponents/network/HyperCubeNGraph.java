/*
 * Builds a subgraph for one hypercube arc out of a larger graph. It first walks depth-first from
 * the arc's source, the primary element, copying every reachable arc in the same extended link
 * role and recording each reached concept as a primary element. It then walks from the hypercube
 * along hypercube-dimension arcs to each dimension and down its member tree, filling the
 * dimension-to-member map. Shared scratch state (_tempArcs, _tempEle) deduplicates arcs and
 * concept vertices during these walks. At the end, members reached through non-usable arcs are
 * removed from the map; the query methods only read what init built.
 */
package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HyperCubeNGraph<V extends NVertice, E extends NArc<V>> extends NGraph<V, E> implements HyperCubeGraph<V, E> {
    
    /**
     * hcArc is stored before init runs, so getHyperCubeArc and getExtendedLinkRole work as soon as
     * construction finishes.
     */
    public HyperCubeNGraph(Class edgeClass, Graph<V,E> fromGraph, E hcArc){
        super(edgeClass);
        this.hcArc = hcArc;
        init(fromGraph, hcArc);
    }
    
    private void init(Graph<V,E> fromGraph, E hcArc){
        V pe = hcArc.getSource();
        V hc = hcArc.getTarget();
        
        Set<E> outGoingArcs = fromGraph.outgoingEdgesOf(pe);
        addVertex(pe);
        setPrimaryElement(pe);
        String elr = hcArc.getArc().getExtendedLinkRole();
        // The domain walk uses the primary element vertex's own extended link role. It starts with
        // an empty path deque, so the first copied arc pushes its source.
        addPEVerticesEdges(fromGraph,pe.getVertice().getExtendedLinkRole(), outGoingArcs, new ArrayDeque(5));
        
        // The concept-to-vertex map restarts here, so the hypercube phase does not reuse vertices
        // registered by the domain walk.
        _tempEle.clear();
        addVertex(hc);
        outGoingArcs = fromGraph.outgoingEdgesOf(hc);
        // Dimensions are looked up in the hypercube arc's target role when it has one, and
        // otherwise in its own extended link role.
        populateDimensions(fromGraph, hcArc.getArc().getTargetRole()==null? elr : hcArc.getArc().getTargetRole(), outGoingArcs, hc);
        // The primary-element-to-hypercube edge is added only after both walks, as a fresh NArc
        // wrapping the original arc.
        addEdge(pe,hc, (E) new NArc(hcArc.getArc()));
        _tempArcs.clear(); _tempEle.clear(); _tempHCElements.clear();
        // Purging has to follow the walks, because non-usable members are only known once every
        // member arc has been seen.
        purgeNonUsableMembers();
    }
    
    private void setPrimaryElements(Set<V> pes){
        // An empty input returns early and leaves the current set untouched; otherwise the set is
        // replaced with one QName per concept.
        if(pes.size() <= 0) return;
        primaryElements = new HashSet<QName>(pes.size());
        NVerticeConcept nc = null; Concept c = null;
        
        for(V v: pes){
            nc = (NVerticeConcept)v;
            c = nc.getConcept();
            primaryElements.add(new QNameImpl(c.getTargetNamespace(), c.getName(),null));
        }
    }
    
    /**
     * Primary elements are keyed by target namespace and local name, with null as the third
     * QNameImpl argument, the same key shape used by every lookup in this class.
     */
    private void setPrimaryElement(V pes){
        NVerticeConcept nc = (NVerticeConcept)pes;
        Concept c = nc.getConcept();
        primaryElements.add(new QNameImpl(c.getTargetNamespace(), c.getName(),null));
    }
    
    @Override
    public boolean hasPrimaryElement(QName pe) {
        return primaryElements.contains(pe);
    }

    @Override
    public HyperCubeGraph<V, E> getHypercubeGraph(E hcArc) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns without recording anything when either vertex or its concept is null. The shared
     * empty map is swapped for a mutable one on first use because Collections.EMPTY_MAP rejects
     * put.
     */
    private void populateUsableFalse(NVerticeConcept dv, NVerticeConcept mv){
        if(dv==null || mv==null) return;
        Concept dc = dv.getConcept();
        QName dq = dc!=null? new QNameImpl(dc.getTargetNamespace(), dc.getName(),null): null;
        Concept mc = mv.getConcept();
        QName mq = mc!=null? new QNameImpl(mc.getTargetNamespace(), mc.getName(),null): null;
        
        if(mq == null || dq == null) return;
        
        if(usable == Collections.EMPTY_MAP) usable = new HashMap<QName, Set<QName>>(1);
        Set<QName> usableFalseSet = usable.get(dq);
        if(usableFalseSet == null){
            usableFalseSet = new HashSet<QName>(1);
            usable.put(dq, usableFalseSet);
        }
        usableFalseSet.add(mq);
    }
    
    /**
     * Expects populateDimensionVertice to have already stored the dimension key with the EMPTY_SET
     * placeholder. The first member replaces that placeholder with a mutable set.
     */
    private void populateDimensionMember(NVerticeConcept dv, NVerticeConcept mv){
        Concept dc = dv.getConcept();
        QName dq = new QNameImpl(dc.getTargetNamespace(), dc.getName(),null);
        Concept mc = mv.getConcept();
        QName mq = new QNameImpl(mc.getTargetNamespace(), mc.getName(),null);
        Set<QName> s = dimMem.get(dq);
        
        if(s == Collections.EMPTY_SET){
            s = new HashSet<QName>(1);
            dimMem.put(dq, s);
        }
        s.add(mq);
    }
    
    /**
     * Holds source arcs already copied, so each arc is processed once and a cyclic member network
     * cannot recurse forever.
     */
    private Set<Arcs> _tempArcs = new HashSet<>();
    private Map<QName, Map<QName,NVerticeConcept>> _tempHCElements = new HashMap<QName, Map<QName,NVerticeConcept>>();
    private void populateDimensions(Graph<V,E> fromGraph, String elr, Set<E> outGoingArcs, V hypercube){
        
        for(E e : outGoingArcs){
            if(_tempArcs.contains(e.getArc())) continue;
            V origT = e.getTarget();
            V target=null;
            // Cleared for each dimension arc, so vertex sharing by concept only happens within one
            // dimension's member tree.
            _tempEle.clear();
            if("http://xbrl.org/int/dim/arcrole/hypercube-dimension".equals(e.getArc().getArcRole()) 
                    &&  new String(elr).equals(e.getArc().getExtendedLinkRole()) ){
            
                target = getTarget((NVerticeConcept)origT, _tempEle);
                addVertex(target);
                addEdge(hypercube, target, (E) new NArc(e.getArc()));
                _tempArcs.add(e.getArc());
                // The path starts as hypercube then dimension. The top-level populateMembers call
                // pops the dimension when it finishes.
                Deque<V> path = new ArrayDeque(5);
                path.push(hypercube); path.push(target);
                
                populateDimensionVertice(target);
                // The members are looked up in the dimension arc's target role when it has one,
                // and otherwise in the inherited elr.
                this.populateMembers(fromGraph, e.getArc().getTargetRole()==null? elr : e.getArc().getTargetRole(),
                            fromGraph.outgoingEdgesOf(origT), target, path);
            }
        }
    }
    
    /**
     * Depth-first copy of a dimension's member tree. It skips arcs already copied, hypercube arcs
     * and arcs from another extended link role. Each call pops once at the end, which removes the
     * vertex its caller pushed.
     */
    private void populateMembers(Graph<V,E> fromGraph, String elr, Set<E> outGoingArcs,V dimensionVertex,Deque<V> path){
        for(E e : outGoingArcs){
            
            if(_tempArcs.contains(e.getArc())|| e.isHyperCubeArc() ||
                        !new String(elr).equals(e.getArc().getExtendedLinkRole()) ) continue;
            
            V origT = e.getTarget();
            V target = null;
            target = getTarget((NVerticeConcept)origT, _tempEle);
            V source = getTarget((NVerticeConcept)e.getSource(), _tempEle);
            addVertex(target);
            addEdge(source, target, (E) new NArc(e.getArc()));
            _tempArcs.add(e.getArc());
            if(path.isEmpty()) path.push(source);
            // The path is snapshotted before the target is pushed. For a path H, D, M1 where M1
            // links back to D, the recorded cycle is [M1, D, H], most recent vertex first.
            if(path.contains(target)) addCycles(path);
            path.push(target);
            String elrTR = e.getArc().getTargetRole()!=null? e.getArc().getTargetRole(): elr;
            
            // A non-usable arc still copies its target and recurses into it, but the target is
            // recorded as excluded for the dimension instead of being added as a member.
            if(!e.getArc().isUsable())
                populateUsableFalse((NVerticeConcept)dimensionVertex, (NVerticeConcept) target);
            else if(dimensionVertex != null)
                populateDimensionMember((NVerticeConcept)dimensionVertex, (NVerticeConcept) target);
            
            Set<E> out = fromGraph.outgoingEdgesOf(origT);
            populateMembers(fromGraph, elrTR, out ,dimensionVertex, path);
        }
        if(!path.isEmpty()) path.pop();
    }
    
    private Map<QName, NVerticeConcept> _tempEle = new HashMap<QName, NVerticeConcept>();
    /**
     * Same traversal as populateMembers, but over the primary element's domain, and every reached
     * target is added to primaryElements.
     */
    private void addPEVerticesEdges(Graph<V,E> fromGraph, String elr, Set<E> outGoingArcs, Deque<V> path){
        for(E e : outGoingArcs){
           
            if(_tempArcs.contains(e.getArc())|| e.isHyperCubeArc() ||
                    !new String(elr).equals(e.getArc().getExtendedLinkRole()) ) continue;
            
            V origT = e.getTarget();
            V target = null;
            target = getTarget((NVerticeConcept)origT, _tempEle);
            V source = getTarget((NVerticeConcept)e.getSource(), _tempEle);
            addVertex(target);
            addEdge(source, target, (E) new NArc(e.getArc()));
            _tempArcs.add(e.getArc());
            if(path.isEmpty()) path.push(e.getSource());
            if(path.contains(target)) addCycles(path);
            path.push(target);
            
            String elrTR = e.getArc().getTargetRole()!=null? e.getArc().getTargetRole(): elr;
            setPrimaryElement(target);
            Set<E> out = fromGraph.outgoingEdgesOf(origT);
            addPEVerticesEdges(fromGraph, elrTR, out, path);
        }
        if(!path.isEmpty()) path.pop();
    }
    
    /**
     * Returns the vertex already registered for this concept's QName, registering v when the QName
     * is new. Given a null map, it returns v itself.
     */
    private V getTarget(NVerticeConcept v, Map<QName, NVerticeConcept> m){
        NVerticeConcept nvc = v;
        if(m != null){
            Concept c = v.getConcept();
            QName q = new QNameImpl(c.getTargetNamespace(), c.getName(),null);
            nvc = m.get(q);
            if(nvc == null) {
                m.put(q, v);
                nvc = v;
            }
        }
        return (V)nvc;
    }
    
    /**
     * Starts as the immutable empty list and is replaced by a real list on the first recorded
     * cycle.
     */
    private List<List<V>> cycles = Collections.EMPTY_LIST;
    private void addCycles(Deque<V> cycle){
        if(cycles == Collections.EMPTY_LIST) cycles = new ArrayList(1);
        cycles.add(new ArrayList(cycle));
    }
    
    private Set<V> dimensionVerticeSet = Collections.EMPTY_SET;
    /**
     * Registers the dimension in dimMem with an empty set, so getDimensions lists it even if it
     * ends up with no members.
     */
    private void populateDimensionVertice(V dv){
        if(dimensionVerticeSet == Collections.EMPTY_SET) dimensionVerticeSet = new HashSet(1);
        dimensionVerticeSet.add(dv);
        //add dimension as a key to dimMem
        NVerticeConcept nvc = (NVerticeConcept)dv;
        Concept c = nvc.getConcept();
        QName dq = new QNameImpl(c.getTargetNamespace(), c.getName(),null);
        
        if(!dimMem.containsKey(dq)){
            dimMem.put(dq,Collections.EMPTY_SET);
        }
    }
    
    /**
     * For example, D mapped to {M1, M2} with M2 excluded ends as {M1}. Dimensions still holding
     * the immutable EMPTY_SET placeholder are skipped, since removeAll is not attempted on them.
     */
    private void purgeNonUsableMembers(){        
        for(QName dq : usable.keySet()){
            Set s = dimMem.get(dq);
            if(!s.isEmpty()) dimMem.get(dq).removeAll(usable.get(dq));
        }
    }

    private Map<QName, Set<QName>> usable = Collections.EMPTY_MAP;
    private Map<QName, Set<QName>> dimMem = new HashMap<QName, Set<QName>>();
    private boolean hasCycle = false;
    private Map<QName, QName> defaultMembers = new HashMap<QName, QName>();
    private Set<QName> primaryElements = new HashSet<QName>(5);
    private E hcArc = null;
    
    @Override
    public void addDimDefault(QName dimQname, QName memQname) {
        defaultMembers.put(dimQname, memQname);
    }

    @Override
    public Set<QName> getMembers(QName dimension) {
        // Returns the map's own set, which may be the shared empty placeholder; an unknown
        // dimension gives null.
        return dimMem.get(dimension);
    }

    @Override
    public boolean hasDefaultMember(QName dim) {
        return defaultMembers.containsKey(dim);
    }

    @Override
    public boolean isDimensionMemberPair(QName dQName, QName mQName) {
        // An unknown dimension gives false rather than failing.
        Set<QName> s = dimMem.get(dQName);
        if(s!=null)
            return s.contains(mQName);
        return false;
    }

    @Override
    public Set<QName> getDimensions() {
        // Includes every dimension reached through a hypercube-dimension arc, including those
        // whose members were all purged.
        return dimMem.keySet();
    }

    @Override
    public boolean hasCycles() {
        // True once any walk has recorded at least one cycle.
        if(cycles.isEmpty())
            return false;
        return true;
    }

    @Override
    public E getHyperCubeArc() {
        return hcArc;
    }

    @Override
    public String getExtendedLinkRole() {
        // Taken from the hypercube arc, which is why the setter below always throws.
        return hcArc.getArc().getExtendedLinkRole();
    }

    @Override
    public void setExtendedLinkRole(String elr) {
        throw new UnsupportedOperationException("ELR of hypercube graph is defined from Hypercube arc.");
    }

    @Override
    public Set<V> getDimensionVertices() {
        return dimensionVerticeSet;
    }

    @Override
    public List<List<V>> getCycles() {
        return cycles;
    }
}
