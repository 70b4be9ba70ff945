package com.valrotra.jCComponents.datastore;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;

/**
 * Writes the documents of a store into an index and searches them once committed.
 */
public interface Loader {

	void addDocument(Document doc);

	void addDocuments(List<Document> docs);

	/**
	 * Makes the added documents searchable; no document can be added afterwards.
	 */
	void commit();

	void closeWriter();

	void rollback();

	/**
	 * Frees the index and what it holds.
	 */
	void release();

	IndexSearcher getIndexSearcher();

	void setIndexSearcher(IndexSearcher indexSearcher);

	TopDocs search(Query query, int count) throws IOException;

	Analyzer getAnalyzer();

	/**
	 * @return the number of threads to read a page of that many documents with
	 */
	int getThreadBatch(int pageSize);
}
