/*
 * Records which aspects and dimensions a table node qualifies. It is filled from TableAspect
 * entries through populate and from a parent diary through inherit. It is then queried by aspect,
 * by dimension, or for the TableAspect entries of one value type.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;
import java.util.Set;

public interface AspectDiary {

	public void inherit(final AspectDiary parent);

	public Set<Aspect> getQualifiedNonDimensionalAspects();

	public Set<QName> getQualifiedDimensions();

	public Set<Aspect> getQualifiedAspects();

	public void populate(final TableAspect tAspect);

	public boolean hasAspect(final Aspect aspect);

	public boolean hasDimension(final QName qn);

	public <X> List<TableAspect<X>> getTableAspects(final Class<X> type);

}
