/*
 * Wraps a single Data item as a DataSetBX. If the payload is a BaseX Array, its members are
 * flattened by DataSetBXBAS.addFlattened into one Value; any other payload gives an empty value.
 * The Data reference is kept until release.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;

import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.array.Array;

/**
 * General implementation for data of any data-type that resides under a single container.
 * */
public class SimpleDataSetBX extends DataSetBX implements DataSet {

	private Data data;
	public SimpleDataSetBX(Data data){
		// The value comes from a static helper because it must be passed to super before any field
		// can be set.
		super(null, SimpleDataSetBX.getValue(data));
		this.data = data;
	}

	private static Value getValue(Data data){
		Object o = data.getData();
		if(o instanceof Array){
			Array nextArray = (Array)o;

			ValueBuilder vb  = new ValueBuilder();
			
			DataSetBXBAS.addFlattened(vb, nextArray);
			
			return vb.value();
		}
		return new ValueBuilder().value();
	}

	@Override
	public void release() {
		this.data = null;
	}
}
