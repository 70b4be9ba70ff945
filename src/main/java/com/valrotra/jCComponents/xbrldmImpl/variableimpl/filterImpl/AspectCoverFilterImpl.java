/*
 * Holds the parts of an aspect cover filter as three lists in fields on this object: the aspects
 * covered, the dimensions named and the dimensions excluded. Every setter keeps the caller's list
 * itself, and every getter hands back the live field, so whoever fills a list owns it.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;

import java.util.Collections;
import java.util.List;

/**
 * implimentation for AspectCoverFilterImpl
 * 
 * Xml Example
 * <acf:aspectCover> <acf:aspect>period</acf:aspect> <acf:dimension> <acf:qname>eg:d</acf:qname>
 * </acf:dimension> </acf:aspectCover>
 */
public class AspectCoverFilterImpl extends AbstractFilterImpl implements AspectCoverFilter {

	private static final long serialVersionUID = 1L;
	/**
	 * Each list starts as the shared Collections.EMPTY_LIST; the resolver tests for that instance and
	 * swaps in a modifiable list before adding.
	 */
	@SuppressWarnings("unchecked")
	private List<AspectCoverEnum> aspects = Collections.EMPTY_LIST;
	/**
	 * Like aspects, this starts as the immutable shared empty list, so calling add on what
	 * getDimension returns before any setter runs throws UnsupportedOperationException.
	 */
	@SuppressWarnings("unchecked")
	private List<QNameModel> dimensions = Collections.EMPTY_LIST;
	@SuppressWarnings("unchecked")
	private List<QNameModel> excludeDimensions = Collections.EMPTY_LIST;

	public AspectCoverFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AspectCoverFilterImpl(String storeType) {
		super(storeType);
	}

	/**
	 * A null argument is stored as is, so getAspect then returns null rather than an empty list.
	 */
	@Override
	public void setAspect(List<AspectCoverEnum> aspects) {
		this.aspects = aspects;
	}

	@Override
	public List<AspectCoverEnum> getAspect() {
		return aspects;
	}

	@Override
	public void setDimension(List<QNameModel> dimensions) {
		this.dimensions = dimensions;
	}

	@Override
	public List<QNameModel> getDimension() {
		return dimensions;
	}

	@Override
	public void setExcludeDimension(List<QNameModel> excludeDimensions) {
		this.excludeDimensions = excludeDimensions;
	}

	@Override
	public List<QNameModel> getExcludeDimension() {
		return excludeDimensions;
	}
}
