/*
 * Pairs each Tuple with the IXBRL element list the API returns for its tuple id and passes both to
 * process. A tuple without an id still gets exactly one call, with an empty list, so process runs
 * once per tuple either way.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.List;

public class TupleIXBRLElementListProcessor<R extends Tuple, S extends List<IXBRLEntity>>
		extends AbstractSecProcessor<Tuple, List<IXBRLEntity>> {

	public TupleIXBRLElementListProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Tuple tuple) {
		if(tuple.getTupleID()!=null) {
          IXBRLApi api = (IXBRLApi) getApi();
          // The returned list is forwarded without a null or emptiness check.
          List<IXBRLEntity> IXBRElemList= api.getIXBRLElementListForTupleRef(tuple.getTupleID());
		  this.process(tuple,IXBRElemList);
		}else {
		this.process(tuple,Collections.EMPTY_LIST);
		}	
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
