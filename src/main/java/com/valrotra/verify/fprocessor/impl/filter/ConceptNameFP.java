/*
 * Narrows a fact set to the facts whose element name equals any of the filter's concept names, by
 * joining one equality test per concept with or inside a single XQuery predicate. Each concept is
 * either a QName literal built with fn:QName from its URI and local part, or a raw XQuery
 * expression. The complement flag wraps the whole disjunction in not(...). The input facts are
 * bound to the query through an external variable whose name carries a nanosecond timestamp.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptNameFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ConceptNameFP.
 * 
 * @param <T>
 *            the filter type
 */
public class ConceptNameFP<T extends ConceptNameFilter> extends AbstractFilterProcessor<ConceptNameFilter>
		implements ConceptNameFilterProcessor<ConceptNameFilter>, AspectContainer {

	/** The Constant LOGGER. */
	public static final Logger LOGGER = Logger.getLogger(ConceptNameFP.class);

	/**
	 * Instantiates a new concept name fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isCover
	 *                     the is cover
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptNameFP(ConceptNameFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	/**
	 * Instantiates a new concept name fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptNameFP(ConceptNameFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	/*
	 * Keeps the facts whose concept name matches one of the filter's concepts.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet = null;
		// The nanosecond value only suffixes the instance variable name and is not used for timing
		// here.
		long ts = System.nanoTime();

		String varaible = "_" + ts + "_instance";
		StringBuilder query = new StringBuilder("");
		// Reads the inherited filter field instead of calling getFilter, and the list order sets
		// the order of the or terms.
		List<QNameModel> concepts = filter.getConcepts();
		Iterator<QNameModel> iter = concepts.iterator();

		query.append("\n$" + varaible);
		query.append("[");

		// The opening not( is closed only after the last concept, so the negation covers the
		// entire disjunction and a complemented filter keeps only facts matching none of the
		// concepts.
		if (isComplement()) {
			query.append("not(");
		}

		// For example, with concepts (u, a) as a QName and e as an expression, complemented, the
		// result is $_n_instance[not((fn:node-name(.) eq fn:QName('u','a')) or (fn:node-name(.) eq
		// e))].
		while (iter.hasNext()) {
			QNameModel qnameModel = iter.next();
			query.append("(fn:node-name(.) eq ");
			if (QnameEnum.QNAME.equals(qnameModel.getQnameType())) {
				query.append("fn:QName('" + qnameModel.getQNameValue().getUri() + "','"
						+ qnameModel.getQNameValue().getLocalpart() + "'))");
			} else if (QnameEnum.QNAMEEXPRESSION.equals(qnameModel.getQnameType())) {
				// The expression text is appended untrimmed as XQuery and closed with the
				// parenthesis opened by the equality test.
				query.append(qnameModel.getValue() + ")");
			}
			// An or is added between terms, and after the last term the optional not( parenthesis
			// and the predicate bracket are closed.
			if (iter.hasNext()) {
				query.append(" or ");
			} else {
				if (isComplement()) {
					query.append(")");
				}
				query.append("]");
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Concept Name Filter Query ::" + query);
		}

		// The binding's name equals the $varaible reference in the query, which is how the input
		// facts reach the predicate.
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varaible, null), inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] { instance });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Concept Name Filter passes " + dataSet.getSize());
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
