/*
 * Finds groups of facts that may clash within each instance and passes each group to the inherited
 * cartesianProcessor. For every instance, the sequence of limited primary keys is scanned by
 * _compare, and each key that repeats is turned back into its facts, which are processed as one
 * group. Each instance then gets one more pass. If the score book holds sets of contexts for the
 * instance's group identifier, facts are grouped by those context sets. Otherwise they are grouped
 * by the score book's unit sets.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSimpleSelfJoinProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactSelfJoinProcessor<R extends Fact> extends AbstractSimpleSelfJoinProcessor<Fact>{
		
		private int index = -1;
		private static final Logger logger = LogManager.getLogger(FactSelfJoinProcessor.class);
		private Map<String,Integer> map=null; 
		

		public FactSelfJoinProcessor(Engine engine, Worker worker){
			super(engine,worker);			
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void validate() {
			
			long start = System.currentTimeMillis();
			XBRLApi api = (XBRLApi)this.getApi();
			Iterator<Instance> itr = api.getInstances();
			
			// This starts as an empty map so that the closing log line still works when there are
			// no instances. After the loop, it holds only the duplicate keys of the last instance.
			Map<Long,Short> dupLPkeys=Collections.EMPTY_MAP;
			Instance instance =null; 
			Iterator<Long> iter = null;
			while(itr.hasNext()){
				instance = itr.next();
				iter = api.getLimitedPKeyFacts(instance);
				// Each map entry pairs a repeated key with its number of occurrences, which is
				// passed along with the key to fetch exactly that group of facts.
				dupLPkeys = _compare(iter);
				for(Map.Entry<Long, Short> entry : dupLPkeys.entrySet()) {
					Fact[] facts = api.getFactByLimitedPKeys(entry.getKey(),entry.getValue(),instance);
					super.cartesianProcessor(facts);					
				}
				
				Set<Set<String>> sequalContexts = this.getScoreBook().getSequalContext(instance.getGroupIdentifier());				
				if(sequalContexts==null || sequalContexts.isEmpty()){
					Set<Set<String>> sequalUnits = this.getScoreBook().getSequalUnit(instance.getGroupIdentifier());
					
					for(Set<String> units: sequalUnits){						
						Iterator<Fact> facts = api.getFactsByUnits(instance, units);
						super.cartesianProcessor(facts);
					}					
				}else{
					
					for(Set<String> contexts: sequalContexts){
						Iterator<Fact> facts = api.getFactsByContexts(instance, contexts);
						super.cartesianProcessor(facts);
					}
				}				
				
			}
			// The first number reports the duplicate keys of the last instance only. The second
			// number is the elapsed time in milliseconds.
			logger.info(dupLPkeys.size()+" "+(System.currentTimeMillis()-start));
					
		}
		
		/**
		 * Counts runs of equal neighbouring values, so equal keys must come out of the iterator
		 * next to each other. For example, 5,5,5,7 gives {5=3}, while 5,7,5 gives an empty map.
		 * Keys that appear once are never entries, and an empty iterator gives an empty map.
		 */
		private <X extends Comparable<X>> Map<X,Short> _compare(Iterator<X> iterator){
			Map<X,Short> map = new HashMap<X,Short>(10);
			Short s= null;
			X prev = null;
			X next = null;
			if(iterator.hasNext())
				prev = iterator.next();					
			while(iterator.hasNext()){
				next = iterator.next();
				if(prev.compareTo(next) == 0){
					s = map.get(prev);
					if(s==null)
						map.put(prev, (short)2);
					else
						map.put(prev, s=(short)(s.shortValue()+1));
				}
				prev=next;
			}			
			return map;
		}

		@Override
		public int getIteratorPosition() {
			return index;
		}
	}
