/*
 * Checks one concept vertex against the role reference resolved for it and lodges an error under
 * rule[0]. The last argument of lodgeError is a variant code, and the code picks it by how far
 * resolution got. Variant 2 means no roleRef was found, and variant 3 means a roleRef was found
 * but no roleType. Variant 4 means the roleType's usedOn list does not contain the vertex's
 * element name. The extlink and graph arguments are not read, and rule entries after the first are
 * not used.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.RoleRefType;
import com.valrotra.verify.worker.GraphVerticeRoleWorker;

import java.util.List;

/**
 * Implementation class for service behaviors for {@link NVerticeConcept} or 
 * {@link Graph}
 */
public class GraphVerticeRoleWorkerImpl implements GraphVerticeRoleWorker {

	/* (non-Javadoc)
	 * @see com.valrotra.verify.worker.GraphVerticeRoleWorker#chkX106G2Actionable(com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink, com.valrotra.jCComponents.network.Graph, com.valrotra.jCComponents.network.NVerticeConcept, com.valrotra.verify.utils.RoleRefType, com.valrotra.verify.resources.Rule[], com.valrotra.verify.engine.ScoreBook, com.valrotra.verify.engine.ErrorHamper)
	 */
	@Override
	public void chkX106G2Actionable(ExtendedLink extlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept nvertice, RoleRefType reftype, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// With no roleRef, the message uses the vertex's role and local name, each given twice, to
		// fill four placeholders.
		if(reftype.getRoleRef() == null) {
			Resource loc = (Resource) nvertice.getVertice();
			hamper.lodgeError(rule[0], new String[]{loc != null? loc.getRole() :"",nvertice.getVertice().getLocalName(),loc != null? loc.getRole() :"",nvertice.getVertice().getLocalName()}, nvertice.getVertice().getLineNumber(), nvertice.getVertice().getColNumber(), scorebook.getSystemId(nvertice.getVertice()), 2);
		} else if(reftype.getRoleType() == null) {
			// The roleRef exists but resolved to no roleType, so the message gives the roleRef's
			// URI and href, each given twice.
			hamper.lodgeError(rule[0], new String[]{reftype.getRoleRef().getRoleURI().toString(),reftype.getRoleRef().getHref(),reftype.getRoleRef().getRoleURI().toString(),reftype.getRoleRef().getHref()}, nvertice.getVertice().getLineNumber(), nvertice.getVertice().getColNumber(), scorebook.getSystemId(nvertice.getVertice()),3);
		} else {
			RoleType rtype = reftype.getRoleType();
			List<QName> list = rtype.getUsedOn();
			// An empty usedOn list names no element in the message; otherwise only the first
			// is named even when several exist.
			QName name2 = list.isEmpty() ? null : list.get(0);
			// The vertex's namespace and local name, with no prefix, form the key that is looked
			// up in usedOn.
			QName locQName = new QNameImpl(nvertice.getVertice().getLocalNamespace(), nvertice.getVertice().getLocalName(), null);
			if(!list.contains(locQName)) {
				// The arguments are, in order, the role URI, the first usedOn local part, the
				// roleType id and the vertex's local name.
				hamper.lodgeError(rule[0], new String[]{reftype.getRoleType().getRoleURI().toString(),name2 != null ? name2.getLocalpart() : "",reftype.getRoleType().getId(),nvertice.getVertice().getLocalName()}, nvertice.getVertice().getLineNumber(), nvertice.getVertice().getColNumber(), scorebook.getSystemId(nvertice.getVertice()), 4);
			}
		}
	
	}
}
