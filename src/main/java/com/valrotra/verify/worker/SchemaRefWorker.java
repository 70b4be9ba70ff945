/*
 * Declares eight void checks on a single SchemaRef, and all of them share one signature: the
 * SchemaRef, the rule array, a ScoreBook and an ErrorHamper. RoleRefWorker also declares
 * chkUS129Actionable, taking a linkbase and a RoleRef, so a class that implements both interfaces
 * gets two overloads of that name.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SchemaRefWorker extends Worker
{
	void chkX63Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX64Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX65Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX66Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkX113Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkUS129Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkFI110Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkFI111Actionable(SchemaRef schemaRef, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	
	
}
