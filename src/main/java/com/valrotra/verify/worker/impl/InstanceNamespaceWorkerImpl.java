/*
 * Lodges one rule[0] error for a namespace in an instance, with the namespace text as the only
 * argument and the instance's position. The error is lodged without any test, so whether the
 * namespace is at fault is decided before this method is called.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.InstanceNamespaceWorker;

/**
 * This class implements the methods for instance namespace workers.
 */
public class InstanceNamespaceWorkerImpl implements InstanceNamespaceWorker {

	@Override
	public void chkFI122Actionable(Instance instance, Namespace namespace, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		hamper.lodgeError(rule[0],new String[]{namespace.toString()},instance.getLineNumber(),instance.getColNumber(),scorebook.getSystemId(instance));		
	}

}
