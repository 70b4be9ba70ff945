/*
 * Runs a worker's rule methods on a triple of values, then passes the triple down to child
 * processors, each of which must be a QuadProcessor. process calls executeWorker first; then,
 * unless a listener's before hook returns false, it flushes the score book for each executable
 * child's worker and calls that child's validate. A listener's after hook runs in either case.
 */
package com.valrotra.verify.processor;

import com.valrotra.jCComponents.utils.TimeOutError;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.worker.Worker;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class  AbstractTerProcessor <R,S,T> extends AbstractProcessor implements TernaryProcessor<R,S,T> {		

	private static final Logger logger = LogManager.getLogger(AbstractTerProcessor.class);
	
	public AbstractTerProcessor (Engine engine,Worker worker) {
		super(engine,worker);
	}
		
	public final void process(R r,S s, T t) {		
		SubProcessorListener listener = this.getSubProcessorListener();
		executeWorker(r, s,t);
		
		if(listener == null || listener.beforeAllSubProcessorCalls()) {
			Iterator<Processor> processor = this.getSubProcessor().iterator();
			Processor pp = null;
			while(processor.hasNext()) {
	            pp = processor.next();
	            // A child that is executable but not a QuadProcessor fails the cast with a
	            // ClassCastException.
	            if(pp.isProcessorTreeExecutable()) {
		           getScoreBook().flush(((QuadProcessor)pp).getWorker());
		           ((QuadProcessor)pp).validate(r,s,t);
	            }
			}
		}
		
		if(listener != null){
					
			listener.afterAllSubProcessorCalls();
		}
	}
	
	public final void executeWorker(R r,S s, T t){
		Processor.ActionableRules[] actionableRulesArr = getActionableRules();	
		int size = actionableRulesArr.length;
		Processor.ActionableRules actionableRules = null;
		for(int i=0;i < size;i++) {
			actionableRules = actionableRulesArr[i];
			try {
				actionableRules.getActionable().invoke(worker, r, s,t,actionableRules.getRules(),getScoreBook(),getErrorHamper());
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				// A timeout thrown inside a rule method is rethrown as a new TimeOutError with the
				// same message, which ends the loop and skips the remaining rules; any other
				// failure is logged and the next rule runs.
				if(e.getCause() instanceof TimeOutError){
					System.err.println("caught timeout");
					throw new TimeOutError(e.getCause().getMessage());
				}
				logger.error(e,e);
			}//try catch block
		}//for loop
	}//method exec
}
