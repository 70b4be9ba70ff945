/*
 * Checks facts against their contexts and the taxonomy's definition graphs. The dimension check
 * hands each explicit member list to testInvalidContextElemnet, which searches the hypercube arcs
 * of every graph and lodges rules[0] at the fact's location for each member it cannot place. The
 * typed-member check reads the concept and complex-type lists that earlier steps stored in the
 * ScoreBook and lodges at the context's location. The type check flags fraction-typed concepts. No
 * state is kept between calls, and each method needs rules to hold at least one element.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.FactConceptContextDefGraphWorker;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactConceptContextDefGraphWorkerImpl implements FactConceptContextDefGraphWorker {

	private static final Logger LOGGER = LogManager.getLogger(FactConceptContextDefGraphWorkerImpl.class);

	/**
	 * Segment members are checked before scenario members, each tagged with the literal context
	 * element name so it can be compared with getContextElement on the arcs.
	 */
	@Override
	public void chkXBRLXML3Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		/* Check if the explicit dimension is not defined in the taxonomy */
		if (context.getEntity().hasSegment()) {
			// Segment members are reached through the entity, while scenario members come straight
			// from the context.
			List<ExplicitMember> explicitMembersList = context.getEntity().getSegment().getExplicitMembers();
			testInvalidContextElemnet(fact, "segment", explicitMembersList, graphs, rules, scoreBook, eHamper);

		}
		if (context.hasScenario()) {
			List<ExplicitMember> explicitMembersList = context.getScenario().getExplicitMembers();
			testInvalidContextElemnet(fact, "scenario", explicitMembersList, graphs, rules, scoreBook, eHamper);

		}

	}

	@Override
	public void chkXBRLXML4Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		// The casts are unchecked, so both lists must already be stored under these exact keys as
		// lists of the cast element types before this call.
		List<Concept> xsdConceptList = (List<Concept>) scoreBook.fetchScore("conceptList");
		List<XMLElement> defineConceptList = (List<XMLElement>) scoreBook.fetchScore("complexConceptList");
		// Only typed members of the segment are examined, and scenario typed members are not
		// checked here.
		if (context.getEntity().hasSegment() && !context.getEntity().getSegment().getTypedMembers().isEmpty()) {
			List<TypedMember> TypedMemberList = context.getEntity().getSegment().getTypedMembers();
			for (TypedMember typedMember : TypedMemberList) {
				// Concepts are matched to the dimension by local name alone, so the namespace is
				// ignored.
				String dimensionName = typedMember.getDimensionName().getLocalpart();
				for (Concept cons : xsdConceptList) {
					if (cons.getName().equals(dimensionName) && cons.getTypedDomainRef() != null) {
						// The fragment after '#' is kept, so "dims.xsd#DomType" becomes "DomType";
						// with no '#', indexOf returns -1 and the start is 0, so the whole string
						// is kept.
						String typedDomainRef = cons.getTypedDomainRef()
								.substring(cons.getTypedDomainRef().indexOf("#") + 1);
						for (XMLElement xmlElement : defineConceptList) {
							// An error is lodged for every defined element whose name equals the
							// fragment, so a name listed twice yields two errors, each carrying
							// the context id and the dimension name.
							if (xmlElement.getName().equals(typedDomainRef)) {
								eHamper.lodgeError(rules[0], new String[] { context.getId(), dimensionName },
										context.getLineNumber(), context.getColNumber(),
										scoreBook.getSystemId(fact));
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void chkXBRLXML13Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		// Only the type's local part is compared, so any namespace whose type is named
		// fractionItemType matches, and the error is placed at the context's position rather than
		// the fact's.
		if (concept.getType().getLocalpart().equals("fractionItemType")) {
			eHamper.lodgeError(rules[0], new String[] {fact.getLocalName()}, context.getLineNumber(), context.getColNumber(),
					scoreBook.getSystemId(fact));
		}
	}

	/**
	 * Each explicit member passes when some hypercube arc in some graph has a context element
	 * equal to conType and either targets the member's dimension or has that dimension as a child
	 * of its target in the same graph. For example, an arc targeting hypercube H, where H has
	 * child D and the context element is "segment", accepts a segment member on D. Each member
	 * that fails gets its own error carrying the fact's contextRef.
	 */
	private void testInvalidContextElemnet(Fact fact, String conType, List<ExplicitMember> explicitMembersList,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper) {
		if (explicitMembersList.size() > 0 ) {
			for (ExplicitMember explicitMember : explicitMembersList) {
				// The flag is reset for each member, so one member's match never covers another.
				boolean checkHyperCubes = false;
				String dimensionName = explicitMember.getDimensionName().getLocalpart();
				for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
					Set<NArc<NVerticeConcept>> arcs = graph.getHypercubeArcs();
					for (NArc<NVerticeConcept> arc : arcs) {
						
						// Arcs that are null, or that have no underlying arc, are skipped and
						// cannot satisfy a member.
						if(arc != null && arc.getArc() != null) {
							String contextElement = arc.getArc().getContextElement();
							if (arc.getTarget().getQName().getLocalpart().equals(dimensionName)
									&& contextElement.equals(conType)) {
								checkHyperCubes = true;
								// The continue skips only the child scan for this arc, and the
								// loops go on over the remaining arcs and graphs even though the
								// flag can no longer return to false.
								continue;
							}
							// Children are looked up in the graph that owns the arc, and a null or
							// empty child set simply adds no match.
							Set<NVerticeConcept> priNverticeConcepts = graph.getChildren(arc.getTarget());
							if (priNverticeConcepts != null && priNverticeConcepts.size() > 0) {
								for (NVerticeConcept priNVerticeConcept : priNverticeConcepts) {
									if (priNVerticeConcept.getQName().getLocalpart().equals(dimensionName)) {
										if (contextElement.equals(conType)) {
											checkHyperCubes = true;
										}
									}
								}
							}
						}
						

					}
				}
				// The error is placed at the fact's position, not at the context's.
				if (!checkHyperCubes) {
					eHamper.lodgeError(rules[0], new String[] { fact.getContextRef() }, fact.getLineNumber(),
							fact.getColNumber(), scoreBook.getSystemId(fact));
				}
			}
		}
	}

}
