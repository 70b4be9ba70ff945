/*
 * Adapts an AbstractAspect from a rule node or rule set to the TableAspect view used to fill an
 * aspect diary; the dimension and typed status come from the aspect's runtime class.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.TableAspect;

public class TableAspectClosed implements TableAspect<AbstractAspect>{
	private final AbstractAspect aa;
	public TableAspectClosed(AbstractAspect aa)
	{
		this.aa=aa;
	}

	public Aspect getAspect() 
	{
		// Every wrapped aspect must be a GenericAspect; any other kind throws ClassCastException
		// here.
		return ((GenericAspect)aa).getAspect();
	}

	public QName getDimension() 
	{
		if(aa instanceof AbstractDimensionAspect)
			return ((AbstractDimensionAspect)aa).getDimension();
		return null;
	}

	public boolean isTypedDimension() {
		return aa instanceof TypedDimensionAspect;
	}

	public AbstractAspect getType() 
	{
		return aa;
	}

}
