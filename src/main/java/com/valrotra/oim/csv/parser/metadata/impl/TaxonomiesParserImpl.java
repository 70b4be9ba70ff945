/*
 * Parses the taxonomies array of a document-info object into a Taxonomies list and sets it on the
 * DocumentInfo. Each string entry is resolved against the metadata document through an
 * EntityResolver backed by the local repository named in the XbrlCsvConfig policy, and only the
 * path of the resolved location is stored. A BraceTracker counts array depth so reading stops at
 * the closing bracket.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.entity.resolver.EntityResolver;
import com.valrotra.jCComponents.entity.resolver.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomiesImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TaxonomiesParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.util.XbrlCsvPolicy;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaxonomiesParserImpl extends AbstractMetaDataEntityParser<DocumentInfo>
implements TaxonomiesParser<DocumentInfo> {
    
    private static Logger LOGGER = LogManager.getLogger(TaxonomiesParserImpl.class);

    public TaxonomiesParserImpl(JsonReader reader, Helper helper) {
        super(reader,helper);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void parse(DocumentInfo docInfo) {
        Taxonomies txnms = new TaxonomiesImpl(docInfo.getSource(), helper.getEffectiveNS());
        new MetaDataValidatorImpl(helper);
        XbrlCsvPolicy xbrlCsvPolicy = XbrlCsvConfig.getPolicy();
        BraceTracker bt = new BraceTracker();
        try {
            // The resolver uses an empty catalog, so entries are resolved only through the local
            // repository and the base document set on the next line.
            EntityResolver resolver = new EntityResolverImpl(new LocalRepoImpl(xbrlCsvPolicy.getRepositoryLocation()),Catalog.EMPTY_CATALOG);
            // The base document must be set before any resolveURI call so that relative entries
            // resolve against the metadata file.
            resolver.setBaseDocument(docInfo.getSource());
            addLineAndCol(txnms);
            if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                do {
                    // Nested arrays raise the depth, so strings inside them are resolved and added
                    // as well; non-string entries are skipped without a report.
                    if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginArray();
                    } else if (JsonToken.STRING.equals(reader.peek())) {
                        // resolve the taxonomy reference against the metadata document
                        String taxonomyPath = resolver.resolveURI(URI.create(reader.nextString())).getResolvedSystemId().getPath();
                        // Only the path part of the resolved system id is kept, so any scheme or
                        // query of the resolved URI is dropped.
                        txnms.addStringItem(taxonomyPath);
                    } else if (JsonToken.END_ARRAY.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());                
            } else {
                reportDataTypeError(docInfo.getSource().getSystemId().toString(), "array");
                reader.skipValue();
            }
        } catch (Exception e) {
            // A bad entry, such as a string that URI.create rejects, stops reading the rest of the
            // array, while the paths already added are kept.
            LOGGER.error("-", e);
        }
        // The list is set even when the value was not an array or resolution failed, replacing any
        // earlier taxonomies on the DocumentInfo.
        docInfo.setTaxonomies(txnms);        
    }
}
