package com.valrotra.jCComponents.xprocessor;

/**
 * A single item of a DataSet, whose payload type depends on the engine.
 */
public interface Data {

	/**
	 * Retrieve the data held by this object.
	 */
	public Object getData();
}
