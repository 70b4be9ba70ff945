/*
 * Declares one check over an extended link, the instance store and the schema's import list. It
 * returns void and reports through the ErrorHamper, keyed to the extended link's system id.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ScoreBook;

import java.util.List;

public interface FootnoteInstanceSchemaListWorker extends Worker {

	/**
	 * The implementation matches each arcrole and role ref href against importList.
	 */
	public void chkXBRLXML12Actionable(ExtendedLink extendedLink, InstanceStore instanceStore,
			List<Import> importList, Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

}
