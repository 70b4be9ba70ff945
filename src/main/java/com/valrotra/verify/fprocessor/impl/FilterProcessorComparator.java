package com.valrotra.verify.fprocessor.impl;

import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

import java.util.Comparator;

/**
 * Orders filter processors so that aspect containers come first, sorted by aspect.
 */
public class FilterProcessorComparator implements Comparator<FilterProcessor<?>>{

	private static FilterProcessorComparator instance = null;

	private FilterProcessorComparator(){

	}

	public static FilterProcessorComparator getComparator(){
		if(instance==null){
			instance = new FilterProcessorComparator();
		}
		return instance;
	}

	@Override
	public int compare(FilterProcessor<?> o1, FilterProcessor<?> o2){
		// Any aspect container sorts before any other processor; two containers are ordered by
		// their aspects' natural order.
		if(o1 instanceof AspectContainer){
			if(o2 instanceof AspectContainer){
				return ((AspectContainer)o1).getAspect().compareTo(((AspectContainer)o2).getAspect());
			}
			else{
				return -1;
			}
		}
		else{
			// A non-container compares greater than a container and equal to another non-container.
			return (o2 instanceof AspectContainer) ? 1 : 0;
		}
	}
}
