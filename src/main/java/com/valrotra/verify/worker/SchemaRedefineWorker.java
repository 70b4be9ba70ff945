/*
 * Declares one check that takes a Schema and a List of XMLElement objects named redefineChildren,
 * with the rules, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface SchemaRedefineWorker extends Worker
{
	void chkX22Actionable(Schema schema, List<XMLElement> redefineChildren, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	
}
