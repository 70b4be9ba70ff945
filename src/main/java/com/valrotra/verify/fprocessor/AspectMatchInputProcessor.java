/*
 * Contract for finding input facts that match a concept name, context and unit; the lookup may
 * throw IOException, which callers must handle.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.io.IOException;
import java.util.List;

public interface AspectMatchInputProcessor {
	
	public List<Fact> getAspectMatchedInputFacts(QName conceptName,Context context,Unit unit) throws IOException ;

}
