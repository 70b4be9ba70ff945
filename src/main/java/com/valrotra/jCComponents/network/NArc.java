/*
 * Wraps an xlink arc as a JGraphT edge and casts its endpoints to the vertex type, so network
 * graphs can carry arcs between typed vertices. Arcs sort by their order value through compareTo,
 * which NGraph.getSortedChildren relies on. isArcEquivalent compares order, weight, arcrole,
 * usability and the remaining attributes.
 */
package com.valrotra.jCComponents.network;

import com.valrotra.verify.utils.DocumentFragmentComparator;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

import org.jgrapht.graph.DefaultEdge;

public class NArc<V extends NVertice> extends DefaultEdge implements Comparable<NArc<V>> {
  
  private static final long serialVersionUID = 1L;

  public Arcs getArc() {
    return arc;
  }

  public void setArc(Arcs arc) {
    this.arc = arc;
  }

  /**
   * May be null, in which case toString returns null rather than a label.
   */
  private Arcs arc = null;

  public NArc(Arcs arc) {
    this.arc = arc;
  }

  @SuppressWarnings("unchecked")
  @Override
  public V getSource() {
    return (V) super.getSource();
  }

  @SuppressWarnings("unchecked")
  @Override
  public V getTarget() {
    return (V) super.getTarget();
  }

  @Override
  public String toString() {
    if (arc instanceof Arcs) {
      return new StringBuilder().append(getArc().getLineNumber()).append("_").append(getArc().getLocalName()).toString();
    } else {
      return null;
    }
  }

  public boolean isHyperCubeArc() {
    // True only for the XBRL Dimensions all and notAll arcroles, which link a primary item to a
    // hypercube.
    if ("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArcRole())
        || "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArcRole())) {
      return true;
    }
    return false;
  }

  /**
   * Compares all the attribute of 2 different arcs and decides if they can be made equivalent
   */
  public boolean isArcEquivalent(NArc<V> other) {
    // Weight and arcrole match when both are the same reference, including both null, or are equal
    // by equals; order is compared with ==, and the remaining attributes are passed to
    // DocumentFragmentComparator.
    if (arc.getOrderEquivalent() == other.getArc().getOrderEquivalent()
        && (arc.getWeight() == other.getArc().getWeight() || (arc.getWeight() != null && arc.getWeight().equals(
            other.getArc().getWeight())))
        && (arc.getArcRole() == other.getArc().getArcRole() || (arc.getArcRole() != null && arc.getArcRole().equals(
            other.getArc().getArcRole()))) && arc.isUsable() == other.getArc().isUsable()
        && DocumentFragmentComparator.attributeComparator(arc.getOtherAttributeList(), other.getArc()
            .getOtherAttributeList())) {
      return true;
    }
    return false;
  }

  @Override
  public int compareTo(NArc<V> o) {
    // Returns 1 for a strictly greater order, -1 for a strictly smaller order and 0 for equal
    // orders.
    return getArc().getOrderEquivalent() > o.getArc().getOrderEquivalent() ? 1
        : (getArc().getOrderEquivalent() < o.getArc().getOrderEquivalent() ? -1 : 0);
  }

}
