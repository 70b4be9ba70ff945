package com.valrotra.jCComponents.api;

/**
 * The API an OIM JSON engine validates against.
 */
public interface JSONApi extends API {

}
