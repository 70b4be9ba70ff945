/*
 * Gathers summary figures for one schema group into a fresh SchemaElements holder and hands the
 * schema and that holder to process. validate asks the XBRL API for the group's concepts, its
 * elements and its role and arcrole type totals, each keyed by the schema's group identifier.
 * SchemaElements is a plain mutable holder whose five int fields start at 0. A new holder is built
 * on every call, so nothing carries over between schemas.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This processor collects element information of a schema.
 * @param <R> represents {@link Schema}
 * @param <S> represents {@link SchemaElements}
 */
public class SchemaElementsProcessor<R extends Schema, S extends SchemaElementsProcessor.SchemaElements> 
                                extends AbstractSecProcessor<Schema, SchemaElementsProcessor.SchemaElements> {

	private static final Logger LOGGER = LogManager.getLogger(SchemaElementsProcessor.class);

	/**
	 * Delegating constructor.
	 * @param engine the {@link Engine}
	 * @param worker the {@link Worker}
	 */
	public SchemaElementsProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

    public void validate(Schema schema) {
        SchemaElements schemaElements = new SchemaElements();
        XBRLApi api = (XBRLApi) getApi();
        try {
            // The concept figure becomes 1 when the iterator yields at least one concept and stays
            // 0 for a null or empty iterator, so it marks presence rather than holding a tally.
            Iterator<Concept> itr = api.getConceptByGroupId(schema.getGroupIdentifier());
            if (itr != null && itr.hasNext()) {
                schemaElements.setConceptCount(1);
            } 
            List<XMLElement> xmlElements = api.getElements(schema.getGroupIdentifier());
            // Each element is sorted by its base substitution group: null sets
            // segmentScenarioCount, the exact string "part" sets partEleCount, and any other group
            // is ignored. A match sets the field to 1, so ten "part" elements still give 1.
            for(XMLElement element : xmlElements) {
                if(element.getBaseSubstitutionGroup() == null) {
                	schemaElements.setSegmentScenarioCount(1);
                } else if("part".equals(element.getBaseSubstitutionGroup())) {
                    schemaElements.setPartEleCount(1);
                }
            }
            // Unlike the presence flags above, the role and arcrole values are the totals the API
            // returns.
            schemaElements.setRoleTypeCount(api.getTotalRoleTypes(schema.getGroupIdentifier()));
            schemaElements.setArcroleTypeCount(api.getTotalArcRoleTypes(schema.getGroupIdentifier()));
            // process runs only when every API call above succeeded; an IOException from any of
            // them skips process for this schema, logs a warning and returns normally.
            process(schema, schemaElements);
        } catch(IOException e) {
            LOGGER.warn("Could not read elements for schema group " + schema.getGroupIdentifier(), e);
        }
    }

    @Override
    public int getIteratorPosition() {
        return 0;
    }

    public static final class SchemaElements {
        private int conceptCount = 0;
        private int roleTypeCount = 0;
        private int arcroleTypeCount = 0;
        private int partEleCount = 0;
        private int segmentScenarioCount = 0;

        public int getConceptCount() {
            return conceptCount;
        }

        public void setConceptCount(int conceptCount) {
            this.conceptCount = conceptCount;
        }

        public int getRoleTypeCount() {
            return roleTypeCount;
        }

        public void setRoleTypeCount(int roleTypeCount) {
            this.roleTypeCount = roleTypeCount;
        }

        public int getArcroleTypeCount() {
            return arcroleTypeCount;
        }

        public void setArcroleTypeCount(int arcroleTypeCount) {
            this.arcroleTypeCount = arcroleTypeCount;
        }

        public int getPartEleCount() {
            return partEleCount;
        }

        public void setPartEleCount(int partEleCount) {
            this.partEleCount = partEleCount;
        }

        public int getSegmentScenarioCount() {
            return segmentScenarioCount;
        }

        public void setSegmentScenarioCount(int segmentScenarioCount) {
            this.segmentScenarioCount = segmentScenarioCount;
        }
    }
}
