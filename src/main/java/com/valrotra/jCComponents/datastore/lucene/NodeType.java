package com.valrotra.jCComponents.datastore.lucene;

/**
 * The kinds of linkbase node a linkbase store counts; the counts also bound its searches.
 */
public enum NodeType {
	LOCATOR, RESOURCE, ARC, ROLEREF, ARCROLEREF, TABLE, BREAKDOWN
}
