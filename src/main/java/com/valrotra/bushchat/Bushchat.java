package com.valrotra.bushchat;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents a Bushchat Application. The main entry point is validate(),
 * which parses the XBRL items through pipit and validates them through Veery
 * specification.
 * 
 */
public class Bushchat {

	private static final Logger logger = Logger.getLogger(Bushchat.class);

	private BushchatBuilder builder = null;

	private BushchatPolicy bPolicy = null;

	/**
	 * Whether the builder of the last run has been cleaned up.
	 */
	private boolean cleaned = false;

	/**
	 * Creates a new Instance of BushChat. To validate XBRL, setter methods to
	 * provide appropriate instances must be invoked.
	 */
	public Bushchat() {
		// The policy exists from construction, so setProperty and setFeature always have a target
		// before validate().
		bPolicy = new BushchatPolicy(BushchatConfig.BUSHCHAT_POLICY);
	}

	/**
	 * Creates a new instance of BushChat and sets the properties defined in
	 * configuration file.
	 * 
	 * @param args
	 *            : Any arguments that are passed to Bushchat application.
	 */
	public Bushchat(String[] args) {
		// this() must run first so the policy exists before configure applies the arguments to
		// this instance.
		this();
		BushchatConfig.configure(this, args);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) throws BushchatException {
		logger.info("Bushchat application running.");
		
		long st = System.currentTimeMillis();
		
		Bushchat bushchat = new Bushchat(args);
		bushchat.validate();

		logger.info("Completed. Total time :" + ( System.currentTimeMillis() - st ) + " ms");
	}

	/**
	 * builder is null until validate() runs, so calling this earlier throws NullPointerException.
	 */
	public Result getResult() {
		return builder.getResult();
	}
	
	public BushchatPolicy getPolicy() {
		return this.bPolicy;
	}

	/**
	 * Sets the specified property to the specified value.
	 * 
	 * @param property
	 *            : property can be any value from {@link Property}
	 * @param value
	 *            : value must represent the associated property.
	 */
	public void setProperty(Property property, Object value) {
		bPolicy.setBushchatProperty(property, value);
	}

	/**
	 * Sets the specified feature.
	 * 
	 * @param feature
	 *            : Any feature that is to be turned on.
	 */
	public void setFeature(Feature feature) {
		bPolicy.setBushchatFeature(feature);
	}

	/**
	 * Returns value of the specified property.
	 * 
	 * @param property
	 *            : Property whose value is to be returned.
	 * @return : Value, if defined for the Property otherwise null
	 */
	public Object getProperty(Property property) {
		return bPolicy.getBushchatProperty(property);
	}

	/**
	 * Performs validation of the set property and outputs a validated instance
	 * of XBRL along with defined specification.
	 * 
	 * @throws BushchatException
	 */
	public void validate() throws BushchatException {
		// A fresh builder is chosen on every call from the features set at that moment; with none
		// of Feature.x, s or X set the factory throws IllegalArgumentException.
		builder = BushchatBuilderFactory.getBuilder(bPolicy);
		cleaned = false;
		builder.build();
		// cleanup runs only when build completes; an exception from build skips it.
		cleanup();
	}

	/**
	 * Releases what the last run holds: its documents, traces and XProcessor connection. validate()
	 * does this when the build completes, so a later call finds nothing left to release.
	 */
	public void cleanup() throws BushchatException {
		if (!cleaned) {
			cleaned = true;
			builder.cleanup();
		}
	}

	/**
	 * Same precondition as getResult: validate() must have run first.
	 */
	@Deprecated
	public <X, T> ErrorTrace<X, T> getSchemaMessages() {
		return builder.getSchemaErrorTrace();
	}

	@Deprecated
	public Map<Specification, ErrorTrace> getSpecificationMessages() {
		return builder.getErrorHamper().getHamper();
	}

}
