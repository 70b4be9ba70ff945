/*
 * Base for processors that run query text against data sets. process records the instance in the
 * thread-local AFP_TL, checks for interruption, builds a new XExecutionI executor and then calls
 * the subclass's doProcessing, which uses execute to run query bodies with the configured modules.
 * Results are kept in dataSet through getResultSet and setResultSet. Separately,
 * setVariableAspectMap groups uncovered aspects by variable, getVariableByAspect looks up which
 * variable supplies an aspect, and getUncoveredAspectQuery turns that grouping into XQuery
 * declarations of uncovered-aspect functions.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.impl.XExecutionI;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InterruptChecker;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractFProcessor implements FProcessor{
	
	/**
	 * Executor created fresh on each process call; it is null until then, so execute works only
	 * after process has run, normally from inside doProcessing.
	 */
	private XExecutioner xe = null;
	
	protected DataSet dataSet = null;
	
	/**
	 * Defaults to false; read and written only through the Binding methods.
	 */
	private boolean requiresBinding = false;
	
    protected XBRLEntity xbrlEntity = null;
    
    /**
     * Namespaces passed to prepareToExecute before every query; final and set by every
     * constructor.
     */
    private final List<Namespace> modules;
	
    public AbstractFProcessor(XBRLEntity xbrlEntity){
    	// Collections.EMPTY_LIST is the shared immutable empty list, so this processor loads no
    	// modules.
    	this(xbrlEntity, Collections.EMPTY_LIST);
    }
    
    /**
     * Leaves xbrlEntity null, and that null is what XExecutionI and FXQException then receive.
     */
    public AbstractFProcessor(){
    	this(Collections.EMPTY_LIST);
    }
    
    public AbstractFProcessor(XBRLEntity xbrlEntity, List<Namespace> modules){ 
		this.modules = modules;
		this.xbrlEntity = xbrlEntity;
	}
    
    public AbstractFProcessor(List<Namespace> modules){ 
		this.modules = modules;
	}
    
	public final DataSet getResultSet() {
		return dataSet;
	}
	
	public final void setResultSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * AFP_TL is set first so code reached during execution can find the running processor on this
	 * thread; the interruption check comes before any executor is built, and a new executor per
	 * call keeps bindings from earlier calls out.
	 */
	public void process(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		AFP_TL.set(this);
		InterruptChecker.abortIfInterrupted();
		xe = new XExecutionI(whelper,variableBindables, xbrlEntity);
		doProcessing(whelper, inputDataSet, variableBindables);
	}
	
	/**
	 * Runs once xe is ready; implementations call execute here and usually store the outcome with
	 * setResultSet.
	 */
	public abstract void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException ;

    
	public final DataSet execute(String queryBody, DataSet referenceDataSet,
			List<Namespace> namespaces, Bindable<?>... otherBindables) throws FXQException {
		try {
			// Modules are prepared before every query, not once per process call.
			xe.prepareToExecute(modules);
			return xe.execute(queryBody, referenceDataSet, namespaces,
					otherBindables);
		} catch (XQException exp) {
			// Wraps the query error with the entity and the concrete processor class, so callers
			// only handle FXQException.
			throw new FXQException(exp, xbrlEntity, this.getClass());
		}
	}
	
	public final DataSet execute(String queryBody, DataSet referenceDataSet, List<Namespace> namespaces) throws FXQException{
		// Passes an empty array to the varargs overload, meaning no extra bindables.
		return execute(queryBody, referenceDataSet, namespaces, new Bindable[0]);
	}
	
	public boolean hasVariableBindings() {
		return requiresBinding;
	}

	public void requiresVariableBinding(boolean requiresBinding) {
		this.requiresBinding = requiresBinding;
	}
	
	/**
	 * Holds, per thread, the processor whose process call ran last on that thread.
	 */
	public static final ThreadLocal<AbstractFProcessor> AFP_TL = new ThreadLocal<AbstractFProcessor>();
	
	public static String aspectQuery = null;
	
	/**
	 * Starts as an immutable empty map, so getVariableByAspect returns null for every aspect until
	 * setVariableAspectMap runs.
	 */
	private Map<QName, Set<Aspect>> variableAspectMap = Collections.emptyMap();
	
	/**
	 * Replaces the whole map rather than merging; LinkedHashMap keeps first-seen variable order,
	 * which decides lookups. Example: (v1,PERIOD), (v2,PERIOD), (v1,UNIT) gives {v1:[PERIOD,UNIT],
	 * v2:[PERIOD]}, and a PERIOD lookup returns v1.
	 */
	protected void setVariableAspectMap(Set<UncoveredAspectVariable> uncoveredAspectVariable){
		Map<QName, Set<Aspect>> variableUncoveredAspectMap = new LinkedHashMap<QName, Set<Aspect>>();
		for (UncoveredAspectVariable variableAspect : uncoveredAspectVariable) {
			// A repeated variable adds to its existing set; a repeated variable-and-aspect pair
			// collapses in the HashSet.
			if (variableUncoveredAspectMap.containsKey(variableAspect.variable)) {
				variableUncoveredAspectMap.get(variableAspect.variable).add(variableAspect.aspect);
				continue;
			}
			Set<Aspect> aspects = new HashSet<Aspect>(1);
			aspects.add(variableAspect.aspect);
			variableUncoveredAspectMap.put(variableAspect.variable, aspects);
		}
		variableAspectMap = variableUncoveredAspectMap;
	}
	
	/**
	 * Linear scan in insertion order returning the first variable whose set holds the aspect, as
	 * its qname() string, or null when none does.
	 */
	public String getVariableByAspect(Aspect aspect){
		String variableName = null;
		for (Map.Entry<QName, Set<Aspect>> unCovAs : variableAspectMap
				.entrySet()) {
			if (unCovAs.getValue().contains(aspect)) {
				variableName = unCovAs.getKey().qname();
				break;
			}
		}
		return variableName;
	}
	
	/**
	 * Builds local:uncovered-aspect as a switch with one case per aspect that has a supplying
	 * variable; the variable name is spliced in after "$", so it must be usable as a variable
	 * reference in the query.
	 */
	private String getLocalUncoveredAspectQuery(){
		StringBuilder sb = new StringBuilder("");
		sb.append(" declare function local:uncovered-aspect($aspect , $dimension){ \n");
		sb.append(" switch($aspect) \n");
		
		// A null or empty variable name leaves the case out, so that aspect falls through to the
		// default.
		if(getVariableByAspect(Aspect.CONCEPT)!=null && !"".equals(getVariableByAspect(Aspect.CONCEPT))){
			sb.append(" case 'concept' return ").append("$").append(getVariableByAspect(Aspect.CONCEPT)).append("/node-name() ").append("\n");
		}
		
		if(getVariableByAspect(Aspect.ENTITY_IDENTIFIER)!=null && !"".equals(getVariableByAspect(Aspect.ENTITY_IDENTIFIER))){
			sb.append(" case 'entity-identifier' return ").append("xfi:context($").append(getVariableByAspect(Aspect.ENTITY_IDENTIFIER))
				.append(")/xbrli:entity/xbrli:identifier ").append("\n");
		}
		
		if(getVariableByAspect(Aspect.LOCATION)!=null && !"".equals(getVariableByAspect(Aspect.LOCATION))){
			sb.append(" case 'location' return ").append("$").append(getVariableByAspect(Aspect.LOCATION))
				.append("\n");
		}
		
		if(getVariableByAspect(Aspect.PERIOD)!=null && !"".equals(getVariableByAspect(Aspect.PERIOD))){
			sb.append(" case 'period' return ").append("xfi:period($")
				.append(getVariableByAspect(Aspect.PERIOD)).append(") ").append("\n");
		}
		
		if(getVariableByAspect(Aspect.UNIT)!=null && !"".equals(getVariableByAspect(Aspect.UNIT))){
			sb.append(" case 'unit' return ").append("xfi:unit($")
				.append(getVariableByAspect(Aspect.UNIT)).append(") ").append("\n");
			
		}
		
		if(getVariableByAspect(Aspect.SEGMENT)!=null && !"".equals(getVariableByAspect(Aspect.SEGMENT))){
			sb.append(" case 'complete-segment' return ").append("xfi:context($")
				.append(getVariableByAspect(Aspect.SEGMENT)).append(")/xbrli:entity/xbrli:segment ").append("\n");
		}
		 
		if(getVariableByAspect(Aspect.SCENARIO)!=null && !"".equals(getVariableByAspect(Aspect.SCENARIO))){
			sb.append(" case 'complete-scenario' return ").append("xfi:context($")
				.append(getVariableByAspect(Aspect.SCENARIO)).append(")/xbrli:scenario ").append("\n");
		}
		if(getVariableByAspect(Aspect.NON_XDT_SEGMENT)!=null && !"".equals(getVariableByAspect(Aspect.NON_XDT_SEGMENT))){
			sb.append(" case 'non-XDT-segment' return ").append("xfi:context($")
				.append(getVariableByAspect(Aspect.NON_XDT_SEGMENT)).append(")/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ").append("\n");
		}
		
		if(getVariableByAspect(Aspect.NON_XDT_SCENARIO)!=null && !"".equals(getVariableByAspect(Aspect.NON_XDT_SCENARIO))){
			sb.append(" case 'non-XDT-scenario' return ").append("xfi:context($")
				.append(getVariableByAspect(Aspect.NON_XDT_SCENARIO)).append(")/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ").append("\n");
		}
		
		// For the given $dimension, returns the explicit member's value as xs:QName when one
		// exists, otherwise the matching typed member element.
		if(getVariableByAspect(Aspect.DIMENSION)!=null && !"".equals(getVariableByAspect(Aspect.DIMENSION))){
			sb.append(" case 'dimension' return ").append(" if(exists(xfi:context($").append(getVariableByAspect(Aspect.DIMENSION))
				.append(")//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]) )").append("\n");
			
			sb.append(" then (xs:QName(data(xfi:context($").append(getVariableByAspect(Aspect.DIMENSION))
				.append(")//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension])))");
			sb.append(" else (xfi:context($").append(getVariableByAspect(Aspect.DIMENSION))
			.append(")//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension])");
		}
		
		// Aspects without a case yield the empty sequence.
		sb.append("\n default return ()");
		
		sb.append(" \n }; \n");
		
		return sb.toString();
	}
	
	/**
	 * Emits a two-argument xff:uncovered-aspect that delegates to the local function and a
	 * one-argument form that passes () as the dimension, then the local function itself. Example:
	 * with only v1 mapped to PERIOD, the switch holds case 'period' return xfi:period($v1) plus
	 * the default.
	 */
	protected String getUncoveredAspectQuery(){
		StringBuilder sb = new StringBuilder("");
		sb.append(" declare function xff:uncovered-aspect($aspect , $dimension){ \n");
		sb.append(" local:uncovered-aspect($aspect,$dimension) ");
		sb.append(" \n }; \n");
		sb.append(" declare function xff:uncovered-aspect($aspect){ \n");
		sb.append(" xff:uncovered-aspect($aspect,()) ");
		sb.append(" \n }; \n");
		sb.append(getLocalUncoveredAspectQuery());
		return sb.toString();
	}
}
