/*
 * Loads a properties resource from the classpath once, on first use, and answers typed lookups for
 * the index directory, in-memory model flags and index-writer tuning numbers. Every getter goes
 * through the synchronized getProperties, which calls init only while props is null. The integer
 * getters share getInteger, which falls back to a class constant when a value is absent or not a
 * whole number.
 */
package com.valrotra.jCComponents.datastore.lucene;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Provides access to the Lucene store configuration properties loaded from /lucene.properties.
 */
public class LuceneProperties {

    /**
     * Stays null until the first getter call; init sets it before loading, so after a failed load
     * it holds an empty or partly filled set and no reload is tried.
     */
    private static Properties props = null;
	private static Logger LOGGER = Logger.getLogger(LuceneProperties.class);

    /**
     * Defaults that getInteger returns when the matching key is missing or unparsable.
     */
    public static final int RAM_BUFFER_SIZE_MB_DEFAULT = 960;
    public static final int MAX_BUFFER_DOCS_DEFAULT = 10000;
    public static final int MAX_MERGED_SEGMENT_MB_DEFAULT = 500;
    public static final int MAX_MERGE_AT_ONCE_DEFAULT = 10;
    public static final int SEGMENTS_PER_TIER_DEFAULT = 84;

    private static void init() {
        try {
            props = new Properties();
            try (InputStream in = LuceneProperties.class.getResourceAsStream("/lucene.properties")) {
                // getResourceAsStream returns null when the resource is absent, and
                // Properties.load then throws NullPointerException, which the last handler
                // reports.
                props.load(in);
            }
        } catch (MissingResourceException e) {
            LOGGER.error(e, e);
        } catch (IOException e) {
            LOGGER.error(e, e);
        } catch (NullPointerException e) {
            LOGGER.error("/lucene.properties not found on the classpath", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls run init only once.
     */
    private static synchronized Properties getProperties() {
        if (props == null) {
            init();
        }
        return props;
    }

    public static String getParentIndexDirectory() {
        // Returns null when the key is absent, since no default is supplied here.
        return getProperties().getProperty("www.irisbusiness.com/lucenestore/properties/parentIndexDir");
    }

    public static boolean getInstanceInMemoryModel() {
        // Boolean.parseBoolean gives false for a missing key or any text other than "true"
        // (ignoring case), so these flags default to off.
        return Boolean.parseBoolean(getProperties().getProperty("www.irisbusiness.com/lucenestore/features/instanceInMemoryModel"));
    }

    public static boolean getSchemaInMemoryModel() {
        return Boolean.parseBoolean(getProperties().getProperty("www.irisbusiness.com/lucenestore/features/schemaInMemoryModel"));
    }

    public static boolean getLinkbaseInMemoryModel() {
        return Boolean.parseBoolean(getProperties().getProperty("www.irisbusiness.com/lucenestore/features/linkbaseInMemoryModel"));
    }

    public static int getMaxBufferedDocs() {
        return getInteger("www.irisbusiness.com/lucenestore/properties/max_buffered_docs", MAX_BUFFER_DOCS_DEFAULT);
    }

    public static int getMaxMergedSegmentMb() {
        return getInteger("www.irisbusiness.com/lucenestore/properties/max_merged_segment_mb", MAX_MERGED_SEGMENT_MB_DEFAULT);
    }

    public static int getMaxMergeAtOnce() {
        return getInteger("www.irisbusiness.com/lucenestore/properties/max_merge_at_once", MAX_MERGE_AT_ONCE_DEFAULT);
    }

    public static int getSegmentPerTier() {
        return getInteger("www.irisbusiness.com/lucenestore/properties/segments_per_tier", SEGMENTS_PER_TIER_DEFAULT);
    }

    public static int getRamBufferSizeMb() {
        return getInteger("www.irisbusiness.com/lucenestore/properties/ram_buffer_size_mb", RAM_BUFFER_SIZE_MB_DEFAULT);
    }

    private static int getInteger(String key, int defaultValue) {
        int result;
        try {
            // A missing key yields null, and parseInt then throws NumberFormatException; text such
            // as "500MB" or " 500" also fails, so either case returns the default, for example 500
            // for the max merged segment size.
            result = Integer.parseInt(getProperties().getProperty(key));
        } catch (Exception e) {
            LOGGER.error(e, e);
            result = defaultValue;
        }
        return result;
    }
}
