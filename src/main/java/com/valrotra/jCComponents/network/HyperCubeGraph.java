package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Set;

/**
 * The network below one has-hypercube arc: its primary elements, the hypercube, its dimensions and
 * their usable members.
 */
public interface HyperCubeGraph<V extends NVertice, E extends NArc> extends Graph<V, E> {

	E getHyperCubeArc();

	boolean hasPrimaryElement(QName pe);

	Set<QName> getDimensions();

	Set<V> getDimensionVertices();

	/**
	 * @return the usable members of the dimension, null for a dimension not in this hypercube
	 */
	Set<QName> getMembers(QName dimension);

	boolean isDimensionMemberPair(QName dimension, QName member);

	void addDimDefault(QName dimension, QName member);

	boolean hasDefaultMember(QName dimension);
}
