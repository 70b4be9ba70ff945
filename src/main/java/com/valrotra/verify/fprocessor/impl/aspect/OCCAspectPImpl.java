/*
 * Reads an open context component aspect and records which component it targets, plus its content.
 * An empty aspect only sets the empty flag, a fragments aspect keeps its literal elements, and an
 * XPath aspect evaluates its select against the input set and stores the serialized result.
 * Getters return whatever the last doProcessing call stored.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccEmptyAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccFragmentsAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.OCCAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class OCCAspectPImpl
			extends AbstractAspectProcessor<AbstractOccAspect> 
			implements OCCAspectProcessor {

	public OCCAspectPImpl(AbstractOccAspect oa) {
		super(oa);
	}

	/**
	 * Null until doProcessing has run for one of the three handled aspect kinds.
	 */
	private SegmentScenarioEnum OCC =null;
	private String OCCFragment = null;
	/**
	 * Set only by the empty branch and never cleared by the other branches.
	 */
	private boolean isEmptyOCC =false; 
	

	@Override
	public void doProcessing(WHelper whelper,DataSet inputDataSet,List<Bindable<DataSet>> variableBindables)  throws FXQException {
		// An aspect of any other kind matches no branch and leaves every field unchanged.
		if(t instanceof  OccEmptyAspect ){
			OCC = t.getOcc();
			isEmptyOCC=true;
			return;
			
			
		} else if(t instanceof OccFragmentsAspect){
			OCC = t.getOcc();
			OCCFragment = ((OccFragmentsAspect)t).getAnyElements();
			return;
			
		} else if(t instanceof OccXpathAspect){
			OCC = t.getOcc();
			String query = ((OccXpathAspect)t).getSelect();
			// The select runs with the input set as context and an empty binding list.
			dataSet = execute(query, inputDataSet,Collections.emptyList());
			// The result is serialized, so selected nodes give their fragment markup.
			OCCFragment = dataSet.serialize();
		}
		
	}

	@Override
	public SegmentScenarioEnum getOCC() {
		return OCC;
	}

	@Override
	public String getOCCFragment() {
		return OCCFragment;
	}

	@Override
	public boolean isEmptyOCC() {
		return isEmptyOCC;
	}
}
