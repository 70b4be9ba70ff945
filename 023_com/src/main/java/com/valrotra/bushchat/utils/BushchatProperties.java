/*
 * Gives static access to the bushchat settings. They come either from a Properties object supplied
 * once through setProperties or, if a getter runs first, from /bushchat.properties loaded lazily.
 * getXProcessor demands a non-empty xprocessor value, while getReportingDelimiter returns null
 * when its key is absent.
 */
package com.valrotra.bushchat.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.verify.utils.VProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 *         This class loads the property file bushchat.properties.
 */
public final class BushchatProperties {
    private static Properties props = null;
    private static final Logger LOGGER = Logger.getLogger(BushchatProperties.class);

    private static void init() {
        try {
            props = new Properties();
            // The file is resolved through the VProperties class by absolute path; a missing
            // resource leaves props empty instead of failing, so later lookups find nothing.
            InputStream in = VProperties.class.getResourceAsStream("/bushchat.properties");
            if (in != null) {
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (MissingResourceException e) {
            LOGGER.error(e, e);
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
    }

    private static Properties getProperties() {
        // props is set on first use, so any setProperties call after this throws.
        if (props == null) {
            init();
        }
        return props;
    }

    /**
     * 
     * @return xprocessor
     * @throws NoSuchPropertyException
     */
    public static String getXProcessor() throws NoSuchPropertyException {
        String xProcessor = getProperties().getProperty("xprocessor");
        // An absent or empty value is reported as NoSuchPropertyException instead of being
        // returned.
        if (xProcessor == null || "".equals(xProcessor)) {
            throw new NoSuchPropertyException("Cannot find property : 'xprocessor'");
        } else {
            return xProcessor;
        }
    }

    public static String getReportingDelimiter() {
        try {
            return getProperties().getProperty("reporting_delimiter");
        } catch (MissingResourceException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    /**
     * 
     * @param properties
     */
    public static void setProperties(Properties properties) {
        // Only the first Properties object is accepted, and this same reference is kept; a call
        // after setProperties or after a getter has loaded the file throws
        // UnsupportedOperationException.
        if (props == null)
            props = properties;
        else
            throw new UnsupportedOperationException("Property already initialized....");
    }

}
