/*
 * Looks, per instance, for contexts that share the same limited primary key and so count as
 * self-equal. Keys that repeat in the API's key iterator are counted. A group larger than the
 * policy threshold yields one warning at the first matching context. Smaller groups are fetched in
 * full and handed to the inherited cartesian processing.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSimpleSelfJoinProcessor;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextSelfJoinProcessor<R extends Context> extends AbstractSimpleSelfJoinProcessor<Context> {
	private static Logger logger = LogManager.getLogger(ContextSelfJoinProcessor.class);

	public ContextSelfJoinProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * For each grain identifier search self-equal contexts.
	 * When threshold value is exceeded by the number of self-equal contexts found for a particular grain identifier,
	 * Warning is hoarded for that grain identifier.
	 */
	@Override
	public void validate() {
		long l = System.currentTimeMillis();
		XBRLApi api = (XBRLApi) getApi();
		Iterator<Instance> itr = api.getInstances();
		Map<Long, Short> dupLPkeys = Collections.EMPTY_MAP;
		Context[] context = null;
		Instance instance = null;
		Iterator<Long> iter = null;
		while (itr.hasNext()) {
			instance = itr.next();
			// _compare only counts equal keys that arrive next to each other, so the order of this
			// iterator decides which duplicates are found.
			iter = api.getLimitedPKeyContexts(instance);
			dupLPkeys =_compare(iter);
			for (Map.Entry<Long, Short> entry : dupLPkeys.entrySet()) {
				short dupKeySize = entry.getValue();
				try {
					if (dupKeySize > getScoreBook().getVeeryPolicy().getSEqualThreshold()) {

						// Only one context is fetched here, since the warning needs just a
						// location and an id.
						context =
								api.getContextByLimitedPKeys(entry.getKey(), (short) 1, instance);
						getErrorHamper().getHamper().get(Specification.XBRL)
					    	.hoardWarning("000", context[0].getLineNumber(), context[0].getColNumber(), "S-Equal context exceeded threshold value : " +
							getScoreBook().getVeeryPolicy().getSEqualThreshold()+" contextId : "+context[0].getId(), null, getScoreBook().getSystemId(instance));

					} else {

						Context[] contexts = api.getContextByLimitedPKeys(entry.getKey(), entry.getValue(),instance);
						super.cartesianProcessor(contexts);

					}

				} catch (NoSuchPropertyException e) {
					// A missing property only skips this key; the remaining keys and instances are
					// still checked.
					logger.error(e,e);
				}
			}
		}
	}

    /**
     * Counts runs of equal neighbours: keys 5, 5, 5, 7, 9, 9 give {5=3, 9=2}. A key with no equal
     * neighbour is absent, and an empty iterator gives an empty map.
     */
    private <X extends Comparable<X>> Map<X,Short> _compare(Iterator<X> iterator){
		Map<X, Short> map = new HashMap<>(10);
		Short s=null;
		X prev=null,next=null;
		//get first element
		if(iterator.hasNext()){
			prev =iterator.next();
		}
		while(iterator.hasNext()){
			next=iterator.next();
			if(prev.compareTo(next) == 0){
				s= map.get(prev);
				if(s==null){
					// The first repeat of a key means two occurrences, hence the start value of 2.
					map.put(prev, (short)2);
				}else{
					map.put(prev,s=(short)(s+1));
				}
			}
			prev=next;
		}
		return map;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
