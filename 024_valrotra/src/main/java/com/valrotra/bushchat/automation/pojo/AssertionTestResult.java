/*
 * Holds the outcome of one assertion: its ID and how many times it was satisfied and not
 * satisfied. All three values are kept as strings and set through plain setters.
 */
package com.valrotra.bushchat.automation.pojo;

public class AssertionTestResult {
    
    private String assertionID;

    private String countSatisfied;

    private String countNotSatisfied;

    public String getAssertionID() {
        return assertionID;
    }

    public void setAssertionID(String assertionID) {
        this.assertionID = assertionID;
    }

    public String getCountSatisfied() {
        return countSatisfied;
    }

    public void setCountSatisfied(String countSatisfied) {
        this.countSatisfied = countSatisfied;
    }

    public String getCountNotSatisfied() {
        return countNotSatisfied;
    }

    public void setCountNotSatisfied(String countNotSatisfied) {
        this.countNotSatisfied = countNotSatisfied;
    }

    @Override
    public String toString() {
        return new StringBuilder("[").append(assertionID).append(";").append(countSatisfied).append(";").append(countNotSatisfied).append("]").toString();
    }

}
