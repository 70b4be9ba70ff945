/*
 * Picks the arc model class from the element's local name and reads only the attributes specific
 * to that kind, leaving shared ones to the caller. Name-like attributes go through qname, which
 * resolves prefixes with the helper's in-scope namespaces. ResourceFactory reuses qname for its
 * own QName-valued attributes.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableParameterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.AspectNodeFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.BreakdownTreeArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.DefinitionNodeSubtreeArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableBreakdownArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableParameterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableSetFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import org.xml.sax.Attributes;

/**
 * Makes the model of an arc of a generic link from its local name, with the attributes proper to
 * its kind; the attributes every arc has are set by the resolver. Arcs of other kinds are plain
 * arcs.
 */
public class ArcsFactory {

	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private ArcsFactory() {
	}

	/**
	 * The kind is chosen from localName alone, so an arc whose local name is listed gets that
	 * model whatever its namespace.
	 */
	public static Arcs getInstance(String uri, String localName, String qName, Attributes atts, String entityType,
			Helper helper) {
		if ("variableArc".equals(localName)) {
			VariableArc arc = new VariableArcImpl(entityType);
			// A blank or absent name gives a null name (see qname).
			arc.setName(qname(atts.getValue("name"), helper));
			return arc;
		} else if ("variableFilterArc".equals(localName)) {
			VariableFilterArc arc = new VariableFilterArcImpl(entityType);
			// Boolean.parseBoolean yields true only for the text "true" in any letter case; an
			// absent attribute gives false.
			arc.setComplement(Boolean.parseBoolean(atts.getValue("complement")));
			arc.setCover(Boolean.parseBoolean(atts.getValue("cover")));
			return arc;
		} else if ("variableSetFilterArc".equals(localName)) {
			VariableSetFilterArc arc = new VariableSetFilterArcImpl(entityType);
			arc.setComplement(Boolean.parseBoolean(atts.getValue("complement")));
			return arc;
		} else if ("tableBreakdownArc".equals(localName)) {
			TableBreakdownArc arc = new TableBreakdownArcImpl(entityType);
			if (atts.getValue("axis") != null) {
				// The trimmed text must equal an Axis constant name exactly, or valueOf throws
				// IllegalArgumentException; an absent axis leaves it unset.
				arc.setAxis(Axis.valueOf(atts.getValue("axis").trim()));
			}
			return arc;
		} else if ("breakdownTreeArc".equals(localName)) {
			// These two kinds carry no attributes of their own here.
			return new BreakdownTreeArcImpl(entityType);
		} else if ("definitionNodeSubtreeArc".equals(localName)) {
			return new DefinitionNodeSubtreeArcImpl(entityType);
		} else if ("aspectNodeFilterArc".equals(localName)) {
			AspectNodeFilterArc arc = new AspectNodeFilterArcImpl(entityType);
			arc.setComplement(Boolean.parseBoolean(atts.getValue("complement")));
			return arc;
		} else if ("tableFilterArc".equals(localName)) {
			TableFilterArc arc = new TableFilterArcImpl(entityType);
			arc.setComplement(Boolean.parseBoolean(atts.getValue("complement")));
			return arc;
		} else if ("tableParameterArc".equals(localName)) {
			TableParameterArc arc = new TableParameterArcImpl(entityType);
			// Stored through setNameAttribute, unlike variableArc, whose name goes through
			// setName.
			arc.setNameAttribute(qname(atts.getValue("name"), helper));
			return arc;
		}
		// Any other local name becomes a plain ArcsImpl, so no arc is refused.
		return new ArcsImpl(entityType);
	}

	/**
	 * A prefixed name resolved with the namespaces in scope; null for no value. An unprefixed name
	 * has a null prefix, as the variable processors take a prefix to mean a prefixed name.
	 */
	static QName qname(String value, Helper helper) {
		// Whitespace-only text such as "  " counts as no value.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		javax.xml.namespace.QName q = helper.getQName(value);
		// javax.xml.namespace.QName reports a missing prefix as the empty string, which is mapped
		// to null here. For example, "eg:a" keeps prefix "eg", while "a" gets a null prefix with
		// whatever namespace the helper assigns.
		return new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix().isEmpty() ? null : q.getPrefix());
	}
}
