/*
 * Applies a general filter's test expression to each input fact and keeps the facts for which it
 * holds, or with complement those for which it does not. The test text is pasted into one XQuery
 * predicate over a variable bound to the input facts.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralFilters;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.GeneralFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GeneralFP<T extends GeneralFilters> extends AbstractFilterProcessor<GeneralFilters>
		implements GeneralFilterProcessor<GeneralFilters> {
	private static final Logger LOGGER = LogManager.getLogger(GeneralFP.class);

	public GeneralFP(GeneralFilters filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);

	}

	public GeneralFP(GeneralFilters filter, boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet = null;

		long ts = System.currentTimeMillis();
		String varible = "_" + ts + "_instance";
		StringBuilder query = new StringBuilder("");
		GeneralFilters filter = this.getFilter();
		// The test is inserted unchanged, with the fact as the context item. For a test `t` and
		// time 5, the query is `$_5_instance[(.[t])]`, or `$_5_instance[not(.[t])]` when
		// complemented.
		String testableString = filter.getTest();

		query.append("\n $" + varible);
		query.append("[");
		if (isComplement()) {
			query.append("not");
		}
		// Wrapping the test in `.[...]` turns any result into a node-or-empty sequence. An empty
		// sequence rejects the fact, and the `not` form accepts it.
		query.append("(.[" + testableString + "])");
		query.append("]");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("General filter XQUERY ::" + query.toString());
		}
		// The bound name must match the variable used in the query text, so both are built from
		// the same `varible` string.
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null), inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] { instance });

		if (LOGGER.isDebugEnabled()) {

			LOGGER.debug("General Filter passes " + dataSet.getSize());
		}

		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}

}
