package com.valrotra.verify.utils;

/**
 * A filter applies to an aspect that the aspect model of its variable set does not have.
 */
@SuppressWarnings("serial")
public class AspectModelMismatchException extends Exception {
}
