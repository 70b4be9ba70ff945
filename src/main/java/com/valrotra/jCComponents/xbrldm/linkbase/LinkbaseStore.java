package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Store of one linkbase: its extended links with their locators, resources and arcs, and the
 * role and arcrole references. Every extended link, locator, resource and arc carries the
 * {@link LinkbaseType} of its extended link, by which it is read back.
 */
public interface LinkbaseStore extends GenericStore, LinkbaseAddStore {

	Linkbase getLinkbase() throws IOException;

	/**
	 * @param linkType the type of link, null for every extended link of the linkbase
	 */
	List<ExtendedLink> getExtendedLinks(LinkbaseType linkType) throws IOException;

	List<Arcs> getArcs(String extendedLinkRole, LinkbaseType linkType) throws IOException;

	List<Arcs> getAllArcs(LinkbaseType linkType) throws IOException;

	List<Vertice> getVertices(String role, LinkbaseType linkType) throws IOException;

	List<Vertice> getAllVertices(LinkbaseType linkType) throws IOException;

	/**
	 * @return the locators and resources of the arc's extended link that its from and to name
	 */
	ArcSourceTarget getVertices(Arcs arc) throws IOException;

	/**
	 * @param id the id or the XPointer of a locator or resource
	 */
	Vertice getVertice(String id) throws IOException;

	List<Arcs> getDimensionDefaultArcs() throws IOException;

	Set<String> getHyperCubeExtendedLinkRoles(String targetLocatorHref, String excludedExtendedLinkRole) throws IOException;

	List<OtherAttribute> getOtherAttributes(String elementId) throws IOException;

	List<RoleRef> getRoleRefs() throws IOException;

	RoleRef getRoleRefs(String role) throws IOException, MultipleResultException;

	List<ArcroleRef> getArcRoleRefs() throws IOException;

	ArcroleRef getArcRoleRefs(String arcrole) throws IOException, MultipleResultException;

	int getTotalLocators();

	int getTotalResources();

	int getTotalArcs();

	int getTotalRoleRefs();

	int getTotalArcRoleRefs();
}
