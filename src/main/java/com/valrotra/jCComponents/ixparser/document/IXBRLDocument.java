/*
 * Feeds parsed tokens into an IXBRLStore through a producer/consumer pipeline. hoard appends
 * tokens to a shared concurrent queue. Consumer threads, sized from AppProperties and started in
 * the constructor, poll that queue into private batches before writing each batch to the store.
 * The lock object serves only as a wake-up signal: consumers wait on it up to two seconds when the
 * queue is empty, and hoard, commit, rollback and close notify it. commit stops and joins the
 * consumers, drains any tokens left in the shared queue on the caller's thread, and then commits
 * the store.
 */
package com.valrotra.jCComponents.ixparser.document;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.ixparser.app.AppProperties;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.Ingredient;
import com.valrotra.jCComponents.pipit.sax.Token;

import java.net.URI;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public class IXBRLDocument implements Document<IXBRLStore>{
	private static Logger logger = Logger.getLogger(IXBRLDocument.class);
	private IXBRLStore ixbrlStore=null;
	private Ingredient ingredient = null;
	private URI location=null;
	Boolean finished =false;
	private Queue<Token> tokenQueue = new ConcurrentLinkedQueue<Token>();
	/**
	 * This is the batch size. A consumer writes to the store only after collecting this many
	 * tokens, or when it is stopped.
	 */
	final int indexingChunk = 1000;
	private Object lock= new Object();
	private static int processedCount =0;
	private TokenConsumer tokenConsumer[];
	Thread[] consumerThreads;
	
	public IXBRLDocument(IXBRLStore ixbrlStore){
		this.ixbrlStore=ixbrlStore;
		// Threads start as soon as the document is built. They run until commit, rollback or close
		// stops and joins them.
		createConsumers();
		startIndexing();
		
	}

	private void createConsumers(){
		int cores = AppProperties.getConsumerTokenThreads();
		tokenConsumer=new TokenConsumer[cores]; 
		consumerThreads =  new Thread[cores];
		for(int i=0; i<cores; i++){
			 tokenConsumer[i] = new TokenConsumer();
			 consumerThreads[i] =new Thread(tokenConsumer[i],"Consumer "+i);
		}
	}
	private void startIndexing(){
		for(int i=0; i<consumerThreads.length;i++){
			consumerThreads[i].start();
		}
	}
	
	private void stopConsumerThreads(){
		for(int i=0; i<tokenConsumer.length;i++){
			tokenConsumer[i].stop();
		}		
	}
	
	private void waitForThreadsToJoin() throws InterruptedException{
		for(int i=0; i<consumerThreads.length;i++){
			consumerThreads[i].join();
		}		
	}
		
	
	
	/**
	 * Writes tokens one at a time as token.get() with a null second argument, emptying localQueue.
	 * processedCount is static, so it totals across all documents.
	 */
	private  void  consume(Queue<Token> localQueue, String consumer){
		if(localQueue.size()>0){
			processedCount+=localQueue.size();
			Token token =null;
			while(!localQueue.isEmpty()){
				token= localQueue.poll();
				ixbrlStore.add(token.get(), null);
			}
		}
		
	}
	
	
	@Override
	public IXBRLStore getHandler() {		
		return this.ixbrlStore;
	}

	public void hoard(Token token, String fragment) {
		tokenQueue.add(token);
		// Consumers are woken early only once more than 1000 tokens are queued. Below that, they
		// resume when the two-second wait times out.
		if(tokenQueue.size() > 1000){
			synchronized (lock) {
				lock.notifyAll();
			}			
		}
	
	}
	
	public void hoardRoot(String fragment) {
		//Not handled
	}
	
	public void hoard(Token token, Token parent, String fragment) {
		//Not handled
	}
	

	@Override
	public void setLocation(URI location) {		
		this.location=location;
	}

	@Override
	public URI getLocation() {
		return this.location;
	}

	@Override
	public void commit() {
		//Stop consumption..
		long currentTime=System.currentTimeMillis();
		// Wakes consumers blocked in the timed wait. Each one leaves its loop at the next flag
		// check after stopConsumerThreads, and writes its partial batch first.
		synchronized (lock) {
			lock.notifyAll();
		}		
		stopConsumerThreads();
		try {
			// The join comes before the caller drains tokenQueue, so the store commit follows
			// every consumer write.
			waitForThreadsToJoin();
		} catch (InterruptedException e) {
			logger.error(e, e);
		}
		//Start process Left Token
		consume(tokenQueue,Thread.currentThread().getName());
		currentTime=System.currentTimeMillis();
		// Tokens still in the shared queue were written just above on the calling thread, so they
		// are included in this commit.
		ixbrlStore.commit();
		logger.info("All consumer threads terminated sucessfully");
	}

	@Override
	public void rollback() {
		shutdownConsumers();
		ixbrlStore.rollback();
	}

	@Override
	public void close() {
		shutdownConsumers();
		ixbrlStore.close();
	}

	private void shutdownConsumers(){
		synchronized (lock) {
			lock.notifyAll();
		}
		stopConsumerThreads();
		try {
			waitForThreadsToJoin();
		} catch (InterruptedException e) {
			logger.error(e, e);
		}
	}
	
	public Ingredient getIngredient() {
		return ingredient;
	}


	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	
	private class TokenConsumer implements Runnable{
		Queue<Token> documents = new ConcurrentLinkedQueue<Token>();
		int count=0;
		int consumed=0;
		/**
		 * The field is volatile so that the run loop sees the flag cleared by stop from another
		 * thread.
		 */
		private volatile boolean threadAlive=true;
		private String threadName;
		public  TokenConsumer(){
			
		}
		
		public void consumeRest(){
			consumed+=documents.size();
			consume(documents,Thread.currentThread().getName());
		}
		
		public void stop(){
			threadAlive=false;
		}
		
		@Override
		public void run(){
			long startTime=System.currentTimeMillis();
			Token token=null;
			threadName = Thread.currentThread().getName();
			while(threadAlive){
				// count tracks the current batch. When the 1000th token is taken, the next pass
				// calls consume instead of polling and then resets count to 0.
				if(count != indexingChunk){
					if(tokenQueue.isEmpty()){
						synchronized (lock) {
							try {
								lock.wait(2000);
							} catch (InterruptedException e) {
								logger.error(e, e);
							}
						}
					}
					token = tokenQueue.poll();
					if(token==null){
						continue;
					}
					documents.add(token);
					count++;
				}else{
					consume(documents,threadName);
					consumed+=count;
					count=0;
				}
			}			
			// On stop, the unfinished batch is written before the thread exits. Tokens still in
			// the shared queue are left for commit to drain.
			consumeRest();
		}		
	}

	@Override
	public void purge() {
		ixbrlStore.purge();
	}


	@Override
	public void lock() {
		ixbrlStore.lock();		
	}
	
}
