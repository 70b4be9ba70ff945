/*
 * Declares two checks that each receive the whole List of Import objects at once, rather than one
 * import per call, with the rules, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface SchemaImportWorker  extends Worker
{
	void chkESEF18Actionable(List<Import> iImports, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

	void chkESEF107Actionable(List<Import> imports, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
