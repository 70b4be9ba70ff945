/*
 * Checks that LinkbaseLuceneStore rebuilds linkbase content that arrives in parser order.
 * Locators, resources and arcs are added before the extended link that holds them, and some
 * content, such as a label's text or a filter's dimension and members, is set on objects after
 * they were added but before commit. The helpers at, link, locator and arc build in-memory model
 * objects. They give each object its own line-based unique code, and they tie locators and arcs to
 * a link through its extended id and the shared ROLE. Each test initialises a store with a
 * document id, adds entities, commits, and then reads back link types, arcs and vertices.
 */
package com.valrotra.jCComponents.datastore.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LabelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ExplicitDimensionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.MemberModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ExtendedLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A linkbase store filled in parser order (the locators, resources and arcs before their extended
 * link, content set after hand-over) resolves each arc to its locators and keeps the link types.
 */
public class LinkbaseLuceneStoreTest {

	private static final String ROLE = "http://example.com/role/balance";
	/**
	 * Incremented by at for every entity built, so no two entities get the same line or unique
	 * code. Being static, it keeps counting from one test to the next.
	 */
	private static int line = 1;

	private static <E extends com.valrotra.jCComponents.xbrldm.XBRLEntity> E at(E entity, String localName) {
		entity.setLocalName(localName);
		entity.setLineNumber(++line);
		entity.setColNumber(5);
		entity.setUniqueCode(line + ":5");
		return entity;
	}

	/**
	 * Locators, resources and arcs join this link by carrying its id as their extended id together
	 * with the same ROLE.
	 */
	private static ExtendedLink link(String localName, String id) {
		ExtendedLink link = at(new ExtendedLinkImpl("MEMORY"), localName);
		link.setId(id);
		link.setRole(ROLE);
		link.setType("extended");
		return link;
	}

	private static Locator locator(String linkId, String label, String href) {
		Locator locator = at(new LocatorImpl("MEMORY"), "loc");
		locator.setType("locator");
		locator.setLabel(label);
		locator.setHref(href);
		locator.setExtendedLinkRole(ROLE);
		locator.setExtendedId(linkId);
		return locator;
	}

	/**
	 * from and to name locator or resource labels inside the same link, not hrefs.
	 */
	private static Arcs arc(String localName, String linkId, String from, String to, String arcrole) {
		Arcs arc = at(new ArcsImpl("MEMORY"), localName);
		arc.setType("arc");
		arc.setFrom(from);
		arc.setTo(to);
		arc.setArcRole(arcrole);
		arc.setExtendedLinkRole(ROLE);
		arc.setExtendedId(linkId);
		return arc;
	}

	@Test
	public void arcsResolvedFromLocatorsByLinkType() throws Exception {
		LinkbaseLuceneStore store = new LinkbaseLuceneStore();
		store.setDocumentId("lb1");
		store.init();

		// Both locators and the arc are added before their presentationLink, as the parser hands
		// them over; the store still has to match them at commit.
		store.add(locator("10:3", "assets", "schema.xsd#ex_Assets"), null);
		store.add(locator("10:3", "cash", "schema.xsd#ex_Cash"), null);
		Arcs presentationArc = arc("presentationArc", "10:3", "assets", "cash",
				"http://www.xbrl.org/2003/arcrole/parent-child");
		// A custom attribute on the arc checks that attributes outside the standard ones are kept
		// through storage.
		OtherAttribute attribute = new OtherAttributeImpl("MEMORY");
		attribute.setLocalPart("custom");
		attribute.setNamespaceURI("http://example.com/ext");
		attribute.setValue("x");
		presentationArc.setOtherAttributeList(Arrays.asList(attribute));
		store.add(presentationArc, null);
		store.add(link("presentationLink", "10:3"), null);

		store.add(locator("20:3", "assetsLab", "schema.xsd#ex_Assets"), null);
		Resource label = at(new LabelImpl("MEMORY"), "label");
		label.setType("resource");
		label.setLabel("assets_lbl");
		label.setExtendedLinkRole(ROLE);
		label.setExtendedId("20:3");
		store.add(label, null);
		store.add(arc("labelArc", "20:3", "assetsLab", "assets_lbl", "http://www.xbrl.org/2003/arcrole/concept-label"), null);
		store.add(link("labelLink", "20:3"), null);
		// The label's text is set only after the label and its link were added. The "Assets"
		// expected below shows the store must read the content at commit, not when add was called.
		label.setTextContent("Assets");

		Linkbase linkbase = at(new LinkbaseImpl("MEMORY"), "linkbase");
		linkbase.setNamespace(Arrays.asList(new Namespace("link", "http://www.xbrl.org/2003/linkbase")));
		// Only presentationLink is declared, yet labelLink is expected after commit, so the store
		// adds the types of the links it actually received.
		linkbase.setLinkbaseType(EnumSet.of(LinkbaseType.presentationLink));
		store.add(linkbase, null);
		store.commit();

		assertEquals(EnumSet.of(LinkbaseType.presentationLink, LinkbaseType.labelLink),
				store.getLinkbase().getLinkbaseType());
		assertEquals(1, store.getExtendedLinks(LinkbaseType.presentationLink).size());
		// Three locators across both links, and one resource, which is the label.
		assertEquals(3, store.getTotalLocators());
		assertEquals(1, store.getTotalResources());

		List<Arcs> arcs = store.getArcs(ROLE, LinkbaseType.presentationLink);
		assertEquals(1, arcs.size());
		Arcs arc = arcs.get(0);
		assertEquals(LinkbaseType.presentationLink, arc.getLinkType());
		assertEquals("custom", arc.getOtherAttributeList().get(0).getLocalPart());
		// The arc's from and to labels are resolved to the locators of the same link: assets gives
		// the Assets href and cash gives the Cash href.
		GenericStore.ArcSourceTarget ends = store.getVertices(arc);
		assertEquals(1, ends.getSourceList().size());
		assertEquals("schema.xsd#ex_Assets", ((Locator) ends.getSourceList().get(0)).getHref());
		assertEquals(1, ends.getTargetList().size());
		assertEquals("schema.xsd#ex_Cash", ((Locator) ends.getTargetList().get(0)).getHref());

		List<Arcs> labelArcs = store.getArcs(ROLE, LinkbaseType.labelLink);
		assertEquals(1, labelArcs.size());
		// The label arc's target is the resource itself, which comes back as a Label carrying the
		// text that was set late.
		Vertice target = store.getVertices(labelArcs.get(0)).getTargetList().get(0);
		assertTrue(target instanceof com.valrotra.jCComponents.xbrldm.linkbase.Label);
		assertEquals("Assets", ((Resource) target).getTextContent());
		// The label link has two vertices: its locator and its label.
		assertEquals(2, store.getVertices(ROLE, LinkbaseType.labelLink).size());
	}

	/**
	 * Builds a QName model whose value uses the {namespace}local form.
	 */
	private static QNameModel qname(String value) {
		QNameModel model = at(new QNameModelImpl("MEMORY"), "qname");
		model.setType(QnameEnum.QNAME);
		model.setValue(value);
		return model;
	}

	@Test
	public void filterKeepsItsNamesAndMembers() throws Exception {
		LinkbaseLuceneStore store = new LinkbaseLuceneStore();
		store.setDocumentId("lb2");
		store.init();

		ExplicitDimensionFilter filter = at(new ExplicitDimensionFilterImpl("MEMORY"), "explicitDimension");
		filter.setLocalNamespace("http://xbrl.org/2008/filter/dimension");
		filter.setType("resource");
		filter.setLabel("filter_region");
		filter.setExtendedLinkRole(ROLE);
		filter.setExtendedId("30:3");
		// The filter is added before its link, and before its dimension and members exist.
		store.add(filter, null);
		store.add(link("link", "30:3"), null);
		// the parser sets the dimension and the members once their elements have been read
		filter.setDimension(qname("{http://example.com/dim}Region"));
		MemberModel member = at(new MemberModelImpl("MEMORY"), "member");
		member.setQNameModel(qname("{http://example.com/dim}Europe"));
		member.setAxis(AxisEnum.descendant);
		filter.setMembers(Arrays.asList(member));
		store.commit();

		// The filter comes back as the only vertex of the generic link, with the dimension, the
		// member QName and the axis that were set after add.
		List<Vertice> vertices = store.getVertices(ROLE, LinkbaseType.link);
		assertEquals(1, vertices.size());
		ExplicitDimensionFilter read = (ExplicitDimensionFilter) vertices.get(0);
		assertEquals("{http://example.com/dim}Region", read.getDimension().getValue());
		assertEquals(1, read.getMembers().size());
		assertEquals("{http://example.com/dim}Europe", read.getMembers().get(0).getQNameModel().getValue());
		assertEquals(AxisEnum.descendant, read.getMembers().get(0).getAxis());
	}
}
