/*
 * Declares two void checks that each take a SchemaRef and a Namespace named schemaRefNS, plus the
 * rule array, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface SchemaRefNamespaceWorker extends Worker 
{
	
	void chkFI112Actionable(SchemaRef sRef, Namespace schemaRefNS, Rule[] rules, ScoreBook scoreBook, ErrorHamper err) ;

	void chkFI121Actionable(SchemaRef sRef, Namespace schemaRefNS, Rule[] rules, ScoreBook scoreBook, ErrorHamper err) ;

}
