/*
 * Narrows a fact set to the facts whose concept's data type matches a configured type, by building
 * an XQuery predicate over a bound instance variable and running it through the inherited execute
 * method. The type comes either as a QName literal, unpacked into let-bound namespace and
 * local-name variables, or as a raw XQuery expression spliced into the predicate. The strict flag
 * picks exact equality over derivation, and the complement flag negates the test. The input facts
 * reach the query only through an external binding whose name matches the instance variable in the
 * query text.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptDataTypeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ConceptDataTypeFP.
 * 
 * @param <T>
 *            the filter type
 */
public class ConceptDataTypeFP<T extends ConceptDataTypeFilter> extends AbstractFilterProcessor<ConceptDataTypeFilter>
		implements ConceptDataTypeFilterProcessor<ConceptDataTypeFilter>, AspectContainer {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(ConceptDataTypeFP.class);

	/**
	 * Instantiates a new concept data type fp.
	 * 
	 * @param filter
	 *                 the filter
	 * @param isCover
	 *                 the is cover
	 * @param isComplement
	 *                 the is complement
	 */
	public ConceptDataTypeFP(ConceptDataTypeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	/**
	 * Instantiates a new concept data type fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptDataTypeFP(ConceptDataTypeFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	/*
	 * Keeps the facts whose concept data type equals (strict) or derives from the
	 * filter's concept type.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet = null;
		// The millisecond timestamp is used as a suffix for the query's variable names and as the
		// start time for the duration logged at the end.
		long ts = System.currentTimeMillis();

		StringBuilder query = new StringBuilder("");
		ConceptDataTypeFilter filter = (ConceptDataTypeFilter) getFilter();
		boolean isStrict = filter.getStrict();
		QNameModel conceptType = filter.getConceptType();

		// Each generated name carries the timestamp: with ts 42 they are _42_qName, _42_namespace
		// and _42_name, and the query refers to them as $_42_qName and so on.
		String qname = "_" + ts + "_qName";
		String namespace = "_" + ts + "_namespace";
		String name = "_" + ts + "_name";

		// Only the QNAMEEXPRESSION branch uses this trimmed text, and it inserts it into the query
		// as XQuery rather than as a quoted string.
		String expr = conceptType.getValue().trim();

		// For a literal QName the let clauses build the name once from its URI and local part and
		// split it back into namespace and local name. They end in return, so the filtered
		// sequence below becomes the result of the FLWOR expression, while the expression form
		// needs no prelude.
		if (QnameEnum.QNAME.equals(conceptType.getQnameType())) {
			query.append("let $" + qname + " as xs:QName := fn:QName('" + conceptType.getQNameValue().getUri() + "','"
					+ conceptType.getQNameValue().getLocalpart() + "') \n");
			query.append("let $" + namespace + " := namespace-uri-from-QName($" + qname + ") \n");
			query.append("let $" + name + " := local-name-from-QName($" + qname + ") \n");
			query.append("\n return ");
		}

		query.append("\n $_" + ts + "_instance");
		query.append("[");
		// The bare not sits directly before the parenthesised test, giving for example
		// [not(xfi:concept-data-type(...) eq ...)], so a complemented filter keeps the facts that
		// fail the type test.
		if (isComplement()) {
			query.append("not");
		}
		if (QnameEnum.QNAME.equals(conceptType.getQnameType())) {
			// Strict mode compares the fact's concept data type for equality, while otherwise
			// xfi:concept-data-type-derived-from also accepts types derived from the given one.
			if (isStrict) {
				query.append("(xfi:concept-data-type(fn:node-name(.)) eq fn:QName($" + namespace + ",$" + name + "))");
			} else {
				query.append(
						"(xfi:concept-data-type-derived-from(fn:node-name(.), fn:QName($" + namespace + ",$" + name + ")))");
			}
		} else if (QnameEnum.QNAMEEXPRESSION.equals(conceptType.getQnameType())) {
			if (isStrict) {
				query.append("(xfi:concept-data-type(fn:node-name(.)) eq " + expr + ")");
			} else {
				query.append("(xfi:concept-data-type-derived-from( fn:node-name(.), " + expr + "))");
			}
		}

		query.append("]");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Context Data Type Filter XQUERY ::" + query.toString());
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Concept Data Type Filter inputFacts ::" + inputFactSet);
		}

		// The binding's local name is the same _<ts>_instance string the query refers to, which is
		// how the input facts reach the predicate; namespace and prefix are null.
		QName qName = new QNameImpl(null, "_" + ts + "_instance", null);
		Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);

		// The query runs against the connection's data set with the input facts as its only
		// external binding, and the result is the filtered fact set.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null,
				new Bindable[] { instanceBindable });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Concept Data Type Filter passes " + dataSet.getSize() + " time: "
					+ (System.currentTimeMillis() - ts));
		}

		return dataSet;
	}

	/**
	 * Reports that this filter applies in every aspect model and covers the concept aspect, the
	 * same values the other concept filters here return.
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
