/*
 * Supplies instance documents from a lazily created singleton. create instantiates the store class
 * configured in AppProperties through its no-argument constructor and wraps it in a new
 * InstanceDocument, which starts its consumer threads at once.
 */
package com.valrotra.jCComponents.iparser.curator;

import com.valrotra.jCComponents.iparser.app.AppProperties;
import com.valrotra.jCComponents.iparser.document.InstanceDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.registry.Curator;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;

public class InstanceCurator implements Curator<InstanceStore> {
	private static InstanceCurator iCurator = null;

	private InstanceCurator() {
	}

	public synchronized static InstanceCurator getInstance() {
		if (iCurator == null) {
			iCurator = new InstanceCurator();
		}
		return iCurator;
	}

	@Override
	public void gc() {
		// Only the static reference is dropped. The next getInstance builds a fresh curator, and
		// callers still holding the old one can keep using it.
		iCurator = null;
	}

	@Override
	public Document<InstanceStore> select(Document[] roots) {
		return null;
	}

	@Override
	public Document<InstanceStore> create()
			throws DocumentGenerationException {
		try {
			return new InstanceDocument(
					AppProperties.getInstanceStoreClass()
									 .newInstance());
		} catch (Exception e) {
			throw new DocumentGenerationException(e);
		}
	}
}
