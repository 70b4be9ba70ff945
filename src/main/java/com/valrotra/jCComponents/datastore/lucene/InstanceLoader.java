/*
 * Routes XBRL entities into seven Lucene loaders, one per kind of record: facts, tuples, contexts,
 * units, footnotes, and two side indexes that hold only limited primary keys for facts and
 * contexts. addDocument picks the loader from the entity's runtime type and, for non-tuple facts
 * and for contexts, also builds a small key document. commit, closeWriter, rollback and release
 * pass the same call to every loader, so all seven writers must be set before any of these is
 * used.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.datastore.Loader;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericDocValuesField;

public class InstanceLoader {
	
	private Loader factWriter = null;
	
	private Loader contextWriter = null;
	
	private Loader unitWriter = null;
	
	private Loader footnoteWriter = null;
	
	private Loader contextLimitedPKeyWriter = null;
	
	private Loader factLimitedPKeyWriter = null;
	
	private Loader tupleWriter = null;
	
	/**
	 * Together with MAX_ALLOWED_THREADS, this bounds getThreadBatch to one thread per 1500 rows
	 * and at most five threads.
	 */
	private static final int THREAD_BATCH = 1500;
	private static final int MAX_ALLOWED_THREADS = 5;
	
	
	public InstanceLoader(String indexPath) {
		// Each loader gets its own subdirectory under indexPath; a null path makes every loader an
		// in-memory index instead.
		if(indexPath != null) {
			factWriter = new LuceneLoader(indexPath + "/facts");
			contextWriter = new LuceneLoader(indexPath + "/contexts");
			unitWriter = new LuceneLoader(indexPath + "/units");
			footnoteWriter = new LuceneLoader(indexPath + "/footnotes");
			contextLimitedPKeyWriter = new LuceneLoader(indexPath + "/contextLimitedPKey");
			factLimitedPKeyWriter = new LuceneLoader(indexPath + "/factLimitedPKey");
			tupleWriter = new LuceneLoader(indexPath + "/tuples");
		} else {
			factWriter = new LuceneLoader(null);
			contextWriter = new LuceneLoader(null);
			unitWriter = new LuceneLoader(null);
			footnoteWriter = new LuceneLoader(null);
			contextLimitedPKeyWriter = new LuceneLoader(null);
			factLimitedPKeyWriter = new LuceneLoader(null);
			tupleWriter = new LuceneLoader(null);
		}
	}
	
	/**
	 * Every other writer stays null here until it is set. The two limited-key writers have no
	 * setter, so they start as in-memory indexes.
	 */
	public InstanceLoader() {
		contextLimitedPKeyWriter = new LuceneLoader(null);
		factLimitedPKeyWriter = new LuceneLoader(null);
	}
	
	public int getThreadBatch(int pageSize) {
		// Rounds up, then caps: pageSize 3000 gives 2, 1501 gives 2, 10000 gives ceil(6.67) = 7
		// capped to 5, and 0 gives 0.
		int noOfThread = (int)Math.ceil(pageSize * 1.0/THREAD_BATCH);
		return noOfThread > MAX_ALLOWED_THREADS ? MAX_ALLOWED_THREADS : noOfThread;
	}

	public void addDocument(final XBRLEntity entity) {
		if (entity instanceof Fact) {
			if(!"tuple".equals( ((Fact) entity).getType() ) ) {
				// The cast requires the entity's store to be a Lucene Document, such as the one
				// EntityStoreLucene wraps.
				Document doc = (Document)entity.getEntityStore().getStore();
				factWriter.addDocument(doc);
				// A fresh document carries only the fact's limited key as a doc value, so the side
				// index holds one key row per non-tuple fact.
				doc = new Document();
				doc.add(new NumericDocValuesField("limitedPrimaryKey", ((Fact) entity).getLimitedPkey()));
				factLimitedPKeyWriter.addDocument(doc);
			} else {
				tupleWriter.addDocument((Document)entity.getEntityStore().getStore());
			}
		} else if (entity instanceof Context) {
			contextWriter.addDocument((Document)entity.getEntityStore().getStore());
			Document doc = new Document();
			// The id is indexed as a whole term, so a context's key row can be found by its
			// context id.
			doc.add(new Field("id", ((Context) entity).getId(), EntityStoreLucene.STRING_FIELD_TYPE));
			doc.add(new NumericDocValuesField("limitedPrimaryKey", ((Context) entity).getLimitedPkey()));
			
			// The six component keys are written only when a period key exists; otherwise the row
			// holds just id and limitedPrimaryKey.
			if(((Context) entity).getPeriodLimitedPkey()!=null){
				doc.add(new NumericDocValuesField("PKeyPeriod", ((Context) entity).getPeriodLimitedPkey()));
				doc.add(new NumericDocValuesField("PKeyEntity", ((Context) entity).getEntityIdentityLimitedPkey()));
				doc.add(new NumericDocValuesField("PKeyCompleteSegment", ((Context) entity).getCompleteSegmentLimitedPkey()));
				doc.add(new NumericDocValuesField("PKeyCompleteScenario", ((Context) entity).getCompleteScenarioLimitedPkey()));
				doc.add(new NumericDocValuesField("PKeyNonXDTSegment", ((Context) entity).getNonXDTSegmentLimitedPkey()));
				doc.add(new NumericDocValuesField("PKeyNonXDTScenario", ((Context) entity).getNonXDTScenarioLimitedPkey()));
				
			}
			contextLimitedPKeyWriter.addDocument(doc);
		} else if (entity instanceof Unit) {
			unitWriter.addDocument((Document)entity.getEntityStore().getStore());
		} else {
			// Any entity that is not a fact, context or unit goes to the footnote index.
			footnoteWriter.addDocument((Document)entity.getEntityStore().getStore());
		}
	}
	
	public void commit() {
		// LuceneLoader.commit also closes its writer, and it logs failures instead of throwing, so
		// one failing index does not stop the others and each writer is closed afterwards.
		factWriter.commit();
		contextWriter.commit();
		unitWriter.commit();
		footnoteWriter.commit();
		factLimitedPKeyWriter.commit();
		contextLimitedPKeyWriter.commit();
		tupleWriter.commit();
	}
	
	public void closeWriter() {
		factWriter.closeWriter();
		contextWriter.closeWriter();
		unitWriter.closeWriter();
		footnoteWriter.closeWriter();
		factLimitedPKeyWriter.closeWriter();
		contextLimitedPKeyWriter.closeWriter();
		tupleWriter.closeWriter();
	}
	
	public void rollback() {
		// Discards uncommitted changes in each index; errors are logged per loader, so the
		// remaining rollbacks still run.
		factWriter.rollback();
		contextWriter.rollback();
		unitWriter.rollback();
		footnoteWriter.rollback();
		factLimitedPKeyWriter.rollback();
		contextLimitedPKeyWriter.rollback();
		tupleWriter.rollback();
	}

	public Loader getFactLimitedPKeyWriter() {
		return factLimitedPKeyWriter;
	}
	
	public Loader getContextLimitedPKeyWriter() {
		return contextLimitedPKeyWriter;
	}

	public Loader getFactWriter() {
		return factWriter;
	}

	public void setFactWriter(LuceneLoader factWriter) {
		this.factWriter = factWriter;
	}

	public Loader getContextWriter() {
		return contextWriter;
	}

	public void setContextWriter(LuceneLoader contextWriter) {
		this.contextWriter = contextWriter;
	}

	public Loader getUnitWriter() {
		return unitWriter;
	}

	public void setUnitWriter(LuceneLoader unitWriter) {
		this.unitWriter = unitWriter;
	}

	public Loader getFootnoteWriter() {
		return footnoteWriter;
	}

	public void setFootnoteWriter(LuceneLoader footnoteWriter) {
		this.footnoteWriter = footnoteWriter;
	}

	public Loader getTupleWriter() {
		return tupleWriter;
	}

	public void setTupleWriter(LuceneLoader tupleWriter) {
		this.tupleWriter = tupleWriter;
	}

	public void release() {
		// Each loader closes its searcher's reader, deletes its on-disk index files and closes its
		// directory, so the indexes are gone after this call.
		contextLimitedPKeyWriter.release();
		footnoteWriter.release();
		contextWriter.release();
		factLimitedPKeyWriter.release();
		factWriter.release();
		unitWriter.release();
		tupleWriter.release();
	}
}
