/*
 * Declares read access to stored linkbase content: the linkbase, its extended links, locators,
 * arcs, resources, vertices, role and arcrole references and labels, filtered by role, arcrole,
 * href, resource QName or extended link. Most lookups declare IOException; the getTotal counters
 * declare none, and two lookups declare a bare Exception, so callers of those must catch Exception
 * broadly.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface LinkbaseFetchStore {
	public Linkbase getLinkbase() throws IOException;

	public String getExtendedLinkRoleWithUsedLocators(String arcroleHref, String elr) throws IOException;

	public List<Locator> getLocators(ExtendedLink extendedLink) throws IOException;

	public List<Arcs> getArcs() throws IOException;

	public List<Arcs> getArcs(String elr) throws IOException;

	public List<Arcs> getArcs(ExtendedLink link) throws IOException;

	public List<Arcs> getAllArcs() throws IOException;

	public int getNotAllRoleArcsCount(String role, String hypercubeArcrole) throws IOException;

	public Set<String> getHyperCubeExtendedLinkRoles(String role, String arcrole) throws IOException;

	public int getTotalLocators();

	public int getTotalRoleRefs();

	public int getTotalArcRoleRefs();

	public Locator getLocator(String GeneralConstants_href, String refType) throws IOException;

	public List<Resource> getResources() throws IOException;

	public List<Resource> getResources(ExtendedLink el) throws IOException;

	public List<Vertice> getVertices(ExtendedLink extendedLink) throws IOException;

	public List<Vertice> getVertices(String role) throws IOException;

	public List<Vertice> getAllVertices() throws IOException;

	/**
	 * Shares the getVertices name with two list-returning overloads but returns a single
	 * GenericStore.ArcSourceTarget; the declared argument type, Arcs, ExtendedLink or String,
	 * picks the overload.
	 */
	public GenericStore.ArcSourceTarget getVertices(Arcs arc) throws IOException;

	public List<ExtendedLink> getExtendedLinks() throws IOException;

	public List<RoleRef> getRoleRefs() throws IOException;

	public List<ArcroleRef> getArcRoleRefs() throws IOException;

	public List<Locator> getLocators(String href) throws Exception;

	public List<Label> getLabel(List<Locator> locators, String lang) throws Exception;

	/**
	 * This lookup and getArcRoleRefs(String) return one object, not a list, and also declare
	 * MultipleResultException, which callers must catch or rethrow.
	 */
	public RoleRef getRoleRefs(String roleURI, String href) throws IOException, MultipleResultException;

	public ArcroleRef getArcRoleRefs(String arcrole) throws IOException, MultipleResultException;

	public List<Arcs> getDimensionDefaultArcs() throws IOException;

	public Vertice getVertice(String string) throws IOException;

	public List<Arcs> getArcsByArcrole(String role) throws IOException;

	public List<Arcs> getArcsByArcrole(String arcrole, String arcType, QName resourceId) throws IOException;

	/**
	 * A bare null literal as the second argument does not compile, since both this String overload
	 * and the ExtendedLink overload accept it; a cast picks one.
	 */
	public List<Arcs> getArcsByArcrole(String arcrole, ExtendedLink extLink, QName resourceId) throws IOException;

	public List<ExtendedLink> getExtendedLinks(String dimensionElr, QName resourceId) throws IOException;

	public int getTotalResources();

	public int getTotalArcs();

	public int getTotalTables();

	public int getTotalBreakdowns();

	/**
	 * Declared without public but still public, as every interface method is implicitly.
	 */
	boolean hasExtendedlink(String dimensionElr) throws IOException;
};
