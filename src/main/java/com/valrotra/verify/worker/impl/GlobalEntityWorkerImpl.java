/*
 * Validates the global entities held by a GlobalEntityWorkflow (parameters, custom-function arcs
 * and equality-definition arcs) and then finalizes and runs that workflow. Each check reads a list
 * from the workflow and registers valid pairings back into it through setParameter,
 * setCustomFunction or setEqualityDefinition. Problems are lodged under rules[0] with a distinct
 * code: 1–2 for parameters, 3–8 for custom functions and 9–12 for equality definitions. Every
 * failure except an input-count mismatch (code 6) also calls invalidate on the shared workflow.
 * chkF22T3Actionable fixes the order: parameters, the three custom-function passes, the two
 * equality-definition passes, then finalize and execute.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.XProcessorParameterNameClashError;
import com.valrotra.verify.worker.GlobalEntityWorker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Check for actionable errors in global entities</p>
 *
 */

public class GlobalEntityWorkerImpl implements GlobalEntityWorker {
  
    private static final Logger LOGGER = LogManager.getLogger(GlobalEntityWorkerImpl.class);


    /**
     * Registers every parameter with the workflow. A name clash from setParameter gives code 1,
     * and the loop keeps going, so each clashing parameter is reported, not just the first one.
     * The cycle test runs only after all parameters have been set.
     */
    private void performParameterChecks(GlobalEntityWorkflow gew, final Rule[] rules, final ScoreBook sBook, final ErrorHamper eHamper){
        List<NVerticeConcept> parameters =  gew.getParameterVerticeList();
        for(NVerticeConcept parameterVC : parameters){
            // Every vertex in the parameter list must be a Parameter; any other vertex type makes
            // this cast throw ClassCastException.
            Parameter parameter = (Parameter) parameterVC.getVertice();
            try {
                gew.setParameter(parameter);
            } catch (XProcessorParameterNameClashError ex) {
                eHamper.lodgeError(rules[0], new String[]{parameter.getNameAttribute().qname()}, 
                                   parameter.getLineNumber(), parameter.getColNumber(), sBook.getSystemId(parameter),1);
                // invalidate workflow
                gew.invalidate();
            }
        }
        
        //check for parameter cycle
        if(gew.hasParameterCycle()){
            // The cycle error is placed at the first entry of the parameter list, whichever
            // parameters actually form the cycle. The list must therefore be non-empty when a
            // cycle is reported, or get(0) throws.
            eHamper.lodgeError(rules[0], new String[]{gew.getParameterVerticeList().get(0).getVertice().getLabel()}, 
                               gew.getParameterVerticeList().get(0).getVertice().getLineNumber(), 
                               gew.getParameterVerticeList().get(0).getVertice().getColNumber(), 
                               sBook.getSystemId(gew.getParameterVerticeList().get(0).getVertice()),2);
            // invalidate workflow
            gew.invalidate();
        }
    }

    /**
     * Checks each equality-definition arc in three nested tests. A wrong arcrole gives code 9; a
     * source that is not a locator gives code 10; a target that is not an EqualityDefinition gives
     * code 11. An arc that passes all three maps its source's resolved href to the target
     * definition in the workflow.
     */
    public void performEqualityDefinitionCheck1(GlobalEntityWorkflow gew, final Rule[] rules, final ScoreBook sBook, final ErrorHamper eHamper){
        List<NArc<NVerticeConcept>> equalityDefinationArcsList = gew.getEqualityDefinationArcsList();
        NVerticeConcept source = null;
        NVerticeConcept target = null;
        Arcs arcs = null;

        for(NArc<NVerticeConcept> arc : equalityDefinationArcsList){
            arcs = arc.getArc();
            source = arc.getSource();
            target = arc.getTarget();
            if("http://xbrl.org/arcrole/2008/equality-definition".equals(arcs.getArcRole())){
                // A non-null concept is what marks the source as a locator here; any other source
                // falls to the code 10 branch.
                if(source.getConcept() != null){ // source of type locator
                    if(target.getVertice() instanceof EqualityDefinition)
                        gew.setEqualityDefinition(source.getResolvedLocatorHref(), (EqualityDefinition)target.getVertice());                
                    else{// target not equality defination
                        eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),target.getVertice().getLocalName()}, 
                                           arc.getArc().getLineNumber(), arc.getArc().getColNumber(), sBook.getSystemId(arc.getArc()),11);
                        // invalidate workflow
                        gew.invalidate();
                    }
                }else{ // source not a locator
                    eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),source.getVertice().getLocalName()}, 
                                       arc.getArc().getLineNumber(), arc.getArc().getColNumber(), sBook.getSystemId(arc.getArc()),10);
                    // invalidate workflow
                    gew.invalidate();
                }           
            }
            else{ // different arcrole 
                eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName()}, 
                                   arc.getArc().getLineNumber(), arc.getArc().getColNumber(), sBook.getSystemId(arc.getArc()),9);
                // invalidate workflow
                gew.invalidate();
            }
        }        
    }
    
    /**
     * Flags equality-definition arcs that reuse a source, using the boolean result of HashSet.add.
     * For example, three arcs from the same locator give two code 12 errors: the first add
     * succeeds and the second and third fail. Arcrole is not checked here, so arcs already
     * rejected by the first pass are still counted.
     */
    public void performEqualityDefinitionCheck2(GlobalEntityWorkflow gew, final Rule[] rules, final ScoreBook sBook, final ErrorHamper eHamper){
        // sources already seen; a repeated source is reported
        Set<NVerticeConcept> locatorSet = new HashSet<>();
        List<NArc<NVerticeConcept>> equalityDefinationArcsList =  gew.getEqualityDefinationArcsList();
        NVerticeConcept source = null;
        NVerticeConcept target = null;
        Arcs arcs = null;

        for(NArc<NVerticeConcept> arc : equalityDefinationArcsList){
            arcs = arc.getArc();
            source = arc.getSource();
            target = arc.getTarget();
                if(!locatorSet.add(source)){
                    // The error points at the repeated source vertex, not at the arc, unlike the
                    // codes 9–11 in the first pass.
                    eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),source.getVertice().getLocalName()}, 
                                       source.getVertice().getLineNumber(), source.getVertice().getColNumber(), 
                                       sBook.getSystemId(source.getVertice()),12);
                    // invalidate workflow
                    gew.invalidate();
                }
            }        
    }

    /**
     * Validates each custom-function arc by its namespace (code 3 if it is not the generic
     * namespace), its source (code 4 if it is not a Function) and its target (code 5 if it is not
     * a FunctionImplementation). A matching pair is registered with the workflow only when the
     * input counts agree.
     */
    public void performCustomFunctionCheck1(GlobalEntityWorkflow gew, final Rule[] rules, final ScoreBook sBook, final ErrorHamper eHamper){
        List<NArc<NVerticeConcept>> customFunctionArcsList = gew.getCustomFunctionArcsList();
        Vertice source = null;
        Vertice target = null;
        Arcs arcs = null;
        for(NArc<NVerticeConcept> arc :  customFunctionArcsList){
            arcs = arc.getArc();
            source = arc.getSource().getVertice();
            target = arc.getTarget().getVertice();
            if("http://xbrl.org/2008/generic".equals(arcs.getLocalNamespace())){
                if(source instanceof Function){
                    if(target instanceof FunctionImplementation ){// compare the number of inputs of function and implementation    
                        // For example, a function declaring 2 input types linked to an
                        // implementation with 3 inputs lodges code 6 at the function's position.
                        // The pair is not registered, but the workflow is not invalidated.
                        if(((Function)source).getInputTypes().size()== ((FunctionImplementation)target).getInputs().size())
                            gew.setCustomFunction((Function)source, (FunctionImplementation)target);
                        else{// different number of inputs
                            eHamper.lodgeError(rules[0], new String[]{source.getLabel(),target.getLabel()}, 
                                               source.getLineNumber(), source.getColNumber(), sBook.getSystemId(source),6);
                        }
                    }
                    else{// target not function implementation
                        eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),target.getLabel()}, 
                                           target.getLineNumber(), target.getColNumber(), sBook.getSystemId(target),5);
                        // invalidate workflow
                        gew.invalidate();
                    }
                }
                else{ // source not a function
                    eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),source.getLabel()}, 
                                       source.getLineNumber(), source.getColNumber(), sBook.getSystemId(source),4);
                    // invalidate workflow
                    gew.invalidate();
                }            
            }
            else{ // different arc namespace 
                eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName()}, 
                                   arc.getArc().getLineNumber(), arc.getArc().getColNumber(), sBook.getSystemId(arc.getArc()),3);
                // invalidate workflow
                gew.invalidate();
            }                
        }   
    }
    
    /**
     * Requires each function vertex and each implementation vertex to appear in at most one arc.
     * Sources and targets are tracked in separate sets, so a vertex used once as a source and once
     * as a target is not flagged. One arc can raise two code 7 errors.
     */
    public void performCustomFunctionCheck2(GlobalEntityWorkflow gew, Rule[] rules, ScoreBook sBook, ErrorHamper eHamper){
        Set<NVerticeConcept> functionSet = new HashSet<>();
        Set<NVerticeConcept> functionImplemenatationSet = new HashSet<>();
        List<NArc<NVerticeConcept>> customFunctionArcsList = gew.getCustomFunctionArcsList();
        NVerticeConcept source = null;
        NVerticeConcept target = null;
        Arcs arcs = null;
        for(NArc<NVerticeConcept> arc : customFunctionArcsList){
            arcs = arc.getArc();
            source = arc.getSource();
            target = arc.getTarget();
            if(!functionSet.add(source)){
                // The "@source = " and "@target = " prefixes are the only thing that tells the two
                // code 7 messages apart.
                eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),"@source = " + source.getVertice().getLocalName()}, 
                                   source.getVertice().getLineNumber(), source.getVertice().getColNumber(), 
                                   sBook.getSystemId(source.getVertice()),7);
                // invalidate workflow
                gew.invalidate();
            }
            if(!functionImplemenatationSet.add(target)){
                eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),"@target = " + target.getVertice().getLocalName()}, 
                                   target.getVertice().getLineNumber(), target.getVertice().getColNumber(), 
                                   sBook.getSystemId(target.getVertice()),7);
                // invalidate workflow
                gew.invalidate();
            }
        } 
    }

    /**
     * Rejects implementation arcs whose source function's name lies in the reserved
     * instance-function namespace, lodging code 8 at the arc. Unlike the first custom-function
     * pass, this one filters arcs by arcrole, not by arc namespace.
     */
    public void performCustomFunctionCheck3(GlobalEntityWorkflow gew, Rule[] rules, ScoreBook sBook, ErrorHamper eHamper){
        List<NArc<NVerticeConcept>> CustomFunctionArcsList = gew.getCustomFunctionArcsList();
        Vertice source = null;
        Arcs arcs = null;
        for(NArc<NVerticeConcept> arc : CustomFunctionArcsList){
            // Null entries in the list are skipped. A non-null entry whose getArc() returns null
            // would still throw here.
            if(arc != null  && "http://xbrl.org/arcrole/2010/function-implementation".equals(arc.getArc().getArcRole())){
                source = arc.getSource().getVertice(); 
                // Arcs whose source is not a Function are silently ignored in this pass; the first
                // pass already reports them as code 4.
                if(source instanceof Function){
                    QName name = ((Function)source).getName();      
                    // An unprefixed function name skips only this arc; later arcs are still
                    // examined.
                    if(name.getPrefix() == null)//if name does not have prefix then skip this arc
                        continue;
                    else{
                        // The namespace check uses the name's URI. Only prefixed names reach this
                        // test, because unprefixed ones were skipped above.
                        if("http://www.xbrl.org/2008/function/instance".equals(name.getUri())){
                            eHamper.lodgeError(rules[0], new String[]{arc.getArc().getLocalName(),((Function)source).getLocalName()}, 
                                               arc.getArc().getLineNumber(), arc.getArc().getColNumber(), sBook.getSystemId(arc.getArc()),8);
                            // invalidate workflow
                            gew.invalidate();
                        }
                    }
                }
            }
        }   
    }

    /**
     * <p>This check verifies test <code>F22T3</code>.</p>
     * 
     * <p>Runs the parameter, custom function and equality definition checks, then finalizes and executes the workflow. 
     * Errors reference the {@link Rule Rule} <code>rules[0]</code>.</p> 
     * 
     * @param gew      the {@link GlobalEntityWorkflow GlobalEntityWorkflow} to check and execute
     * @param rules    The {@link Rule Rule} array for the test
     * @param sBook    The {@link ScoreBook ScoreBook} object providing the system ids
     * @param eHamper  The {@link ErrorHamper ErrorHamper} object to which errors are reported
     */
    @Override
    public void chkF22T3Actionable(GlobalEntityWorkflow gew, Rule[] rules, ScoreBook sBook, ErrorHamper eHamper){
        // Parameters are registered before any function or equality-definition check, and the two
        // custom-function passes that follow both read the same arc list from the workflow.
        performParameterChecks(gew, rules, sBook, eHamper);
        performCustomFunctionCheck1(gew, rules, sBook, eHamper);
        performCustomFunctionCheck2(gew, rules, sBook, eHamper);
        performCustomFunctionCheck3(gew, rules, sBook, eHamper);
        // Both equality-definition passes read the same arc list, so an arc can be reported by
        // each pass.
        performEqualityDefinitionCheck1(gew, rules, sBook, eHamper);
        performEqualityDefinitionCheck2(gew, rules, sBook, eHamper);
        // finalizeWorkflow and executeWorkflow run unconditionally, whatever errors the checks
        // lodged. Any effect of an earlier invalidate call is left to the workflow itself.
        gew.finalizeWorkflow();
        gew.executeWorkflow(rules);
    }

    
}
