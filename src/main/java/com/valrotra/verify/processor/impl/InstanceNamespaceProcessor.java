package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.List;

public class InstanceNamespaceProcessor <R extends Instance, S extends Namespace> extends AbstractSecProcessor<Instance, Namespace> {

	public InstanceNamespaceProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Instance instance) {
		List<Namespace> ns = instance.getNamespace();
		XBRLApi api = (XBRLApi) getApi();
		for(Namespace namespace : ns) {
			// Default namespaces are skipped whether or not any element uses them.
			if(!Constants.defaultNamespacePrefixMap.containsKey(namespace.getUri())) {
				try {
					if(!api.hasElementWithNamespace(namespace)) {
						process(instance, namespace);
					}
				} catch (IOException e) {
					
				}
			}
		}
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
