/*
 * Declares a node of a rendering tree that is bound to a DataSet and exposes its constraints,
 * labels and used dimensions, together with an ordered list of child units and a separate group of
 * units reached by a string tag.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface RenderingUnit extends Bindable<DataSet>, ConstraintSetProperties {

	public List<Constraint> getConstraints();
	public List<LayoutLabel> getLabels();
	
	/**
	 * Tagged units are looked up by a string key and are kept apart from the ordered children
	 * returned by getRenderingUnits.
	 */
	public RenderingUnit getTaggedRenderingUnit(String tag);
	public Collection<RenderingUnit> getTaggedRenderingUnits();
	public void setTaggedRenderingUnit(String tag, RenderingUnit obj);
	
	public List<RenderingUnit> getRenderingUnits();
	public void addRenderingUnit(RenderingUnit renderingUnit);

	public Set<QName> getUsedDimensions();
	
	public boolean isProjected();
	
	public boolean isMarkedEmpty();
	public void markEmpty(boolean flag);
	
	public RenderingUnit clone();
	public NODE_TYPE getNodeType();
	public boolean normalizable();
}
