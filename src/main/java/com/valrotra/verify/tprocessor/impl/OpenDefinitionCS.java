/*
 * Supplies the values and context ids for an open aspect node of a table by building XQuery text
 * over the instance document and running it through the thread-local processor held in
 * AbstractFProcessor.AFP_TL. Aspect, dimension and type details come from the TableAspectOpen
 * passed in. Value lists come from setAspectValues, or from a live query when the last previous
 * constraint and the current one are both typed dimensions. In that case the query's (context id,
 * serialized value) pairs become ConstraintOpen identifiers. The context-id methods intersect the
 * sets returned by getCtxRefsForConstraint across the chain of previous constraints and the
 * current one.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.AspectNodeProcessor;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintOpen;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.ConstraintUnReported;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OpenDefinitionCS extends AbstractConstraintSet
		implements
			OpenDefinitionConstraintSet {

	/**
	 * Starts as an immutable empty list, so callers must use setFilters rather than adding to it;
	 * getCloned shares the same list reference with the copy.
	 */
	private List<FilterProcessor<? extends AbstractFilter>> filters = Collections
			.emptyList();
	private final TableAspectOpen tao;
	/**
	 * Null until setAspectValues is called; both query methods return it as their fallback when
	 * the typed-dimension case does not apply.
	 */
	private List<ConstraintIdentifier> aspectValues;
	private RenderingUnitContainer ruc;

	public OpenDefinitionCS(AspectNodeProcessor anp, TableAspectOpen tao) {
		super(anp);
		this.tao = tao;
	}

	/**
	 * Used by getCloned()
	 */
	private OpenDefinitionCS(OpenDefinitionCS odcs) {
		super(odcs);
		// The copy shares tao and the filters list with the source, while aspectValues and ruc
		// start null because they are not copied here.
		this.tao = odcs.tao;
		filters = odcs.filters;
	}

	public void setFilters(List<FilterProcessor<? extends AbstractFilter>> filters) {
		this.filters = filters;
	}

	@Override
	public List<FilterProcessor<? extends AbstractFilter>> getFilters() {
		return filters;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isTypedDimension() {
		return tao.isTypedDimension();
	}

	@Override
	public List<ConstraintIdentifier> getAspectValues() {
		return aspectValues;
	}

	/**
	 * Only the last element of previousConstraints is used, and a query runs only when it and
	 * currentConstraint are both typed dimensions; otherwise the list stored by setAspectValues is
	 * returned unchanged.
	 */
	@Override
	public List<ConstraintIdentifier> getAspectValues(WHelper h, List<Constraint> previousConstraints,
			Constraint currentConstraint) {

		Constraint previousConstraint = previousConstraints.isEmpty() ? null : previousConstraints
				.get(previousConstraints.size() - 1);

		if (previousConstraint != null && currentConstraint.isTypedDimensional()
				&& previousConstraint.isTypedDimensional()) {

			DataSet ds = h.getConnection().emptySet();
			StringBuilder query = new StringBuilder();
			// The current dimension as an fn:QName call, with uri and local part quoted by
			// xqString so a quote or ampersand in them cannot end the literal.
			String fnDimension = "fn:QName(" + xqString(currentConstraint.getDimension().getUri()) + ","
					+ xqString(currentConstraint.getDimension().getLocalpart()) + ")";

			// Query 1 - Unbinded dimension values
			query.append("let $a := " + xqFragment(previousConstraint.getValue()) + "\n");
			// Finds contexts whose typed member for the previous dimension deep-equals the
			// previous value, keeps only the first such context, and returns, for each typed
			// member of the current dimension in it, its context id followed by its serialized
			// content: the flat id, value sequence that getCI reads in pairs.
			query.append(
					"return (xfi:getInstanceDB()//xbrldi:typedMember[./resolve-QName(@dimension,.) =  fn:QName("
							+ xqString(previousConstraint.getDimension().getUri())
							+ ","
							+ xqString(previousConstraint.getDimension().getLocalpart())
							+ ")  ]/*[deep-equal(.,$a)]/ancestor::xbrli:context)[1]")
					.append("//xbrldi:typedMember[resolve-QName(@dimension,.) =").append(fnDimension)
					.append("]/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

			try {
				// Any query failure is printed and rethrown unchecked, so callers get either the
				// full list or an exception.
				ds = AbstractFProcessor.AFP_TL.get().execute(query.toString(), h.getConnection().getDataSet(),
						null, null);
				@SuppressWarnings("rawtypes")
				List lst = getTypedDimensionCI(ds);
				return lst;
			} catch (XQRuntimeException | FXQException e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		}

		return getAspectValues();
	}

	@Override
	public Set<String> getAssociatedContextIds(WHelper h, List<Constraint> previousConstraints,
			Constraint currentConstraint) {

		Set<String> retainedCtxIds = null;

		// Four cases: an empty list is rejected, a null current constraint intersects the previous
		// ones only, a single previous constraint is intersected with the current dimension, and
		// several are intersected with each other and then with the current dimension.
		if (previousConstraints.isEmpty()) {
			// No previous constraints so this function will not be applicable
			throw new UnsupportedOperationException();
		} else if (!previousConstraints.isEmpty() && currentConstraint == null) {

			// This is modelling a case where the facts for which associated constraint values required doesn't require
			// a binding for a specific dimension at this node.
			// Fact x & y4 & y5

			Set<String> retainedCtxIdsFromPreviousConstraints = getCtxRefsForConstraint(h, previousConstraints.get(0),
					true);

			// Previous constraints are matched together with their values (considerAspectValue
			// true), and retainAll narrows the first set in place, so only context ids shared by
			// every previous constraint survive.
			for (int i = 1; i < previousConstraints.size(); i++) {
				Set<String> ctxIdsForSecondConstraint = getCtxRefsForConstraint(h, previousConstraints.get(i), true);

				// Retain only those ctxIds which are referenced by second constraint as well
				retainedCtxIdsFromPreviousConstraints.retainAll(ctxIdsForSecondConstraint);
			}

			retainedCtxIds = retainedCtxIdsFromPreviousConstraints;

		} else if (previousConstraints.size() == 1) {

			// Context ids referenced by both the previous constraint and the present constraint's dimension
			// Example - Fact x & y4

			Set<String> ctxIdsForCurrentConstraint = getCtxRefsForConstraint(h, currentConstraint, false);
			// The current constraint is matched on its dimension alone (considerAspectValue
			// false), so any value of that dimension counts, while the previous constraint must
			// match its value as well.
			Set<String> ctxIdsForPrevConstraint = getCtxRefsForConstraint(h, previousConstraints.get(0), true);
			// The set may be the immutable Collections.EMPTY_SET from getCtxRefsForConstraint;
			// retainAll on it has nothing to remove and leaves it empty.
			ctxIdsForPrevConstraint.retainAll(ctxIdsForCurrentConstraint);

			retainedCtxIds = ctxIdsForPrevConstraint;

		} else {

			// Intersection of the context ids of all previous constraints and the present constraint's dimension
			// Example - Fact x & y4 & y5
			Set<String> retainedCtxIdsFromPreviousConstraints = getCtxRefsForConstraint(h, previousConstraints.get(0),
					true);

			for (int i = 1; i < previousConstraints.size(); i++) {
				Set<String> ctxIdsForSecondConstraint = getCtxRefsForConstraint(h, previousConstraints.get(i), true);

				// Retain only those ctxIds which are referenced by second constraint as well
				retainedCtxIdsFromPreviousConstraints.retainAll(ctxIdsForSecondConstraint);
			}

			// Example - y6
			Set<String> ctxIdsForCurrentConstraint = getCtxRefsForConstraint(h, currentConstraint, false);

			// Example: previous sets {c1, c2, c3} and {c2, c3} narrow to {c2, c3}; contexts
			// carrying the current dimension {c3, c4} then leave {c3}.
			retainedCtxIdsFromPreviousConstraints.retainAll(ctxIdsForCurrentConstraint);
			retainedCtxIds = retainedCtxIdsFromPreviousConstraints;

		}

		return (retainedCtxIds == null ? Collections.EMPTY_SET : retainedCtxIds);
	}

	/**
	 * Builds one query by aspect (typed dimension, explicit dimension or period) that returns the
	 * id of the xbrli:context enclosing each match; with considerAspectValue false only the
	 * dimension is matched (for period, every period), with true the constraint value must match
	 * too.
	 */
	@Override
	public Set<String> getCtxRefsForConstraint(WHelper h, Constraint constraint,
			boolean considerAspectValue) {

		DataSet ds = h.getConnection().emptySet();
		StringBuilder query = new StringBuilder();
		query.append("\n");

		// Aspects are compared by enum name, so the constraint's aspect need only be named
		// DIMENSION or PERIOD.
		if (Aspect.DIMENSION.name().equals(constraint.getAspect().name())) {
			String dimensionQname = "fn:QName(" + xqString(constraint.getDimension().getUri()) + ","
					+ xqString(constraint.getDimension().getLocalpart()) + ")";
			if (constraint.isTypedDimensional()) {
				// The typed value is inlined as serialized XML and compared with each typed
				// member's child through deep-equal.
				query.append("let $a := " + xqFragment(constraint.getValue()));
				query.append(
						"\n\nlet $typedMembers := xfi:getInstanceDB()//xbrldi:typedMember[./resolve-QName(@dimension,.) =   "
								+ dimensionQname + " ]" + (considerAspectValue ? "/*[deep-equal(.,$a)]" : "") + "\n\n");
				query.append("return $typedMembers/(ancestor::xbrli:context/string(@id))");
			} else {
				// For an explicit dimension the value is cast to QName, so any other value type
				// fails here with ClassCastException; member text is resolved against its in-scope
				// namespaces before comparison.
				QName explicitMember = (QName) constraint.getValue();
				query.append(
						"let $a := fn:QName(" + xqString(explicitMember.getUri()) + "," + xqString(explicitMember.getLocalpart()) + ")");
				query.append(
						"\n\nlet $explicitMembers := xfi:getInstanceDB()//xbrldi:explicitMember[resolve-QName(@dimension,.) ="
								+ dimensionQname
								+ (considerAspectValue ? "and resolve-QName(text(),.) = $a" : "")
								+ " ]\n\n");
				query.append("return $explicitMembers/(ancestor::xbrli:context/string(@id))");
			}

		} else if (Aspect.PERIOD.name().equals(constraint.getAspect().name())) {
			// The period value is wrapped in an xbrli:period element so deep-equal can compare it
			// with whole period elements of the instance.
			query.append("let $a := <xbrli:period>" + xqFragment(constraint.getValue()) + "</xbrli:period>");
			query.append("let $period := xfi:getInstanceDB()//xbrli:period"
					+ (considerAspectValue ? "[deep-equal(.,$a)]" : "") + "\n");
			query.append("return $period/(ancestor::xbrli:context/string(@id))");
		}

		try {
			ds = AbstractFProcessor.AFP_TL.get().execute(query.toString(), h.getConnection().getDataSet(), null, null);
		} catch (XQRuntimeException | FXQException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		Collection<String> coll = ds.getValues();
		Iterator<String> itr = coll.iterator();
		Set<String> ctxSet = new HashSet<>();
		// Duplicate ids collapse into a new mutable HashSet; an empty result returns the shared
		// immutable Collections.EMPTY_SET, so callers must not add to the returned set.
		if (itr.hasNext()) {
			while (itr.hasNext()) {
				ctxSet.add(itr.next());
			}
			return ctxSet;
		}

		return Collections.EMPTY_SET;
	}

	/**
	 * Same guard and fallback as getAspectValues, but the query looks at every context matching
	 * the previous value, not only the first, and keeps only current-dimension members whose
	 * content deep-equals the current constraint's value.
	 */
	@Override
	public List<ConstraintIdentifier> getExisingCombination(WHelper h, List<Constraint> previousConstraints,
			Constraint currentConstraint) {

		Constraint previousConstraint = previousConstraints.isEmpty() ? null : previousConstraints
				.get(previousConstraints.size() - 1);

		if (previousConstraint != null && currentConstraint.isTypedDimensional()
				&& previousConstraint.isTypedDimensional()) {

			DataSet ds = h.getConnection().emptySet();
			StringBuilder query = new StringBuilder();
			String aspectDistroVar = "_aspectDistro" + System.currentTimeMillis();
			String odFilterVar = "_filteredFacts" + System.currentTimeMillis();
			String aspectVar = "_aspect" + System.currentTimeMillis();
			String dimensionVar = "_dim" + System.currentTimeMillis();
			String fnDimension = "fn:QName(" + xqString(currentConstraint.getDimension().getUri()) + ","
					+ xqString(currentConstraint.getDimension().getLocalpart()) + ")";

			// Query 2 - Binded Dimension and values
			query.append("let $a := " + xqFragment(previousConstraint.getValue()) + "\n");
			query.append("let $b := " + xqFragment(currentConstraint.getValue()) + "\n");
			query.append(
					"return xfi:getInstanceDB()//xbrldi:typedMember[./resolve-QName(@dimension,.) =  fn:QName("
							+ xqString(previousConstraint.getDimension().getUri())
							+ ","
							+ xqString(previousConstraint.getDimension().getLocalpart())
							+ ")  ]/*[deep-equal(.,$a)]/ancestor::xbrli:context")
					.append("//xbrldi:typedMember[resolve-QName(@dimension,.) =").append(fnDimension)
					.append(" and deep-equal(./*,$b)]/(ancestor::xbrli:context/string(@id),serialize(*)) \n");

			try {
				ds = AbstractFProcessor.AFP_TL.get().execute(query.toString(), h.getConnection().getDataSet(),
						null, null);
				@SuppressWarnings("rawtypes")
				List lst = getTypedDimensionCI(ds);
				return lst;
			} catch (XQRuntimeException | FXQException e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		}

		return getAspectValues();
	}

	/**
	 * After the queried values, adds one ConstraintUnReported identifier with a null context id
	 * when the node's type asks for unreported values.
	 */
	private <X> List<ConstraintIdentifier<String>> getTypedDimensionCI(DataSet aspectValueDataset) {

		List<ConstraintIdentifier<String>> cis = getCI(aspectValueDataset);
		if (isIncludeUnreportedValue()) {
			Constraint c = new ConstraintUnReported(this);
			cis.add(new ConstraintIdentifierImpl(c, null));
		}

		return cis;
	}

	// The dataset holds pairs of (context id, serialized value)
	private <X> List<ConstraintIdentifier<String>> getCI(DataSet aspectValueDataset) {

		final List<ConstraintIdentifier<String>> cis = new ArrayList<>(3);
		Collection<String> coll = aspectValueDataset.getValues();
		Iterator<String> values = coll.iterator();
		// Reads two values per pass, context id then serialized value, so the dataset must hold an
		// even count; e.g. [c1, <v>1</v>, c2, <v>2</v>] yields two ConstraintOpen entries tagged
		// c1 and c2.
		while (values.hasNext()) {
			String id = values.next();
			String v = values.next();
			Constraint c = new ConstraintOpen(this);
			c.setValue(v);
			cis.add(new ConstraintIdentifierImpl(c, id));
		}
		return cis;
	}

	// Quotes a value as an XQuery string literal
	private static String xqString(Object value) {
		// Example: a'b&c becomes 'a''b&amp;c'; the ampersand is escaped first because XQuery
		// string literals treat & as the start of a character reference.
		return "'" + String.valueOf(value).replace("&", "&amp;").replace("'", "''") + "'";
	}

	// Keeps braces of a serialized XML value literal inside a direct constructor
	private static String xqFragment(Object value) {
		// Example: {x} becomes {{x}}, which a direct element constructor reads as literal braces
		// rather than an enclosed expression.
		return String.valueOf(value).replace("{", "{{").replace("}", "}}");
	}

	@Override
	public void setAspectValues(List<ConstraintIdentifier> aspectValues) {
		this.aspectValues = aspectValues;
	}

	@Override
	public Aspect getAspect() {
		return tao.getAspect();
	}

	@Override
	public AspectTypeEnum getAspectNodeType() {
		return tao.getType().getAspectType();
	}

	@Override
	public QName getDimension() {
		return tao.getDimension();
	}

	@Override
	public boolean isIncludeUnreportedValue() {
		return tao.getType().getIncludeUnreportedValue();
	}

	/**
	 * Copies through the private constructor, so the clone shares tao and filters with this
	 * instance.
	 */
	@Override
	public OpenDefinitionCS getCloned() {
		return new OpenDefinitionCS(this);
	}

	@Override
	public Aspect getPreferredAspectForLabel() {
		return getAspect();
	}

	@Override
	public NODE_TYPE getType() {
		return NODE_TYPE.OPEN;
	}

	@Override
	public List<ConstraintIdentifier> AspectValues() {
		return null;
	}

	@Override
	public Set<String> getAssociatedContextIds2(WHelper h, List<Constraint> previousConstraints,
			Constraint currentConstraint) {
		return null;
	}

	@Override
	public RenderingUnitContainer getRenderingUnitContainer() {
		return ruc;
	}

	@Override
	public void setRenderingUnitContainer(RenderingUnitContainer ruc) {
		this.ruc = ruc;
	}

}
