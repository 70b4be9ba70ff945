/*
 * Checks that SchemaLuceneStore answers concept lookups once a schema and its element declarations
 * have been added and committed. The concept helper builds a monetary, instant, debit element with
 * a given name, id, line and base substitution group. The store helper initialises a store under a
 * document id, adds the schema, then each concept in turn, and commits before returning it. The
 * tests look concepts up by name and by id, and check that items and tuples are kept apart.
 */
package com.valrotra.jCComponents.datastore.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.SchemaImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A schema store filled as the parser fills it answers its concepts by name and id.
 */
public class SchemaLuceneStoreTest {

	private static final String NS = "http://example.com/taxonomy";

	/**
	 * baseSubstitutionGroup decides where a concept is listed: "item" gives xbrli:item and a place
	 * in getConcepts, while "tuple" puts it in getConceptTuples.
	 */
	private static Concept concept(String name, String id, String baseSubstitutionGroup, int line) {
		Concept concept = new ConceptImpl("MEMORY");
		concept.setLocalName("element");
		concept.setLineNumber(line);
		concept.setColNumber(3);
		concept.setName(name);
		concept.setId(id);
		concept.setTargetNamespace(NS);
		concept.setType(new QNameImpl("http://www.xbrl.org/2003/instance", "monetaryItemType", "xbrli"));
		concept.setNillable(true);
		concept.setAbstract(false);
		concept.setSubstitutionGroup("xbrli:" + baseSubstitutionGroup);
		concept.setBaseSubstitutionGroup(baseSubstitutionGroup);
		concept.setPeriodType("instant");
		concept.setBalanceType("debit");
		return concept;
	}

	private static SchemaLuceneStore store(String documentId, Concept... concepts) {
		SchemaLuceneStore store = new SchemaLuceneStore();
		store.setDocumentId(documentId);
		store.init();
		Schema schema = new SchemaImpl("MEMORY");
		schema.setLocalName("schema");
		schema.setLineNumber(1);
		schema.setColNumber(1);
		schema.setTargetNamespace(NS);
		schema.setNamespace(Arrays.asList(new Namespace("ex", NS)));
		// as the parser hands them over
		store.add((Object) schema, null);
		for (Concept concept : concepts) {
			store.add((Object) concept, null);
		}
		store.commit();
		return store;
	}

	@Test
	public void conceptByNameAndById() throws Exception {
		SchemaLuceneStore store = store("schemaA", concept("Assets", "ex_Assets", "item", 10),
				concept("Liabilities", "ex_Liabilities", "item", 11));

		Concept byName = store.getConceptByName("Liabilities");
		assertNotNull(byName);
		assertEquals(new QNameImpl(NS, "Liabilities", null), byName.getQName());
		assertEquals("ex_Liabilities", byName.getId());
		assertEquals("instant", byName.getPeriodType());
		assertEquals("debit", byName.getBalanceType());
		// The type was set with the prefix xbrli and is expected back with a null prefix.
		assertEquals(new QNameImpl("http://www.xbrl.org/2003/instance", "monetaryItemType", null), byName.getType());
		// The stored line number, 11 for Liabilities, is kept, so positions can be reported from a
		// lookup.
		assertEquals(11, byName.getLineNumber());

		Concept byId = store.getConceptById("ex_Assets");
		assertNotNull(byId);
		assertEquals(new QNameImpl(NS, "Assets", null), byId.getQName());
		// The group identifier is the document id the store was given.
		assertEquals("schemaA", byId.getGroupIdentifier());

		// An unknown name or id gives null rather than an exception.
		assertNull(store.getConceptByName("Equity"));
		assertNull(store.getConceptById("ex_Equity"));
	}

	@Test
	public void conceptsAndTuplesApart() throws Exception {
		SchemaLuceneStore store = store("schemaB", concept("Assets", "ex_Assets", "item", 10),
				concept("Address", "ex_Address", "tuple", 12));

		assertEquals(1, store.getConcepts().size());
		assertEquals("Assets", store.getConcepts().get(0).getName());
		assertEquals(1, store.getConceptTuples().size());
		assertEquals("Address", store.getConceptTuples().get(0).getName());
		// getConceptsName covers items and tuples alike.
		assertTrue(store.getConceptsName().containsAll(Arrays.asList("Assets", "Address")));

		Schema schema = store.getSchema();
		assertEquals(NS, schema.getTargetNamespace());
		assertEquals(Arrays.asList(new Namespace("ex", NS)), schema.getNamespace());
	}
}
