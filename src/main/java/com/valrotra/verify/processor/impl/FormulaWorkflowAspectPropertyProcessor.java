/*
 * Resolves the aspects of one formula into concepts, keyed by aspect type, and passes the result
 * to process with both workflows. Concept aspects are resolved either from their own QName, or by
 * following the source fact variable's outgoing edges in the workflow graph to concept name
 * filters. Explicit and typed dimension aspects are resolved from their dimension QName. process
 * is called even when the formula or its aspect list is null, and it then receives an empty
 * property. Concepts are looked up by local part and namespace URI through the XBRL API.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FormulaWorkflowAspectPropertyProcessor<R extends GlobalEntityWorkflow, S extends VariableSetWorkflow<Formula>, T extends FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty>
								 extends AbstractTerProcessor<GlobalEntityWorkflow,VariableSetWorkflow<Formula>, Object>{

	public FormulaWorkflowAspectPropertyProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow varSetWorkflow,VariableSetWorkflow<Formula> vsw) {		
		FormulaAspectProperty formulaProperty = new FormulaAspectProperty();
		Formula formula = vsw.getVariableSet();
		if(formula!=null && formula.getAspects()!=null){
			XBRLApi api = (XBRLApi)this.getApi();
			for(AbstractAspect aspect : formula.getAspects()){
				if(aspect instanceof ConceptAspect){					
					// Scenario 1 : if aspect concept of type of QNameModel
					ConceptAspect ca = (ConceptAspect)aspect;
					// When a QName model is present, this branch ends with continue even if its
					// QName is null. The source variable is then never consulted.
					if(ca.getQnameModel()!=null){
						QName qname = ca.getQnameModel().getQNameValue();
						if(qname != null){
							Concept concept = api.getConceptByURI(qname.getLocalpart(), qname.getUri());
							formulaProperty.addConcept(ConceptAspect.class, concept);
						}
						continue;	
					}
					
					//Scenario 2: if aspect concept of type with variable references
					if(ca.getSource()!=null){
						
					    AbstractVariable abstractVariable = vsw.getVariable(ca.getSource());
						if(abstractVariable!=null && abstractVariable instanceof FactVariable){
							FactVariable fv = ((FactVariable)abstractVariable);
							// A vertex wrapping only the fact variable is used to ask the workflow
							// graph for the edges that leave that variable.
							NVerticeConcept nvc = new NVerticeConcept(null, fv, null);
							Set<NArc<NVerticeConcept>> edges = vsw.getGraph().outgoingEdgesOf(nvc);
							for(NArc<NVerticeConcept> nArc: edges){									
								if(nArc.getTarget().getVertice() instanceof ConceptNameFilter){
									ConceptNameFilter cnf = (ConceptNameFilter)nArc.getTarget().getVertice();
									for(QNameModel model : cnf.getConcepts()){
										QName qname = model.getQNameValue();
										if(qname != null){
											Concept concept = api.getConceptByURI(qname.getLocalpart(), qname.getUri());
											formulaProperty.addConcept(ConceptAspect.class, concept);
											// This stops at the first non-null QName of this
											// filter. The loop over other edges goes on, though,
											// so a later concept name filter replaces the concept
											// stored here.
											break;
										}										
									}
								}										
							}
						}						
					}
					continue;
				}else if(aspect instanceof ExplicitDimensionAspect){
					ExplicitDimensionAspect dimAspect = ((ExplicitDimensionAspect)aspect);
					if(dimAspect.getDimension()!=null){
						// Because the map is keyed by aspect class, a second explicit dimension
						// aspect in the same formula replaces the first one's concept.
						Concept concept = api.getConceptByURI(dimAspect.getDimension().getLocalpart(), dimAspect.getDimension().getUri());
						formulaProperty.addConcept(ExplicitDimensionAspect.class, concept);
					}
					continue;
				}else if(aspect instanceof TypedDimensionAspect){
					TypedDimensionAspect dimAspect = ((TypedDimensionAspect)aspect);
					if(dimAspect.getDimension()!=null){
						Concept concept = api.getConceptByURI(dimAspect.getDimension().getLocalpart(), dimAspect.getDimension().getUri());
						formulaProperty.addConcept(TypedDimensionAspect.class, concept);
					}
				}				
			}
		}
		process(varSetWorkflow,vsw,formulaProperty);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
	/**
	 * Holds at most one concept per aspect class: ConceptAspect, ExplicitDimensionAspect or
	 * TypedDimensionAspect. addConcept overwrites any earlier entry for the same class. getConcept
	 * returns null for a class that was never added.
	 */
	public static class FormulaAspectProperty{
		
		private Map<Class, Concept> aspectConceptMap = new HashMap<Class, Concept>(2);
		
		public <T  extends AbstractAspect> void addConcept(Class<T> c, Concept con){
			this.aspectConceptMap.put(c, con);
		}
		
		public <T extends AbstractAspect> Concept getConcept(Class<T> c){
			return this.aspectConceptMap.get(c);
		}
	}
	
}
