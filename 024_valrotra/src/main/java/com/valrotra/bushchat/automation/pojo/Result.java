/*
 * Pairs a string value with a ResultTypeEnum that classifies it. A plain holder with getters and
 * setters; both fields stay null until set.
 */
package com.valrotra.bushchat.automation.pojo;

import com.valrotra.bushchat.automation.ResultTypeEnum;

public class Result {
    
    private String value;
    
    private ResultTypeEnum resultTypeEnum;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ResultTypeEnum getResultTypeEnum() {
        return resultTypeEnum;
    }

    public void setResultTypeEnum(ResultTypeEnum resultTypeEnum) {
        this.resultTypeEnum = resultTypeEnum;
    }

}
