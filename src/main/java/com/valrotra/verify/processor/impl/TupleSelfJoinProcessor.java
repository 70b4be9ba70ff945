/*
 * Finds, in each instance, tuples that share a limited primary key and sends each such group
 * through the parent's cartesianProcessor. validate reads the key stream per instance, _compare
 * turns it into a map from each repeated key to a count, and that key and count are then used to
 * fetch the tuple array for the group.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSimpleSelfJoinProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TupleSelfJoinProcessor<R extends Tuple> extends AbstractSimpleSelfJoinProcessor<Tuple> {
    
    private int index = -1;
    private final static Logger logger = LogManager.getLogger(TupleSelfJoinProcessor.class);
    private Map<String, Integer> map = null;

    public TupleSelfJoinProcessor(Engine engine, Worker worker) {
        super(engine, worker);
    }

    @Override
    public void validate() {
        long start = System.currentTimeMillis();
        XBRLApi api = (XBRLApi) getApi();
        Iterator<Instance> itr = api.getInstances();
        
        // Starts as the empty map so the final log line works when there are no instances; after
        // the loop it holds only the last instance's map, which is the size logged.
        Map<Long, Short> dupLPkeys = Collections.EMPTY_MAP;
        Instance instance = null;
        Iterator<Long> iter = null;
        
        while (itr.hasNext()) {
             instance = itr.next();
             iter = api.getLimitedTupleKeyTuple(instance);
             dupLPkeys =  _compare(iter);
                for(Map.Entry<Long, Short> entry : dupLPkeys.entrySet()) {
                    Tuple[] tuples = api.getTupleByLimitedPKeys(entry.getKey(), entry.getValue(), instance);
                    super.cartesianProcessor(tuples);
                }
        }
        
        logger.info(dupLPkeys.size() + " " + (System.currentTimeMillis() - start));
    }

    /**
     * Counts runs of equal consecutive keys; maps each repeated key to its occurrence count.
     */
    @SuppressWarnings("unchecked")
    private <X extends Comparable<X>> Map<X, Short> _compare(Iterator<X> iterator) {
        Map<X, Short> map = new HashMap<X, Short>(10);
        Short s = null;
        X prev = null;
        X next = null;

        // Only neighbouring keys are compared, so repeats are found only when the iterator yields
        // equal keys next to each other: keys 1,1,2,3,3,3 give {1=2, 3=3}, while 1,2,1 gives an
        // empty map. An empty iterator skips both steps and returns an empty map.
        if (iterator.hasNext()) {
            prev = iterator.next();
        }
        while (iterator.hasNext()) {
            next = iterator.next();
            if (prev.compareTo(next) == 0) {
                s = map.get(prev);
                if (s == null) {
                    map.put(prev, (short) 2);
                } else {
                    map.put(prev, s = (short) (s + 1));
                }
            }
            prev = next;
        }
        return map;
    }

    @Override
    public int getIteratorPosition() {
        return this.index;
    }

}
