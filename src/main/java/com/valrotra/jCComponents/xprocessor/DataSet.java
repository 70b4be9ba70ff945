package com.valrotra.jCComponents.xprocessor;

import java.util.Collection;
import java.util.Iterator;

/**
 * A set of data that needs to be processed or wants to be retrieved in the context of an application.
 */
public interface DataSet extends Iterator<Data> {

	/**
	 * Method to release the resources that are participated in the execution of this DataSet 
	 */
	public void release();

	
	/**
	 * To find if there are no data points that comprise the DataSet 
	 */
	public boolean isEmpty();

	
	/**
	 * To iterate over data set and render to stdout.
	 */
	public void render();

	/**
	 * To serialize the data set to an XML string and return.
	 */
	public String serialize();

	
	/**
	 * If there is bindings obtained from outside, this method reset to the default state
	 */
	public void reset();

	/**
	 * Method to get any binding exists in the dataset.
	 */
	public Object getBinding();

	/**
	 * To advise serializer to serialize this data set as a group, not as a sequence 
	 * @param bindAsGroup
	 */
	public void bindAsGroup(boolean bindAsGroup);

	/**
	 * To return the least value in the data set, by impl implementation can vary to any value
	 */
	public <X> X getValue();

	/**
	 * To return collection of values in the DataSet;
	 */
	public <X> Collection<X> getValues();

	/**
	 * Processor should also be sensitive about the cloning of the dataset
	 */
	public DataSet clone() ;

	
	/**
	 * Gives the count of data objects
	 */
	public  long getSize();
	
	
	/**
	 * To create a plan of execution of this data set.
	 */
	public void queryPlan();

	/**
	 * Tells whether this data set can be bound as a group.
	 */
	public boolean isBindableAsGroup();


}
