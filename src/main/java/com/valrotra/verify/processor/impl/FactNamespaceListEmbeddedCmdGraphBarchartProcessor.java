/*
 * For graphs whose extended link role contains "BarChart", counts facts whose local names match
 * AnnualReturn followed by four digits and passes the result, held in a
 * BarChartEmbeddedCommandValid, to process with the other four inputs. When the embedded command
 * has more than one element, facts are first narrowed by a dimension-to-members map read from the
 * score book. Only facts in matching contexts are counted. More than 20 matches, or none at all,
 * are flagged on the result object.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.utils.efm.BarChartEmbeddedCommandValid;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FactNamespaceListEmbeddedCmdGraphBarchartProcessor<R extends Fact, S extends List<Namespace>, T extends List<String[]>, U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, V extends BarChartEmbeddedCommandValid> 
	extends AbstractPentaProcessor<Fact, List<Namespace>, List<String[]>, Graph<NVerticeConcept, NArc<NVerticeConcept>>, BarChartEmbeddedCommandValid> {

	public FactNamespaceListEmbeddedCmdGraphBarchartProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, List<Namespace> namespaceList, List<String[]> embeddedCMD, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		// Graphs without "BarChart" in their role lead to no process call at all.
		if (graph.getExtendedLinkRole().contains("BarChart")) {
			BarChartEmbeddedCommandValid barChartEmbeddedCommandValid = checkFactForBarChartData(embeddedCMD);
			process(fact, namespaceList, embeddedCMD, graph, barChartEmbeddedCommandValid);
		}
	}

	private BarChartEmbeddedCommandValid checkFactForBarChartData(List<String[]> embeddedCMD) {
		XBRLApi api = (XBRLApi) getApi();
		// Every fact in the report is copied into a list, because the filtering below makes
		// repeated passes over it.
		List<Fact> facts = getList(api.getFacts());
		Map<QName, Set<QName>> dimMemMap = null;
		// A one-element command holds only the role, so no dimensional filter applies and every
		// fact is counted. Longer commands use the map stored under EMBEDDED_CMD_DIM_MAP.
		if(embeddedCMD.size() != 1) {
			dimMemMap = (Map<QName, Set<QName>>) getScoreBook().fetchScore("EMBEDDED_CMD_DIM_MAP");
		} else {
			dimMemMap = new HashMap<>();
		}
		try {
			// Filters are applied one after another, so a fact must pass every dimension in the
			// map. With dimensions A and B, it must lie in a context accepted for A and also in
			// one accepted for B.
			for (QName qName : dimMemMap.keySet()) {
				// A dimension with no members keeps facts from any context that uses that
				// dimension; otherwise facts from contexts using any listed member are kept.
				if (dimMemMap.get(qName).size() == 0) {
					facts = FilteredFacts(api.getContextRefsByDimension(qName), facts);
				} else {
					Set<String> contextRefs = new HashSet<>();
					for (QName memQname : dimMemMap.get(qName)) {
						// Members of one dimension are alternatives, so their contexts are combined.
						contextRefs.addAll(api.getContextRefsByDimensionAndMember(qName, memQname));
					}
					facts = FilteredFacts(contextRefs, facts);
				}
			}
		} catch (IOException e) {
			// On an IOException the facts filtered so far are kept and counting goes on with them.
			e.printStackTrace();
		}
		
		Pattern pattern = Pattern.compile("AnnualReturn[0-9]{4}");
		// count and ispresent change together, so ispresent is true exactly when count is above
		// zero.
		int count = 0; boolean ispresent = false;
		for (Fact fact : facts) {
			if (pattern.matcher(fact.getLocalName()).find()) {
				count++; ispresent = true;
			}
		}
		
		BarChartEmbeddedCommandValid barChartEmbeddedCommandValid =  new BarChartEmbeddedCommandValid();
		// With 21 or more matches the count text, for example "21", is stored; exactly 20 matches
		// raise no flag.
		if (count > 20)
			barChartEmbeddedCommandValid.setToManyFactForBarchart(String.valueOf(count));
		if (!ispresent)
			barChartEmbeddedCommandValid.setNoFactForBarchart("no single fact present for barchart.");
		return barChartEmbeddedCommandValid;
	}
	
	/**
	 * Keeps the facts whose contextRef is in the set, in their original order; an empty set gives
	 * an empty list.
	 */
	private List<Fact> FilteredFacts(Set<String> contextRefs, List<Fact> factList) {
		List<Fact> tempList = new ArrayList<>();
		for (Fact fact : factList) {
			if (contextRefs.contains(fact.getContextRef()))
				tempList.add(fact);
		}
		return tempList;
	}
	
	/**
	 * Drains the iterator into a new list, which leaves the iterator exhausted.
	 */
	private List<Fact> getList(Iterator<Fact> iterator) {
		List<Fact> list = new ArrayList<Fact>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}
	
	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
