package com.valrotra.verify.engine;

/**
 * Contract driven by VEngine.start: setEngine, then generateProcessTree, then validate.
 */
public interface Validator {

	/**
	 * Generates processing tree
	 */
	void generateProcessTree();

	/**
	 * Validate the tree
	 */
	void validate();

	/**
	 * Returns the current instance of the engine
	 * 
	 * @return Engine
	 */
	Engine getEngine();

	/**
	 * Set the engine for the validator instance
	 * 
	 * @param engine Engine value
	 */
	void setEngine(Engine engine);

}
