/*
 * Marks a data-set Bindable used as a local parameter; it declares no members.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;

public interface LocalParameter extends Bindable<DataSet>{

}
