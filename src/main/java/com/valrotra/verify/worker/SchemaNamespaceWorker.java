/*
 * Declares one check on a Schema paired with one Namespace. RoleTypeWorker has a method of the
 * same name that takes a RoleType instead.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SchemaNamespaceWorker  extends Worker
{
	void chkUS61Actionable(Schema schema, Namespace ns, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);

}
