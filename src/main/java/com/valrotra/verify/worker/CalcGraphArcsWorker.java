/*
 * Declares seven checks, each given the extended link lb, the concept graph cg and one arc na, on
 * top of what GraphArcsWorker already requires.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Since it extends GraphArcsWorker, an object of this type can be passed wherever a
 * GraphArcsWorker is expected, and must implement those methods as well.
 */
public interface CalcGraphArcsWorker extends GraphArcsWorker
{
  /**
   * All seven methods take identical arguments and return void, so callers can invoke each with
   * the same argument set, and any outcome has to come back as a side effect.
   */
  public abstract void chkX33Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkFT10Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkUS22Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkUS23Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkX101Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkX104Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkX111Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, NArc<NVerticeConcept> na, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
