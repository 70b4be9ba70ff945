/*
 * Supplies Lucene index-writer settings from the classpath resource /lucene.properties, which is
 * loaded once on first access into one shared static Properties object. Every getter goes through
 * getProperties. If the file is missing or unreadable, the error is logged and the set stays
 * empty: integer getters then fall back to their defaults, boolean getters return false and the
 * directory getter returns null. setProperties can inject a replacement only before that first
 * load.
 */
package com.valrotra.jCComponents.datastore.lucene;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LuceneProperties {

	private static Properties props = null;

	private static Logger LOGGER = Logger.getLogger(LuceneProperties.class);

	// Defaults
	public static final int RAM_BUFFER_SIZE_MB_DEFAULT = 960;
	public static final int MAX_BUFFER_DOCS_DEFAULT = 10000;
	public static final int MAX_MERGED_SEGMENT_MB_DEFAULT = 500;
	public static final int MAX_MERGE_AT_ONCE_DEFAULT = 10;
	public static final int SEGMENTS_PER_TIER_DEFAULT = 84;


	private static void init(){
		InputStream in = null;
		try {
			// Assigned before loading, so a failed load still leaves a non-null, empty set, and
			// init is not attempted again.
			props = new Properties();
			in = LuceneProperties.class.getResourceAsStream("/lucene.properties");
			if (in == null) {
				throw new MissingResourceException("/lucene.properties not found on the classpath", LuceneProperties.class.getName(), "/lucene.properties");
			}
			props.load(in);
		} catch (MissingResourceException e) {
			LOGGER.error(e,e);
		} catch (IOException e) {
			LOGGER.error(e,e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
	}

	private static synchronized Properties getProperties(){
		// Synchronized so that concurrent first calls read the file only once.
		if(props == null){
			init();
		}
		return props;
	}


	public static String getParentIndexDirectory() {
		return getProperties().getProperty("parentIndexDir");
	}

	public static boolean getInstanceInMemoryModel() {
		// parseBoolean gives true only for the text "true" in any letter case, so an absent key
		// gives false.
		return Boolean.parseBoolean(getProperties().getProperty("instanceInMemoryModel"));
	}
	public static boolean getSchemaInMemoryModel() {
		return Boolean.parseBoolean(getProperties().getProperty("schemaInMemoryModel"));
	}
	public static boolean getLinkbaseInMemoryModel() {
		return Boolean.parseBoolean(getProperties().getProperty("linkbaseInMemoryModel"));
	}
	
	public static int getMaxBufferedDocs() {
		return getInteger("max_buffered_docs", MAX_BUFFER_DOCS_DEFAULT);
	}

	public static int getMaxMergedSegmentMb() {
		return getInteger("max_merged_segment_mb", MAX_MERGED_SEGMENT_MB_DEFAULT);
	}
	
	public static int getMaxMergeAtOnce() {
		return getInteger("max_merge_at_once", MAX_MERGE_AT_ONCE_DEFAULT);
	}
	
	public static int getSegmentPerTier() {
		return getInteger("segments_per_tier", SEGMENTS_PER_TIER_DEFAULT);
	}
	
	public static int getRamBufferSizeMb() {
		return getInteger("ram_buffer_size_mb", RAM_BUFFER_SIZE_MB_DEFAULT);
	}
	
	private static int getInteger(String key, int defaultValue) {
		try {
			// A missing key passes null to parseInt, which throws just as non-numeric text does;
			// both are logged and replaced by the default, e.g. no max_buffered_docs entry gives
			// 10000.
			return Integer.parseInt(getProperties().getProperty(key));
		} catch (Exception e) {
			LOGGER.error(e,e);
			return defaultValue;
		}
	}

	public static void setProperties(Properties properties) {
		// Works only while nothing has been loaded or injected; once any getter has run, props is
		// non-null and this throws.
		if(props == null) {
			props = properties;
		} else {
			throw new UnsupportedOperationException("Property already initialized....");
		}
	}

}
