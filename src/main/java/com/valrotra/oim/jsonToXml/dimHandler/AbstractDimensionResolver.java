/*
 * Provides the shared base for dimension resolvers. At class load it reads the context-element
 * setting from oimTrans.properties and defaults it to "scenario". A factory method builds the
 * empty in-memory segment or scenario container that subclasses fill with dimension members.
 */
package com.valrotra.oim.jsonToXml.dimHandler;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.SegmentImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class AbstractDimensionResolver implements DimensionResolver {
	private static Logger LOGGER = Logger.getLogger(AbstractDimensionResolver.class);
	/**
	 * Set once by the static initializer and afterwards never null or empty.
	 */
	protected static String dimParentTypeProperty = null;

	static {
		try (InputStream input = IndependentDimensionResolver.class.getClassLoader()
				.getResourceAsStream("oimTrans.properties")) {
			Properties prop = new Properties();
			prop.load(input);
			dimParentTypeProperty = prop.getProperty("www.irisbusiness.com/oimTrans/properties/contextElement");
		} catch (IOException ex) {
			LOGGER.error("Couldn't read oimTrans property file", ex);
		}
		// This fallback also covers a failed read, because the catch block leaves the field null.
		dimParentTypeProperty = ("".equals(dimParentTypeProperty) || dimParentTypeProperty == null) ? "scenario"
				: dimParentTypeProperty;
	}
	
	/**
     * Initializes and returns Dimension parent on basis of Context element type configuration property.
     * @param dimParentTypeStr Context element type configuration property.
     * @return Dimension parent.
     */
	protected static XBRLEntityStore getDimensionParent(String dimParentTypeStr) {
		XBRLEntityStore xes = null;
		// Only the exact lowercase "segment" selects a segment; "Segment", null or any other value
		// yields a scenario.
		if ("segment".equals(dimParentTypeStr)) {
			xes = new SegmentImpl("MEMORY");
		} else {
			xes = new ScenarioImpl("MEMORY");
		}
		return xes;
	}
}
