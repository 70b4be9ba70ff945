/*
 * Processor that is also a data-set Bindable, so its result can be supplied as a binding.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;

public interface FallbackValueProcessor extends FProcessor, Bindable<DataSet>{

}
