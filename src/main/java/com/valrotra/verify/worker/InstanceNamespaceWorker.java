/*
 * Declares one void check that receives an instance together with a single Namespace, plus the
 * rule array, ScoreBook and ErrorHamper used throughout these worker interfaces.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface InstanceNamespaceWorker extends Worker {

    public abstract void chkFI122Actionable(Instance instance, Namespace ns, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
