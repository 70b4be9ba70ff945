/*
 * Holds the calculation checks that run on one vertex of a calculation network. chkFT5Actionable
 * copies the vertex's outgoing arcs into a list, compares every unordered pair and lodges one
 * error for each pair that shares its from and to labels while neither arc is prohibited. The two
 * private helpers compare comma-separated name=value lists and recognise boolean-like strings. The
 * outgoing edge set is stored in the instance field setArc, so after a call it holds the edges of
 * the most recent vertex.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.CalcGraphLocWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation Network Vertices or Locator Attributes related rules check for Network of Verticies with its Concept
 * and Locators data. This class acts as actionable for the beans @see {@link com.valrotra.verify.worker.CalcGraphLocWorker} with its
 * attributed rules.
 */
public class CalcGraphLocWorkerImpl extends GraphLocWorkerImpl implements CalcGraphLocWorker {
	
	private static  Logger logger = LogManager.getLogger(CalcGraphArcsWorkerImpl.class);
	
	
	/**
	 * Overwritten on every chkFT5Actionable call with the outgoing edges of that call's vertex.
	 */
	Set<NArc> setArc;

	/**
	 * Checks that no two non-prohibited outgoing arcs of a vertex share the same from and to.
	 */
	@Override
	public void chkFT5Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> graph, NVerticeConcept vertice,
			Rule[] rulesArr, ScoreBook st, ErrorHamper eh) {
		
		setArc = graph.outgoingEdgesOf(vertice);
		// Copied into a list so the arcs can be read by index, and each pair is visited once
		// because j starts after i.
		List<NArc> arcList = new ArrayList<NArc>();
		arcList.addAll(setArc);
		if(setArc.size()>1){
			for (int i = 0; i < arcList.size(); i++) {
				for (int j = (i+1); j < arcList.size(); j++) {
					// The prohibited test ignores case. If three arcs share the same from and to,
					// all three pairs match and three errors are lodged, each placed at the
					// extended link's position rather than at the arc's.
					if(arcList.get(i).getArc().getFrom().equals(arcList.get(j).getArc().getFrom())&&
							arcList.get(i).getArc().getTo().equals(arcList.get(j).getArc().getTo())&&
							!"prohibited".equalsIgnoreCase(arcList.get(i).getArc().getUse())&&
							!"prohibited".equalsIgnoreCase(arcList.get(j).getArc().getUse())){
						eh.lodgeError(rulesArr[0], new String[] { arcList.get(i).getArc().getFrom(),arcList.get(i).getArc().getTo() }, 
								extendedLink.getLineNumber(), extendedLink.getColNumber(),st.getSystemId(extendedLink));
					}
				}
			}
		}
	}
	
	
	private boolean checkOthersEquality(String other1, String other2) {
		
		
		// Two nulls count as equal and exactly one null as unequal; the XOR tells these cases
		// apart.
		if(other1==null || other2==null){
			if((other1==null)^(other2==null)){
				return false;
			}
			return true;
		}
		// Entries are compared by position, so "a=1,b=2" and "b=2,a=1" are unequal. Each entry is
		// expected in name=value form.
		String arr1[] = other1.split(",");
		String arr2[] = other2.split(",");
		if(arr1.length != arr2.length){
			return false;
		}
		for (int i = 0; i < arr1.length; i++) {
			String[] data1 = arr1[i].split("=");
			String[] data2 = arr2[i].split("=");

				// When both values look boolean, the names must match without trimming, and the
				// lowercased pair, such as "true 1", must appear in
				// Constants.otherAttrBooleanValueSet.
				if(isBoolean(data1[1].trim())&&isBoolean(data2[1].trim())){
					if(data1[0].equals(data2[0])){
						
						if(!Constants.otherAttrBooleanValueSet.contains( data1[1].trim().toLowerCase() + " "+ data2[1].trim().toLowerCase())){
							return false;
						}

						continue;
					}
					else{
						return false;
					}
				}else{
					// Other values are compared as numbers, so "x=1.0" equals "x=1.00"; the names
					// are trimmed for this test.
					try{
						Double val1 = Double.parseDouble(data1[1]);
						Double val2 = Double.parseDouble(data2[1]);
						if(data1[0].trim().equals(data2[0].trim()) && val1.equals(val2)){
							continue;
						}else{
							return false;
						}
					}catch (Exception e) {
						// Values that do not parse as numbers fall back to trimmed text equality.
						// This includes a boolean-like value paired with a non-boolean one, so
						// "true" against "2" gives false.
						logger.error(e,e);
						if(data1[0].trim().equals(data2[0].trim()) && data1[1].trim().equals(data2[1].trim())){
							continue;
						}else{
							return false;
						}
					}
				}
		}
		return true;
	}
	
	private static boolean isBoolean(String s) {
		// The words true and false match in any case, but "1" and "0" match only exactly, so " 1"
		// fails unless the caller trims it first.
		if(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false") || s.equals("1") || s.equals("0")){
			return true;
		}
		return false;
	}


}
