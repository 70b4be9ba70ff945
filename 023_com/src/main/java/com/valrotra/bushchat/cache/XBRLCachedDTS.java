/*
 * Runs a validation build that can reuse a taxonomy model loaded by an earlier run. build drives
 * loading first. prepareSystemManager then registers every loaded document and collects the
 * document ids of schema and linkbase documents into dtsKeyList. prepareApi uses that list as a
 * cache key and either clones a cached model for the current instances or builds a fresh
 * XBRLApiImpl. After validation, when feature p is set, build stores the api's DTS model under a
 * key built from the same list.
 */
package com.valrotra.bushchat.cache;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.XBRL;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.jCComponents.api.API;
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

public class XBRLCachedDTS extends XBRL {
    private static final Logger LOGGER = Logger.getLogger(XBRLCachedDTS.class);
    /**
     * Holds the document ids of the schema and linkbase documents, in the order the container
     * lists them. prepareSystemManager fills it, and prepareApi and build read it, so it must be
     * filled before either uses it as a key.
     */
    private List<String> dtsKeyList = null;

    public XBRLCachedDTS(Bushchat bushchat) {
        super(bushchat);
        dtsKeyList = new ArrayList<>(20);
    }

    /*
     * (non-Javadoc)
     * @see com.valrotra.bushchat.XBRL#build()
     */
    @Override
    public void build() throws BushchatException {
        LOGGER.info("build method running....................");
        try {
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
            if(LOGGER.isDebugEnabled()){
                // Elapsed time is whole seconds from integer division, so 2500 ms logs as 2 sec.
                LOGGER.debug(new StringBuilder("Loading completed..................").append((System.currentTimeMillis() - time)/1000).append(" sec").toString());
            }
            // These prepare calls come after driver.drive() because prepareSystemManager reads the
            // loaded documents, and prepareApi needs the key list that prepareSystemManager
            // builds.
            prepareSystemManager();
            prepareErrorHamper();
            prepareStandardRegistry();
            prepareValidationEngine();
            prepareApi();
            prepareScoreBook();
            Validator validator = new ValidatorImpl();
            e.start(validator);

            LOGGER.info("validation completed!!!!!!!!");

            // Cache the DTS model so later runs over the same taxonomy can reuse it
            if(bushchat.getFeature(Feature.p)){
                // The model is cached only after validation returns normally; an exception earlier
                // jumps to the catch and nothing is cached.
                XBRLApi api = (XBRLApi) e.getApi();
                XBRLApi dtsModel = api.getDTSModel();
                // The key is built from the same list prepareApi used for its lookup, so a later
                // run with the same schema and linkbase ids looks up this entry.
                DTSCacheKey key = new DTSCacheKey(dtsKeyList);
                DTSCacheHolder dtsHolder = new DTSCacheHolder("Description Here", dtsModel);
                DTSCacheFactory.getInstance().cache(key, dtsHolder);
            }
        } catch (Exception e) {
            // Every failure is logged and rethrown wrapped in BushchatException, so callers see
            // one exception type.
            LOGGER.error(e.getMessage(), e);
            throw new BushchatException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.valrotra.bushchat.XBRL#prepareSystemManager()
     */
    @Override
    public void prepareSystemManager() {
        List<Document> documents = c.getDocuments();
        sm = new SystemManagerImpl();
        for (final Document document : documents) {
            // Every document is registered by its location string and its store's document id; the
            // cast requires each handler to be a GenericStore.
            sm.registerSystemId(document.getLocation().toString(), ((GenericStore) document.getHandler()).getDocumentId());
            if(document instanceof SchemaDocument || document instanceof LinkbaseDocument){
                // Only schema and linkbase documents feed the key, so instance documents never
                // change it.
                dtsKeyList.add(((GenericStore)document.getHandler()).getDocumentId());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.valrotra.bushchat.XBRL#prepareApi()
     */
    @Override
    public void prepareApi() {
        XBRLApi xbrlApi = null;
        // A null result means no model is cached under a key built from the current dtsKeyList.
        DTSCacheHolder preloadedDTS = DTSCacheFactory.getInstance().getCachedDTS(new DTSCacheKey(dtsKeyList));
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug(new StringBuilder("Preloaded DTS ....").append(preloadedDTS).toString());
        }

        XBRLContainer xc = (XBRLContainer) c;

        // Without a cached model, a full api is built from the schema, linkbase and instance
        // references; the connection argument is added only when xp is non-null.
        if (preloadedDTS == null) {
            if (xp == null) {
                xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(), xc.getInstanceRefs(), sm,
                        standardRegistry, c.getGrammarStore());
            } else {
                xbrlApi = new XBRLApiImpl(xc.getSchemaRefs(), xc.getLinkbaseRefs(), xc.getInstanceRefs(), sm,
                                standardRegistry, c.getGrammarStore(), xp.getConnection());
            }
        } else {
            // With a cached model, clone gets only the instance references, the new system
            // manager, the connection (null without xp) and the registry; the cached api supplies
            // the rest.
            xbrlApi = preloadedDTS.getXBRLApi().clone(xc.getInstanceRefs(), sm, (xp == null) ? null : xp.getConnection(), standardRegistry);
        }

        e.setApi((API) xbrlApi);
    }

}
