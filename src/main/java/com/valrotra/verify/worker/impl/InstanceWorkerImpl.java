package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.InstanceWorker;

public class InstanceWorkerImpl implements InstanceWorker{
	
	public InstanceWorkerImpl()
	{}
	
/**
 * ScoreKey :: InstanceWorker/chkFI113Actionable
 */
@Override
public void chkFI113Actionable(Instance instance,Rule[] rules,ScoreBook scoreBook,ErrorHamper errorHamper)
 {
	 // Split on runs of whitespace, more than two tokens means more than one namespace/location pair.
	 // "ns a.xsd" passes; "ns a.xsd ns2 b.xsd" lodges one error quoting the whole attribute.
	 if(instance.getSchemaLocation()!=null && (instance.getSchemaLocation().trim().split("\\s+").length>2))	 
	 errorHamper.lodgeError(rules[0],new String[]{instance.getSchemaLocation().toString()},instance.getLineNumber(),instance.getColNumber(),scoreBook.getSystemId(instance));
}

}
