/*
 * Holds the render-time state for one constraint set: a generated name, a result DataSet,
 * constraints, labels, child units and units keyed by tag. Tag, order, merge, abstract, projected
 * and node-type queries are delegated to the ConstraintSet. clone shares the constraint set, name,
 * data set, constraint and label lists, tagged map and empty flag with its source, but starts with
 * its own empty child list. equals compares fields by reference identity.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenderingUnitImpl implements RenderingUnit {
	private final ConstraintSet cs;
	private final QName bindingName;
	private DataSet ds;
	/**
	 * These start as the shared immutable empty list, so adding through getConstraints() or
	 * getLabels() before a setter has run throws UnsupportedOperationException; the setters
	 * replace the reference rather than copying.
	 */
	private List<Constraint> constraints=Collections.EMPTY_LIST;
	private List<LayoutLabel> labels=Collections.EMPTY_LIST;
	/**
	 * The copy constructor never assigns this field, so a clone gets its own empty list from this
	 * initializer.
	 */
	private List<RenderingUnit> rus = new ArrayList<RenderingUnit>(1);
	private Map<String,RenderingUnit> tagged=Collections.EMPTY_MAP;
	private boolean markedEmpty = false;
	
	public RenderingUnitImpl(ConstraintSet cs)
	{
		this.cs=cs;
		// The name is "_" followed by the current System.nanoTime() value, for example
		// "_8812345678901", with null for the other two arguments; it never changes afterwards
		// because setName always throws.
		bindingName=new QNameImpl(null,"_"+System.nanoTime(),null);
	}
	
	private RenderingUnitImpl(RenderingUnitImpl ru)
	{
		this.cs=ru.cs;
		this.bindingName=ru.bindingName;
		this.ds =ru.ds;
		this.constraints=ru.constraints;
		this.tagged = ru.tagged;
		this.markedEmpty=ru.markedEmpty;
		this.labels=ru.labels;
	}

	public QName getName() {
		return bindingName;
	}

	public void setName(QName name) {
		throw new UnsupportedOperationException("Readonly property"); 		
	}

	public DataSet getResultSet() {
		return ds;
	}

	public void setResultSet(DataSet t) {
		ds=t;
	}

	public String getType() {
		return null;
	}

	public void setType(String type) {
		throw new UnsupportedOperationException("Readonly property");
	}

	public String getTag() {
		return cs.getTag();
	}

	public boolean isMerged() {
		return cs.isMerged();
	}
	
	public boolean isAbstract()
	{
		return cs.isAbstract();
	}
	
	public ParentChildOrderEnum getParentChildOrder()
	{
		return cs.getParentChildOrder();
	}

	public double getOrder() {
		return cs.getOrder();
	}

	public String getTagSelector() {
		return cs.getTagSelector();
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}
	
	public List<LayoutLabel> getLabels() {
		return labels;
	}

	public void setConstraints(List<Constraint> constraints) {
		this.constraints=constraints;		
	}
	
	public void setLabels(List<LayoutLabel> labels) {
		this.labels=labels;		
	}

	public List<RenderingUnit> getRenderingUnits() {
		return rus;
	}

	public Collection<RenderingUnit> getTaggedRenderingUnits() {
		return tagged.values();
	}

	public void addRenderingUnit(RenderingUnit ru) {
		rus.add(ru);	
	}

	public RenderingUnit getTaggedRenderingUnit(String tag) {
		return tagged.get(tag);
	}

	public void setTaggedRenderingUnit(String tag, RenderingUnit ru) {
		// The identity check against the sentinel means the first put allocates a HashMap. A clone
		// made after that point holds the same map object, so tags set on either unit appear in
		// both. A clone made earlier gets its own map on its first put.
		if(tagged==Collections.EMPTY_MAP)
			tagged=new HashMap<String,RenderingUnit>(2);
		tagged.put(tag, ru);
	}

	public Set<QName> getUsedDimensions() {
		return cs.getUsedDimensions();
	}
	
	public boolean isProjected()
	{
		return cs.isProjected();
	}

	/**
	 * Gets the marked empty status
	 * @return the marked empty flag
	 */
	public boolean isMarkedEmpty() {
		return markedEmpty;
	}

	/**
	 * Set the marked empty status
	 * @param empty the marked empty 
	 */	
	public void markEmpty(boolean empty) {
		markedEmpty=empty;
	}

	@Override
	public RenderingUnit clone() {
		return new RenderingUnitImpl(this);
	}

	@Override
	public int hashCode() {
		// Combines every field except the child list using the usual multiplier of 31, with 1231
		// or 1237 for the boolean. This stays consistent with equals, because equal units share
		// the very same objects.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((bindingName == null) ? 0 : bindingName.hashCode());
		result = prime * result
				+ ((constraints == null) ? 0 : constraints.hashCode());
		result = prime * result + ((cs == null) ? 0 : cs.hashCode());
		result = prime * result + ((ds == null) ? 0 : ds.hashCode());
		result = prime * result + ((labels == null) ? 0 : labels.hashCode());
		result = prime * result + (markedEmpty ? 1231 : 1237);
		result = prime * result + ((tagged == null) ? 0 : tagged.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RenderingUnitImpl other = (RenderingUnitImpl) obj;
		// Each field is compared with == rather than equals, so two units are equal only when they
		// share the same name, constraint set, data set, lists and map. A fresh clone therefore
		// equals its source until either one gets new lists, a new data set, a new map or a
		// different empty flag.
		if (bindingName == null) {
			if (other.bindingName != null)
				return false;
		} else if (bindingName != other.bindingName)
			return false;
		if (constraints == null) {
			if (other.constraints != null)
				return false;
		} else if (constraints != other.constraints)
			return false;
		if (cs == null) {
			if (other.cs != null)
				return false;
		} else if (cs != other.cs)
			return false;
		if (ds == null) {
			if (other.ds != null)
				return false;
		} else if (ds != other.ds)
			return false;
		if (labels == null) {
			if (other.labels != null)
				return false;
		} else if (labels != other.labels)
			return false;
		if (markedEmpty != other.markedEmpty)
			return false;
		if (tagged == null) {
			if (other.tagged != null)
				return false;
		} else if (tagged != other.tagged)
			return false;
		return true;
	}

	public NODE_TYPE getNodeType() {
		return cs.getType();
	}
	
	public boolean normalizable()
	{
		// True when the constraint set has at least one open definition constraint set, or when
		// its node type is OPEN; either condition alone is enough.
		return !cs
				   .getOpenDefinitionConstraintSet()
				   .isEmpty() || 
				   NODE_TYPE.OPEN == getNodeType();
	}
}
