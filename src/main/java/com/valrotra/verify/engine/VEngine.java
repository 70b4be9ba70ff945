package com.valrotra.verify.engine;

import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

/**
 * Generic Veery Engine
 */
public abstract class VEngine implements Engine {

	/**
	 * Set of flagged Specification that this engine has to check for
	 */
	private Set<Specification> specificationSet = null;

	/**
	 * Score book assigned by the engine to be executed.
	 */
	private ScoreBook scoreBook = null;

	/**
	 * rule registry that is assigned to this engine
	 */
	private RuleRegistry ruleRegistry = null;

	/**
	 * Hamper that is assigned to be processed by this engine
	 */
	private ErrorHamper errorHamper = null;

	/**
	 * Listener that would be notified when a rule is actionable.
	 */
	private ActionableRuleListener arl;

	/**
	 * Access the Error Hamper that is used for this engine
	 * 
	 * @return error hamper of the engine
	 */
	@Override
	public ErrorHamper getErrorHamper() {
		return errorHamper;
	}

	/**
	 * Set the error hamper to validate this instance document
	 * 
	 * @param errorHamper error hamper that is passed from the control to the engine
	 */
	@Override
	public void setErrorHamper(final ErrorHamper errorHamper) {
		this.errorHamper = errorHamper;
	}

	/**
	 * 
	 * Get the curretn score book maintained by the control
	 * 
	 * @return Score book that is assigned to this engine
	 */
	@Override
	public ScoreBook getScoreBook() {
		return scoreBook;
	}

	/**
	 * Set the current score Book for this engine
	 * 
	 * @param scoreBook Score book that is passed from the control to engine
	 */
	@Override
	public void setScoreBook(final ScoreBook scoreBook) {
		this.scoreBook = scoreBook;
	}

	/**
	 * Access the rule registry assigned to be used for this engine
	 * 
	 * @return rule registry assigned to this engine
	 */
	@Override
	public RuleRegistry getRuleRegistry() {
		return ruleRegistry;
	}

	/**
	 * Set the rule registry to be used for validating this engine
	 * 
	 * @param ruleRegistry rule registry passed from the control to engine
	 */
	@Override
	public void setRuleRegistry(final RuleRegistry ruleRegistry) {
		this.ruleRegistry = ruleRegistry;
	}

	/**
	 * Set the specification that is flagged for checking and processing.
	 * 
	 * @param specificationSet set of specification that engine is supposed to check
	 */
	@Override
	public void setFlaggedSpecification(final Set<Specification> specificationSet) {
		this.specificationSet = specificationSet;
	}

	/**
	 * Access the configured rules flagged to get checked from this engine
	 * 
	 * @return Rule that are registered for this engine
	 */
	@Override
	public Set<Specification> getFlaggedSpecification() {
		return specificationSet;
	}

	/**
	 * start performing the actual process
	 * 
	 * @param v validator
	 */
	@Override
	public void start(final Validator v) {
		// The order matters: the engine must be set before the tree is built, and the tree must be
		// built before validation.
		v.setEngine(this);
		v.generateProcessTree();
		v.validate();
		// stop runs only when validate returns normally; if it throws, the scores are not flushed.
		stop();
	}

	/**
	 * stop method after it's job is done
	 */
	private void stop() {
		// Flushing clears every worker's scores, including global ones, but leaves the kept
		// entries and the duplicate data untouched. It throws if no score book was set.
		this.getScoreBook().flush();
	}

	/**
	 * Return the ActionableRuleListener.
	 * 
	 * @return ActionableRuleListener instance
	 */
	@Override
	public ActionableRuleListener getActionableRuleListener() {
		return arl;
	}

	/**
	 * Set the ActionableRuleListener.
	 * 
	 * @param l ActionableRuleListener instance.
	 */
	@Override
	public void setActionableRuleListener(ActionableRuleListener l) {
		arl = l;
	}
}
