/*
 * Checks the tilde-delimited commands embedded in the reported value of a fact that has no unit
 * reference. A regex finds each ~...~ command, getArr splits it into the ELR followed by token
 * rows, and checkValidURI drops commands whose ELR is not an http URI. chkUS162Actionable matches
 * the ELR to a graph and validates each row's tokens, resolving prefixed names through the
 * namespace list and probing the graph with built vertices. chkUS163Actionable checks that an axis
 * using primary is paired with the opposite axis. Findings are lodged against rules[0] with the
 * fact's position and score book system id.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactConceptPreGraphListNamespaceListWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FactConceptPreGraphListNamespaceListWorkerImpl implements FactConceptPreGraphListNamespaceListWorker {
	
	/**
	 * Splits an embedded command into its ELR (first row) and one token row per "row"/"column" entry.
	 */
	private String[][] getArr(String embeddedCMD) {
		List<String[]> main = new ArrayList<String[]>();
		String main2[] = new String[1];
		// Removes the tilde at each end of the match; a command holding only whitespace yields
		// null so callers skip it.
		embeddedCMD = embeddedCMD.substring(1, embeddedCMD.length() - 1).trim();
		if("".equals(embeddedCMD)) {
			return null;
		}
		String arr[] = embeddedCMD.split("\\s\\n*");
		main2[0] = arr[0];
		main.add(main2);
		int count = 0;
		List<String> temp = new ArrayList<String>(1);
		for(int i=1; i<arr.length; i++) {
			if("row".equals(arr[i].trim()) || "column".equals(arr[i].trim())) {
				// Tokens before the first keyword are dropped here because count is still zero;
				// they survive only when no keyword appears at all, since the final add then emits
				// them as one row.
				if(count != 0) {
					main.add(Arrays.copyOf(temp.toArray(), temp.size(), String[].class));
				}
				temp = new ArrayList<String>();
				count += 1;
			}
			temp.add(arr[i].trim());
			// The last row has no later keyword to flush it, so it is added at the final token;
			// with only an ELR token the loop never runs and a single row is returned.
			if(i == arr.length-1) {
				main.add(Arrays.copyOf(temp.toArray(), temp.size(), String[].class));
			}
		}
		return Arrays.copyOf(main.toArray(), main.size(), String[][].class);
	}
	
	private boolean checkValidURI(String uri) {
		try {
			// The prefix test runs before parsing, so a string such as urn:x is rejected even
			// though java.net.URI would accept it.
			if(!uri.startsWith("http")) {
				return false;
			}
			new URI(uri.trim());
		} catch (URISyntaxException e) {
			return false;
		}
		return true;
	}
	
	private boolean check1StToken(String token) {
		if(!"row".equals(token) && !"column".equals(token)) {
			return false;
		}
		return true;
	}

	private boolean check2ndToken(String token, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, List<Namespace> namespaceList) {
		// period, unit and primary pass without a lookup; any other token must name a vertex of
		// this graph.
		if(!"period".equals(token) && !"unit".equals(token) && !"primary".equals(token)) {
			String nameSpace = null;
			QName qname = null;
			String dimArr[] = null;
			// The part before the first underscore is the prefix and the part after it, up to any
			// second underscore, is the local name, so p_Dim becomes Dim in p's namespace. An
			// unknown prefix or no underscore makes the whole token a local name with no
			// namespace.
			if(token.contains("_")) {
				dimArr = token.split("_");
				nameSpace = getNamespaceFromPrefix(dimArr[0], namespaceList);
			}
			if(nameSpace != null) {
				qname = new QNameImpl(nameSpace, dimArr[1], null); 
			} else {
				qname = new QNameImpl(null, token, null);
			}
			NVerticeConcept dimVertice = getNVerticeConcept(qname, graph.getExtendedLinkRole());
			if(!graph.containsVertex(dimVertice)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean check3rdToken(String token) {
		try {
			if("compact".equals(token) || "nodisplay".equals(token)) {
				return true;
			} else {
				return false;
			}
		} catch(ArrayIndexOutOfBoundsException aioobe) {
			aioobe.printStackTrace();
		}
		return true;
	}
	
	private String getNamespaceFromPrefix(String prefix, List<Namespace> namespaceList) {
		String nameSpace = null;
		for(Namespace ns : namespaceList) {
			if(prefix.equals(ns.getPrefix())) {
				nameSpace = ns.getUri();
				break;
			}
		}
		return nameSpace;
	}
	
	/**
	 * Wraps the qname in a vertex over a new locator carrying the given ELR, built only to ask the
	 * graph whether such a vertex exists.
	 */
	private NVerticeConcept getNVerticeConcept(QName qname, String extendedLinkRole) {
		Locator locator = new LocatorImpl("DUMMY_STORE");
		locator.setExtendedLinkRole(extendedLinkRole);
		return new NVerticeConcept(qname, (Vertice) locator);
	}
	
	private void check4thToken(String[] eachLine, List<Namespace> namespaceList, Fact fact, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper ) {
		// A * in the fourth position accepts any members and ends the row check; otherwise every
		// token from the fourth onward is checked as a member.
		if("*".equals(eachLine[3])) {
			return;
		} else {
			String[] memArr;
			String nameSpace;
			QName qname;
			NVerticeConcept memVertice;
			for(int j=3; j<=eachLine.length-1; j++) {
				// Prefixed members resolve through the namespace list, where an unknown prefix
				// leaves a null namespace, and those missing from the graph are lodged with code 5
				// and the third token; a member without an underscore is lodged with code 4
				// without any lookup.
				if(eachLine[j].contains("_")) {
					memArr = eachLine[j].split("_");
					nameSpace = getNamespaceFromPrefix(memArr[0], namespaceList);
					qname = new QNameImpl(nameSpace, memArr[1], null);
					memVertice = getNVerticeConcept(qname, graph.getExtendedLinkRole());
					if(!graph.containsVertex(memVertice)) {
						errorHamper.lodgeError(rules[0], new String[]{graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), qname.qname(), eachLine[2]}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 5);
					}
				} else {
					errorHamper.lodgeError(rules[0], new String[]{graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), eachLine[j]}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 4);
				}
			}
		}
	}

	@Override
	public void chkUS163Actionable(Fact fact, Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, List<Namespace> namespaceList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean isColumnPresent = false;
		boolean isRowPresent = false;
		boolean isDefaultColumn = true;
		boolean isDefaultRow = true;
		if(fact.getUnitRef() == null) {
			String embeddedCMD;
			// The reluctant match makes each ~...~ pair one command, and [\s\S] lets a command
			// span lines.
			Pattern pattern = Pattern.compile("~([\\s\\S]+?)~");
			Matcher matcher = pattern.matcher(fact.getReportValue());
			while(matcher.find()) {
				// Flags are reset for each command so one command's axes never carry into the
				// next.
				isColumnPresent = false;
				isRowPresent = false;
				isDefaultColumn = true;
				isDefaultRow = true;
				embeddedCMD = matcher.group(0);
				String[][] itr = getArr(embeddedCMD);
				if((itr == null) || !(checkValidURI(itr[0][0]))) {
					continue;
				} else {
					// A command holding only its ELR ends the check for this fact, so later
					// commands in the same value are not examined.
					if(itr.length == 1) {
						return;
					}
					for(int i=1; i<itr.length; i++) {
						// Stopping once both axes are seen loses nothing, because each error below
						// needs one axis to be absent.
						if(isColumnPresent && isRowPresent) {
							break;
						}
						if("column".equals(itr[i][0])) {
							isColumnPresent = true;
							// A second token of primary clears the default flag for that axis; a
							// row holding only its keyword keeps it.
							if(itr[i].length > 1 && "primary".equals(itr[i][1])) {
								isDefaultColumn = false;
							}
						} else if("row".equals(itr[i][0])) {
							isRowPresent = true;
							if(itr[i].length > 1 && "primary".equals(itr[i][1])) {
								isDefaultRow = false;
							}
						} else {
							continue;
						}
					}
					if(!(isDefaultColumn) && !(isRowPresent)) {
						errorHamper.lodgeError(rules[0], new String[] {itr[0][0], fact.getLocalName(), fact.getContextRef(), "Column", "Row", "Column"}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
					}
					if(!(isDefaultRow) && !(isColumnPresent)) {
						errorHamper.lodgeError(rules[0], new String[] {itr[0][0], fact.getLocalName(), fact.getContextRef(), "Row", "Column", "Row"}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()));
					}
				}
			}
		}
	}

	@Override
	public void chkUS162Actionable(Fact fact, Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, List<Namespace> namespaceList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(fact.getUnitRef() == null) {
			String embeddedCMD;
			Pattern pattern = Pattern.compile("~([\\s\\S]+?)~");
			Matcher matcher = pattern.matcher(fact.getReportValue());
			while(matcher.find()) {
				embeddedCMD = matcher.group(0);
				String[][] itr = getArr(embeddedCMD);
				if(itr == null) {
					continue;
				} else if(!checkValidURI(itr[0][0])) {
					return;
				} else {
					// Only the first graph whose ELR matches is checked
					for(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
						// When no graph's ELR equals the trimmed command ELR, the loop ends and
						// the command lodges nothing.
						String graphExtendedLinkRole = graph.getExtendedLinkRole();
						if(!graphExtendedLinkRole.equals(itr[0][0].trim())) {
							continue;
						} else {
							// Index i counts the ELR as row 1, so the first axis row is reported
							// as 2; codes 1 to 3 mark a bad first, second or third token.
							for(int i=1; i<itr.length; i++) {
								String[] eachLine = itr[i];
								if(!check1StToken(eachLine[0].trim())) {
									errorHamper.lodgeError(rules[0], new String[]{graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), eachLine[0], String.valueOf(i+1)}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 1);
								}
								if(eachLine.length > 1 && !check2ndToken(eachLine[1].trim(), graph, namespaceList)) {
									errorHamper.lodgeError(rules[0], new String[]{graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), eachLine[1], String.valueOf(i+1)}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 2);
								}
								if(eachLine.length > 2 && !check3rdToken(eachLine[2].trim())) {
									errorHamper.lodgeError(rules[0], new String[]{graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), eachLine[2], String.valueOf(i+1)}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact.getGroupIdentifier()), 3);
								}
								if(eachLine.length > 3) {
									check4thToken(eachLine, namespaceList, fact, graph, rules, scoreBook, errorHamper);
								}
							}
							break;
						}
					}
				}
			}
		}
	}
}
