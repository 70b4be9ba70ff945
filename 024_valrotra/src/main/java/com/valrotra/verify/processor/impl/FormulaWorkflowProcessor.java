/*
 * Before any formula runs, stores two values in the score book: a prefix-to-URI map of the
 * instance namespaces, and a list of schemaRef and linkbaseRef XML elements rebuilt as strings. It
 * then wraps each formula graph from the API in its own FWorkflow bound to the shared global
 * entity workflow and passes the pair to process. It logs the running formula count and the
 * elapsed time.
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

import org.apache.log4j.Logger;

/**
 * 
 *         Keeps all processed filing schemaRef combined with
 *         linkbaseRef as a string list object in the score book, and
 *         runs a workflow for each formula.
 * 
 *         we push instance namespaces into a map kept in the score book
 *         under the key "namespaceFormulaXbrlOutput"
 * 
 * @param <R>
 * @param <S>
 */
public class FormulaWorkflowProcessor<R extends GlobalEntityWorkflow, S extends VariableSetWorkflow<Formula>>
		extends AbstractSecProcessor<GlobalEntityWorkflow, VariableSetWorkflow<Formula>> {

	private static final Logger logger = Logger.getLogger(FormulaWorkflowProcessor.class);

	public static final String TEMP_FORMULA_XBRL_OUT = "tempFormulaXbrlOutput";
	/**
	 * Incremented once per formula graph in validate and never reset, so on a reused processor the
	 * logged count includes formulas from earlier calls.
	 */
	private int index = 0;

	public FormulaWorkflowProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow gew) {

		long start = System.currentTimeMillis();

		XBRLApi api = (XBRLApi) getApi();
		Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> itr = api.getFormula();
		FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> formulaGraph = null;

		// Stored before the formula loop, so the map is in the score book before the first process
		// call.
		getScoreBook().keep("namespaceFormulaXbrlOutput", getInstanceNamespaces());
		// get all processed schemaRef and linkbase objects
		Iterator<SchemaRef> schemaRefItr = api.getSchemaRefs();
		List<String> link = new ArrayList<String>(1);
		while (schemaRefItr.hasNext()) {
			SchemaRef sr = schemaRefItr.next();
			String s = null;
			// The arcrole attribute is written only when present; an href of a.xsd with no arcrole
			// yields <link:schemaRef xlink:type="simple" xlink:href="a.xsd"/>.
			if (sr.getArcrole() != null) {
				s = new StringBuilder("<link:schemaRef xlink:type=\"simple\" xlink:arcrole=\"").append(sr.getArcrole())
						.append("\" xlink:href=\"").append(sr.getHref())
						.append("\"/>").toString();
			} else {
				s = new StringBuilder("<link:schemaRef xlink:type=\"simple\"").append(" xlink:href=\"").append(sr.getHref())
						.append("\"/>").toString();
			}
			link.add(s);

		}
		List<LinkbaseRef> linkbaseRefs = api.getLinkbaseRefInInstance();
		if (!linkbaseRefs.isEmpty()) {
			for (LinkbaseRef lb : linkbaseRefs) {
				// Unlike schemaRef, every linkbaseRef string carries an arcrole attribute and ends
				// with a space after the closing "/>".
				String s = new StringBuilder("<link:linkbaseRef xlink:type=\"simple\" xlink:arcrole=\"")
						.append(lb.getArcrole()).append("\" xlink:href=\"").append(lb.getHref())
												  .append("\" /> ").toString();
				link.add(s);
			}
		}
		// The list holds the schemaRef strings first, then the linkbaseRef strings, each in the
		// order the API returned them.
		getScoreBook().keep("schemaRefLinkbaseRefList", link);

		while (itr.hasNext()) {
			index++;
			formulaGraph = itr.next();
			// Each formula gets a new workflow object, while gew is shared by all of them.
			VariableSetWorkflow<Formula> wf = new FWorkflow(formulaGraph, gew);
			process(gew, wf);
		}
		logger.info(new StringBuilder("FormulaWorkflow count......").append(index).toString());
		logger.info(
				new StringBuilder("FormulaWorkflowProcessor_validate ...../").append(System.currentTimeMillis() - start)
						.append(" millisecond").toString());
	}

	/**
	 * return instance namespaces
	 *
	 * @return map of prefix to namespace URI
	 */
	private Map<String, String> getInstanceNamespaces() {
		XBRLApi api = (XBRLApi) getApi();
		Map<String, String> qnameMap = new HashMap<String, String>();
		for (Namespace ns : api.getAllNamespaces()) {
			// The first URI seen for a prefix wins: if two namespaces both use prefix ex, only the
			// URI returned first is kept.
			if (!qnameMap.containsKey(ns.getPrefix())) {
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
