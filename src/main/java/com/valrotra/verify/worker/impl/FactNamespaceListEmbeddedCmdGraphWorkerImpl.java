package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactNamespaceListEmbeddedCmdGraphWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class FactNamespaceListEmbeddedCmdGraphWorkerImpl.
 * 
 */
public class FactNamespaceListEmbeddedCmdGraphWorkerImpl implements FactNamespaceListEmbeddedCmdGraphWorker {

	/** dim mem map for the composite row or column data. */
	private Map<QName, Set<QName>> dimMemMap = null;

	/** The is bar chart data. */
	boolean isBarChartData = false;

	/**
	 * Checks every embedded command line except entry 0. Token 1 must be row or column, token 2
	 * names the axis, token 3 must be compact or nodisplay, and tokens 4 onward are members. The
	 * last lodgeError argument tells which check failed (1 to 6).
	 */
	@Override
	public void chkUS163Actionable(Fact fact, List<Namespace> namespaceList, List<String[]> embeddedCMD,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		QName dimQname;

		// The flag is an instance field, so it is reset on every call. The map is only recreated
		// for bar chart roles, and it is only written while the flag is true.
		isBarChartData = false;
		if (graph.getExtendedLinkRole().contains("BarChart")) {
			isBarChartData = true;
			dimMemMap = new HashMap<QName, Set<QName>>();
		}

		// Index 0 is never checked. Tokens that a short line does not have are not checked.
		for (int i = 1; i < embeddedCMD.size(); i++) {
			String[] eachLine = embeddedCMD.get(i);

			if (!check1StToken(eachLine[0].trim())) {
				errorHamper.lodgeError(rules[0],
						new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(),
								eachLine[0].trim() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
			}
			// Null for period, unit, primary or a rejected dimension. With null, check4thToken
			// still validates members but records nothing in the map.
			dimQname = eachLine.length > 1 ? check2ndToken(eachLine[1].trim(), fact, graph, namespaceList, rules, scoreBook, errorHamper) : null;

			if (eachLine.length > 2 && !check3rdToken(eachLine[2].trim())) {
				errorHamper.lodgeError(rules[0],
						new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(),
								eachLine[2].trim() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 3);

			}

			if (eachLine.length > 3) {
				check4thToken(eachLine, dimQname, namespaceList, fact, graph, rules, scoreBook, errorHamper);
			}

			// The map is published once, after the last line. If there are no lines after index 0,
			// nothing is published.
			if ((i + 1) == embeddedCMD.size() && isBarChartData) {
				scoreBook.updateScore("EMBEDDED_CMD_DIM_MAP", dimMemMap);
			}
		}
	}

	/**
	 * check1St token of the embedded command for row or column.
	 *
	 * @param token            the token
	 * @return true, if successful
	 */
	private boolean check1StToken(String token) {
		boolean isValidToken = false;

		if ("row".equals(token) || "column".equals(token)) {
			isValidToken = true;
		}

		if (!isValidToken) {
			return false;
		}
		return true;
	}

	/**
	 * check2nd token of the embedded command for non dimension concept or concept.
	 *
	 * @param token            the token
	 * @param fact            the fact
	 * @param graph            the graph
	 * @param namespaceList            the namespace list
	 * @param rules            the rules
	 * @param scoreBook            the score book
	 * @param errorHamper            the error hamper
	 * @return the dimension qname, or null if the token is not a valid dimension
	 */
	private QName check2ndToken(String token, Fact fact, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			List<Namespace> namespaceList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean isValidToken = false;
		String nameSpace = null;
		QName qname = null;
		String[] dimArr = null;

		// These three axis names are accepted without any graph lookup and yield null.
		if ("period".equals(token) || "unit".equals(token) || "primary".equals(token)) {
			isValidToken = true;
		}

		if (!isValidToken) {
			// A token like "abc_Dim" splits into prefix "abc" and local name "Dim". Segments after
			// the second are dropped. An unknown prefix falls back to the whole token as a local
			// name with no namespace.
			if (token.contains("_")) {
				dimArr = token.split("_");
				nameSpace = getNamespaceFromPrefix(dimArr[0], namespaceList);
			}
			if (null != nameSpace) {
				qname = new QNameImpl(nameSpace, dimArr[1], null);
			} else {
				qname = new QNameImpl(null, token, null);
			}
			// A new probe vertex carrying this qname and the graph's role is used for the lookup.
			final NVerticeConcept dimVertice = getNVerticeConcept(qname, graph.getExtendedLinkRole());
			if (!graph.containsVertex(dimVertice)) {
				errorHamper.lodgeError(rules[0],
						new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(), token },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
			} else {
				// The dimension must exist and have at least one incoming arc. Absent gives code
				// 2; no incoming arcs gives code 6.
				if (graph.inDegreeOf(dimVertice) != 0) {
					return qname;
				} else {
					errorHamper.lodgeError(rules[0],
							new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(),
									token },
							fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 6);
				}
			}
		}
		return null;
	}

	/**
	 * Check3rd token of embedded command for valid compact and nodisplay token default.
	 *
	 * @param token the token
	 * @return true, if successful
	 */
	private boolean check3rdToken(String token) {
		try {
			boolean isValidToken = false;

			// Exact, case-sensitive match on the trimmed token.
			if ("compact".equals(token) || "nodisplay".equals(token)) {
				isValidToken = true;
			}
			if (!isValidToken) {
				return false;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Gets namespace for the prefix.
	 *
	 * @param prefix
	 * @param namespaceList
	 * @return namespace
	 */
	private String getNamespaceFromPrefix(final String prefix, final List<Namespace> namespaceList) {
		// Returns the URI of the first entry with this prefix, or null when none matches.
		String nameSpace = null;
		for (Namespace ns : namespaceList) {
			if (prefix.equals(ns.getPrefix())) {
				nameSpace = ns.getUri();
				return nameSpace;
			}
		}
		return null;
	}

	/**
	 * Gets the n vertice concept.
	 *
	 * @param qname the qname
	 * @param extendedLinkRole 
	 * @return the n vertice concept
	 */
	private NVerticeConcept getNVerticeConcept(QName qname, final String extendedLinkRole) {
		Locator locator = new LocatorImpl("DUMMY_STORE");
		locator.setExtendedLinkRole(extendedLinkRole);
		return new NVerticeConcept(qname, (Vertice) locator);
	}

	/**
	 * check fourth token whether the dimension members fact are properly tagged as
	 * dimension members or * in the fact and again it is maintained in dim mem map
	 * for the bar chart data.
	 * 
	 * @param eachLine the each line
	 * @param dimQname the dim qname
	 * @param namespaceList the namespace list
	 * @param fact the fact
	 * @param graph            the graph
	 * @param rules the rules
	 * @param scoreBook the score book
	 * @param errorHamper the error hamper
	 */
	private void check4thToken(String[] eachLine, QName dimQname, List<Namespace> namespaceList, Fact fact,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// If token 4 is "*", which is compared untrimmed, the dimension is recorded with an empty
		// member set.
		Set<QName> members = new HashSet<QName>();
		if (!"*".equals(eachLine[3])) {
			// Every entry from index 3 to the end is a member. No underscore gives code 5 and an
			// absent vertex gives code 4. Here an unknown prefix leaves a null namespace, with no
			// fallback.
			for (int j = 3; j <= eachLine.length - 1; j++) {
				QName qname = null;
				String nameSpace = null;
				if (eachLine[j].contains("_")) {
					String[] memArr = eachLine[j].split("_");
					nameSpace = getNamespaceFromPrefix(memArr[0], namespaceList);
					qname = new QNameImpl(nameSpace, memArr[1], null);
					final NVerticeConcept memVertice = getNVerticeConcept(qname, graph.getExtendedLinkRole());

					if (!graph.containsVertex(memVertice)) {
						errorHamper.lodgeError(rules[0],
								new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(),
										eachLine[j] },
								fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 4);
					} else {
						members.add(qname);
					}
				} else {
					errorHamper.lodgeError(rules[0],
							new String[] { graph.getExtendedLinkRole(), fact.getLocalName(), fact.getContextRef(),
									eachLine[j] },
							fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 5);
				}
			}
		}
		// A dimension named on two lines keeps only the later line's member set.
		if (null != dimQname && this.isBarChartData) {
			dimMemMap.put(dimQname, members);
		}
	}

}
