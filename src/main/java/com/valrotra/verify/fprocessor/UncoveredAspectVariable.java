package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object of this class represents a variable having uncovered aspect.
 * 
 * Following is the example of usage of the class. <blockquote>
 * 
 * 
 * <pre>
 * 
 *    //Creating an {@link UncoveredAspectVariable} instance with the provided parameters.
 *    UncoveredAspectVariable variableAspect = new UncoveredAspectVariable(Aspect.DIMENSION,(FVProcessor)processor,(FVProcessor)predecessor)
 *    
 *    System.out.println(variableAspect.aspect); //It would print DIMENSION.
 *    System.out.println(variableAspect.variable); //It would print the name of the predecessor variable.
 *    
 * </pre>
 * 
 * 
 * </blockquote>
 * 
 *
 */
public class UncoveredAspectVariable {

	/**
	 * Aspect of the variable
	 */
	public final Aspect aspect;

	/**
	 * Name of the variable having uncovered aspect
	 */
	public final QName variable;
	
	/**
	 * Null unless the predecessor constructor is used, and getDataSet relies on it.
	 */
	private final FVProcessor predecor;
	
	/**
	 * List of excluded dimensions
	 */
	private List<QNameModel> excludeDimensions = new ArrayList<QNameModel>();
	/**
	 * List of dimensions
	 */
	private List<QNameModel> dimensions = new ArrayList<QNameModel>();

	/**
	 * 
	 * 
	 * <p>
	 * 
	 * @param aspect {@link Aspect}
	 * 
	 * @param processor {@link FVProcessor} the current processor
	 * 
	 * @param predecessor {@link FVProcessor} the preceding processor; its name is used as the variable name
	 * 
	 */
	public UncoveredAspectVariable(Aspect aspect, FVProcessor processor, FVProcessor predecessor) {
		this.aspect = aspect;
		this.predecor = predecessor;
		this.variable = predecessor.getName();
		// For the dimension aspect, dimensions from both processors are merged: covering ones go
		// to dimensions, non-covering ones to exclusions. Duplicates are kept.
		if (Aspect.DIMENSION == aspect) {
			CoveringAspect cur = processor.getCoveringAspect();
			if (cur.isCovering()) {
				dimensions.addAll(cur.getDimensions());
			} else {
				excludeDimensions.addAll(cur.getDimensions());
			}
			CoveringAspect pre = predecessor.getCoveringAspect();
			if (pre.isCovering()) {
				dimensions.addAll(pre.getDimensions());
			} else {
				excludeDimensions.addAll(pre.getDimensions());
			}
		}
		// Empty lists are swapped for the shared immutable empty list, so callers must not add to
		// them.
		if (dimensions.isEmpty()) {
			dimensions = Collections.EMPTY_LIST;
		}
		if (excludeDimensions.isEmpty()) {
			excludeDimensions = Collections.EMPTY_LIST;
		}
	}
	

	/**
	 * 
	 * 
	 * <p>
	 * 
	 * @param aspect {@link Aspect}
	 * 
	 * @param processor {@link FVProcessor} its name is used as the variable name
	 * 
	 */
	public UncoveredAspectVariable(Aspect aspect, FVProcessor processor) {
		this.aspect = aspect;
		this.predecor = null;
		this.variable = processor.getName();

		// Only the given processor's dimensions are taken here.
		if (Aspect.DIMENSION == aspect) {
			CoveringAspect cur = processor.getCoveringAspect();
			
			if (cur.isCovering()) {
				dimensions.addAll(cur.getDimensions());
			} else {
				excludeDimensions.addAll(cur.getDimensions());
			}
		
		}
		if (dimensions.isEmpty()) {
			dimensions = Collections.EMPTY_LIST;
		}
		if (excludeDimensions.isEmpty()) {
			excludeDimensions = Collections.EMPTY_LIST;
		}
	}

	/**
	 * Stores the given lists as-is, without copying or null checks.
	 */
	public UncoveredAspectVariable(Aspect aspect,  QName variable, List<QNameModel> covD, List<QNameModel> unCvd) {
		this.aspect = aspect;
		this.variable = variable;
		this.predecor = null;
		this.dimensions = covD;
		this.excludeDimensions = unCvd;
		
	
	}
	
	
	public List<QNameModel> getCoveredDimensions() {
		return dimensions;
	}

	public List<QNameModel> getExcludeDimensions() {
		return excludeDimensions;
	}
	
	/**
	 * Throws NullPointerException unless built with a predecessor.
	 */
	public DataSet getDataSet(){
		return predecor.getImplicitSub();
	}
}
