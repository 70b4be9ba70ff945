/*
 * Pairs items of one collection with each other and runs each of the worker's rule methods on
 * every pair. Both cartesianProcessor forms choose the pairs, from a paged Book or from an array,
 * and hand each pair to executeWorker, which calls the rule methods by reflection.
 */
package com.valrotra.verify.processor;

import com.valrotra.jCComponents.util.book.Book;
import com.valrotra.jCComponents.util.book.Page;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.worker.Worker;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractSimpleSelfJoinProcessor<R> extends AbstractProcessor implements SelfJoinProcessor<R> {
	
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(AbstractSimpleSelfJoinProcessor.class);
	
	/**
	 * Read once, right after the superclass constructor returns; executeWorker loops over this
	 * array and size rather than fetching the rules on each call.
	 */
	private Processor.ActionableRules[] actionableRulesArr = super.getActionableRules();
	private final int size = actionableRulesArr.length;
	
	public AbstractSimpleSelfJoinProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}	
	
	public void registerSubProcessor(Processor sub) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void process(final R r, final R s) {
		executeWorker(r, s);
	}

	@Override
	public abstract int getIteratorPosition();
	
	@Override
	public final void cartesianProcessor(Iterator<R> primary) {
		System.currentTimeMillis();
		Book<R> pBook = (Book<R>)primary; 
		pBook.setAutoPageTrigger(false);
		Book<R> secondary = pBook.clone();
		for(int j=0;j<pBook.getTotalPages();j++){
			Page<R> pPage = pBook.getNextPage(j+1);
			int pPageNumber = pPage.getPageNumber();
			for(int i =0;i<pPageNumber;i++){
				Page<R> sPage = secondary.getNextPage(i+1);					
				executePage(pPage,sPage);
				if(!secondary.hasPage())break;
			}
			if(pBook.hasPage())secondary.reset();
		}
	}
	
	/**
	 * On the same page the inner index starts just after the outer one, so three items give (0,1),
	 * (0,2), (1,2); two different pages pair every item with every item.
	 */
	private final void executePage(Page<R> pPage, Page<R> sPage){
		System.currentTimeMillis();
		R[] pDataList = (R[]) pPage.getDataSet();
		int pSize = pDataList.length;
		int pPageNumber = pPage.getPageNumber();
		R[] sDataList = (R[]) sPage.getDataSet();
		int sSize = sDataList.length;
		int sPageNumber = sPage.getPageNumber();
		int sIndex = 0;
		for(int pIndex = 0;pIndex < pSize; pIndex ++ ){					
			for(sIndex = (pPageNumber == sPageNumber)?pIndex + 1:0; sIndex < sSize;sIndex ++){
				executeWorker(pDataList[pIndex],sDataList[sIndex]);
			}
		}		
	}
	
	/**
	 * Each unordered pair is passed once and no item is paired with itself: four items give six
	 * calls, and fewer than two give none.
	 */
	public void cartesianProcessor(R[] items) {
			int pLen = items.length;					
			for(int pIndex = 0;pIndex < pLen; pIndex ++ ){					
				for(int sIndex = pIndex + 1;sIndex < pLen;sIndex ++){
					executeWorker(items[pIndex],items[sIndex]);
				}
			}		
	}
	
	/**
	 * Method.invoke wraps anything the rule method throws, so every such failure is logged and the
	 * loop goes on to the next rule.
	 */
	public final void executeWorker(R r, R s){
		Processor.ActionableRules actionableRules = null;
		for(int i=0;i < size;i++) {
			actionableRules = actionableRulesArr[i];
			try {				
				actionableRules.getActionable().invoke(worker, r, s,actionableRules.getRules(),getScoreBook(),getErrorHamper());
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				logger.error(e,e);
			} 	
		}
	}
}
