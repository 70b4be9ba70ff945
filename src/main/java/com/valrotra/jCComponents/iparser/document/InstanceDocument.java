/*
 * Feeds parsed tokens into an InstanceStore through a pool of consumer threads that the
 * constructor starts. hoard appends tokens to a shared concurrent queue. Each consumer moves
 * tokens into its own queue and writes them to the store in batches of indexingChunk, flushing any
 * partial batch when stopped. commit, rollback and close stop and join the threads, and commit
 * also adds whatever remains in the shared queue before committing the store, so tokens must be
 * hoarded before any of those calls.
 */
package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.iparser.app.AppProperties;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.Ingredient;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;

import java.net.URI;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class InstanceDocument implements Document<InstanceStore> {
	private InstanceStore instanceStore = null;
	private Ingredient ingredient = null;
	private URI location = null;
	private static Logger logger = Logger.getLogger(InstanceDocument.class);
	Boolean finished = false;
	private Queue<Token> tokenQueue = new ConcurrentLinkedQueue();
	/**
	 * Size of each consumer flush, and also the backlog above which hoard wakes waiting consumers.
	 */
	final int indexingChunk = 1000;
	/**
	 * Monitor that consumers wait on for up to two seconds when the shared queue is empty. hoard,
	 * commit and stopAndJoinConsumers notify it.
	 */
	private Object lock = new Object();
	private static int processedCount = 0;
	private TokenConsumer[] tokenConsumer;
	private TokenConsumer tc1 = new TokenConsumer();
	private TokenConsumer tc2 = new TokenConsumer();
	private TokenConsumer tc3 = new TokenConsumer();
	private TokenConsumer tc4 = new TokenConsumer();
	Thread[] consumerThreads;

	private void startIndexing() {
		for (int i = 0; i < consumerThreads.length; i++) {
			consumerThreads[i].start();
		}
	}

	private void createConsumers() {
		// The configured count sizes both arrays. With 4, threads "Consumer 0" to "Consumer 3" are
		// built; with 0, none run and commit adds every token itself.
		int cores = AppProperties.getConsumerTokenThreads();
		tokenConsumer = new TokenConsumer[cores];
		consumerThreads = new Thread[cores];
		for (int i = 0; i < cores; i++) {
			tokenConsumer[i] = new TokenConsumer();
			consumerThreads[i] = new Thread(tokenConsumer[i], "Consumer " + i);
		}
	}

	private void stopConsumerThreads() {
		for (int i = 0; i < tokenConsumer.length; i++) {
			tokenConsumer[i].stop();
		}
	}

	private void stopAndJoinConsumers() {
		stopConsumerThreads();
		// Flags are cleared before the wake-up, so consumers blocked in wait return early, reach
		// the loop test and flush their batches instead of sleeping out the timeout.
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
		try {
			waitForThreadsToJoin();
		} catch (InterruptedException e) {
			logger.error(e, e);
		}
	}

	private void waitForThreadsToJoin() throws InterruptedException {
		for (int i = 0; i < consumerThreads.length; i++) {
			consumerThreads[i].join();
		}
	}

	/**
	 * Consumer threads start here and keep running until commit, rollback or close stops them.
	 */
	public InstanceDocument(InstanceStore instance) {
		this.instanceStore = instance;
		createConsumers();
		startIndexing();
	}

	private void consume(Queue<Token> localQueue, String consumer) {
		if (localQueue.size() > 0) {
			processedCount += localQueue.size();
			Token token = null;
			while (!localQueue.isEmpty()) {
				token = localQueue.poll();
				// Tokens are written in queue order, and the second argument to add is null here.
				instanceStore.add(token.get(), null);
			}
			return;
		}
	}

	private class TokenConsumer implements Runnable {
		@SuppressWarnings("rawtypes")
		Queue<Token> documents = new ConcurrentLinkedQueue();
		int count = 0;
		int consumed = 0;
		private volatile boolean threadAlive = true;
		private String threadName;

		public TokenConsumer() {
		}

		public void consumeRest() {
			consumed += documents.size();
			InstanceDocument.this.consume(documents, Thread.currentThread()
					.getName());
		}

		public void stop() {
			threadAlive = false;
		}

		@Override
		public void run() {
			long t = System.currentTimeMillis();
			@SuppressWarnings("rawtypes")
			Token token = null;
			this.threadName = Thread.currentThread().getName();
			while (threadAlive) {
				// Example: if 2,500 tokens reach one consumer, it flushes two batches of 1,000
				// when count reaches the chunk size and the last 500 in consumeRest after stop.
				if (this.count != InstanceDocument.this.indexingChunk) {
					if (InstanceDocument.this.tokenQueue.isEmpty()) {
						synchronized (InstanceDocument.this.lock) {
							try {
								InstanceDocument.this.lock.wait(2000L);
							} catch (InterruptedException e) {
								InstanceDocument.logger.error(e, e);
							}
						}
					}
					token = InstanceDocument.this.tokenQueue.poll();
					// An empty poll after a timeout or wake-up just loops again, which rechecks
					// threadAlive.
					if (token == null) {
						continue;
					}
					this.documents.add(token);
					this.count += 1;
					continue;
				}
				InstanceDocument.this.consume(this.documents, this.threadName);
				this.consumed += this.count;
				this.count = 0;
			}
			consumeRest();
		}
	}

	public <T> void hoard(Token<T> token, String fragment) {
		this.tokenQueue.add(token);
		// Smaller backlogs wake no one; a waiting consumer then picks them up at its two-second
		// timeout.
		if (this.tokenQueue.size() > this.indexingChunk) {
			synchronized (this.lock) {
				this.lock.notifyAll();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void hoardRoot(String fragment) {
	}

	@Override
	public <T> void hoard(Token<T> token, Token<T> parent, String fragment) {
	}

	@Override
	@SuppressWarnings("rawtypes")
	public InstanceStore getHandler() {
		return this.instanceStore;
	}

	@Override
	public void commit() {
		long t = System.currentTimeMillis();
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
		stopConsumerThreads();
		try {
			waitForThreadsToJoin();
		} catch (InterruptedException e1) {
			logger.error(e1, e1);
		}
		// Consumers only drain their own queues when stopping, so tokens still in the shared queue
		// are added here on the caller's thread.
		consume(this.tokenQueue, Thread.currentThread().getName());

		t = System.currentTimeMillis();
		this.instanceStore.commit();
		logger.info("All consumer threads terminated sucessfully");
	}

	@Override
	public void rollback() {
		// Consumers flush their pending batches into the store before the rollback. Tokens still
		// in the shared queue are not added.
		stopAndJoinConsumers();
		this.instanceStore.rollback();
	}

	@Override
	public Ingredient getIngredient() {
		return this.ingredient;
	}

	@Override
	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	@Override
	public void close() {
		stopAndJoinConsumers();
		this.instanceStore.close();
	}

	public void setLocation(URI location) {
		this.location = location;
	}

	@Override
	public URI getLocation() {
		return this.location;
	}

	@Override
	public void purge() {
		this.instanceStore.purge();
	}

	public void lock() {
		this.instanceStore.lock();
	}
}
