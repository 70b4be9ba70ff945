/*
 * Adds three selectors to RelationshipNode: arcrole, arc name and link name, each as a fixed value
 * paired with an XPath expression held as text.
 */
package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * table:conceptRelationshipNode: concepts reached over arcs of one arcrole, link and arc name.
 */
public interface ConceptRelationshipNode extends RelationshipNode {

	String getArcrole();

	void setArcrole(String arcrole);

	String getArcroleExpression();

	void setArcroleExpression(String arcroleExpression);

	QName getArcname();

	void setArcname(QName arcname);

	/**
	 * Expressions stay String even where the fixed value is a QName.
	 */
	String getArcnameExpression();

	void setArcnameExpression(String arcnameExpression);

	QName getLinkname();

	void setLinkname(QName linkname);

	String getLinknameExpression();

	void setLinknameExpression(String linknameExpression);
}
