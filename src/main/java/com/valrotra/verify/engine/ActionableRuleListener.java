/*
 * Callback that is handed a rule and answers with a boolean.
 */
package com.valrotra.verify.engine;

import com.valrotra.verify.resources.Rule;

public interface ActionableRuleListener {
    public boolean onRuleAppropriation(Rule rule);
}
