package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.datastore.Loader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.TieredMergePolicy;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * 
 * Loader backed by a Lucene index.
 * <p>
 * The index is configured as follows:
 * <ul>
 * <li> indexPath - the directory in which the index is stored; in memory if <code>null</code>.
 * <li> {@link Analyzer} - used to tokenize document fields; a {@link KeywordAnalyzer} is used.
 * <li>{@link LuceneProperties#getRamBufferSizeMb()} - the amount of RAM that may be used for buffering added documents before they are flushed as a new segment.
 * <li>{@link LuceneProperties#getMaxBufferedDocs()} - the number of buffered documents after which they are flushed as a new segment.
 * <li>{@link TieredMergePolicy#setMaxMergedSegmentMB(double)} - the largest segment (in MB) produced during normal segment merges.
 * <li>{@link TieredMergePolicy#setMaxMergeAtOnce(int)} - the maximum number of segments merged at a time.
 * <li>{@link TieredMergePolicy#setSegmentsPerTier(double)} - the allowed number of segments per tier.
 * <li>{@link IndexWriterConfig#setUseCompoundFile(boolean)} - compound files are disabled.
 * </ul>
 *
 */

public class LuceneLoader implements Loader {

	private static Logger logger = Logger.getLogger(LuceneLoader.class);

	private IndexWriter indexWriter = null;
	private IndexSearcher indexSearcher = null;

	private Directory indexDir = null;
	
	/**
	 * Same sizing as InstanceLoader.getThreadBatch: ceil(pageSize / 1500), at most 5.
	 */
	private static final int THREAD_BATCH = 1500;
	private static final int MAX_ALLOWED_THREADS = 5;

	/**
	 * KeywordAnalyzer keeps each field value as a single token, matching the untokenized field
	 * types.
	 */
	private final Analyzer analyzer = new KeywordAnalyzer();

	private String indexPath = null;

	@Override
	public IndexSearcher getIndexSearcher() {
		// Opened once and cached, so it sees the index as of its first use until setIndexSearcher
		// replaces it. If opening fails, the error is logged and null is returned.
		if(indexSearcher == null) {
			try {
				indexSearcher = new IndexSearcher(DirectoryReader.open(indexDir));
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return indexSearcher;
	}

	@Override
	public TopDocs search(Query query, int count) throws IOException {
		if(indexSearcher == null) {
			indexSearcher = new IndexSearcher(DirectoryReader.open(indexDir));
		}
		return indexSearcher.search(query, count);
	}

	@Override
	public int getThreadBatch(int pageSize) {
		int noOfThread = (int)Math.ceil(pageSize * 1.0/THREAD_BATCH);
		return noOfThread > MAX_ALLOWED_THREADS ? MAX_ALLOWED_THREADS : noOfThread;
	}

	@Override
	public void setIndexSearcher(IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
	}

	@Override
	public Analyzer getAnalyzer() {
		return analyzer;
	}

	/**
	 * This Constructor used to initialize {@link TieredMergePolicy}, {@link IndexWriterConfig}, {@link IndexWriter} for the given path.
	 * If the path is null it will initialize {@link RAMDirectory}, otherwise it will use {@link FSDirectory}
	 * @param indexPath the index directory, or <code>null</code> for an in-memory index
	 */
	public LuceneLoader(String indexPath) {
		// Any failure here is logged and rethrown unchecked.
		try {
			this.indexPath = indexPath;
			if (this.indexPath == null) {
				indexDir = new RAMDirectory();

			} else {
				indexDir = FSDirectory.open(new File(indexPath));
			}

			IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_4_10_3,analyzer);
			// Lucene flushes a new segment when either the RAM limit or the document count is
			// reached, whichever comes first.
			iwc.setRAMBufferSizeMB(LuceneProperties.getRamBufferSizeMb());
			iwc.setMaxBufferedDocs(LuceneProperties.getMaxBufferedDocs());
			TieredMergePolicy mergePolicy = new TieredMergePolicy();
			mergePolicy.setMaxMergedSegmentMB(LuceneProperties.getMaxMergedSegmentMb());
			mergePolicy.setMaxMergeAtOnce(LuceneProperties.getMaxMergeAtOnce());
			mergePolicy.setSegmentsPerTier(LuceneProperties.getSegmentPerTier());

			// Each segment keeps its separate files instead of being packed into one compound
			// file.
			iwc.setUseCompoundFile(false);
			iwc.setMergePolicy(mergePolicy);
			indexWriter = new IndexWriter(indexDir, iwc);
		} catch (Exception e) {
			logger.error(e, e);
			throw new IllegalStateException(e);
		}

	}

	@Override
	public void addDocument(Document doc) {
		try {
			indexWriter.addDocument(doc);
		} catch (IOException e) {
			logger.error(e, e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void addDocuments(List<Document> docs) {
		try {
			indexWriter.addDocuments(docs);
		} catch (IOException e) {
			logger.error(e, e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void commit() {
		try {
			// The writer is closed right after committing, so this loader accepts no more
			// documents after commit.
			indexWriter.commit();
			closeWriter();
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	@Override
	public void closeWriter() {
		try {
			indexWriter.close();
		} catch (IOException e) {
			logger.error(e, e);
		}	
	}

	@Override
	public void rollback() {
		try {
			// Lucene discards all changes since the last commit and closes the writer.
			indexWriter.rollback();
		} catch (IOException e) {
			logger.error(e, e);
		}
	}

	/**
	 * 
	 * Closes the searcher's reader, deletes the index files unless the index is a {@link RAMDirectory},
	 * and closes the directory.
	 * 
	 */
	@Override
	public void release() {
		try {
			// The reader is closed first so that it no longer holds the files about to be deleted.
			if(indexSearcher != null && indexSearcher.getIndexReader() != null) {
				indexSearcher.getIndexReader().close();
			}

			// A RAMDirectory is only closed. For a file index every file is deleted, including
			// committed data, but the directory itself stays.
			if(!(indexDir instanceof RAMDirectory)) {
				for(String file : indexDir.listAll()) {
					indexDir.deleteFile(file);
				}

			}
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				indexDir.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}
}
