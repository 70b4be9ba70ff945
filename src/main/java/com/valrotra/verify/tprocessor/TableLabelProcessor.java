package com.valrotra.verify.tprocessor;

import com.valrotra.verify.fprocessor.FProcessor;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.List;

/**
 * Makes the header labels of a constraint set; getLabels is filled by process.
 */
public interface TableLabelProcessor extends FProcessor {

	public List<LayoutLabel> getLabels();
}
