/*
 * Variable processor for general variables; it adds no members.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;

public interface GVProcessor extends VariableProcessor<GeneralVariable>{

}
