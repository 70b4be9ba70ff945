package com.valrotra.verify.fprocessor.workflow;

/**
 *
 * This lets you know when fact processing starts and after fact processing is
 * done this is where you can start doing cross dataset work such as transfering
 * facts from one dataset to the other
 *
 */
public interface WorkflowExecuterListener {

    /**
     * Called around fact variable processing, once before it starts and once after it ends.
     */
    public void beforeProcessFactVariables();

    public void afterProcessFactVariables();

}
