/*
 * Collects the list of strings a document extends, in the order they are added. The getter returns
 * the same list that addStringItem appends to.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Extends;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.ArrayList;
import java.util.List;

public class ExtendsImpl  extends AbstractMetaDataCSVEntity implements Extends{

	public ExtendsImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * An ArrayList, so duplicates and null items are kept as given.
	 */
	protected List<String> stringArray = new ArrayList<String>();

	 @Override
	 public void addStringItem(String item){
		 stringArray.add(item);
	 }
	 /**
	 * @return the extendedList
	 */
	public List<String> getExtendedList() {
	    // Returns the live list; changes made by callers are seen by this object.
	    return stringArray;
	}
}
