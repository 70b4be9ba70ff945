package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.utils.CyclicReferenceException;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactGrammarTupleWorker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public class  FactGrammarTupleWorkerImpl implements FactGrammarTupleWorker {
	
	/**
	 * Only facts without a parent tuple of their own are checked. The fact is flagged if it
	 * appears among the element refs of parentTuple's grammar.
	 */
	@Override
	public void chkFI126Actionable(Fact f, GrammarStore grammar, Fact parentTuple, 
		Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(f.getParentTuple() != null){
			return;
		}
		//check if the parent tuple is the global scope of the declared concept...
		List<QName> refs = Collections.emptyList();
		// A cyclic reference in the schema ends the check with nothing reported.
		try {
			refs = grammar.getElementRefs(parentTuple.getLocalNamespace(), parentTuple.getLocalName());
		} catch (CyclicReferenceException e) {
			// Something is not allowed in the schema definitions for this to happen
			//  So everything cannot be O.K. though we report nothing here!
			return;
		}
		Iterator<QName> iterator = refs.iterator();
		while( iterator.hasNext() ){ //refs are the tuples declared at a global scope
			QName qname = iterator.next();
			if( f.getLocalNamespace().equals( qname.getNamespaceURI() ) && f.getLocalName().equals( qname.getLocalPart() ) ){
				// The score book is marked before the error is lodged.
				scoreBook.setGlobalScopeOfTuplesFact(qname.getLocalPart(),true);
				errorHamper.lodgeError(r[0], new String[] {qname.getLocalPart()}, 
					f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
				// Stopping at the first match keeps this to one error per fact.
				break;
			}
		}
	}				

}
