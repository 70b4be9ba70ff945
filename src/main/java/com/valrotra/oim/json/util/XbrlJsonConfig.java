/*
 * Reads `xbrlcsv.properties` from the classpath once, during class initialization, and builds
 * `XbrlJsonPolicy` objects from it. `getPolicy` creates a policy whose constructor already holds
 * the enum defaults, then overwrites each property or feature whose key appears in the file. A
 * missing or unreadable file is logged, and policies then keep their defaults.
 */
package com.valrotra.oim.json.util;

import com.valrotra.jCComponents.policy.Feature;
import com.valrotra.jCComponents.policy.Property;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class to retrieve values from the properties file.
 *
 */
public class XbrlJsonConfig {

    private static final Logger logger = LogManager.getLogger(XbrlJsonConfig.class);

    private static final Properties APPLICATION_PROPERTIES;

    static {
        // Assigned before the `try` so the final field is definitely set even when loading fails.
        APPLICATION_PROPERTIES = new Properties();
        try {
            ClassLoader classLoader = XbrlJsonConfig.class.getClassLoader();
            // A null resource is allowed in try-with-resources; `close` is simply skipped for it.
            try (InputStream is = classLoader.getResourceAsStream("xbrlcsv.properties")) {
                // getResourceAsStream returns null for a missing resource, which is logged
                // and leaves the properties empty.
                if (is != null) {
                    APPLICATION_PROPERTIES.load(is);
                } else {
                    logger.error("xbrlcsv.properties not found on the classpath");
                }
            }
        } catch (MissingResourceException | IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * A new policy is built on each call, so changing one does not affect policies returned
     * elsewhere.
     */
    public static XbrlJsonPolicy getPolicy() {
        XbrlJsonPolicy xbrlJsonPolicy = new XbrlJsonPolicy();
        setDefaultProperties(xbrlJsonPolicy);
        return xbrlJsonPolicy;
    }

    private static void setDefaultProperties(XbrlJsonPolicy xbrlJsonPolicy) {
        for (Property p : XbrlJsonProperty.values()) {
            if (APPLICATION_PROPERTIES.containsKey(p.getKey())) {
                // The value is stored as the raw String read from the file, whatever type the enum
                // default has.
                xbrlJsonPolicy.setProperty(p, APPLICATION_PROPERTIES.get(p.getKey()));
            }
        }

        for (Feature f : XbrlJsonFeature.values()) {
            if (APPLICATION_PROPERTIES.containsKey(f.getKey())) {
                // `parseBoolean` yields true only for "true" in any letter case; every other value
                // sets the feature to false.
                xbrlJsonPolicy.setFeature(f, Boolean.parseBoolean((String) APPLICATION_PROPERTIES.get(f.getKey())));
            }
        }
    }

}
