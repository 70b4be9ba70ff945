package com.valrotra.bushchat.cache;

import com.valrotra.bushchat.XBRL;
import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.api.XBRLApiImpl;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.system.SystemManagerImpl;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.verify.engine.Validator;
import com.valrotra.verify.engine.ValidatorImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An XBRL run that reuses a cached DTS model when the same schema and linkbase documents were
 * loaded before. With Feature.p it stores the model after validation.
 */
public class XBRLCachedDTS extends XBRL {
	
	private static final Logger LOGGER = Logger.getLogger(XBRLCachedDTS.class);
	
	private List<String> dtsKeyList = null;
	/**
	 * The stored model found by prepareApi, null when this run built its own.
	 */
	private DTSCacheHolder preloadedDTS = null;
	public XBRLCachedDTS(BushchatPolicy bPolicy) {	
		super(bPolicy);
		// Document ids filled in by prepareSystemManager. The same list keys both the lookup in
		// prepareApi and the store in build.
		dtsKeyList = new ArrayList<String>(20);
	}
	
	@Override
	public void build() throws BushchatException {
		LOGGER.info("build method running....................");
		boolean schemaTraceClosed = false;
		try{
			long time = System.currentTimeMillis();
			prepareRepository();
			prepareRequest();
			prepareResolverFactory();
			prepareDocumentFactory();
			prepareDriverContainer();
			prepareSchemaErrorHandler();
			prepareDriver();
			prepareXProcessor();
			driver.drive();
			driver.getErrorTrace().close();
			schemaTraceClosed = true;
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Loading completed.................."+(System.currentTimeMillis()-time)/1000+" sec");
			
			// Must follow driver.drive(), which loads the documents it reads. Must come before
			// prepareApi, which needs dtsKeyList and systemManager.
			prepareSystemManager();
			/** prepare ErrorHamper..**/
			prepareErrorHamper();
			prepareStandardRegistry();
			prepareValidationEngine();
			// Needs systemManager and standardRegistry, so it stays after prepareSystemManager and
			// prepareStandardRegistry.
			prepareApi();
			prepareScoreBook();			
			
			Validator v = new ValidatorImpl();
			engine.start(v);
			prepareResult();
			LOGGER.info("validation completed!!!!!!!!");
			// Cache the DTS model under the key of the loaded schema and linkbase documents
			if (bPolicy.isSetBushchatFeature(Feature.p) && preloadedDTS == null) {
				XBRLApi api = (XBRLApi) engine.getApi();
				XBRLApi dtsModel = api.getDTSModel();
				// Built from the same list as the lookup, so a later run with the same documents
				// finds this entry. Only a run that found no stored model stores its own.
				DTSCacheKey key				= new DTSCacheKey(dtsKeyList);
				DTSCacheHolder dtsHolder	= new DTSCacheHolder("Description Here", dtsModel);
				DTSCacheFactory.getInstance().cache(key, dtsHolder);
				// The stored model reads this run's schema and linkbase stores; locked, they are
				// not purged by cleanup(), so they outlive this run.
				for (Document document : container.getDocuments()) {
					if (document instanceof SchemaDocument || document instanceof LinkbaseDocument)
						document.lock();
				}
			}
		}catch(Exception e){
			LOGGER.error(e.getMessage(),e);
			if (!schemaTraceClosed && schemaErrorTrace != null) {
				schemaErrorTrace.close();
			}
			// Every failure is logged and then rethrown wrapped in BushchatException.
			throw new BushchatException(e);
		}
	}
	
	
	
	public void prepareSystemManager() {
		List<Document> documents = container.getDocuments();
		systemManager = new SystemManagerImpl();
		for(Document document: documents) {
			systemManager.registerSystemId(document.getLocation().toString(), ((GenericStore)document.getHandler()).getDocumentId());
			// Only schema and linkbase ids join the key. Runs over different instances of the same
			// DTS share one cache entry.
			if (document instanceof SchemaDocument || document instanceof LinkbaseDocument)
			dtsKeyList.add(((GenericStore)document.getHandler()).getDocumentId());
		}
	}
	
	@Override
	public void prepareApi(){
		XBRLApi xbrlApi = null;
		
		
		// An empty dtsKeyList still builds a key, and it matches any other empty key.
		preloadedDTS = DTSCacheFactory.getInstance().getCachedDTS(new DTSCacheKey(dtsKeyList));
		if (LOGGER.isDebugEnabled())
		 LOGGER.debug("Preloaded DTS ...." + preloadedDTS);
		
		XBRLContainer xc = (XBRLContainer)container;
		if(preloadedDTS == null) {
			// With no xprocessor the constructor without a connection is used.
			if(xProcessor == null){
				xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(),xc.getLinkbaseRefs(),xc.getInstanceRefs(),systemManager,standardRegistry,container.getGrammarStore(),bPolicy.getAPIPolicy());
			}else{
				xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(),xc.getLinkbaseRefs(),xc.getInstanceRefs(),systemManager,standardRegistry,container.getGrammarStore(),xProcessor.getConnection(),bPolicy.getAPIPolicy());
			}
		} else {
			// The cached model is not set directly. clone receives this run's instance refs,
			// system manager, connection, registry and API policy.
			xbrlApi = preloadedDTS.getXBRLApi().clone(xc.getInstanceRefs(),systemManager,xProcessor==null?null:xProcessor.getConnection(),standardRegistry,bPolicy.getAPIPolicy());
		}
		
		engine.setApi(xbrlApi);
	}
}
