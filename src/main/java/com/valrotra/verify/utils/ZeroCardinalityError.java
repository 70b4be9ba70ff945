/*
 * An Error subclass with no members of its own, so a catch of Exception does not intercept it.
 */
package com.valrotra.verify.utils;

public class ZeroCardinalityError extends Error {

}
