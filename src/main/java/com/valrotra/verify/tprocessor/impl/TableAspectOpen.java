/*
 * Adapts an AspectNode to the TableAspect view: the aspect comes from the node's aspect type and
 * the dimension from its value.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.TableAspect;

public class TableAspectOpen extends Object implements TableAspect<AspectNode> {
	private final AspectNode an;
	private final boolean isTypedDimension;
	
	public TableAspectOpen(AspectNode an, boolean isTypedDimension)
	{
		this.an=an;
		// Typed status is whatever the caller passes; it is not derived from the node.
		this.isTypedDimension=isTypedDimension;
	}
	public Aspect getAspect() {
		return an.getAspectType().getAspect();
	}

	public QName getDimension() {
		return an.getValue();
	}

	public boolean isTypedDimension() {
		return isTypedDimension;
	}

	public AspectNode getType() {
		return an;
	}
}
