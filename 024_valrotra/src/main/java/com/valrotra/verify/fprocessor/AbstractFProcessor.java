/*
 * Base for processors that run query bodies against data sets. process builds a fresh executor
 * from the workflow helper, the variable bindables and the XBRL entity, then hands control to the
 * subclass's doProcessing. execute and its overload need process to have run first, because only
 * process assigns the executor. The processor also holds a result data set, a binding flag, and a
 * map from variables to their uncovered aspects, from which getUncoveredAspectQuery builds XQuery
 * function declarations.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.impl.XExecutionI;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractFProcessor implements FProcessor {

	/**
	 * Replaced on every process call, so each execute call uses the executor from the latest
	 * process call.
	 */
	private XExecutioner xe = null;
	protected DataSet dataSet = null;
	private boolean requiresBinding = false;
	protected XBRLEntity xbrlEntity = null;
	/**
	 * Module namespaces handed to the executor before each query; the constructors without a
	 * module list set an empty list.
	 */
	private final List<Namespace> modules;

	/**
	 * Variable QName to the aspects it leaves uncovered; it stays empty until setVariableAspectMap
	 * runs, and then the generated switch has only its default branch.
	 */
	private Map<QName, Set<Aspect>> variableAspectMap = Collections.EMPTY_MAP;

	public AbstractFProcessor(final XBRLEntity xbrlEntity) {
		this(xbrlEntity, Collections.<Namespace> emptyList());
	}

	/**
	 * Leaves xbrlEntity null, so the executor and any FXQException thrown by execute receive a
	 * null entity.
	 */
	public AbstractFProcessor() {
		this(Collections.<Namespace> emptyList());
	}

	public AbstractFProcessor(final XBRLEntity xbrlEntity,
			final List<Namespace> modules) {
		super();
		this.modules = modules;
		this.xbrlEntity = xbrlEntity;
	}

	public AbstractFProcessor(final List<Namespace> modules) {

		this.modules = modules;
	}

	public final DataSet getResultSet() {

		return dataSet;
	}

	public final void setResultSet(DataSet dataSet) {

		this.dataSet = dataSet;
	}

	/**
	 * The new executor is bound to these exact bindables and entity before doProcessing runs, so
	 * the subclass's execute calls see them.
	 */
	public void process(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		xe = new XExecutionI(whelper, variableBindables, xbrlEntity);
		doProcessing(whelper, inputDataSet, variableBindables);
	}

	public abstract void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException;


	/**
	 * Any XQException from preparing or running the query is rethrown as FXQException carrying the
	 * entity and the concrete processor class.
	 */
	public final DataSet execute(String queryBody, DataSet referenceDataSet,
			List<Namespace> namespaces, Bindable<?>[] otherBindables)
			throws FXQException {

		try {
			// Runs before every query, not once per process call.
			xe.prepareToExecute(modules);

			return xe.execute(queryBody, referenceDataSet, namespaces,
					otherBindables);
		} catch (XQException exp) {
			throw new FXQException(exp, xbrlEntity, getClass());
		}
	}

	/**
	 * Same as the four-argument form with no extra bindables.
	 */
	public final DataSet execute(String queryBody, DataSet referenceDataSet,
			List<Namespace> namespaces) throws FXQException {
		return execute(queryBody, referenceDataSet, namespaces, new Bindable[0]);
	}

	/**
	 * Reports the flag set through requiresVariableBinding; it is false until that is called.
	 */
	public boolean hasVariableBindings() {
		return requiresBinding;
	}

	public void requiresVariableBinding(boolean requiresBinding) {
		this.requiresBinding = requiresBinding;
	}

	/**
	 * Replaces the whole map rather than merging. Pairs are grouped by variable in the order the
	 * input set iterates them, e.g. (a,PERIOD),(b,UNIT),(a,UNIT) gives {a=[PERIOD,UNIT],
	 * b=[UNIT]}. The LinkedHashMap keeps that first-seen order, which decides the variable chosen
	 * when two share an aspect.
	 */
	protected void setVariableAspectMap(
			Set<UncoveredAspectVariable> uncoveredAspectVariable) {

		Map<QName, Set<Aspect>> variableUncoveredAspectMap = new LinkedHashMap<QName, Set<Aspect>>();

		for (UncoveredAspectVariable variableAspect : uncoveredAspectVariable) {
			if (variableUncoveredAspectMap
					.containsKey(variableAspect.variable)) {
				variableUncoveredAspectMap.get(variableAspect.variable).add(
						variableAspect.aspect);
			} else {
				// Sized for one aspect, the usual case; further aspects for the same variable are
				// added by the branch above.
				HashSet<Aspect> hs = new HashSet<Aspect>(1);
				hs.add(variableAspect.aspect);
				variableUncoveredAspectMap.put(variableAspect.variable, hs);
			}
		}
		this.variableAspectMap = variableUncoveredAspectMap;
	}

	/**
	 * Returns the qname() string of the first variable in map order whose set holds the aspect, or
	 * null if none does; with the example above, UNIT yields a's name.
	 */
	private String getVariableByAspect(Aspect aspect) {
		String variableName = null;
		for (Map.Entry<QName, Set<Aspect>> unCovAs : variableAspectMap.entrySet()) {
			if (unCovAs.getValue().contains(aspect)) {
				variableName = unCovAs.getKey().qname();
				break;
			}
		}
		return variableName;
	}

	/**
	 * Emits local:uncovered-aspect as an XQuery switch over aspect names. A case appears only for
	 * an aspect some variable covers, and it returns an expression over that variable. Each lookup
	 * rescans the map and runs up to three times per aspect.
	 */
	private String getLocalUncoveredAspectQuery() {
		final StringBuilder sb = new StringBuilder("");
		sb.append(
				" declare function local:uncovered-aspect($aspect , $dimension){ \n")
				.append(" switch($aspect) \n");

		// A null or empty variable name means no case clause, so the default branch answers that
		// aspect.
		if (getVariableByAspect(Aspect.CONCEPT) != null
				&& !"".equals(getVariableByAspect(Aspect.CONCEPT))) {
			sb.append(" case 'concept' return ")
					.append("$" + getVariableByAspect(Aspect.CONCEPT))
					.append("/node-name() ").append("\n");
		}

		if (getVariableByAspect(Aspect.ENTITY_IDENTIFIER) != null
				&& !"".equals(getVariableByAspect(Aspect.ENTITY_IDENTIFIER))) {
			sb.append(" case 'entity-identifier' return ")
					.append("xfi:context($"
							+ getVariableByAspect(Aspect.ENTITY_IDENTIFIER)
							+ ")/xbrli:entity/xbrli:identifier ").append("\n");
		}

		if (getVariableByAspect(Aspect.LOCATION) != null
				&& !"".equals(getVariableByAspect(Aspect.LOCATION))) {
			sb.append(" case 'location' return ")
					.append("$" + getVariableByAspect(Aspect.LOCATION))
					.append("\n");
		}

		if (getVariableByAspect(Aspect.PERIOD) != null
				&& !"".equals(getVariableByAspect(Aspect.PERIOD))) {
			sb.append(" case 'period' return ")
					.append("xfi:period($"
							+ getVariableByAspect(Aspect.PERIOD) + ") ")
					.append("\n");
		}

		if (getVariableByAspect(Aspect.UNIT) != null
				&& !"".equals(getVariableByAspect(Aspect.UNIT))) {
			sb.append(" case 'unit' return ")
					.append("xfi:unit($" + getVariableByAspect(Aspect.UNIT)
							+ ") ").append("\n");
		}

		if (getVariableByAspect(Aspect.SEGMENT) != null
				&& !"".equals(getVariableByAspect(Aspect.SEGMENT))) {
			sb.append(" case 'complete-segment' return ")
					.append("xfi:context($"
							+ getVariableByAspect(Aspect.SEGMENT)
							+ ")/xbrli:entity/xbrli:segment ").append("\n");
		}

		if (getVariableByAspect(Aspect.SCENARIO) != null
				&& !"".equals(getVariableByAspect(Aspect.SCENARIO))) {
			sb.append(" case 'complete-scenario' return ")
					.append("xfi:context($"
							+ getVariableByAspect(Aspect.SCENARIO)
							+ ")/xbrli:scenario ").append("\n");
		}

		if (getVariableByAspect(Aspect.NON_XDT_SEGMENT) != null
				&& !"".equals(getVariableByAspect(Aspect.NON_XDT_SEGMENT))) {
			sb.append(" case 'non-XDT-segment' return ")
					.append("xfi:context($"
							+ getVariableByAspect(Aspect.NON_XDT_SEGMENT)
							+ ")/xbrli:entity/xbrli:segment/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ")
					.append("\n");

		}

		if (getVariableByAspect(Aspect.NON_XDT_SCENARIO) != null
				&& !"".equals(getVariableByAspect(Aspect.NON_XDT_SCENARIO))) {
			sb.append(" case 'non-XDT-scenario' return ")
					.append("xfi:context($"
							+ getVariableByAspect(Aspect.NON_XDT_SCENARIO)
							+ ")/xbrli:scenario/*[local-name() ne 'explicitMember' and local-name() ne 'typedMember'] ")
					.append("\n");

		}

		// Looks for an explicit member of the requested dimension in the variable's context; if
		// one exists, its value is returned as an xs:QName, otherwise the matching typed member
		// element is returned.
		if (getVariableByAspect(Aspect.DIMENSION) != null
				&& !"".equals(getVariableByAspect(Aspect.DIMENSION))) {
			sb.append(" case 'dimension' return ")
					.append(" if(exists(xfi:context($"
							+ getVariableByAspect(Aspect.DIMENSION)
							+ ")//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension]) )")
					.append("\n");
			sb.append(" then (xs:QName(data(xfi:context($"
					+ getVariableByAspect(Aspect.DIMENSION) + ")"
					+ "//xbrldi:explicitMember[resolve-QName(@dimension,.) eq $dimension])))");
			sb.append(" else (xfi:context($"
					+ getVariableByAspect(Aspect.DIMENSION) + ")"
					+ "//xbrldi:typedMember[resolve-QName(@dimension,.) eq $dimension])");

		}

		// Aspects with no case clause evaluate to the empty sequence.
		sb.append("\n default return ()");

		sb.append(" \n }; \n");

		return sb.toString();
	}

	/**
	 * Declares two public xff:uncovered-aspect functions: the two-argument form delegates to the
	 * local function, and the one-argument form passes an empty sequence as the dimension. The
	 * local definition is appended after them, so the returned text holds all three declarations.
	 */
	protected String getUncoveredAspectQuery() {

		StringBuilder sb = new StringBuilder("");

		sb.append(
				" declare function xff:uncovered-aspect($aspect , $dimension){ \n")
				.append(" local:uncovered-aspect($aspect,$dimension) ");
		sb.append(" \n }; \n");

		sb.append(" declare function xff:uncovered-aspect($aspect){ \n")
				.append(" xff:uncovered-aspect($aspect,()) ");

		sb.append(" \n }; \n");

		sb.append(getLocalUncoveredAspectQuery());

		return sb.toString();

	}
}
