/*
 * Finds units within each instance that share a limited primary key and passes each such group to
 * the inherited cartesian processing. validate walks the instances and reads each one's keys,
 * counts the repeated keys with _compare, then fetches the units for each repeated key and its
 * count.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSimpleSelfJoinProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UnitSelfJoinProcessor<R extends Unit> extends AbstractSimpleSelfJoinProcessor<Unit>{

	private int index = -1;

	private Map<String,Integer> map = null;
	public UnitSelfJoinProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		long start = System.currentTimeMillis();

		XBRLApi api = (XBRLApi)getApi();
		Iterator<Instance> itr = api.getInstances();
		Map<Long,Short> dupLPkeys = Collections.EMPTY_MAP;
		Instance instance = null;
		Iterator<Long> iter = null;
		while(itr.hasNext()){
			instance = itr.next();
			iter = api.getLimitedPKeyUnits(instance);
			dupLPkeys = _compare(iter);
			for(Map.Entry<Long, Short> entry : dupLPkeys.entrySet()){
				// The count from _compare goes along with the key, so the lookup is told how many
				// units to expect for that key.
				Unit[] units =  api.getUnitByLimitedPKeys(entry.getKey(),entry.getValue(),instance);
				super.cartesianProcessor(units);
			}
		}	
	}

	/**
	 * Counts runs of equal neighbouring keys. The first match stores 2 and each further match adds
	 * one, so 5,5,5,7 gives {5=3}. Equal keys that are not next to each other, as in 5,7,5, are
	 * not counted, and an empty iterator gives an empty map.
	 */
	private <X extends Comparable<X>>  Map<X,Short> _compare(Iterator<X> iterator) {
		Map<X,Short> map = new HashMap<>(10);
		Short ss = null;
		X os = null;
		X ps = null;
		if(iterator.hasNext())
			os = iterator.next();
		while(iterator.hasNext()){
			ps = iterator.next();
			if(os.compareTo(ps) == 0 ){
				ss = map.get(os);
				if( ss == null )
					map.put(os, (short)2);
				else
					map.put(os, ++ss);
			}
			os = ps;
		}
		return map;
	}


	@Override
	public int getIteratorPosition() {
		return index;
	}

}
