/*
 * Holds the collaborators of a validation run as settable properties (error hamper, API, score
 * book, rule registry, flagged specifications and an actionable-rule listener) and runs it through
 * start with a validator.
 */
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.api.API;
import com.valrotra.verify.registry.RuleRegistry;
import com.valrotra.verify.utils.Specification;

import java.util.Set;

public interface Engine {
    public ErrorHamper getErrorHamper();

    public void setErrorHamper(ErrorHamper errorHamper);

    /**
     * The caller chooses the API subtype through the type parameter, so the cast is unchecked.
     */
    public <X extends API> X getApi();

    public <X extends API> void setApi(X api);

    public ScoreBook getScoreBook();

    public void setScoreBook(ScoreBook scoreBook);

    public RuleRegistry getRuleRegistry();

    public void setRuleRegistry(RuleRegistry ruleRegistry);

    public void setFlaggedSpecification(Set<Specification> flaggedSpecification);

    public Set<Specification> getFlaggedSpecification();

    public void start(Validator validator);

    public void setActionableRuleListener(ActionableRuleListener arl);

    public ActionableRuleListener getActionableRuleListener();

}
