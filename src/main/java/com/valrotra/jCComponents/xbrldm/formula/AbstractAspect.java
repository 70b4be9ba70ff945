package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Base of every aspect rule of a formula or a table rule node. The source names the variable (or
 * formula:uncovered) whose fact gives the aspect values the rule does not set; a rule without a
 * source attribute takes the one of the element around it. The dependency data are the variables
 * its expressions refer to.
 */
public interface AbstractAspect extends Resource, DependancyContainer {

	QName getSource();

	void setSource(QName source);
}
