package com.valrotra.verify.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Singleton class to manage thread pool which will process the requests given
 * by the framework.
 * 
 */
@Deprecated
public class ThreadProcessor {

	public static final Logger LOGGER = LogManager.getLogger(ThreadProcessor.class);
	/**
	 * One pool shared by every caller in the JVM; sized from VProperties, falling back to a single
	 * thread when the property is missing.
	 */
	private static ExecutorService es = null;
	static {
		try {
			es = Executors.newFixedThreadPool(VProperties.getThreadPoolSize());
		} catch(NoSuchPropertyException e) {
			LOGGER.error(e, e);
			es = Executors.newFixedThreadPool(1); // Default
		}
	}

	public static Future submit(Runnable runnable) {
		return es.submit(runnable);
	}

	/**
	 * Blocks until every submitted task ends, rechecking every 20 minutes; no time limit. An
	 * interrupt is logged, the interrupt flag is restored and the method returns early.
	 */
	public static void completeNShutdown() {
		es.shutdown();
		try {
			while (!es.isTerminated()) {
				es.awaitTermination(20, TimeUnit.MINUTES);
			}
		} catch (InterruptedException e) {
			LOGGER.error(e, e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Replaces the pool without shutting the old one down; call after completeNShutdown, since
	 * submit on a shut-down pool is rejected.
	 */
	public static void restart() {
		try {
			es = Executors.newFixedThreadPool(VProperties.getThreadPoolSize());
		} catch(NoSuchPropertyException e) {
			LOGGER.error(e, e);
			es = Executors.newFixedThreadPool(1); // Default
		}
	}

}
