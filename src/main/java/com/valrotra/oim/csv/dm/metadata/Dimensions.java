package com.valrotra.oim.csv.dm.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dimension settings: taxonomy defined dimensions in a list, plus aspects grouped by aspect type.
 */
public interface Dimensions extends MetaDataCSVEntity, TemplateProperty {

	/**
	 * returns list of taxonomy defined dimensions
	 * @return List of TaxonomyDefinedDimension objects
	 */
	public List<TaxonomyDefinedDimension> getTaxonomyDefinedDimensions();
	
	/**
	 * adds a taxonomy defined dimension object
	 * @param taxonomyDefinedDimension TaxonomyDefinedDimension
	 */
	public void addTaxonomyDefinedDimension(TaxonomyDefinedDimension taxonomyDefinedDimension);
	
	/**
	 * clear and resets the array list containing the array of taxonomy defined dimensions
	 * @param taxonomyDefinedDimensionList List of TaxonomyDefinedDimension objects
	 */
	public void resetTaxonomyDefinedDimension(List<TaxonomyDefinedDimension> taxonomyDefinedDimensionList);
	
	/**
	 * returns the collection of list of aspects 
	 * @return List of list of Aspects
	 */
	public Collection<ArrayList<Aspect>> getAllAspects();
	
	/**
	 * adds an aspect to the list of aspects
	 * @param aspect Aspect
	 */
	public void addAspect(Aspect aspect);
	
	/**
	 * returns the list of aspects for an aspect type
	 * @param key the aspect type
	 * @return List of Aspect
	 */
	public ArrayList<Aspect> getValue(String key);
}
