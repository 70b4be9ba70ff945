/*
 * Filters facts by the substitution group of their concept, using a single XQuery run over the
 * input facts. doProcessing binds the group QName with let clauses, either as a literal split into
 * namespace and local name or as the value of an expression. It then keeps each element at or
 * below the input whose concept substitutions match that QName, and negates the test when the
 * filter is a complement. The processor reports the concept aspect and the ALL aspect model.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptSubstitutionGroupFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

public class ConceptSubstitutionGroupFP<T extends ConceptSubstitutionGroupFilter>
		extends AbstractFilterProcessor<ConceptSubstitutionGroupFilter>
		implements ConceptSubstitutionGroupFilterProcessor<ConceptSubstitutionGroupFilter>, AspectContainer {

	private final static Logger LOGGER = Logger.getLogger(ConceptSubstitutionGroupFP.class);

	public ConceptSubstitutionGroupFP(ConceptSubstitutionGroupFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	public ConceptSubstitutionGroupFP(ConceptSubstitutionGroupFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {

		DataSet dataSet = null;
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");

		ConceptSubstitutionGroupFilter filter = getFilter();
		boolean isStrict = filter.getStrict();
		QNameModel conceptType = filter.getSubstitutionGroup();

		// Variable names take the current millisecond time as their prefix; for example, ts 42
		// gives $_42_qName, $_42_namespace, $_42_name and the bound $_42_instance, so the same ts
		// must appear in both the query and the Bind name below.
		String qname = new StringBuilder("_").append(ts).append("_qName").toString();
		String namespace = new StringBuilder("_").append(ts).append("_namespace").toString();
		String name = new StringBuilder("_").append(ts).append("_name").toString();

		// Only this branch defines the namespace and name variables, which only the literal
		// predicates below use; the expression branch binds just the qname variable.
		if(QnameEnum.QNAME.equals(conceptType.getQnameType())){
			query.append(new StringBuilder("let $").append(qname).append(" as xs:QName := xs:QName('").append(conceptType.getQNameValue().qname()).append("') \n").toString());
			query.append(new StringBuilder("let $").append(namespace).append(" := namespace-uri-from-QName($").append(qname).append(") \n").toString());
			query.append(new StringBuilder("let $").append(name).append(" := local-name-from-QName($").append(qname).append(") \n").toString());
		}else if(QnameEnum.QNAMEEXPRESSION.equals(conceptType.getQnameType())){
			query.append(new StringBuilder("let $").append(qname).append(" := ").append(conceptType.getValue().trim()).append(" \n").toString());
		}

		// Process all the descendants of the input facts.
		query.append(new StringBuilder("\n return $_").append(ts).append("_instance/").append("descendant-or-self::*").toString());

		query.append("[");

		// "not" is followed directly by the parenthesised condition appended below, so together
		// they form not(...).
		if (isComplement()) {
			query.append("not");
		}

		if (QnameEnum.QNAME.equals(conceptType.getQnameType())) {
			// Strict mode compares the group with only the first entry of
			// xfi:concept-substitutions for the element's name; otherwise xfi:intersect lets the
			// element pass when the group appears anywhere in that list.
			if (isStrict) {
				query.append(new StringBuilder("(fn:QName($").append(namespace).append(",$").append(name).append(") eq (xs:QName(xfi:concept-substitutions(fn:node-name(.))[1])))").toString());
			} else {
				query.append(new StringBuilder("(xfi:intersect((fn:QName($").append(namespace).append(",$").append(name).append(")),xfi:concept-substitutions(fn:node-name(.))))").toString());
			}
		} else if (QnameEnum.QNAMEEXPRESSION.equals(conceptType.getQnameType())){
			if (isStrict) {
				query.append(new StringBuilder("($").append(qname).append(" eq (xs:QName(xfi:concept-substitutions(fn:node-name(.))[1])))").toString());
			} else {
				query.append(new StringBuilder("(xfi:intersect(($").append(qname).append("),xfi:concept-substitutions(fn:node-name(.))))").toString());
			}
		}

		query.append("]");
		if(LOGGER.isDebugEnabled()){LOGGER.debug(new StringBuilder("Context Period Type XQUERY ::").append(query.toString()).toString());}
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, new StringBuilder("_").append(ts).append("_instance").toString(), null), inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] { instance });

		if(LOGGER.isDebugEnabled()){LOGGER.debug(new StringBuilder("Concept Substitution Filter passes ").append(dataSet.getSize()).toString());}
		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.CONCEPT;
	}

}
