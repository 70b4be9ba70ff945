package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * table:dimensionRelationshipNode: members of one explicit dimension.
 */
public interface DimensionRelationshipNode extends RelationshipNode {

	QName getDimension();

	void setDimension(QName dimension);
}
