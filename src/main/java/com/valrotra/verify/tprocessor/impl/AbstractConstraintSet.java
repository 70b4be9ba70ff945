/*
 * Holds the shared state of a table constraint set. The definition node properties supply the tag
 * selector, order and merge and abstract flags. Each instance owns its own aspect diary,
 * projection list and rendering units. Calling inherit with a parent pulls in the parent's diary
 * and projections. An open-definition parent is also added as a projection and marked projected,
 * so it then reports itself abstract.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.datastructure.ReadOnlySet;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.DefinitionNodeProperties;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AbstractConstraintSet implements ConstraintSet{
	
	/**
	 * Starts as the shared immutable empty list, so sets without projections allocate nothing;
	 * addOpenDefinitionConstraintSet swaps in a growable list on the first add.
	 */
	private List<OpenDefinitionConstraintSet> projections = Collections.emptyList();
	private List<RenderingUnit> renderingUnits = new ArrayList<>(1); 
	private AspectDiary aspectDiary;
	private boolean isProjected = false;
	
	protected final DefinitionNodeProperties dnp;
 	
	public AbstractConstraintSet(DefinitionNodeProperties dnp){
		this.dnp = dnp;
		this.aspectDiary = new AspectDiaryImpl();
	}
	
	public AbstractConstraintSet(ConstraintSet cs ){
		// Throws ClassCastException unless cs extends this class; the properties object is shared,
		// while the diary is a fresh one filled from cs's diary.
		this.dnp = ((AbstractConstraintSet)cs).dnp;
		this.aspectDiary = new AspectDiaryImpl();
		aspectDiary.inherit(cs.getAspectDiary());
	}
	
	@Override
	public String getTagSelector() {
		return dnp.getTagSelector();
	}
	
	@Override
	public void setProjected() {
		this.isProjected = true;
	}
	
	@Override
	public boolean isProjected() {
		return this.isProjected;
	}
	
	@Override
	public boolean isMerged() {
		return this.dnp.isMerged();
	}
	
	@Override
	public boolean isAbstract() {
		// A set is abstract if its node is abstract or it has been projected; only a non-abstract,
		// unprojected set returns false.
		if(!dnp.isAbstract() && !isProjected )
			return false;

		return true;
	}
	

	@Override
	public ParentChildOrderEnum getParentChildOrder() {
		return dnp.getParentChildOrder();
	}
	
	@Override
	public double getOrder() {
		return dnp.getOrder();
	}
	
	public void addOpenDefinitionConstraintSet(OpenDefinitionConstraintSet odCS) {
		// Identity check against the immutable empty list, which would throw on add.
		if(projections == Collections.EMPTY_LIST) projections = new ArrayList<>(1);
		projections.add(odCS);
	}
	
	@Override
	public List<OpenDefinitionConstraintSet> getOpenDefinitionConstraintSet() {
		// Returns the live list, possibly the immutable empty one, so callers must not add to it
		// directly.
		return projections;
	}
	
	@Override
	public boolean hasRuleSets() {
		return false;
	}
	
	@Override
	public List<RenderingUnit> getRenderingUnits() {
		return this.renderingUnits;
	}
	
	@Override
	public void addRenderingUnit(RenderingUnit ru) {
		this.renderingUnits.add(ru);
	}
	
	@Override
	public AspectDiary getAspectDiary() {
		return aspectDiary;
	}
	
	@Override
	public Set<QName> getUsedDimensions() {
		return new ReadOnlySet<QName>(getAspectDiary().getQualifiedDimensions());
	}
	
	@Override
	public void inherit(ConstraintSet parent) {
		if(parent == null) return;
			
		AspectDiary ad = getAspectDiary();
			
		// inherit diary from parent	
		ad.inherit(parent.getAspectDiary());		
		
		// inherit projections from parent
		for(OpenDefinitionConstraintSet odcs: parent.getOpenDefinitionConstraintSet())
			addOpenDefinitionConstraintSet(odcs);
		
		// include parent as projection - if open definition node
		if(parent instanceof OpenDefinitionConstraintSet){
			// The parent's own projections are added before the parent itself, and nothing is
			// deduplicated, so inheriting twice repeats entries.
			addOpenDefinitionConstraintSet((OpenDefinitionConstraintSet)parent);
			parent.setProjected();
		}
	}
}
