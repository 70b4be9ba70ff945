/*
 * Wraps another data set and passes iteration, sizing and release through to it. It changes one
 * thing: how the current item is handed to a query. `next` records the item it returns.
 * `getBinding` then turns a BaseX array payload into either its first member or a flattened
 * sequence. The group setting is cleared after each binding. The wrapped set must be non-null,
 * because the constructor reads its size straight away.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;
import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.Collection;

import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.array.Array;
import org.basex.query.value.item.Item;

public class DataSetBXBAS implements DataSet{

	private long size = 0;
	private DataSet ds = null;
	private boolean bindAsGroup = false;

	private Data nextData = null;

	public DataSetBXBAS(DataSet dataset) {
		this.ds = dataset;
		// The size is read once here, so later changes in the wrapped set's size are not seen by
		// `getSize`.
		size = ds.getSize();
	}

	public void render() {
		if( ds != null ){
			ds.render();
		}
	}

	public String serialize() {
		if( ds != null ) return ds.serialize();
		return null;
	}

	public void bindAsGroup(boolean status) {
		bindAsGroup = status;
	}

	/**
	 * Unwraps the item from the last `next` call, or returns null before any `next` call. An array
	 * payload is flattened when group binding is on or the array is empty; otherwise its first
	 * member is returned. For example, [[1,2],3] gives the sequence 1,2,3 as a group, or the array
	 * [1,2] alone. Any other payload is returned unchanged.
	 */
	public Object getBinding() {
		Object obj = null;
		if( nextData != null){
			obj = nextData.getData();
			if( obj instanceof Array ){
				Array nextArray = (Array)obj;
				// The empty-array case goes through flattening, which yields an empty sequence
				// instead of calling get(0) on an empty array.
				if( bindAsGroup || nextArray.size() == 0 ){
					ValueBuilder vb = new ValueBuilder();
					addFlattened( vb, nextArray );
					obj = vb.value();
				}
				else{
					obj = nextArray.get(0);
				}
			}
		}
		// Group binding lasts for a single call, so callers must set it again before each binding.
		bindAsGroup( false );
		return obj;
	}

	/**
	 * Indicates if this data set is empty, that means the set has no any item.
	 * @return true if is empty, false else
	 */
	public boolean isEmpty(){
		return ds.isEmpty();
	}

	public <X> X getValue(){
		throw new UnsupportedOperationException();
	}

	public <X> Collection<X> getValues(){
		throw new UnsupportedOperationException();
	}

	public void reset() {
		ds.reset();
	}
	public void release() {
		if( ds != null ) ds.release();
	}

    public long getSize(){
    	return size;
    }
    public boolean hasNext() {
		return ds.hasNext();
	}
    public Data next() {
		nextData = ds.next();
		return nextData;
	}
    public void remove() {
    	throw new UnsupportedOperationException();
	}
    public DataSet clone() {
    	// The clone shares the wrapped set and the flag, but not the current item, so its
    	// `getBinding` returns null until its own `next` call.
    	DataSet cl = new DataSetBXBAS(this.ds);
    	cl.bindAsGroup(bindAsGroup);
    	return cl;
	}

    public int hashCode(){
    	// Equality and hash are both based on the identity of the wrapped set, so two wrappers of
    	// the same set are equal.
    	return System.identityHashCode(ds);
    }
    public boolean equals(Object obj){
    	if( obj != null && obj instanceof DataSetBXBAS ){
    		DataSetBXBAS temp = (DataSetBXBAS)obj;
    		if( temp.ds == this.ds )
    			return true;
    		return false;
    	}
    	return false;
    }

    public void queryPlan(){
    	ds.queryPlan();
    }

    // Adds all items of the array members to the builder, descending into nested arrays.
    public static void addFlattened( ValueBuilder vb, Array arr ){
    	for( Value val : arr.members()  ) {
			for( Item it : val ){
				if( it instanceof Array )
					addFlattened( vb, (Array)it );
				else
					vb.add( it );
			}
		}
    }

	public boolean isBindableAsGroup() {
		return true;
	}
}
