/*
 * Wraps a fixed-size thread pool sized by the given policy. Callers submit tasks, then call
 * completeNShutdown once to stop intake and wait; the policy's timeout decides whether unfinished
 * work is cancelled.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.utils.TimeOutError;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages thread pool which will process the requests given
 * by the framework.
 */
public class ThreadProcessor1 {

	public static final Logger LOGGER = LogManager.getLogger(ThreadProcessor1.class);
	private VeeryPolicy vPolicy 	  = null;
	private ExecutorService es        = null;

	public ThreadProcessor1(VeeryPolicy vPoilicy) {
		vPolicy = vPoilicy;
		try {
			// If the policy lacks the size property, the pool falls back to a single thread.
			es = Executors.newFixedThreadPool(vPoilicy.getThreadPoolSize());
		} catch(NoSuchPropertyException e) {
			LOGGER.error(e, e);
			es = Executors.newFixedThreadPool(1); // Default
		}
	}

	public Future submit(Runnable runnable) {
		return es.submit(runnable);
	}

	public Future submit(Callable callable) {
		return es.submit(callable);
	}

	public void completeNShutdown() {
		es.shutdown();
		try {
			// A timeout of 0 means wait without limit. Otherwise, if tasks outlast it, running
			// tasks are interrupted and given one more await period, and TimeOutError is thrown
			// whether or not the pool then stops.
			if(0 != vPolicy.getThreadTimeoutMs() && !es.awaitTermination(vPolicy.getThreadTimeoutMs(), TimeUnit.MILLISECONDS) ) {
				es.shutdownNow();
				LOGGER.warn("forcefully shutting down due to timeout...");
				if(!es.awaitTermination(vPolicy.getAwaitTerminationMs(), TimeUnit.MILLISECONDS)) {
					LOGGER.error("Thread Pool did not terminate");
				}
				throw new TimeOutError("Processing aborted as time limit exceeded");
			} else {
				while (!es.isTerminated()) {
					es.awaitTermination(vPolicy.getAwaitTerminationMs(), TimeUnit.MILLISECONDS);
				}
			}
		} catch (InterruptedException ie) {
			// An interrupt while waiting cancels the remaining tasks and restores the thread's
			// interrupt flag instead of propagating.
			es.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
