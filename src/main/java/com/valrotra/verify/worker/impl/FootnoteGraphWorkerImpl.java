/*
 * Runs individual checks on one footnote extended link, given as a graph whose vertices pair an
 * XLink element with its fact. The methods that report findings lodge them against rules[0] in the
 * ErrorHamper. In most of them the ScoreBook turns the offending entity, or the link itself, into
 * the system ID used as the error's location, while the FI checks pass no system ID. The class
 * holds no fields besides the logger, so the checks can run in any order on the same link. chkUS67
 * also sets a JVM-wide HTTP option before opening connections.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FootnoteGraphWorker;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FootnoteGraphWorkerImpl implements FootnoteGraphWorker {
	/**
	 * Used only by chkUS67 to log a failed connection; the other checks either lodge an error or
	 * stay silent.
	 */
	private static Logger logger = LogManager.getLogger(FootnoteGraphWorkerImpl.class);

	/**
	 * To check Footnote Arc Graph X123
	 */
	@Override
	public void chkX123Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Source and target are checked independently, so one broken arc can lodge up to two
		// errors. The last argument of lodgeError is 1 or 2 for the arc-located cases and 3 or 4
		// for the locator-located cases.
		for (Graph.BrokenArc<NVerticeFact, NArc> brokenArc : graph.getBrokenArcs()) {
			// A dummy source is reported at the arc's own position and names the arc title, empty
			// when absent, the link role and the arc's from label.
			if (brokenArc.getSource() == NVerticeFact.DUMMY_VERTICE) {
				errorHamper.lodgeError(rules[0],
						new String[] {
								brokenArc.getArc().getArc().getTitle() == null ? ""
										: brokenArc.getArc().getArc().getTitle(),
								extendedLink.getRole(), brokenArc.getArc().getArc().getFrom() },
						brokenArc.getArc().getArc().getLineNumber(), brokenArc.getArc().getArc().getColNumber(),
						scoreBook.getSystemId(brokenArc.getArc().getArc()), 1);
			} else {
				/* source is a locator whose fact could not be resolved */
				if (brokenArc.getSource().getVertice() instanceof Locator
						&& brokenArc.getSource().getFact() == null) {
					// This system ID is both the error location and the prefix that the href is
					// tested against.
					String file_location = scoreBook.getSystemId(brokenArc.getSource().getVertice());

					// A resolved href that starts with the locator's own system ID points into the
					// same document and gives code 3, quoting the locator label and raw href. For
					// example, a system ID of file:/a/fn.xml with an href resolved to
					// file:/a/fn.xml#f1 takes this branch, while file:/a/other.xsd#f1 gives code
					// 4. Both errors sit at the locator, not at the arc.
					if (brokenArc.getSource().getResolvedLocatorHref().startsWith(file_location)) {
						/* href points into the same document */
						errorHamper.lodgeError(rules[0],
								new String[] { extendedLink.getRole(), brokenArc.getSource().getVertice().getLabel(),
										((Locator) brokenArc.getSource().getVertice()).getHref() },
								brokenArc.getSource().getVertice().getLineNumber(),
								brokenArc.getSource().getVertice().getColNumber(), file_location, 3);
					} else {
						/* does not match */
						errorHamper.lodgeError(rules[0],
								new String[] {
										brokenArc.getArc().getArc().getTitle() == null ? ""
												: brokenArc.getArc().getArc().getTitle(),
										extendedLink.getRole(), brokenArc.getArc().getArc().getFrom() },
								brokenArc.getSource().getVertice().getLineNumber(),
								brokenArc.getSource().getVertice().getColNumber(), file_location, 4);
					}
				}
			}

			// The target side mirrors the source side; a dummy target quotes the arc's to label
			// and passes code 2.
			if (brokenArc.getTarget() == NVerticeFact.DUMMY_VERTICE) {
				errorHamper.lodgeError(rules[0],
						new String[] {
								brokenArc.getArc().getArc().getTitle() == null ? ""
										: brokenArc.getArc().getArc().getTitle(),
								extendedLink.getRole(), brokenArc.getArc().getArc().getTo() },
						brokenArc.getArc().getArc().getLineNumber(), brokenArc.getArc().getArc().getColNumber(),
						scoreBook.getSystemId(brokenArc.getArc().getArc()), 2);
			} else {
				/*
				 * check if target is a locator and error is located in its href
				 * and then raise the error accordingly
				 */
				if (brokenArc.getTarget().getVertice() instanceof Locator
						&& brokenArc.getTarget().getFact() == null) {

					String file_location = scoreBook.getSystemId(brokenArc.getTarget().getVertice());

					// The branches are listed in the opposite order to the source case, but the
					// outcome is the same: another document gives code 4 and the same document
					// gives code 3. The code 4 message quotes the arc's from label.
					if (!brokenArc.getTarget().getResolvedLocatorHref().startsWith(file_location)) {
						errorHamper.lodgeError(rules[0],
								new String[] {
										brokenArc.getArc().getArc().getTitle() == null ? ""
												: brokenArc.getArc().getArc().getTitle(),
										extendedLink.getRole(), brokenArc.getArc().getArc().getFrom() },
								brokenArc.getTarget().getVertice().getLineNumber(),
								brokenArc.getTarget().getVertice().getColNumber(), file_location, 4);
					} else {
						errorHamper.lodgeError(rules[0],
								new String[] { extendedLink.getRole(), brokenArc.getTarget().getVertice().getLabel(),
										((Locator) brokenArc.getTarget().getVertice()).getHref() },
								brokenArc.getTarget().getVertice().getLineNumber(),
								brokenArc.getTarget().getVertice().getColNumber(), file_location, 3);
					}
				}
			}
		}
	}

	/**
	 * To check Footnote Arc Graph US34
	 */
	@Override
	public void chkUS34Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

	}

	/*
	 * Check Footnote Arc Graph: footnote resources shall be reached from a
	 * locator by a footnote arc. Without any arcs every footnote resource is
	 * reported, otherwise the first arc to a resource from a non-locator.
	 */
	@Override
	public void chkUS35Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		Set<NArc> arcSet = graph.edgeSet();
		Set<NVerticeFact> vertexSet = graph.vertexSet();

		// Every footnote resource is reported only when the graph has vertices but no arcs at all.
		// A graph with no vertices reports nothing.
		if (arcSet.size() == 0 && !vertexSet.isEmpty()) {
			for (NVerticeFact nVertice : vertexSet) {
				if (nVertice.getVertice() instanceof Resource
						&& "footnote".equals(((Resource) nVertice.getVertice()).getLocalName())) {
					// The arguments are the label, the footnote text and the label again.
					errorHamper.lodgeError(rules[0],
							new String[] { ((Resource) nVertice.getVertice()).getLabel(),
									((Resource) nVertice.getVertice()).getTextContent(),
									((Resource) nVertice.getVertice()).getLabel() },
							((Resource) nVertice.getVertice()).getLineNumber(),
							((Resource) nVertice.getVertice()).getColNumber(),
							scoreBook.getSystemId((Resource) nVertice.getVertice()));
				}
			}
		} else {
			// With arcs present, a footnote resource reached from a non-locator is reported once
			// per link. The break stops at the first such arc in edgeSet iteration order, even if
			// other arcs qualify.
			for (NArc nArc : graph.edgeSet()) {
				if (nArc.getTarget().getVertice() instanceof Resource
						&& !(nArc.getSource().getVertice() instanceof Locator)) {
					errorHamper.lodgeError(rules[0],
							new String[] { ((Resource) nArc.getTarget().getVertice()).getLabel(),
									((Resource) nArc.getTarget().getVertice()).getTextContent(),
									((Resource) nArc.getTarget().getVertice()).getLabel() },
							((Resource) nArc.getTarget().getVertice()).getLineNumber(),
							((Resource) nArc.getTarget().getVertice()).getColNumber(),
							scoreBook.getSystemId((Resource) nArc.getTarget().getVertice()));
					break;
				}
			}
		}
	}

	/**
	 * Checks the href of every locator vertex, plus the fragment of each isolated broken locator.
	 * One locator can lodge two errors, one for an element() fragment and one for a failing HTTP
	 * status.
	 */
	@Override
	public void chkUS67Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		String href = null;

		for (NVerticeFact nVertice : graph.vertexSet()) {
			if (nVertice.getVertice() instanceof Locator) {

				href = ((Locator) nVertice.getVertice()).getHref();

				URI href1;
				try {
					// An href that is not a valid URI is printed and skipped, and no error is
					// lodged for it.
					href1 = new URI(href);

					if (href1.isAbsolute()) {

						if (href1.getFragment() != null && href1.getFragment().startsWith("element(")) {

							errorHamper.lodgeError(rules[0],
									new String[] { href.toString(), ((Locator) nVertice.getVertice()).getLocalName(),
											scoreBook.getSystemId(extendedLink),
											String.valueOf(((Locator) nVertice.getVertice()).getLineNumber()) },
									((Locator) nVertice.getVertice()).getLineNumber(), ((Locator) nVertice.getVertice()).getColNumber(),
									scoreBook.getSystemId(extendedLink));
						}

						// The href is cut to begin at its first http:, so any text before it is
						// dropped. An https: href does not contain http: and is never fetched.
						if (href.contains("http:")) {

							try {

								href = href.substring(href.indexOf("http:"));

								// This flag is static, so it affects every HttpURLConnection
								// created afterwards in the JVM. Here a redirect returns its 3xx
								// code, which falls to the default case without an error.
								HttpURLConnection.setFollowRedirects(false);

								URLConnection connection = null;

								URL url = new URL(href);

								connection = url.openConnection();

								// Only an HTTP connection gets its status checked; other protocols
								// pass silently.
								if (connection instanceof HttpURLConnection) {
									HttpURLConnection httpConnection = (HttpURLConnection) connection;

									int response;
									// The finally block disconnects even when connect or
									// getResponseCode throws. That IOException then reaches the
									// outer catch and is only logged.
									try {
										httpConnection.connect();
										response = httpConnection.getResponseCode();
									} finally {
										httpConnection.disconnect();
									}

									// Only the seven listed client and server codes are reported.
									// A 503, a 3xx or any success code passes without an error.
									switch (response) {
									case HttpURLConnection.HTTP_BAD_REQUEST:
									case HttpURLConnection.HTTP_UNAUTHORIZED:
									case HttpURLConnection.HTTP_FORBIDDEN:
									case HttpURLConnection.HTTP_NOT_FOUND:
									case HttpURLConnection.HTTP_GONE:
									case HttpURLConnection.HTTP_INTERNAL_ERROR:
									case HttpURLConnection.HTTP_NOT_IMPLEMENTED:

										// The message quotes the href as cut at http:, the
										// locator's local name, the link's system ID, and the
										// locator's line number as text.
										errorHamper.lodgeError(rules[0],
												new String[] { href.toString(),
														((Locator) nVertice.getVertice()).getLocalName(),
														scoreBook.getSystemId(extendedLink),
														String.valueOf(((Locator) nVertice.getVertice()).getLineNumber()) },
												((Locator) nVertice.getVertice()).getLineNumber(),
												((Locator) nVertice.getVertice()).getColNumber(),
												scoreBook.getSystemId(extendedLink));

										break;
									// other response codes that do
									// not indicate errors
									case HttpURLConnection.HTTP_ACCEPTED:
									case HttpURLConnection.HTTP_OK:
									default:
										break;
									}
								}

							} catch (IOException bfe) {
								logger.error(bfe, bfe);
							}
						} // end if href
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		// Isolated broken locators get only the fragment test, with no isAbsolute check, so a
		// relative #element(/1) is reported here. Null hrefs are skipped, and the href is quoted
		// twice in the arguments.
		if (!graph.getIsolatedBrokenLocator().isEmpty()) {
			for (NVerticeFact locator : graph.getIsolatedBrokenLocator()) {
				try {
					Locator loc = (Locator) locator.getVertice();
					String targetHref = loc.getHref();
					if (targetHref != null) {
						URI uri = new URI(targetHref);

						if (uri.getFragment() != null && uri.getFragment().startsWith("element(")) {
							errorHamper.lodgeError(rules[0],
									new String[] { targetHref, loc.getLocalName(), scoreBook.getSystemId(loc),
											String.valueOf(loc.getLineNumber()), targetHref },
									loc.getLineNumber(), loc.getColNumber(), scoreBook.getSystemId(loc));
						}
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

			}
		}

	}

	/**
	 * Reports every locator whose href does not start with #. indexOf gives -1 when # is absent
	 * and a positive index for doc.xml#f1, and both are reported.
	 */
	@Override
	public void chkUS38Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		String href = null;

		for (NVerticeFact nVertice : graph.vertexSet()) {

			Vertice vertice = nVertice.getVertice();

			if (vertice instanceof Locator) {

				href = ((Locator) vertice).getHref();

				if (href.indexOf("#") != 0) {
					errorHamper.lodgeError(rules[0],
							new String[] { ((Locator) vertice).getLabel(), href, ((Locator) vertice).getLabel() },
							((Locator) vertice).getLineNumber(), ((Locator) vertice).getColNumber(),
							scoreBook.getSystemId(((Locator) vertice)));
				}
			}
		} // end for NVertice
	}

	/**
	 * Reports any locator that carries a role, whatever its value. The role fills two argument
	 * slots.
	 */
	@Override
	public void chkUS39Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		String role = null;

		for (NVerticeFact nVertice : graph.vertexSet()) {

			Vertice vertice = nVertice.getVertice();

			if (vertice instanceof Locator) {

				role = ((Locator) vertice).getRole();

				if (role != null) {
					errorHamper.lodgeError(rules[0],
							new String[] { ((Locator) vertice).getLabel(), role, role }, ((Locator) vertice).getLineNumber(),
							((Locator) vertice).getColNumber(), scoreBook.getSystemId(((Locator) vertice)));
				}
			}
		} // end for NVertice
	}

	@Override
	public void chkUS40Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		for (NArc arc : graph.edgeSet()) {
		}
	}

	@Override
	public void chkUS41Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		Set<NVerticeFact> vertex = graph.vertexSet();

		for (NVerticeFact nVertice : graph.vertexSet()) {

			if (nVertice instanceof Resource) {
				if (((Resource) nVertice).getLocalName().contains("footnote")) {
				}
			}

		} // end for vertice
	}

	/**
	 * The first arc's arcrole becomes the reference. For example, arcs in the order r1, r2, r1
	 * report only the r2 arc, even though which arc comes first follows edgeSet iteration. No
	 * system ID is passed, only the line and column.
	 */
	@Override
	public void chkFI103Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		String arcrole = null;

		for (NArc arc : graph.edgeSet()) {
			if (arcrole == null) {
				arcrole = arc.getArc().getArcRole();
			}
			if (!arcrole.equals(arc.getArc().getArcRole())) {
				errorHamper.lodgeError(rules[0], new String[] { arc.getArc().getFrom() }, arc.getArc().getLineNumber(),
						arc.getArc().getColNumber(), null);
			}
		}

	}

	/**
	 * Reports any arc whose type is not exactly arc, without a system ID.
	 */
	@Override
	public void chkFI104Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (NArc arc : graph.edgeSet()) {
			if (!arc.getArc().getType().equals("arc")) {
				errorHamper.lodgeError(rules[0], new String[] { arc.getArc().getFrom() }, arc.getArc().getLineNumber(),
						arc.getArc().getColNumber(), null);
			}
		}
	}

	/**
	 * Reports any locator whose type is not exactly locator, quoting its href.
	 */
	@Override
	public void chkFI105Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (NVerticeFact nVertice : graph.vertexSet()) {
			if (nVertice.getVertice() instanceof Locator) {
				if (!((Locator) nVertice.getVertice()).getType().equals("locator")) {
					errorHamper.lodgeError(rules[0], new String[] { ((Locator) nVertice.getVertice()).getHref() },
							((XBRLEntity) nVertice.getVertice()).getLineNumber(), ((XBRLEntity) nVertice.getVertice()).getColNumber(), null);
				}
			}

		}

	}

	/**
	 * A resource counts as a footnote when its local name contains footnote. It is then read as a
	 * Footnote to compare its type with resource.
	 */
	@Override
	public void chkFI106Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (NVerticeFact nVertice : graph.vertexSet()) {
			if (nVertice.getVertice() instanceof Resource) {
				if (((Resource) nVertice.getVertice()).getLocalName().contains("footnote")) {
					if (!((com.valrotra.jCComponents.xbrldm.linkbase.Footnote) nVertice.getVertice()).getType().equals("resource")) {
						errorHamper.lodgeError(rules[0], new String[] { ((Resource) nVertice.getVertice()).getLocalName() },
								((XBRLEntity) nVertice.getVertice()).getLineNumber(), ((XBRLEntity) nVertice.getVertice()).getColNumber(), null);
					}
				}
			}

		}

	}

	/**
	 * The constant is compared against the resource's role, so a footnote with no role is reported
	 * as well.
	 */
	@Override
	public void chkFI107Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (NVerticeFact nVertice : graph.vertexSet()) {
			if (nVertice.getVertice() instanceof Resource) {
				if (((Resource) nVertice.getVertice()).getLocalName().contains("footnote")) {
					if (!"http://www.xbrl.org/2003/role/footnote".equals(((Resource) nVertice.getVertice()).getRole())) {
						errorHamper.lodgeError(rules[0], new String[] { ((Resource) nVertice.getVertice()).getLocalName() },
								((XBRLEntity) nVertice.getVertice()).getLineNumber(), ((XBRLEntity) nVertice.getVertice()).getColNumber(), null);
					}
				}
			}

		}

	}

	/**
	 * Each arc is compared with every arc, itself included, so cnt is at least 1. It exceeds 1
	 * only when another arc shares the arcrole, from label and order. Both arcs of a pair are
	 * reported: two arcs from f1 with order 1 give two errors, and n arcs cost n squared
	 * comparisons.
	 */
	@Override
	public void chkFI109Actionable(ExtendedLink extendedLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		int cnt = 0;
		for (NArc arc1 : graph.edgeSet()) {
			for (NArc arc2 : graph.edgeSet()) {
				if (arc1.getArc().getArcRole().equals(arc2.getArc().getArcRole())) {
					if (arc1.getArc().getFrom().equals(arc2.getArc().getFrom())) {
						if (arc1.getArc().getOrder().equals(arc2.getArc().getOrder())) {
							cnt++;
						}
					}
				}

			}

			if (cnt > 1) {
				errorHamper.lodgeError(rules[0],
						new String[] { arc1.getArc().getFrom(), arc1.getArc().getArcRole() },
						arc1.getArc().getLineNumber(), arc1.getArc().getColNumber(), scoreBook.getSystemId(arc1.getArc()));

			}
			// Reset for each outer arc so that counts do not carry over.
			cnt = 0;
		}

	}

}
