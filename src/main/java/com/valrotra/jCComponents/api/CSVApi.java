package com.valrotra.jCComponents.api;

/**
 * The API an OIM CSV engine validates against.
 */
public interface CSVApi extends API {

}
