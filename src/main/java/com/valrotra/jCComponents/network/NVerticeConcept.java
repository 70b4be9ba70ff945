package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Objects;

/**
 * A vertex of a taxonomy network: the locator or resource it was built from and, for a locator,
 * the schema entity (mostly a concept) its href resolves to.
 * <p>
 * Two vertices are equal when they sit in the same extended link role and stand for the same
 * thing: the same concept name when either has a concept name, else the same resolved href when
 * either has one, else the same locator or resource.
 */
public class NVerticeConcept implements NVertice {

	/**
	 * Stands for the missing end of a broken arc.
	 */
	public static final NVerticeConcept EMPTY_NVERTICE = new NVerticeConcept((QName) null, null);

	private XBRLEntity entity = null;
	private QName qName = null;
	private Vertice vertice = null;
	private String resolvedLocatorHref = null;
	private String extendedLinkRole = null;
	private boolean hasDuplicate = false;

	/**
	 * A vertex for a concept known by name, e.g. to look the concept up in a network.
	 */
	public NVerticeConcept(QName qName, Vertice vertice) {
		this.qName = qName;
		this.vertice = vertice;
		this.extendedLinkRole = vertice == null ? null : vertice.getExtendedLinkRole();
	}

	/**
	 * @param entity the concept or other schema entity the locator points at, null for a
	 *          resource or an unresolved locator
	 * @param resolvedLocatorHref the absolute href of the locator, null for a resource
	 */
	public NVerticeConcept(XBRLEntity entity, Vertice vertice, String resolvedLocatorHref) {
		this(entity instanceof Concept ? new QNameImpl(((Concept) entity).getTargetNamespace(), ((Concept) entity).getName(),
				null) : null, vertice);
		this.entity = entity;
		this.resolvedLocatorHref = resolvedLocatorHref;
	}

	/**
	 * @return the concept the locator points at, null when it points at none
	 */
	public Concept getConcept() {
		return entity instanceof Concept ? (Concept) entity : null;
	}

	public QName getQName() {
		return qName;
	}

	@Override
	public Vertice getVertice() {
		return vertice;
	}

	public String getResolvedLocatorHref() {
		return resolvedLocatorHref;
	}

	public String getExtendedLinkRole() {
		return extendedLinkRole;
	}

	public boolean isHasDuplicate() {
		return hasDuplicate;
	}

	public void setHasDuplicate(boolean hasDuplicate) {
		this.hasDuplicate = hasDuplicate;
	}

	/**
	 * @return the same vertex as it stands in another extended link role
	 */
	public NVerticeConcept equivalent(String extendedLinkRole) {
		NVerticeConcept v = new NVerticeConcept(qName, vertice);
		v.entity = entity;
		v.resolvedLocatorHref = resolvedLocatorHref;
		v.extendedLinkRole = extendedLinkRole;
		return v;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NVerticeConcept))
			return false;
		NVerticeConcept other = (NVerticeConcept) obj;
		if (!Objects.equals(extendedLinkRole, other.extendedLinkRole))
			return false;
		if (qName != null || other.qName != null)
			return Objects.equals(qName, other.qName);
		if (resolvedLocatorHref != null || other.resolvedLocatorHref != null)
			return Objects.equals(resolvedLocatorHref, other.resolvedLocatorHref);
		return Objects.equals(vertice, other.vertice);
	}

	@Override
	public int hashCode() {
		Object key = qName != null ? qName : resolvedLocatorHref != null ? resolvedLocatorHref : vertice;
		return 31 * Objects.hashCode(extendedLinkRole) + Objects.hashCode(key);
	}

	@Override
	public String toString() {
		Object key = qName != null ? qName : resolvedLocatorHref != null ? resolvedLocatorHref : vertice;
		return String.valueOf(key);
	}
}
