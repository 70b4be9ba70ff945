/*
 * An Error subclass that adds no fields, constructors or methods; because it extends Error rather
 * than Exception, a catch of Exception does not stop it.
 */
package com.valrotra.verify.utils;

public class InvalidResourcesDataError extends Error {

}
