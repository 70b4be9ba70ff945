package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * A node expanded from the relationships of a network: sources, link role, axis and generations,
 * each either a value or an XPath expression held as text. Its dependency data are the variables
 * those expressions refer to.
 */
public interface RelationshipNode extends ClosedDefinitionNode, DependancyContainer {

	List<QName> getRelationshipSources();

	void setRelationshipSources(List<QName> relationshipSources);

	List<String> getRelationshipSourceExpressions();

	void setRelationshipSourceExpressions(List<String> relationshipSourceExpressions);

	String getLinkrole();

	void setLinkrole(String linkrole);

	String getLinkroleExpression();

	void setLinkroleExpression(String linkroleExpression);

	AxisEnum getFormulaAxis();

	void setFormulaAxis(AxisEnum formulaAxis);

	String getFormulaAxisExpression();

	void setFormulaAxisExpression(String formulaAxisExpression);

	String getGenerations();

	void setGenerations(String generations);

	String getGenerationsExpression();

	void setGenerationsExpression(String generationsExpression);
}
