/*
 * A formula processor for one table cell. It receives x, y and z bindings, the dimensions in use,
 * and the fact ids found in footnote locators through separate setters.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.FProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;

import java.util.Set;

public interface CellProcessor<T> extends FProcessor {

	public void setX(final Bindable<T> x);

	public void setY(final Bindable<T> y);

	public void setZ(final Bindable<T> z);

	public void setUsedDimensions(final Set<QName> dimensions);

	public void setFactIdsInFootnoteLocators(final Set<String> factIdsInFootnoteLocators);

}
