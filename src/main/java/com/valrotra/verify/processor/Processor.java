/*
 * Sets the contract each processor keeps: access to the shared score book, error hamper, rule
 * registry and API, a worker whose rule methods are run, a tree of sub-processors with parent
 * links, and an optional listener around the sub-processor calls. ActionableRules ties one worker
 * method to the rules it is called with.
 */
package com.valrotra.verify.processor;

import com.valrotra.jCComponents.api.API;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.Worker;

import java.lang.reflect.Method;
import java.util.List;

public interface Processor {
	void registerSubProcessor(Processor sub);
	<X extends API> X getApi();
	ScoreBook getScoreBook();
	boolean checkSpecification(Specification specification);
	void setWorker(Worker worker) ;
	Worker getWorker();	
	List<Processor> getSubProcessor();
	boolean isProcessorTreeExecutable();
	ActionableRules[] getActionableRules();
	RuleRegistry getRuleRegistry();
	ErrorHamper getErrorHamper();
	public int getIteratorPosition();
	public Processor getParent();
	public void setParent(Processor parent);
	

	/**
	 * One entry per rule method; the abstract processors invoke getActionable() on the worker by
	 * reflection and pass getRules() among the arguments.
	 */
	public class ActionableRules  implements Comparable<ActionableRules>{
		
		private Method actionable;
		private Rule[] rules;
		
		public ActionableRules(Method actionable, Rule[] rules){
			this.actionable = actionable;
			this.rules = rules;
		}
		
		public Method getActionable() {
			return actionable;
		}
		public Rule[] getRules() {
			return rules;
		}

		@Override
		public int compareTo(ActionableRules acR) {
			// Orders by method name alone, so sorting gives name order, and two methods that share
			// a name, such as overloads, compare as equal.
			return actionable.getName().compareTo(acR.getActionable().getName());
		}	
		
	}
	void registerSubProcessorListener(SubProcessorListener listener);
	SubProcessorListener getSubProcessorListener();
	
	
}
