/*
 * Reports one error with no position when the list of resources elements is empty; a non-empty
 * list passes whatever it holds.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ResourceWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class ResourceWorkerImpl implements ResourceWorker {

	@Override
	public void chkIX20Actionable(List<Resources> resource, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (resource.isEmpty()) {
			errorHamper.lodgeError(rules[0], new String[0],
					0, 0, "");
		}

	}
}
