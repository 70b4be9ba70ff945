/*
 * Runs each formula of the loaded taxonomy as its own workflow under one shared global workflow.
 * Before any formula is processed, two entries are stored in the score book. The first maps each
 * namespace prefix to its URI. The second is a list of schemaRef and linkbaseRef elements rendered
 * as XML strings. Each formula link graph is then wrapped in a new FWorkflow with the global
 * workflow and passed to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.workflow.FWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWorkflowProcessor<R extends GlobalEntityWorkflow, S extends VariableSetWorkflow<Formula>> extends AbstractSecProcessor<GlobalEntityWorkflow,VariableSetWorkflow<Formula>>{
	
	private static final Logger logger = LogManager.getLogger(FormulaWorkflowProcessor.class);
	public static final String TEMP_FORMULA_XBRL_OUT = "tempFormulaXbrlOutput";
	/**
	 * This is a field that validate never resets, so each call adds to the count left by earlier
	 * calls on the same processor.
	 */
	private int index=0;
	
	public FormulaWorkflowProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow varSetWorkflow) {
		long start = System.currentTimeMillis();
	
		XBRLApi api = (XBRLApi)this.getApi();
		Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> itr = api.getFormula();
		FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> formulaGraph = null;
		getScoreBook().keep("namespaceFormulaXbrlOutput", getInstanceNamespaces());
		
		Iterator<SchemaRef> schemaRefItr = api.getSchemaRefs();
		List<String> link = new ArrayList<>(1);
		while(schemaRefItr.hasNext()) {
			SchemaRef sr = schemaRefItr.next();
			String s = null ;
			// The arcrole attribute is written only when the schemaRef has one. The result looks
			// like <link:schemaRef xlink:type="simple" xlink:href="a.xsd"/>.
			if(sr.getArcrole()!=null) {
				s =  "<link:schemaRef xlink:type=\"simple\" xlink:arcrole=\""+sr.getArcrole()+"\" xlink:href=\""+sr.getHref()+"\"/>";
			}
			else {
				s =  "<link:schemaRef xlink:type=\"simple\" xlink:href=\""+sr.getHref()+"\"/>";
			}
			link.add(s);
		}
		
		List<LinkbaseRef> linkbaseRefs = api.getLinkbaseRefInInstance();
		if(!linkbaseRefs.isEmpty()) {
			for(LinkbaseRef lb: linkbaseRefs) {
				String s ="<link:linkbaseRef xlink:type=\"simple\" xlink:arcrole=\""+lb.getArcrole()+"\" xlink:href=\""+lb.getHref()+"\" /> ";
				link.add(s);
	}
		}
	getScoreBook().keep("schemaRefLinkbaseRefList", link);
		
		while(itr.hasNext()){
			index ++;
			formulaGraph = itr.next();
			// Each formula gets its own workflow object, but all of them share the same global
			// workflow.
			VariableSetWorkflow<Formula> wf = new FWorkflow(formulaGraph,varSetWorkflow);
			process(varSetWorkflow, wf);
		}
		logger.info("FormulaWorkflow count......"+index);
		logger.info("FormulaWorkflowProcessor_validate ...../"+(System.currentTimeMillis()-start)+" millisecond");
	}
	
	/**
	 * Builds a map from prefix to URI. When the same prefix occurs more than once, the first URI
	 * returned by the API is kept.
	 */
	private Map<String,String> getInstanceNamespaces(){
		XBRLApi api = (XBRLApi)this.getApi();
		Map<String,String> qnameMap = new HashMap<>();
		for(Namespace ns: api.getAllNamespaces()) {
			if(!qnameMap.containsKey(ns.getPrefix())) {
				qnameMap.put(ns.getPrefix(), ns.getUri());
			}
		}
		return qnameMap;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
