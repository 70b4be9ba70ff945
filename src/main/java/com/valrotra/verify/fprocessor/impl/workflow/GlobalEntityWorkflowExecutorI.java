/*
 * Runs the parameter phase of a global entity workflow. commence() builds the aspect distribution
 * model, pulls parameters from the workflow in the order the workflow hands them out, and
 * processes each one against the connection's DataSet. Each successfully processed parameter is
 * appended to pBindables, and later parameters are processed against that same list. The inner
 * WHelperI exposes the engine's connection, API, score book and error hamper to processors, along
 * with the shared pBindables and the aspect model. The aspect model is null until commence() sets
 * it.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.api.AspectDistroModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.ParameterRequiredValueError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalEntityWorkflowExecutorI implements GlobalEntityWorkflowExecutor
{
	/**
	 * Grows in processing order; the helper returns this same list, so processors see each earlier
	 * parameter's binding.
	 */
	private List<Bindable<DataSet>> pBindables = null;//used to capture parameter variable bound resultSets for WHelper
	private GlobalEntityWorkflow gew  = null;
	private WHelper whelper = null;
	private Engine engine = null;
	private AspectDistroModel aspectDistroModel = null;
	private static final Logger LOGGER = LogManager.getLogger(GlobalEntityWorkflowExecutorI.class);
	
	public GlobalEntityWorkflowExecutorI(GlobalEntityWorkflow gew, Engine engine)
	{
		this.gew = gew;
		this.engine = engine ;
		pBindables = new ArrayList<Bindable<DataSet>>(5);
		// The helper's constructor reads the engine field, so this must come after engine is
		// assigned.
		whelper = new WHelperI();
	}
	
	@Override
	public ParameterProcessor getParameterProcessor(QName qName)
	{
		return gew.getParameterProcessor(qName);
	}

	@Override
	public WHelper getWHelper()
	{
		return whelper;
	}

	@Override
	public boolean commence(Rule[] rules)
	{
		ParameterProcessor pp = null;
		DataSet dataSet = null;
		
		try {
			aspectDistroModel = getWHelper().getXBRLApi().generateAspectsDistribution();
			dataSet = whelper.getConnection().getDataSet();
			// The loop ends when the workflow returns null. A per-parameter error is lodged and
			// the loop moves on to the next parameter.
			while((pp = gew.getNextParameterToProcess()) != null)
			{
			    try {
			    	
				if(doParameterProcessing(pp, dataSet))
				{
					// A parameter is only added when processing threw nothing, because
					// doParameterProcessing returns true whenever it returns at all.
					pBindables.add(pp);
				}
			    } catch(FXQException exp) {
				String msg = " Parameter with name = " + pp.getName().qname() + " , " + exp.xqE.err.getPrefix() + ":" + exp.xqE.err.getLocalPart() + " " + exp.xqE.msg;
				// Errors are lodged against rules[0], so rules needs at least one element whenever
				// a parameter fails.
				whelper.getErrorHamper().lodgeError(rules[0], msg, exp.xbrlEntity.getLineNumber(), exp.xbrlEntity.getColNumber(), whelper.getScoreBook().getSystemId(exp.xbrlEntity));
			    } catch(ParameterRequiredValueError pve) {
			    	Parameter parameter = pve.getParameter();
			    	String msg = "Parameter : " + parameter.getLabel() + " value should be supplied by processing  application for required attribute 'true'.";
			    	whelper.getErrorHamper().lodgeError(rules[0], msg, parameter.getLineNumber(), parameter.getColNumber(), whelper.getScoreBook().getSystemId(parameter));
			    }
			}
			return true;
		} catch(IOException el) {
			LOGGER.error(el, el);
			return false;
		}
	}

	@Override
	public boolean doParameterProcessing(ParameterProcessor pProcessor, DataSet dataSet) throws FXQException
	{
		pProcessor.process(whelper, dataSet, pBindables);
		return true;
	}
	
	private final class WHelperI implements WHelper
	{
		private Connection connection;
		private Map<QName, EqualityDefinition> typeDimTypeTestMap = null;

		public WHelperI()
		{
			XBRLApi api = (XBRLApi) engine.getApi();
			connection = api.getXProcessorConnection();
		}
		
		@Override
		public Connection getConnection()
		{
			return connection;
		}

		@Override
		public XBRLApi getXBRLApi() {
			return (XBRLApi) engine.getApi();
		}

		@Override
		public ScoreBook getScoreBook() {
			return engine.getScoreBook();
		}

		@Override
		public ErrorHamper getErrorHamper() {
			return engine.getErrorHamper();
		}

		@Override
		public List<Bindable<DataSet>> getParameterBindables() {
			return pBindables;
		}

		@Override
		public List<CustomFunction> getCustomFunctions() {
			return gew.getCustomFunctions();
		}

		@Override
		public AspectDistroModel getAspectDistroModel() {
			return aspectDistroModel;
		}

		/**
		 * Built lazily on first call and cached afterwards, so equality definitions added to the
		 * workflow later are not reflected. The map joins typed dimension to domain ref with
		 * domain ref to definition. For example, if dimension d maps to ref "r" and the workflow
		 * holds a definition for "r", the result maps d to that definition. Dimensions with no
		 * definition are left out.
		 */
		@Override
		public Map<QName, EqualityDefinition> getEqualityDefinitionTest() {
			if(typeDimTypeTestMap == null) {
				Map<QName, String> typeDimTypeDimRefMap = getXBRLApi().getTypedDimensionTypedDomainRef();
				Map<String, EqualityDefinition>	typeDimRefTestMap = gew.getEqualityDefinitions();
				if(typeDimRefTestMap.isEmpty()) {
					typeDimTypeTestMap = Collections.emptyMap();
				}else{
					typeDimTypeTestMap = new HashMap<QName,EqualityDefinition>(1);
					for (QName typeDim : typeDimTypeDimRefMap.keySet()) {
						EqualityDefinition  equalityDefination = typeDimRefTestMap.get(typeDimTypeDimRefMap.get(typeDim));
						if(equalityDefination!= null ) {
							typeDimTypeTestMap.put(typeDim, equalityDefination );
						}
					}
					// If no dimension matched, the empty HashMap is swapped for the immutable
					// empty map.
					if(typeDimTypeTestMap.isEmpty()) { typeDimTypeTestMap = Collections.emptyMap(); }
				}
			}
			return typeDimTypeTestMap;
		}
	}

}
