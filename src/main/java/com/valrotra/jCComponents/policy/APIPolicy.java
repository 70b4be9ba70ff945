/*
 * Policy whose constructors fill every APIProperty and APIFeature still unset with its default.
 * Batch sizes are read back as trimmed integers.
 */
package com.valrotra.jCComponents.policy;

import com.valrotra.jCComponents.util.NoSuchPropertyException;

public class APIPolicy extends AbstractPolicy {
	
	public APIPolicy() {
		setDefaults();
	}

	public APIPolicy(Policy policy) {
		// setDefaults runs after the parent constructor, so only entries still unset at that point
		// take defaults.
		super(policy);
		setDefaults();
	}

	private void setDefaults() {
		
		for (APIProperty p : APIProperty.values()) {
			if (!isSetProperty(p)) {
				setProperty(p, p.getDefaultValue());
			}
		}
		for (APIFeature f : APIFeature.values()) {
			if (!isSetFeature(f)) {
				setFeature(f, f.getDefaultValue());
			}
		}
	}
	
	/**
	 * A null or blank value throws NoSuchPropertyException; otherwise the text is trimmed and
	 * parsed, so " 500 " gives 500, while non-numeric text raises NumberFormatException.
	 */
	public int getFactBatchSize() throws NoSuchPropertyException{
		Object o = getProperty(APIProperty.fact_batch_size);
		if (o == null || "".equals(o.toString().trim())) {
			throw new NoSuchPropertyException("Cannot find property : 'fact_batch_size'");
		}
		else{
			return (Integer.parseInt(o.toString().trim()));
		}
	}

	
	public int getContextBatchSize() throws NoSuchPropertyException{
		// Same lookup and parsing as getFactBatchSize, using context_batch_size.
		Object o = getProperty(APIProperty.context_batch_size);
		if (o == null || "".equals(o.toString().trim())) {
			throw new NoSuchPropertyException("Cannot find property : 'context_batch_size'");
		}
		else{
			return (Integer.parseInt(o.toString().trim()));
		}
	}
}
