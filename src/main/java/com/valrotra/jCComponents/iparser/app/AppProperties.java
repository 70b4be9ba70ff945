/*
 * Serves settings from /iparser.properties on the classpath, loading the file lazily on first use
 * unless setProperties supplied a Properties object first. Numbered keys are gathered into cached
 * sets, and store class names are loaded with Class.forName.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class AppProperties {

	private static Logger LOGGER = Logger.getLogger(AppProperties.class);
	private static Properties props = null;	

	private static void init() {	    	    
		// A missing resource leaves props null and rethrows MissingResourceException, so the next
		// call tries again. An IOException is only logged, and props keeps whatever was loaded.
		try (InputStream in = AppProperties.class.getResourceAsStream("/iparser.properties")) {
		    props = new Properties();
			if (in == null) {
				props = null;
				throw new MissingResourceException("/iparser.properties not found on the classpath", AppProperties.class.getName(), "/iparser.properties");
			}
			props.load(in);
		} catch (MissingResourceException e) {
			LOGGER.error(e,e);
			throw e;
		} catch (IOException e) {
		    LOGGER.error(e,e);
		}
	}

	private static Properties getProperties(){
		if(props == null) init();
		return props;
	}	

	private static Set<String> baseTypeNamespaceURI = null;	
	public static Set<String> getBaseTypeNamespaceURIs(){
		if(baseTypeNamespaceURI == null) {
		    baseTypeNamespaceURI = new HashSet<String>(5);
			// Reads type_namespace_uri1, 2, and so on, stopping at the first missing index, so
			// keys 1, 2 and 4 yield only the first two; the set is built once and reused.
			for(int idx = 1; getProperties().getProperty("type_namespace_uri"+idx) != null  ;idx ++){
				baseTypeNamespaceURI.add(getProperties().getProperty("type_namespace_uri"+idx));			
			}						
		}
		return baseTypeNamespaceURI;
	}

	private static Set<String> baseSubstitutionGrpNamespaceURI = null;	
	public static Set<String> getBaseSubstitutionGrpNamespaceURIs(){
		if(baseSubstitutionGrpNamespaceURI == null) {
		    baseSubstitutionGrpNamespaceURI = new HashSet<String>(2);
			for(int idx = 1; getProperties().getProperty("substitutionGrp_namespace_uri"+idx) != null  ;idx ++){
				baseSubstitutionGrpNamespaceURI.add(getProperties().getProperty("substitutionGrp_namespace_uri"+idx));			
			}						
		}
		return baseSubstitutionGrpNamespaceURI;
	}

	public static <X extends InstanceStore> Class<X> getInstanceStoreClass() throws ClassNotFoundException{
	    // The cast is unchecked, so the configured name is not tested against InstanceStore here;
	    // an unknown class throws ClassNotFoundException.
	    return (Class<X>) Class.forName(getProperties().getProperty("store_instance"));
	}

	public static <X extends SchemaStore> Class<X> getSchemaStoreClass() throws ClassNotFoundException{
	    return (Class<X>) Class.forName(getProperties().getProperty("store_schema"));
	}

	public static <X extends LinkbaseStore> Class<X> getLinkbaseStoreClass() throws ClassNotFoundException{
	    return (Class<X>) Class.forName(getProperties().getProperty("store_linkbase"));
	}
	
	//Thread count read from the consumer_token_threads property
	public static int getConsumerTokenThreads(){
      // A missing or non-numeric value throws NumberFormatException.
      return Integer.parseInt(getProperties().getProperty("consumer_token_threads"));
	}
	private AppProperties(){}

	/**
	 * This works only before props is set, whether by an earlier call or by lazy loading; after
	 * that it throws UnsupportedOperationException.
	 */
	public static void setProperties(Properties properties) {
		if(props == null)
			props = properties;
		else
			throw new UnsupportedOperationException("Property already initialized....");
	}
}
