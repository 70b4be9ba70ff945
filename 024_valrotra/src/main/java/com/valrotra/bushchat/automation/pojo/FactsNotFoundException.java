/*
 * Checked exception whose message puts a fixed label in front of the given text.
 */
package com.valrotra.bushchat.automation.pojo;

public class FactsNotFoundException extends Exception {
    
    public FactsNotFoundException(String message) {
        super(new StringBuilder("This fact invalid in bushchat o/p :- ").append(message).toString());
    }

}
