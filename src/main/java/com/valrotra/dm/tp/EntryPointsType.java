package com.valrotra.dm.tp;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry points of a taxonomy package.
 */
public class EntryPointsType {

	private final List<EntryPointType> entryPoint = new ArrayList<EntryPointType>(1);

	public List<EntryPointType> getEntryPoint() {
		return entryPoint;
	}
}
