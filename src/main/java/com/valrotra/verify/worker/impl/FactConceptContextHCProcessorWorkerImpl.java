/*
 * Checks facts against dimensional hypercubes. chkD26Actionable goes through every extended link
 * role in the hypercube model. It reports a fact whose concept is a primary item of some hypercube
 * but whose context no role accepts. retrieveElementsFromContext caches the context's dimension
 * members in instance fields, which doContextHCValidity and checkDimensionValidity then read.
 * chkESEF46Actionable gathers, across calls, the concepts seen in non-dimensional and in
 * dimensional contexts. On the last fact it reports concepts used only non-dimensionally that no
 * predefined hypercube in the listed link roles covers.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.FactConceptContextHCProcessorWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactConceptContextHCProcessorWorkerImpl implements FactConceptContextHCProcessorWorker {

    /**
     * Explicit and typed members of the cached context's segment and scenario, keyed by dimension
     * name; an empty map stands for an absent element, so lookups need no null check.
     */
    private Map<QName,ExplicitMember> emSeg=Collections.emptyMap();
    private Map<QName,ExplicitMember> emSce=Collections.emptyMap();
    private Map<QName,TypedMember> tmSeg = Collections.emptyMap();
    private Map<QName,TypedMember> tmSce = Collections.emptyMap();
    /**
     * The context the maps were built from; the comparison is by reference, so an equal but
     * distinct Context object causes a rebuild.
     */
    private Context prevContext=null;
	boolean isDimensionalContext = false;
    private Logger LOGGER = LogManager.getLogger(FactConceptContextHCProcessorWorkerImpl.class);
	/**
	 * The two link roles searched by chkESEF46Actionable; they differ only in the http or https
	 * scheme.
	 */
	private ArrayList<String> linkRoleList=new ArrayList<String>(Arrays.asList("http://www.esma.europa.eu/xbrl/role/cor/esef_role-999999","https://www.esma.europa.eu/xbrl/role/cor/esef_role-999999"));
	
    @Override
    public void chkD26Actionable (Fact fact, Concept concept, Context context, HypercubeModel hypercubeModel, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {

        // This must run first, because the validity helpers read the cached maps and
        // isDimensionalContext that it sets.
        retrieveElementsFromContext(context);
        // flag records that some role accepted the context; hcExist records that the concept is a
        // primary item in at least one hypercube.
        boolean flag = false; 
        boolean hcExist = false;
        Iterator<String> extendedLinks = hypercubeModel.getExtendedLinks().iterator();
        QName factQname = new QNameImpl(concept.getTargetNamespace(), concept.getName(), null);
        while(extendedLinks.hasNext()) {
            boolean localflag = true;
            boolean localHCExistFlag=false;
            String extendedLink = extendedLinks.next();

            Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hypercubeGraphs = hypercubeModel.getHypercube(extendedLink);
            for(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeGraph : hypercubeGraphs) {
                NArc<NVerticeConcept> hypercubeArc = hypercubeGraph.getHyperCubeArc();
                // An invalid hypercube stops the scan of the rest of this role, but hypercubes
                // already accepted in the role still count toward it.
                if(scoreBook.isHypercubeInvalid(hypercubeArc)){
                    break;
                }
                if(! hypercubeGraph.hasPrimaryElement(factQname)) {
                    continue;
                }
                hcExist = true;
                localHCExistFlag=true;
                
                    if(! doContextHCValidity(context, hypercubeGraph, hypercubeArc, scoreBook)) {
                        localflag=false;
                        break;
                    }
            }
            // A role passes only if it holds at least one hypercube with this primary item and
            // none of the hypercubes examined rejected the context.
            if(localHCExistFlag && localflag){
                flag=true;
                break;
            }
        }
        // There is no error when some role passed, and none when the concept is in no hypercube at
        // all. The only case reported is a concept found in hypercubes that no role accepted.
        if(hcExist && flag){
        }else if(hcExist){
            errorHamper.lodgeError(rules[0],new String[] {fact.getLocalName(),fact.getReportValue(),fact.getContextRef(),fact.getUnitRef()
                    ,fact.getDecimals(),fact.getPrecision()},fact.getLineNumber(),fact.getColNumber(),scoreBook.getSystemId(fact));
        }

    }

    private void retrieveElementsFromContext(Context context) {
		if (prevContext!=context) {
			isDimensionalContext = true;
			emSeg=Collections.emptyMap();
			emSce=Collections.emptyMap();
			tmSeg=Collections.emptyMap();
			tmSce=Collections.emptyMap();
			if(context.hasScenario()) {
			emSce = new HashMap<QName, ExplicitMember>(context.getScenario().getExplicitMembers().size());
			tmSce = new HashMap<QName, TypedMember>(context.getScenario().getTypedMembers().size());
			// If one element lists the same dimension twice, the later member replaces the earlier
			// one in the map.
			for(ExplicitMember em : context.getScenario().getExplicitMembers()) {
				emSce.put(em.getDimensionName(), em);
			}
			for(TypedMember tm : context.getScenario().getTypedMembers()) {
				tmSce.put(tm.getDimensionName(), tm);
			}
			}
			if(context 	.getEntity() != null && context.getEntity().hasSegment()) {
			emSeg = new HashMap<QName, ExplicitMember>( context.getEntity().getSegment().getExplicitMembers().size());
			tmSeg = new HashMap<QName, TypedMember>(context.getEntity().getSegment().getTypedMembers().size());
			for(ExplicitMember em : context.getEntity().getSegment().getExplicitMembers()) {
				emSeg.put(em.getDimensionName(), em);
			}
			for(TypedMember tm : context.getEntity().getSegment().getTypedMembers()) {
				tmSeg.put(tm.getDimensionName(), tm);
			}
			}
			// The context counts as dimensional as soon as any of the four maps has an entry.
			if(emSeg.isEmpty() && emSce.isEmpty() && tmSeg.isEmpty() && tmSce.isEmpty()) {
				// None Dimensional context
				isDimensionalContext = false;
			}
			prevContext = context;
		}
	}
    private boolean doContextHCValidity(Context context, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeGraph, NArc<NVerticeConcept> hypercubeArc, ScoreBook scoreBook) {
        Map<QName,ExplicitMember> explicitMember=Collections.emptyMap();
        Map<QName,TypedMember> typedMember=Collections.emptyMap();
        Set<QName> dimensionSet = hypercubeGraph.getDimensions();
        // isNonEmptyHC() is true when the hypercube's target vertex has outgoing arcs. After the
        // negation, this local is true only when it has none.
        boolean isEmptyHC = !isNonEmptyHC(hypercubeGraph,hypercubeArc);
        boolean isClosedHC=hypercubeArc.getArc().isClosed();

        // The arc's context element picks which cached maps are checked. If it names neither
        // scenario nor segment, both maps stay empty and every hypercube dimension is treated as
        // absent from the context.
        if("scenario".equals(hypercubeArc.getArc().getContextElement())){
            explicitMember = emSce;
            typedMember = tmSce;
			// For a closed all arc, the context is rejected at once when getOtherMembers() on the
			// scenario is non-null; the segment branch below applies the same rule.
			if("http://xbrl.org/int/dim/arcrole/all".equals(hypercubeArc.getArc().getArcRole()) && 
					hypercubeArc.getArc().isClosed()) {
				if(context.getScenario().getOtherMembers()!=null) {
                    return false;
                }
                }
        }
        if("segment".equals(hypercubeArc.getArc().getContextElement())){
            explicitMember = emSeg;
            typedMember = tmSeg;
				if("http://xbrl.org/int/dim/arcrole/all".equals(hypercubeArc.getArc().getArcRole()) && 
						hypercubeArc.getArc().isClosed()) {
					if(context.getEntity().getSegment().getOtherMembers()!=null) {
                        return false;
                    }
                    }
        }

        if(isDimensionalContext){ 
			// Dimensional Context Validations.
                if(isEmptyHC && isClosedHC){
                    // Closed hypercube without domain members
                    return false;
                }
                // An empty hypercube that is open skips this block and is accepted by the return
                // true at the end.
                if(!isEmptyHC){
                	// If HC has domain member
	                boolean ans =  checkDimensionValidity(dimensionSet,hypercubeGraph,hypercubeArc,scoreBook,explicitMember,typedMember);
	                // An all arc accepts exactly when the dimension check passes, and any other
	                // arcrole inverts that result. For example, a notAll hypercube with dimension
	                // D, and a context giving D a valid member M, yields ans true, so the context
	                // is rejected.
	                if("http://xbrl.org/int/dim/arcrole/all".equals(hypercubeArc.getArc().getArcRole())) {
	                	return ans;
	                } 
	                // NOT ALL
	                if(!ans) {
	                	return true;
	                } else {
	                	return false;
	                }
                } 
            
        } else {
            //Non Dimensional context - Check needed only from All arcrole
            if(!isEmptyHC && "http://xbrl.org/int/dim/arcrole/all".equals(hypercubeArc.getArc().getArcRole())){
            	// In a non-dimensional context, only a non-empty all hypercube is tested, and it
            	// accepts only if every one of its dimensions has a default member; notAll and
            	// empty hypercubes accept.
            	for(QName d : dimensionSet) {
            		if(!hypercubeGraph.hasDefaultMember(d)) {
            			return false;
            		}
            	}
            }

        }
        return true;  
    }
    /**
     * Returns true when the vertex at the arc's target has at least one outgoing arc.
     */
    private boolean isNonEmptyHC(Graph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeGraph, NArc<NVerticeConcept> hypercubeArc) {
    	NVerticeConcept vertice = hypercubeGraph.getEdgeTarget(hypercubeArc);
    	return hypercubeGraph.outDegreeOf(vertice) >0;
    }
    
    private boolean checkDimensionValidity(Set<QName> dimensionSet, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercubeGraph, NArc<NVerticeConcept> hypercubeArc, ScoreBook scoreBook, Map<QName, ExplicitMember> explicitMember, Map<QName, TypedMember> typedMember) {
        for(QName dimension : dimensionSet) {
        	ExplicitMember localExplicitMember = explicitMember.get(dimension);
        	TypedMember localTypedMember = typedMember.get(dimension);
            // A hypercube dimension that the chosen context element does not carry is acceptable
            // only if the hypercube gives it a default member.
            if(localExplicitMember==null && localTypedMember==null) {
            	// dimension is not part of context element so HC default dimension should exists.
                if( ! hypercubeGraph.hasDefaultMember(dimension)) 
                {
                	return false;
                } else {
                    continue;
                }
            }
            // Only explicit members are checked against the hypercube's dimension-member pairs; a
            // typed member is accepted just by being present.
            if(localExplicitMember != null && 
                    ! hypercubeGraph.isDimensionMemberPair(dimension, localExplicitMember.getDomainMember())) 
            {
            	return false;
            }
        }
        
        // retainAll returns true when it removed something, which means the context has a
        // dimension outside the hypercube. For example, context dimensions {A, B} against
        // hypercube {A}: B is removed, so a closed hypercube rejects the context.
        if(hypercubeArc.getArc().isClosed()) {
            Set<QName> contextDim = new HashSet<QName>(1);
            contextDim.addAll(explicitMember.keySet());
            contextDim.addAll(typedMember.keySet());
            if(contextDim.retainAll(dimensionSet)) 
            {
            	return false;
            }
        }
        return true;
    }

    @Override
    public void chkESEF46Actionable (Fact fact, Concept concept, Context context, HypercubeModel hypercubeModel, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
    	// Both sets live in the ScoreBook and grow across calls. A concept is in nf if any of its
    	// facts had a context with isDimensional() equal to 0, and in df if any had another
    	// context; a concept can be in both.
    	String keynf="chkESEF46Actionablenf";
    	String keydf="chkESEF46Actionabledf";
    	@SuppressWarnings("unchecked")
		Set<Concept> nf=(Set<Concept>) scoreBook.fetchScore(keynf);
    	@SuppressWarnings("unchecked")
    	Set<Concept> df=(Set<Concept>) scoreBook.fetchScore(keydf);
		if (nf==null) {
			nf=new HashSet<Concept>();
			scoreBook.updateScore(keynf, nf);
		}
		if (df==null) {
			df=new HashSet<Concept>();
			scoreBook.updateScore(keydf, df);
		}
		
		if(context.isDimensional()==0){
			nf.add(concept);
		}
		else {
			df.add(concept);
		}
		
		// The LAST_FACT score must be present on every call, because a null would throw when
		// unboxed; the final pass runs only when it is true.
		if((Boolean)scoreBook.fetchScore("LAST_FACT"))
		{
			// The copy keeps the stored nf unchanged; after removeAll, only concepts never used in
			// a dimensional context remain.
			Set<Concept> clonedNf=new HashSet<>(nf);
			
			clonedNf.removeAll(df);
			for(Concept c : clonedNf)
			{
				boolean islinked=false;
				//Get Hypercube from all of preferred link roles
				for (String linkRole : linkRoleList) {
					if(hypercubeModel.getHypercube(linkRole)!=null)
					for(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcs:hypercubeModel.getHypercube(linkRole))
						{
						if (isPredifinedHyperCube(hcs)&&hcs.hasPrimaryElement(c.getQName())) {
								islinked=true;
							break;
						}
						}
				}
				// Each unlinked concept is reported at the position of the fact that triggered the
				// final pass, with 1 as an extra argument.
				if (!islinked) {
					
					errorHamper.lodgeError(rules[0], new String[] {c.getName()}, fact.getLineNumber(),fact.getColNumber() ,scoreBook.getSystemId(fact),1);
					
				}
				
			}
			
		}
    }
    
    
    private boolean isPredifinedHyperCube(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcs)
    {
    		// The concept at the target of the graph's hypercube arc must have this local name,
    		// and its namespace must match the ESEF_COR_NS pattern in full, because matches()
    		// tests the whole URI rather than a prefix.
    		QName hcQName= ((NVerticeConcept)((NArc)hcs.getHyperCubeArc()).getTarget()).getConcept().getQName();
    		Matcher m= Constants.ESEF_COR_NS.matcher(hcQName.getUri());
	    return ("LineItemsNotDimensionallyQualified".equals(hcQName.getLocalpart())&&m.matches());
    }

}
