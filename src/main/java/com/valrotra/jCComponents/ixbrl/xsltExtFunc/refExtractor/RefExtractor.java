/*
 * Contract for objects that return the set of references found in a resource.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.refExtractor;

import java.util.Set;

public interface RefExtractor {


  Set<String> extract();

}
