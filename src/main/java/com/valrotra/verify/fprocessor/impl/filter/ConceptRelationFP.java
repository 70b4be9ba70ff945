/*
 * Narrows a fact set to the facts whose concept is linked to a source concept through the taxonomy
 * relationships of one link role and arc role, following an axis and generation depth.
 * doProcessing first resolves the source from a bound variable or a QName model. It then reads the
 * relation settings, evaluating any expression forms through evaluateExpression against the
 * connection's data set, and returns null if a required setting is missing. Otherwise it builds
 * one XQuery predicate around xfi:concept-relationships, with extra terms for sibling axes and for
 * -or-self axes, optionally negated, and runs it over the input facts bound as an external
 * variable.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptRelationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelationEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelationModel;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptRelationFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Concept relation filter processor.
 * 
 * @param <T>
 *            the filter type
 */
public class ConceptRelationFP<T extends ConceptRelationFilter> extends AbstractFilterProcessor<ConceptRelationFilter>
		implements ConceptRelationFilterProcessor<ConceptRelationFilter>, AspectContainer {

	private static final Logger logger = Logger.getLogger(ConceptRelationFP.class);

	/**
	 * Instantiates a new concept relation fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isCover
	 *                     the is cover
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptRelationFP(ConceptRelationFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	/**
	 * Instantiates a new concept relation fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptRelationFP(ConceptRelationFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	/**
	 * Evaluate expr.
	 * 
	 * @param expression
	 *                         the expr
	 * @param inputFactSet
	 *                         the input fact set
	 * @return the string, or null unless the result is a single non-empty value
	 * @throws FXQException
	 *                      the fXQ exception
	 */
	private String evaluateExpression(String expression, DataSet inputFactSet) throws FXQException {
		// Runs the expression with no bindings over the given data set and returns text only for a
		// result of exactly one item with non-empty text, so an empty or multi-item result gives
		// null.
		String value = null;
		DataSet dataSet = null;
		dataSet = this.execute(expression, inputFactSet, Collections.emptyList());
		if (dataSet.getSize() == 1 && !"".equals(dataSet.getValue().toString())) {
			value = dataSet.getValue().toString();
		} else {
			return null;
		}
		return value;
	}

	/*
	 * Keeps the facts whose concept is related to the source concept along the
	 * configured link role, arc role, axis and generations.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {

		// Without a test the relationship predicate is true(), so every relationship found
		// qualifies.
		String test = (filter.getTest() != null) ? filter.getTest()
				: "true()";
		String variable = null;
		// The source concept is the name of the fact bound to the filter's variable, a QName
		// literal, or a raw expression, and the variable takes precedence; with neither present it
		// stays null.
		if (filter.getVariable() != null) {
			variable = "(fn:node-name($" + filter.getVariable().qname() + "))";
		} else if (filter.getQNameModel() != null) {

			if (QnameEnum.QNAME.equals(filter.getQNameModel().getQnameType())) {
				variable = "fn:QName('" + filter.getQNameModel().getQNameValue().getUri()
						+ "','" + filter.getQNameModel().getQNameValue().getLocalpart()
						+ "')";
			} else if (QnameEnum.QNAMEEXPRESSION
					.equals(filter.getQNameModel().getQnameType())) {
				variable = filter.getQNameModel().getValue() + "";
			}
		}

		String linkrole = null;
		String arcrole = null;
		// When no setting is given the axis defaults to descendant-or-self and generations to 0,
		// while link role and arc role have no default.
		String axis = "descendant-or-self";
		int generation = 0;
		DataSet dataSet = null;
		// Settings are applied in list order, so a later model of the same kind replaces an
		// earlier one. Expression forms are evaluated against the connection's data set, not the
		// input facts.
		for (RelationModel rm : filter.getRelationModels()) {
			if (RelationEnum.arcrole == rm.getRelationType()) {
				arcrole = rm.getRelationValue();
			} else if (RelationEnum.arcroleExpression == rm.getRelationType()) {
				arcrole = evaluateExpression(rm.getRelationValue(), whelper.getConnection().getDataSet());
			} else if (RelationEnum.linkrole == rm.getRelationType()) {
				linkrole = rm.getRelationValue();
			} else if (RelationEnum.linkroleExpression == rm.getRelationType()) {
				linkrole = evaluateExpression(rm.getRelationValue(), whelper.getConnection().getDataSet());
			} else if (RelationEnum.axis == rm.getRelationType()) {
				axis = rm.getRelationValue();
			} else if (RelationEnum.axisExpression == rm.getRelationType()) {
				axis = evaluateExpression(rm.getRelationValue(), whelper.getConnection().getDataSet());
			} else if (RelationEnum.generations == rm.getRelationType()) {
				generation = Integer.parseInt(rm.getRelationValue());
			} else if (RelationEnum.generationsExpression == rm.getRelationType()) {
				// If the expression yields no single non-empty value, evaluateExpression returns
				// null and Integer.parseInt throws NumberFormatException, as it does for any
				// non-numeric text.
				generation = Integer
						.parseInt(evaluateExpression(rm.getRelationValue(), whelper.getConnection().getDataSet()));
			}
		}

		// Returns null, not an empty data set, when the source concept, link role, arc role or
		// axis is unresolved, including when an expression form evaluated to null.
		if (variable == null || linkrole == null || arcrole == null || axis == null) {
			return dataSet;
		}

		long ts = System.nanoTime();

		String varaible = "_" + ts + "_instance";
		StringBuilder query = new StringBuilder("");
		
		query.append("\n $" + varaible);
		query.append("[");
		if(isComplement()) {
			query.append("not(");
		}
		// The axis passed to xfi:concept-relationships has -or-self removed, so descendant-or-self
		// becomes descendant and sibling-or-self becomes sibling; the self case is handled by the
		// last alternative below.
		query.append("((some $relationship in xfi:concept-relationships(" + variable + ",'" + linkrole + "','" + arcrole
				+ "',fn:replace('" + axis + "','-or-self',''),"+generation+") satisfies ");

		// Each relationship must pass the filter's test, evaluated as a predicate with that
		// relationship as the context item.
		query.append("($relationship[" + test + "] and ");
		// For ancestor and parent axes the matching concept is the relationship's source
		// side. For the other axes, sibling included, it is the target side.
		query.append("(node-name() eq (if (matches('" + axis
				+ "','ancestor|parent')) then xfi:relationship-from-concept($relationship) else xfi:relationship-to-concept($relationship)))))");
		
		// Sibling axes also accept a concept that is not the source and, like a source with no
		// parent, has no parent itself but has at least one child; such root concepts count as
		// siblings of each other.
		query.append(" or (fn:starts-with('" + axis + "','sibling') and fn:empty( ");
		
			query.append("xfi:concept-relationships(" + variable + ",'" + linkrole + "', '" + arcrole
					+ "', 'parent', 1))");
		
		query.append(" and fn:empty( ");
		
			query.append("xfi:concept-relationships(node-name(),'" + linkrole + "', '" + arcrole + "', 'parent', 1))");
		
		query.append(" and fn:exists( ");
		
			query.append("xfi:concept-relationships(node-name(),'" + linkrole + "', '" + arcrole + "', 'child', 1))");
		
		query.append(" and (node-name() ne " + variable + ")) or (fn:ends-with('" + axis + "','-or-self')");

		query.append(" and (");

		// For -or-self axes the self match depends on the source. When it is the xfi root QName,
		// any concept with no parent and at least one child passes; otherwise only the source
		// concept itself passes.
		query.append("if ( QName('http://www.xbrl.org/2008/function/instance','root') eq " + variable + ")");
		query.append(" then (");
		
			query.append("fn:empty( xfi:concept-relationships(node-name(),'" + linkrole + "', '" + arcrole
					+ "', 'parent', 1))");
		
		query.append(" and fn:exists( ");
		
			query.append("xfi:concept-relationships(node-name(),'" + linkrole + "', '" + arcrole + "', 'child', 1)))");
		
		query.append(" else  (node-name() eq " + variable + ")))");
		
		query.append(")");
		
		// Closes the not( opened before the first alternative, so the complement negates all three
		// alternatives together.
		if(isComplement()) {
			query.append(")");
		}
		query.append("]");

		// The single external binding's name equals the $varaible reference at the start of the
		// query, which is how the input facts reach the predicate.
		Bindable[] externalBindables = new Bindable[1];
		externalBindables[0] = new Bind<DataSet>(new QNameImpl(null, varaible, null), inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, externalBindables);

		if (logger.isDebugEnabled()) {
			logger.debug("Concept relation Filter passes " + dataSet.getSize() + " label: "
					+ filter.getLabel());
		}

		return dataSet;
	}

	/**
	 * Reports that this filter applies in every aspect model and covers the concept aspect.
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {

		return AspectModelEnum.ALL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.CONCEPT;
	}

}
