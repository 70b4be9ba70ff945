package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptLabelLBWorker;

import java.util.Collection;
import java.util.Set;

public class ConceptLabelLBWorkerImpl implements ConceptLabelLBWorker{

	@Override
	public void chkFT104Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// FT104: passes on the first graph where the concept has an arc to a label with the
		// standard role or no role. Otherwise one error is lodged, including when the graph list
		// is empty.
		for (Graph<NVerticeConcept, NArc> graph : labelGraphList) {
			//Get the set of vertices available in graph and check if element is available
			Set<NVerticeConcept> vertices = graph.vertexSet();
			
			//Making concept vertex to search in set of elements
			String href = scoreBook.getSystemId(concept.getGroupIdentifier()) + "#" + concept.getId();
			Locator empty_loc = new LocatorImpl("");
			empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
			NVerticeConcept vert = new NVerticeConcept(concept,(Vertice) empty_loc, href);
			
			if(vertices.contains(vert)){
				Vertice toVertice = null;
				//If contains get the outbound arcs and find the label and check it's role
				Set<NArc> arcs = graph.outgoingEdgesOf(vert);
				for (NArc narc : arcs) {
					toVertice = narc.getTarget().getVertice();
					if(toVertice instanceof Label){
						if("http://www.xbrl.org/2003/role/label".equals(((Label)toVertice).getRole())){
							return;
						}else if(((Label)toVertice).getRole()==null){
							//Even if no role attribue is defined in label, it will check for a role attribute
							//with a value http://www.xbrl.org/2003/role/label 
							return;
						}
					}
				}
			}
		}
		errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
	}

	@Override
	public void chkESEF35Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A concept without any label is left to ESEF51.
		boolean labelFound = false;
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
			for (Graph<NVerticeConcept, NArc> graph : labelGraphList) {
				//Get the set of vertices available in graph and check if element is available
				Set<NVerticeConcept> vertices = graph.vertexSet();
				//Making concept vertex to search in set of elements
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
				// Unlike FT104, this probe is built from the QName alone, with no href.
				NVerticeConcept vert = new NVerticeConcept(concept.getQName(),(Vertice) empty_loc);
				//If contains get the outbound arcs and find the label
				if(vertices.contains(vert)){
					Vertice toVertice = null;
					Set<NArc> arcs = graph.outgoingEdgesOf(vert);
					for (NArc narc : arcs) {
						toVertice = narc.getTarget().getVertice();
						if(toVertice instanceof Label){
							labelFound = true;
							Label label = (Label)toVertice;
							//check the label
							if(checkLC3Element(concept.getName(), label.getTextContent())){
								return;
							}
						}
					}
				}
			}
			if(labelFound)
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	/**
	 * True when the label becomes the name in CamelCase. Example: "Profit (loss) for the year"
	 * gives "ProfitLossForTheYear", and "IFRS Revenue" gives "IfrsRevenue" because the rest of
	 * each word is lowercased. An empty label returns true.
	 */
	private boolean checkLC3Element(String elementName, String elementLabel) {

		// The name must start with an ASCII uppercase letter and be at most 256 characters long.
		if (elementName.length() != 0
				&& elementName.matches("[\\( ) * + \\[ \\] ? \\\\ / ^ { } | @ # % ^ = ~ ` \ufffd \ufffd ; : , < > & $]")
				|| elementName.startsWith("_")
				|| elementName.startsWith("_")
				|| elementName.charAt(0) < 'A'
				|| elementName.charAt(0) > 'Z'
				|| elementName.length() > 256)
			return false;
		StringBuilder sb = new StringBuilder();
		if (elementLabel.length() > 0) {

			//Drop apostrophes, turn other non-alphanumerics into spaces, then build the CamelCase name
			elementLabel = elementLabel.replaceAll("'", "");
			elementLabel = elementLabel.replaceAll("[^a-zA-Z0-9]", " ");

			String[] labelToken = elementLabel.split("\\s+");

			for (String s : labelToken) {
				// A label starting with a separator splits into a leading empty token. Skipping it
				// keeps charAt(0) off an empty string.
				if (!s.equals("")) {
					sb.append(Character.toUpperCase(s.charAt(0)));
					sb.append(s.substring(1).toLowerCase());
				}
			}

			if (!elementName.equals(sb.toString())) {
				return false;
			}

		}

		return true;
	}

	@Override
	public void chkESEF51Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// count totals the label arcs seen across all graphs. The last lodgeError argument is 2
		// when the concept has no labels at all, and 1 when it has labels but none with the
		// standard role.
		int count=0;
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
			for (Graph<NVerticeConcept, NArc> graph : labelGraphList) {
				//Get the set of vertices available in graph and check if element is available
				Set<NVerticeConcept> vertices = graph.vertexSet();
				//Making concept vertex to search in set of elements
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
				NVerticeConcept vert = new NVerticeConcept(concept.getQName(),(Vertice) empty_loc);
				Vertice toVertice = null;
				//If contains get the outbound arcs and find the label and check it's role
				if(vertices.contains(vert)){
					Set<NArc> arcs = graph.outgoingEdgesOf(vert);	
					for (NArc narc : arcs) {
						toVertice = narc.getTarget().getVertice();
						if(toVertice instanceof Label){
							count++;
							Label label = (Label)toVertice;
							//check the label role
							if(label.getRole()==null || label.getRole().equals("http://www.xbrl.org/2003/role/label")){
								return;
							}
						}
					}
				}
			}
		if(count==0)
			errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept),2);
		else			
			errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept),1);

		}
	}

	@Override
	public void chkESEF58Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The report language is read from the score book. When it is absent or empty, the check
		// is skipped and nothing is lodged.
		String REPORT_LANG = (String) scoreBook.fetchScore("REPORTLANG");
		if(REPORT_LANG == null || REPORT_LANG.length() <= 0){
			return;
		}else{
			if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
				for (Graph<NVerticeConcept, NArc> graph : labelGraphList) {
					//Get the set of vertices available in graph and check if element is available
					Set<NVerticeConcept> vertices = graph.vertexSet();
					//Making concept vertex to search in set of elements
					Locator empty_loc = new LocatorImpl("");
					empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
					NVerticeConcept vert = new NVerticeConcept(concept.getQName(),(Vertice) empty_loc);
					Vertice toVertice = null;
					//If contains get the outbound arcs and find the label and check it's role
					if(vertices.contains(vert)){
						Set<NArc> arcs = graph.outgoingEdgesOf(vert);	
						for (NArc narc : arcs) {
							toVertice = narc.getTarget().getVertice();
							if(toVertice instanceof Label){
								Label label = (Label)toVertice;
								//check the label role
								if(label.getRole()==null || label.getRole().equals("http://www.xbrl.org/2003/role/label")){
									// The language match is exact and case-sensitive, so "en-GB"
									// does not satisfy "en".
									if(label.getXmllang().equals(REPORT_LANG)){
										return;
									}
								}
							}
						}
					}
				}
				//If no label found in any graph then raise the error
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(),REPORT_LANG}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkESEF91Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		//If the report language is not English, an English standard label is still required
		String REPORT_LANG = (String) scoreBook.fetchScore("REPORTLANG");
		if(REPORT_LANG == null || REPORT_LANG.length() <= 0){
			return;
		}else if(REPORT_LANG.equals("en")){
			return;
		}else{
			if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
				for (Graph<NVerticeConcept, NArc> graph : labelGraphList) {
					//Get the set of vertices available in graph and check if element is available
					Set<NVerticeConcept> vertices = graph.vertexSet();
					//Making concept vertex to search in set of elements
					Locator empty_loc = new LocatorImpl("");
					empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
					NVerticeConcept vert = new NVerticeConcept(concept.getQName(),(Vertice) empty_loc);
					Vertice toVertice = null;
					//If contains get the outbound arcs and find the label and check it's role
					if(vertices.contains(vert)){
						Set<NArc> arcs = graph.outgoingEdgesOf(vert);	
						for (NArc narc : arcs) {
							toVertice = narc.getTarget().getVertice();
							if(toVertice instanceof Label){
								Label label = (Label)toVertice;
								//check the label role
								if(label.getRole()==null || label.getRole().equals("http://www.xbrl.org/2003/role/label")){
									if(label.getXmllang().equals("en")){
										return;
									}
								}
							}
						}
					}
				}
				//If no label found in any graph then raise the error
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkESEF120Actionable(Concept concept, Collection<Graph<NVerticeConcept, NArc>> labelGraphList,
			Rule[] ruleObj, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Matches monetaryItemType by local name ignoring case, in any namespace. Types derived
		// from it are not matched. The concept type must be non-null.
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
			//A concept of type monetaryItemType must have a balance type
			if("monetaryItemType".equalsIgnoreCase(concept.getType().getLocalpart())){
				if(concept.getBalanceType() == null){
					errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(),concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}
	}

}
