/*
 * Contract for a builder that assembles one validation run, where each prepare method sets up one
 * part such as the request, parser driver, error traces, validation engine or result. build
 * performs the run, cleanup releases it, and the getters expose its traces and result; Bushchat
 * calls build and then cleanup.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.engine.ErrorHamper;

public interface BushchatBuilder {

	public void prepareRequest() throws Exception;

	public void prepareRepository() throws Exception;

	public void prepareResolverFactory();

	public void prepareSchemaErrorHandler();

	public void prepareDriverContainer();

	public void prepareDocumentFactory();

	public void prepareXProcessor() throws Exception;

	public void prepareDriver() throws Exception;

	public void prepareSystemManager();

	public void prepareErrorHamper();

	public void prepareValidationEngine();

	public void build() throws BushchatException;

	public void cleanup() throws BushchatException;

	public <X, T> ErrorTrace<X, T> getSchemaErrorTrace();

	public ErrorHamper getErrorHamper();

	public void prepareApi();

	public void prepareScoreBook() throws Exception;

	public void prepareStandardRegistry() throws Exception;

	public void prepareValidator();
	
	public void prepareResult();
	
	public Result getResult();

}
