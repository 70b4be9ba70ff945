/*
 * Builds the runtime processors for one variable set of a formula link graph and checks its
 * references before evaluation. Callers feed it arc by arc through the setters: fact and general
 * variables, filters on variables, filter groups or the variable set, local parameters, a
 * precondition and messages. A fact variable must be registered before its filters, because filter
 * arcs look up its processor and the variables they reference at call time. finalizeWorkflow then
 * wires general-variable dependencies and binding needs, fills in relative filters and global
 * parameters, validates variable, custom-function and xff:uncovered-aspect use, and clears the
 * filter-group maps. Afterwards getNextVariabletToProcess hands out variables in dependency order,
 * and the precondition becomes available once every variable it names has been handed out.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilterGroup;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterGroupProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.filter.MatchDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.filter.RelativeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.FVProcessorImpl;
import com.valrotra.verify.fprocessor.impl.GVProcessorImpl;
import com.valrotra.verify.fprocessor.impl.LocalParameterImpl;
import com.valrotra.verify.fprocessor.impl.PreconditionProcessorImpl;
import com.valrotra.verify.fprocessor.impl.VariableSetFilterProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableDependency;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;
import com.valrotra.verify.utils.AspectModelMismatchException;
import com.valrotra.verify.utils.FactVariableReferenceNotAllowedException;
import com.valrotra.verify.utils.NoSuchFilterFoundException;
import com.valrotra.verify.utils.NoSuchVariableFoundException;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

 /**
  * X is the concrete variable set type handled by the subclass.
  */
 public  abstract class AbstractVSWorkflow<X extends AbstractVariableSet> implements VariableSetWorkflow<X>{

	/**
	 * Maps each filter group resource to its group processor, so a later arc whose source is that
	 * group can find the processor to attach children to; cleared by finalizeWorkflow.
	 */
	private Map< AbstractFilter, FilterGroupProcessor<? extends AbstractFilter>> fpgMap= new HashMap<AbstractFilter, FilterGroupProcessor<? extends AbstractFilter>> (2);
	/**
	 * Maps each filter group to the fact variable that owns it. The entry is set directly for a
	 * group under a variable, or inherited from the parent group, so filters nested at any depth
	 * record dependencies against the right variable.
	 */
	private Map<AbstractFilterGroup, FactVariable> fpgVarMap= new HashMap<AbstractFilterGroup, FactVariable> (2);
	/**
	 * Child group processor to its parent group processor, walked upward by
	 * setBooleanProcessorDependency.
	 */
	private Map<FilterGroupProcessor<? extends AbstractFilter>, FilterGroupProcessor<? extends AbstractFilter>> fpgParentMap= new HashMap<FilterGroupProcessor<? extends AbstractFilter>, FilterGroupProcessor<? extends AbstractFilter>> (2);
	/**
	 * Only fact variables are put here; setGeneralVariable skips this map, so lookups by resource
	 * or by getVariable find fact variables only.
	 */
	private Map<AbstractVariable,VariableProcessor> resourceVariableMap= new HashMap<AbstractVariable,VariableProcessor> (5);
	/**
	 * Every fact and general variable processor, in registration order; name matching throughout
	 * the class scans this list.
	 */
	protected List<VariableProcessor> variableProcessors=null;
	/**
	 * Cache from a linkbase group identifier to its prefix-to-URI map, filled lazily by getNSMap.
	 */
	private Map<String,Map<String,String>> linkbaseNSMap=   new HashMap<String,Map<String,String>>(1);
	private List<Message> messages=new ArrayList<Message>();
	/**
	 * Collected until populateVariableSetFilters hands them to a VariableSetFilterProcessor.
	 */
	private List<FilterProcessor<? extends AbstractFilter>> variableSetFilters= new ArrayList<FilterProcessor<? extends AbstractFilter>> (5);
	/**
	 * Both message lists are created on the first message added, so they stay null when none is
	 * set; every reader checks for null first.
	 */
	protected List<Message> assertionSatisfiedMessage=null;
	protected List<Message> assertionUnSatisfiedMessage=null;
	private PreconditionProcessor preconditionProcessor=null;
	/**
	 * Records which variable depends on which and yields the evaluation order; also used for cycle
	 * detection.
	 */
	private VariableDependency<VariableProcessor<Comparable>>  avDependencyTree=null;
	/**
	 * Processors of variables the precondition names; each is removed as it is popped, and the
	 * precondition waits until this list is empty.
	 */
	private List<VariableProcessor> preconditionDependecy=null;
	private GlobalEntityWorkflow gew=null;
	private List<Bindable<DataSet>> bindables=null;
	/**
	 * Starts true; only setInvalidate turns it false.
	 */
	private   boolean  isValidForExecution=true;
	/**
	 * Parsed once from the variable set's aspect model string and passed to each fact variable
	 * processor.
	 */
	private AspectModelEnum aspectModel;
	
	private FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph=null;
	private VariableSetFilterProcessor variableSetFilterProcessor=null;
	
	protected String severity=null;
	protected String severityLabel=null;
	
	/**
	 * Fact variable processor to the relative filter processors attached to it, directly or
	 * through groups; resolved in populateRelativeFilter.
	 */
	private Map<FVProcessor, List< RelativeFilterProcessor>> fvpRelFPMap=null;
	public AbstractVSWorkflow(FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph, GlobalEntityWorkflow gew) {
		super();
		this.gew=gew;
		this.graph=graph;
		
		// Both arguments are required; either being null throws IllegalArgumentException with an
		// empty message before the graph is read.
		if(graph==null || gew==null){
			throw new IllegalArgumentException("");
		}
		this.aspectModel=AspectModelEnum.getAspectModel(graph.getVariableSet().getAspectModel());
		bindables= new ArrayList<Bindable<DataSet>>(5); 
		variableProcessors= new ArrayList<VariableProcessor>(5);
		avDependencyTree= new VariableDependencyTree<VariableProcessor<Comparable>>();
		preconditionDependecy= new ArrayList<VariableProcessor>(3);
		fvpRelFPMap = new HashMap<FVProcessor, List< RelativeFilterProcessor>>();
	}
	

	/**
	 * Dependencies from filters are added as arcs arrive, but general-variable dependencies only
	 * in finalizeWorkflow, so the answer is complete only after finalizing.
	 */
	@Override
	public boolean hasVariableCyclicDependency() {
		return avDependencyTree.hasCycle();
	}


	/**
	 * Only one precondition is kept; a later call replaces the earlier processor.
	 */
	@Override
	public void setPrecondition(Precondition target) {
		this.preconditionProcessor=new PreconditionProcessorImpl(target);
	}


	@Override
	public void setSatisfiedAssertionMessage(Message message) {
		if(assertionSatisfiedMessage==null)
			assertionSatisfiedMessage = new ArrayList<Message>();
		this.assertionSatisfiedMessage.add(message);
		
	}


	@Override
	public void setUnSatisfiedAssertionMessage(Message message) {
		if(assertionUnSatisfiedMessage==null)
			assertionUnSatisfiedMessage = new ArrayList<Message>();
		this.assertionUnSatisfiedMessage.add(message);
		
	}

	/**
	 * Returns true only on the first call and records that label; later calls return false and
	 * keep it. Example: "error" then "warning" gives true then false, and the label stays "error".
	 */
	@Override
	public boolean checkMultipleSeverity(String string) {
		if(severityLabel==null)
		{
			severityLabel=string;
			return true;
		}
		else
			return false;
	}


	/**
	 * The first non-null severity wins; later calls are ignored.
	 */
	@Override
	public void setSeverity(String severity) {
		if(this.severity==null)
			this.severity=severity;
	}
	/**
	 * Case-insensitive, so "Error" passes; the argument must not be null, since the method is
	 * called on it.
	 */
	@Override
	public boolean testSeverity(String string) {
		if(string.equalsIgnoreCase("error") || string.equalsIgnoreCase("warning")|| string.equalsIgnoreCase("ok"))
			return true;
		else
			return false;
	}
	/**
	 * Case-sensitive, so only the upper-case forms pass and "Error" fails.
	 */
	@Override
	public boolean testSeverityExpression(String string) {
		if(string.equals("ERROR") || string.equals("WARNING")|| string.equals("OK"))
			return true;
		else
			return false;
	}
	@Override
	public void setFilterGroupFilter(VariableFilterArc arc,BooleanFilter source,
			AbstractFilterGroup target) throws NoSuchFilterFoundException {
		// Complement and cover flags from the arc are passed to the factory.
		boolean isComplement=arc.getComplement();
		boolean isCover=arc.getCover();
		
		// Registers the child group so its own children can be attached to it by later arcs.
		FilterGroupProcessor<? extends AbstractFilter> fp=(FilterGroupProcessor<? extends AbstractFilter>)FilterProcessorFactory.getInstance(target,isComplement,isCover);
		fpgMap.put(target,fp);
		// The child group inherits the fact variable of its source group.
		fpgVarMap.put(target, fpgVarMap.get(source));
		FilterGroupProcessor<? extends AbstractFilter> fgp=fpgMap.get(source);
		// The source group must have been registered by an earlier arc, otherwise
		// NoSuchFilterFoundException.
		if(fgp!=null){
			fgp.addSubFilterProcessor(fp);
			fpgParentMap.put(fp, fgp);
		}
		else
			throw new NoSuchFilterFoundException();	

	}

	/**
	 * Attaches a leaf filter to an already registered group and records its variable references
	 * against the group's owning fact variable.
	 */
	@Override
	public void setFilterGroupFilter(VariableFilterArc arc,BooleanFilter source,AbstractFilter target) throws NoSuchFilterFoundException, UnResolvedVariableDepenency {
	
		boolean isComplement=arc.getComplement();
		boolean isCover=arc.getCover();
		
		FilterProcessor<? extends AbstractFilter> fp=FilterProcessorFactory.getInstance(target,isComplement,isCover);
		FilterGroupProcessor<? extends AbstractFilter> fgp=fpgMap.get(source);
		if(fgp!=null){
			fgp.addSubFilterProcessor(fp);
			// Names referenced by the filter expression become dependencies of the owning
			// variable's processor, or must resolve to a parameter.
			if(target instanceof DependancyContainer)
			   setFactVariableDependency(fp,((DependancyContainer)target).getDepedancyData(getNSMap(target)), resourceVariableMap.get(fpgVarMap.get(source)));			
			// The parent group requires binding once any child added to it does.
			if(fp.hasVariableBindings())
				fgp.requiresVariableBinding(true);
			// Relative filters inside groups are tracked under the owning variable as well.
			filterSpecifics(fp,fpgVarMap.get(source));
		}
		else
			throw new NoSuchFilterFoundException();	
	}
	
	/**
	 * Attaches a leaf filter to a fact variable's processor, then checks its aspect model,
	 * prepares typed-dimension matching and records variable dependencies. If the factory yields
	 * null the arc is silently ignored.
	 */
	@Override
	public void setFactVariableFilter(VariableFilterArc arc, FactVariable source, AbstractFilter target) throws NoSuchVariableFoundException, AspectModelMismatchException, AspectCoverInconsitencyExeption, UnResolvedVariableDepenency{
		boolean isComplement=arc.getComplement();
		boolean isCover=arc.getCover();
		FilterProcessor<? extends AbstractFilter> fp=FilterProcessorFactory.getInstance(target,isComplement,isCover);
		if(fp!=null){
			VariableProcessor fvp= resourceVariableMap.get(source);
			// A source without a fact variable processor, including a general variable, throws
			// NoSuchVariableFoundException.
			if(fvp!=null && fvp instanceof FVProcessor)
				((FVProcessor)fvp).addFilterProcessor(fp);
			else
				throw new NoSuchVariableFoundException();
			// aspectModelMismatch returns true on a mismatch. A filter declaring
			// ALL always passes.
			if(aspectModelMismatch(fp.aspectModelProcess()))
			   throw new AspectModelMismatchException();
			// Must run before setFactVariableDependency, which reads the equality definition this
			// step may attach.
			if(fp instanceof MatchDimensionFilterProcessor){
				  MatchDimensionFilterProcessor mdf=(MatchDimensionFilterProcessor)fp;
				  
				  prepareMatchTypeDimensionFilter(mdf);
			}
			setFactVariableDependency(fp, resourceVariableMap.get(source));
			filterSpecifics(fp,source);
		}
    }

	/**
	 * Compares the variable set's aspect model string with the filter enum's toString; an exact
	 * match or a filter reporting ALL returns false, anything else returns true.
	 */
	private boolean aspectModelMismatch(AspectModelEnum filterAspectModel) {
		String variableSetAspectModel=this.getVariableSet().getAspectModel();
		if(AspectModelEnum.ALL==filterAspectModel || variableSetAspectModel.equals(filterAspectModel.toString()))
			return false;
		return true;
	}

	/**
	 * Marks the filter as typed when the XBRL API reports a typed domain reference for its
	 * dimension, and attaches an equality definition registered under that dimension QName if
	 * there is one. Explicit dimensions are left unchanged.
	 */
	private void prepareMatchTypeDimensionFilter(MatchDimensionFilterProcessor mf) {
		QName qname=mf.getFilter().getDimension();
		  String typeDomainRefURI = this.gew.getWHelper().getXBRLApi().getTypedDomainRef(qname);
		  if (typeDomainRefURI != null) {
			  mf.setTypeDimension(true);
			  EqualityDefinition test = this.gew.getWHelper().getEqualityDefinitionTest().get(qname);
				if (test != null)
					mf.setEqualityDefination(test);
	  	  }
	}


	/**
	 * Only a relative filter whose owner resolves to a fact variable processor is recorded; any
	 * other filter, or a null or unregistered variable, leaves the map unchanged.
	 */
	private void filterSpecifics(FilterProcessor<? extends AbstractFilter> fp,FactVariable fv) {
		VariableProcessor fvp= resourceVariableMap.get(fv);
		if(fp instanceof RelativeFilterProcessor && fvp instanceof FVProcessor){
			List< RelativeFilterProcessor> fps=fvpRelFPMap.get(fvp);
			if(fps==null){
				fps=new ArrayList<RelativeFilterProcessor>();
				fps.add((RelativeFilterProcessor) fp);
				fvpRelFPMap.put((FVProcessor) fvp, fps);
			}
			else{
				fps.add((RelativeFilterProcessor) fp);
			}
		}
		
	}


	
	/**
	 * Registers a group directly under a fact variable and makes that variable its owner, so
	 * nested filters inherit it through fpgVarMap.
	 */
	@Override
	public void setFactVariableFilter(VariableFilterArc arc, FactVariable source, AbstractFilterGroup target) throws NoSuchVariableFoundException,  AspectCoverInconsitencyExeption, UnResolvedVariableDepenency{
		 boolean isComplement=arc.getComplement();
		 boolean isCover=arc.getCover();
		FilterGroupProcessor<? extends AbstractFilter> fp=(FilterGroupProcessor<? extends AbstractFilter>) FilterProcessorFactory.getInstance(target,isComplement,isCover);
		if(fp!=null){
			fpgMap.put(target,fp);
			fpgVarMap.put(target, source);
			VariableProcessor fvp= resourceVariableMap.get(source);
			if(fvp!=null && fvp instanceof FVProcessor)
				((FVProcessor)fvp).addFilterProcessor(fp);
			else
				throw new NoSuchVariableFoundException();
			
			// Names in the group's own expression, if it has one, become dependencies of the
			// variable.
			if(target instanceof DependancyContainer)
			    setFactVariableDependency(fp,((DependancyContainer)target).getDepedancyData(getNSMap(target)), fvp);
			}
	}
	

	@Override
	public void setVariableSetFilter(VariableSetFilterArc arc,AbstractFilterGroup target ) {
		 boolean isComplement=arc.getComplement();
		 @SuppressWarnings("unchecked")
		 final FilterGroupProcessor<? extends AbstractFilter> fp=(FilterGroupProcessor<? extends AbstractFilter>)FilterProcessorFactory.getInstance(target,isComplement);
		fpgMap.put(target,fp);
		variableSetFilters.add(fp);
	}
    @Override
	public void setVariableSetFilter(VariableSetFilterArc arc,AbstractFilter target ) throws FactVariableReferenceNotAllowedException, AspectModelMismatchException {
		boolean isComplement=arc.getComplement();
		// Variable set filters may not reference the variables of the variable set.
		if(target instanceof DependancyContainer){
			// The check covers the variables registered so far when this arc is processed.
			QName tests[]=((DependancyContainer)target).getDepedancyData(getNSMap(target));
			for(int i=0;i<tests.length;i++){
                for (VariableProcessor vp : variableProcessors) {
					if(vp.getName().equals(tests[i]))
						throw new FactVariableReferenceNotAllowedException();
				}
			}
		}
		FilterProcessor<? extends AbstractFilter> fp=FilterProcessorFactory.getInstance(target,isComplement);
		 // The same aspect-model and typed-dimension handling as for fact variable filters applies
		 // here.
		 if(aspectModelMismatch(fp.aspectModelProcess()))
			   throw new AspectModelMismatchException();
		if(fp instanceof MatchDimensionFilterProcessor){
			   
				  prepareMatchTypeDimensionFilter( (MatchDimensionFilterProcessor)fp);
			}
	    variableSetFilters.add(fp);
		
	}


	@Override
	public void setLocalParameter(VariableArc arc, Parameter target) {
		QName name=arc.getName();
	    ParameterProcessor pp=gew.getParameterProcessor(target.getNameAttribute());
	    bindables.add(new LocalParameterImpl(name,pp));
	}
	
	@Override
	public void setFactVariable(VariableArc arc, FactVariable target) {
			QName name=arc.getName();
		    VariableProcessor v=new FVProcessorImpl(target, name,  aspectModel);
		    variableProcessors.add(v);
		    avDependencyTree.addVariable(v);
		    resourceVariableMap.put(target, v);
	}
    
	@Override
	public void setGeneralVariable(VariableArc arc, GeneralVariable target) {
		QName name=arc.getName();
		VariableProcessor v=new GVProcessorImpl(target, name);
		variableProcessors.add(v);
		avDependencyTree.addVariable(v);
	}
	
    /**
     * For each referenced name, every variable processor with that name marks the filter as
     * needing binding and becomes a dependency of fvP. Otherwise the name must be a local bindable
     * or a global parameter, or UnResolvedVariableDepenency is thrown. Example: a name matching
     * variable a adds the edge fvP to a; a name matching only a parameter adds no edge and no
     * binding flag.
     */
    private void setFactVariableDependency(FilterProcessor<? extends AbstractFilter> fp,QName tests[], VariableProcessor fvP) throws UnResolvedVariableDepenency{
    	for(QName test:tests){
			 boolean isValidVariableDependency=false;
	            for (VariableProcessor p : variableProcessors) {
					if(test.equals(p.getName())){
						fp.requiresVariableBinding(true);
						fvP.addDependentVariable(test);
						avDependencyTree.addDependency(fvP, p);
						isValidVariableDependency=true;
					}
				}
	            if(!isValidVariableDependency){
	            	 // Parameter references are accepted but create no variable dependency.
	            	 for (Bindable<DataSet> p : this.getParameterBindables()) {
	 					if(test.equals(p.getName())){
	 						isValidVariableDependency=true;
	 					}
	 				}
	          }
	            if(!isValidVariableDependency)
	            if(gew.getParameterProcessor(test) == null){
	             	throw new UnResolvedVariableDepenency(" Used variable "+test.qname()+" is not resolved");      
	            }
		}
    }
    
    /**
     * Collects the names from the filter expression and, for a match-dimension filter with an
     * equality definition, also from the definition's test. Example: two names from the filter and
     * one from the test are copied into a new array of three, with the test name at index 2.
     * Filters without dependency data record nothing.
     */
    private void setFactVariableDependency(FilterProcessor<? extends AbstractFilter> fp, VariableProcessor fvP) throws UnResolvedVariableDepenency{
    	
    	if(fp.getFilter() instanceof DependancyContainer) {
			DependancyContainer dc=(DependancyContainer)fp.getFilter();
		    QName[] tests=dc.getDepedancyData(getNSMap(fp.getFilter()));
		    if(fp instanceof MatchDimensionFilterProcessor){
		    	MatchDimensionFilterProcessor mdf=(MatchDimensionFilterProcessor)fp;
		    	if(mdf.getEqualityDefination()!=null){
		    		
		    		QName other[] =DependancyContainer.TestVariables.getVariables(mdf.getEqualityDefination().getTest(), getNSMap(fp.getFilter()));
		    		if(other!=null &&other.length>0){
		    			int offset=tests.length;
		    			tests=Arrays.copyOf(tests, offset+other.length);
		    		    System.arraycopy(other, 0, tests, offset, other.length);
		    		}
		    	}
		    }
			setFactVariableDependency(fp,tests, fvP);
		}
    }
    
    /**
     * For each general variable, every variable whose name appears in its expression, fact or
     * general, becomes a dependency and forces binding. Unmatched names are not checked here.
     */
    private void setGeneralVariableDependency(){
    	QName select[]=null;
    	QName name=null;
		for (VariableProcessor outerGV : variableProcessors) {
			if(outerGV.getVariable() instanceof GeneralVariable){
				select=((GeneralVariable) outerGV.getVariable()).getDepedancyData(getNSMap(((GeneralVariable) outerGV.getVariable())));
				if(select!=null && select.length!=0){
					for (VariableProcessor innerGV : variableProcessors) {
						name=innerGV.getName();
						for(QName qname:select){
							if(name.equals(qname)){
								outerGV.requiresVariableBinding(true);
								outerGV.addDependentVariable(name);
								avDependencyTree.addDependency(outerGV,innerGV);
							}
						}
					}
				}
			}
		}
    }
    

    @Override
	public List<Message> getMessages() {
		return messages;
	}
    
	@Override
	public void setMessage(Message msg) {
       this.messages.add(msg);
	}
    
	@Override
	public List<Bindable<DataSet>> getParameterBindables() {
		return  bindables;
	}
   
	@Override
	public boolean isValidToExecute() {
		return isValidForExecution;
	}

   
	/**
	 * A fresh processor is built on each call. An empty list is replaced by
	 * Collections.emptyList(), which rejects add, so no variable set filter can be set after
	 * finalizing when none was set before.
	 */
	private void populateVariableSetFilters() {
		 variableSetFilterProcessor=new VariableSetFilterProcessorImpl();
		 if(variableSetFilters.isEmpty())
			 variableSetFilters=Collections.emptyList();
		 variableSetFilterProcessor.setFilterProcessors(variableSetFilters);
		
	}

	private void populateVariableDependency() {
		// Run only at finalizing, since a general variable may name a variable registered after
		// it.
		if(!variableProcessors.isEmpty()){
			setGeneralVariableDependency();
	  }
	  setBooleanProcessorDependency();
		
	}
	
	/**
	 * A group needing binding marks each ancestor until it reaches one already marked. Stopping
	 * there is enough because every parent is itself a value of fpgMap and gets its own upward
	 * walk in this loop.
	 */
	private void setBooleanProcessorDependency() {
		FilterGroupProcessor<? extends AbstractFilter> temp;
		for (FilterGroupProcessor<? extends AbstractFilter> fgp : fpgMap.values()) {
		if(fgp.hasVariableBindings()){
			// Binding is passed up through each enclosing group.
			temp=fpgParentMap.get(fgp);
		    while(temp!=null && !temp.hasVariableBindings()){
		    	temp.requiresVariableBinding(true);
		    	temp=fpgParentMap.get(temp);
		    }
		}
	}
	}
	
	
	
	@Override
	public void finalizeWorkflow() throws  UnResolvedVariableDepenency, UnResolvedCustFunDependency, XFFInvalidFunctionUse  {
		populateVariableDependency();
		populatePreconditionDependency();
		populateVariableSetFilters();
		populateParameterBindables();
		populateRelativeFilter();
		checkVariableDependency();  // All variable ref are resolved
		checkCustomFunctionDependency();

		checkXFFFunctionUse();
		// After clearing, filter-group lookups fail, so every filter arc must come before
		// finalizing; the namespace cache is rebuilt lazily on demand.
		fpgMap.clear();
		fpgVarMap.clear();
		fpgParentMap.clear();
		linkbaseNSMap.clear();
		
	}

	/**
	 * Picks the variable set's expression: formula value, value or existence assertion test, or a
	 * consistency assertion's absolute acceptance radius, else its proportional one. The
	 * uncovered-aspect call is rejected in an existence assertion, and elsewhere unless implicit
	 * filtering is on. Messages are searched only when implicit filtering is off. Example: a value
	 * assertion with implicit filtering off whose test contains the call throws.
	 */
	private void checkXFFFunctionUse() throws  XFFInvalidFunctionUse {
		String variableSetExpression = null;
		boolean implicitFiltering = false;
		if(graph.getVariableSetVertice().getVertice() instanceof AbstractVariableSet)
			implicitFiltering=((AbstractVariableSet)graph.getVariableSetVertice().getVertice()).getImplicitFiltering();
		if(graph.getVariableSetVertice().getVertice() instanceof Formula)
			variableSetExpression=((Formula)graph.getVariableSetVertice().getVertice()).getValue();
		else
			if(graph.getVariableSetVertice().getVertice() instanceof ValueAssertion)
				variableSetExpression=((ValueAssertion)graph.getVariableSetVertice().getVertice()).getTest();
			else
				if(graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion)
					variableSetExpression=((ExistenceAssertion)graph.getVariableSetVertice().getVertice()).getTest();
				else
					if(graph.getVariableSetVertice().getVertice() instanceof ConsistencyAssertion){
						variableSetExpression= ((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getAbsoluteAcceptanceRadius()!=null?
								((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getAbsoluteAcceptanceRadius():
									 ((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getProportionalAcceptanceRadiuset();
					}
		// Plain substring search, so any text containing the call counts.
		if(variableSetExpression!=null && variableSetExpression.contains("xff:uncovered-aspect(")){
			if( graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion)
				throw new XFFInvalidFunctionUse("invalid function use at variable set :"+graph.getVariableSetVertice().getVertice().getLabel());
			else if(!implicitFiltering)
				  throw new XFFInvalidFunctionUse("invalid function use at variable set :"+graph.getVariableSetVertice().getVertice().getLabel());
		}
		
		if(!implicitFiltering)
		{
		if(assertionSatisfiedMessage!=null && !assertionSatisfiedMessage.isEmpty()){
			for (Message msg : assertionSatisfiedMessage) {
				if(msg.getTextContent().contains("xff:uncovered-aspect("))
					throw new XFFInvalidFunctionUse("invalid function use at satisfied message :"+msg.getLabel());
		}
		}
		
		if( assertionUnSatisfiedMessage!=null && !assertionUnSatisfiedMessage.isEmpty()){
			for (Message msg : assertionUnSatisfiedMessage) {
				if(msg.getTextContent().contains("xff:uncovered-aspect("))
					throw new XFFInvalidFunctionUse("invalid function use at unsatisfied message :"+msg.getLabel());
		}
		}
		}
		
	}


	/**
	 * Only two cases are checked: a formula's expression must name resolvable variables or
	 * parameters, and existence assertion messages must not name variables of the set. Other
	 * vertex types pass unchecked.
	 */
	private void checkVariableDependency() throws  UnResolvedVariableDepenency {
		DependancyContainer dc;
		QName[] tests = null;
		if(graph.getVariableSetVertice().getVertice() instanceof Formula){
			dc=(DependancyContainer)graph.getVariableSetVertice().getVertice();
		    tests=dc.getDepedancyData(getNSMap(graph.getVariableSetVertice().getVertice()));
			checkValueWithVariableDependency(tests);
		}
		 if(graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion){
			 if( assertionSatisfiedMessage!=null && !assertionSatisfiedMessage.isEmpty()){
				for (Message msg : assertionSatisfiedMessage) {
					dc = (DependancyContainer) msg;
					tests = dc.getDepedancyData(getNSMap(msg));
					checkValueWithFactVariableDependency(tests);
				}
			 }
			 if( assertionUnSatisfiedMessage!=null && !assertionUnSatisfiedMessage.isEmpty()) {
				for (Message msg : assertionUnSatisfiedMessage) {
					dc = (DependancyContainer) msg;
					tests = dc.getDepedancyData(getNSMap(msg));
					checkValueWithFactVariableDependency(tests);
				}
			 }
		 }
		 
	}

	/**
	 * Custom function names used in a formula's value and its aspect rules, in each fact
	 * variable's filters and in the variable set filters must all be known to the global workflow.
	 */
	private void checkCustomFunctionDependency() throws UnResolvedCustFunDependency {

		DependancyContainer dc;
		QName[] tests = null;
		if(graph.getVariableSetVertice().getVertice() instanceof Formula){
			dc=(DependancyContainer)graph.getVariableSetVertice().getVertice();
		    tests=dc.getDepedancyCustFunData(getNSMap(graph.getVariableSetVertice().getVertice()));
			checkValueWithCustFunDependency(tests);
			for(AbstractAspect as :((Formula)graph.getVariableSetVertice().getVertice()).getAspects()){
				if(as instanceof DependancyContainer){
					DependancyContainer aspectDC=(DependancyContainer)as;
					QName[] aspectQname=aspectDC.getDepedancyCustFunData(getNSMap(as));
					checkValueWithCustFunDependency(aspectQname);
				}
			}
		}
		
		for (VariableProcessor vp : variableProcessors){
            if(vp instanceof FVProcessor) {
	            for (FilterProcessor fp : ((FVProcessor)vp).getFilterProcessors()) {
		            if(fp.getFilter() instanceof DependancyContainer) {
						DependancyContainer dc1=(DependancyContainer)fp.getFilter();
					    QName[] tests2=dc1.getDepedancyCustFunData(getNSMap(fp.getFilter()));
					    checkValueWithCustFunDependency(tests2);
					}
            	}
            }
        }
		
		// Relies on populateVariableSetFilters having run, since the processor is null before
		// that.
		for (FilterProcessor fp : variableSetFilterProcessor.getFilterProcessors()){
			if(fp.getFilter() instanceof DependancyContainer) {
				DependancyContainer dc2=(DependancyContainer)fp.getFilter();
			    QName[] tests3=dc2.getDepedancyCustFunData(getNSMap(fp.getFilter()));
			    checkValueWithCustFunDependency(tests3);
			}
		}
        
		
	}
	
	/**
	 * The first name matching no custom function throws; an empty array passes.
	 */
	private void checkValueWithCustFunDependency(QName[] qname) throws UnResolvedCustFunDependency {
		for(QName q:qname){
			boolean isValidQname=false;
			for (CustomFunction cf : gew.getCustomFunctions()) {
				
				if(q.equals(cf.getFunction().getName()))
					{isValidQname=true;}
			}
			
			if(isValidQname==false)
				throw new UnResolvedCustFunDependency(" Used Custom Function '"+q.qname()+"' is not resolved");
		}
	}

	/**
	 * Same resolution order as when recording filter dependencies, variable then local bindable
	 * then global parameter, but nothing is recorded.
	 */
	private void checkValueWithVariableDependency(QName[] qname) throws UnResolvedVariableDepenency {
		for(QName q:qname){
			 boolean isValidQname=false;
	            for (VariableProcessor p : variableProcessors) {
					if(q.equals(p.getName())){
						isValidQname=true;
					}
				}
	            
	            if(!isValidQname){
	            	for (Bindable<DataSet> p : this.getParameterBindables()) {
	 					if(q.equals(p.getName())){
	 						isValidQname=true;
	 					}
	 				}
	            }
	            
	            if(isValidQname==false)
	            	if(gew.getParameterProcessor(q) == null)
	                  throw new UnResolvedVariableDepenency(" Used variable '"+q.qname()+"' is not resolved");
		}
	}
	

	/**
	 * Throws on the first name matching a fact or general variable; names matching nothing are
	 * accepted.
	 */
	private void checkValueWithFactVariableDependency(QName[] qname) throws  UnResolvedVariableDepenency{
		for(QName q:qname){
			 boolean isValidQname=false;
	            for (VariableProcessor p : variableProcessors) {
					if(q.equals(p.getName()) && ( p.getVariable() instanceof FactVariable || p.getVariable() instanceof GeneralVariable)){
						throw new UnResolvedVariableDepenency(" existence assertion message cannot reference variable set vars"+q.qname());
					}
				}
	            
	}
	}

	/**
	 * Adds each global bindable whose name no existing bindable uses. Example: local p with
	 * globals p and q adds only q, and the local p stays.
	 */
	private void populateParameterBindables() {
        List<Bindable<DataSet>> localBdsLst = null;
        
        Bindable<DataSet> bds = null;
        
        boolean bindablePresent= false;
        
        localBdsLst = gew.getWHelper().getParameterBindables(); 
   
        for (Bindable<DataSet> localBds:localBdsLst){
              bindablePresent= false;
              bds = localBds;
              for (Bindable<DataSet> globalBds : bindables){
                     if(bds.getName().equals(globalBds.getName()))
                       {
                           bindablePresent= true;
                           break;
                       }
             }
             if(!bindablePresent)
            bindables.add(bds);
        }
   }

	/**
	 * Each relative filter gets two processors: the covering aspect from the variable its filter
	 * names, and the variable covering aspect from the filter's owner. getVariable finds only fact
	 * variables.
	 */
	private void populateRelativeFilter() {
		
		Set<FVProcessor> fvps= fvpRelFPMap.keySet();
		for (FVProcessor fvp : fvps) {
			List<RelativeFilterProcessor> rfps= fvpRelFPMap.get(fvp);
			for(RelativeFilterProcessor rfp : rfps){
				 rfp.setCoveringAspect((FVProcessor) resourceVariableMap.get(getVariable( ((RelativeFilter)(rfp.getFilter())).getVariable())));
				 rfp.setVariableCoveringAspect(fvp);
			}
		}
		
	}

	/**
	 * Collects the processors of variables the precondition's expression names; a missing
	 * precondition or one naming nothing leaves the list empty.
	 */
	private void populatePreconditionDependency() {
		
		if(preconditionProcessor==null)
			return;
		QName[] test=preconditionProcessor.getPrecondition().getDepedancyData(getNSMap(preconditionProcessor.getPrecondition()));
		
		if(test==null|| test.length==0)
			return;
		
		for (QName qname : test) {
			for (VariableProcessor<?extends AbstractVariable> vp : variableProcessors) {
				if(qname.equals(vp.getName())){
					preconditionDependecy.add(vp);
				}
			}
		}
	}

	@Override
	public PreconditionProcessor getPreconditionProcessor() {
		return preconditionProcessor;
	}

	/**
	 * Returns null once the tree has nothing left. Each popped variable is removed from the
	 * precondition's wait list, so the precondition becomes available after its last named
	 * variable is popped.
	 */
	@Override
	public VariableProcessor<? extends AbstractVariable> getNextVariabletToProcess() {
		VariableProcessor vp=avDependencyTree.popNextVariable();
		if(vp ==null)
			return null;
		else{
		preconditionDependecy.remove(vp);
		return vp;
		}
	}
	@Override
	public void setInvalidate() {
		isValidForExecution=false;
		
		
	}

	@Override
	public boolean isPreconditionAvailToProcess() {
		return preconditionProcessor!=null && preconditionDependecy.isEmpty();
	}


	@Override
	public WHelper getWHelper() {
		return gew.getWHelper();
	}
	
	
	
/**
 * The first call per group identifier builds a prefix-to-URI map from that linkbase's namespaces
 * and caches it; if a prefix repeats, the later URI overwrites the earlier one.
 */
protected	Map<String,String> getNSMap(XBRLEntity entity) {
		Map<String,String> nsMap=linkbaseNSMap.get(entity.getGroupIdentifier());
		if(nsMap==null){
			List<Namespace> nsList=gew.getWHelper().getXBRLApi().getLinkbaseNamespaces(entity.getGroupIdentifier());
			nsMap= new HashMap<String,String>(nsList.size());
			for (Namespace ns : nsList) {
				nsMap.put(ns.getPrefix(), ns.getUri());
			}
			linkbaseNSMap.put(entity.getGroupIdentifier(), nsMap);
		}
		return nsMap;
	}



	@Override
	public FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> getGraph() {
		return graph;
	}

	@Override
	public VariableSetFilterProcessor getVariableSetFilterProcessor() {
		return variableSetFilterProcessor;
	}

	@Override
	public boolean checkFallbackVariableReference() {
		QName fallbackValueReference[]=null;
		for (VariableProcessor vp : variableProcessors) {
			if(vp instanceof FVProcessor && vp.hasFallbackValue()){
				fallbackValueReference=DependancyContainer.TestVariables.getVariables(((FactVariable)vp.getVariable()).getFallbackValue(), getNSMap((XBRLEntity)vp.getVariable()));
				for(QName qName:fallbackValueReference){
					for ( VariableProcessor inner : variableProcessors) {
						if(qName.equals(inner.getName()))
							return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public AbstractVariable getVariable(QName name) {
		Set<Map.Entry<AbstractVariable, VariableProcessor>> entries=resourceVariableMap.entrySet();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			Map.Entry<AbstractVariable, VariableProcessor> entry = (Map.Entry<AbstractVariable, VariableProcessor>) iterator.next();
			if(entry.getValue().getName().equals(name))
				return entry.getKey();
		}
		return null;
	}
	
}
