package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.api.AspectDistroModel;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.BindAsSequenceTable;
import com.valrotra.verify.tprocessor.ConstraintIdentifier;
import com.valrotra.verify.tprocessor.TProcessorJavaContext;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Binds the input facts as one sequence per permutation of constraint identifiers. The
 * permutations come either from the lists given to input, combined by the subclass in
 * populateCartsianProduct, or ready-made from input2. The result set holds one array per
 * permutation, in permutation order, with the facts of its concept whose context and unit pass
 * its constraints.
 */
public abstract class AbstractBindAsSequenceTableImpl extends AbstractTProcessor implements BindAsSequenceTable {

	/**
	 * The identifier lists given to input, in order.
	 */
	protected List<List<ConstraintIdentifier>> ciList = new ArrayList<List<ConstraintIdentifier>>();
	/**
	 * Starts as the shared immutable empty list.
	 */
	protected List<BindAsSequenceTable.Permutation> permutationList = Collections.emptyList();

	public AbstractBindAsSequenceTableImpl(TableWorkflowReader twr) {
		super(twr);
	}

	@Override
	public void input(final List<ConstraintIdentifier> l) {
		ciList.add(l);
	}

	/**
	 * Each list is one permutation already.
	 */
	@Override
	public void input2(final List<List<ConstraintIdentifier>> l) {
		permutationList = new ArrayList<BindAsSequenceTable.Permutation>(l.size());
		for (List<ConstraintIdentifier> cis : l) {
			permutationList.add(new BindAsSequenceTable.Permutation(cis));
		}
	}

	/**
	 * Fills permutationList from ciList.
	 */
	protected abstract void populateCartsianProduct();

	/**
	 * Every combination that takes one identifier from each list, the first list varying slowest.
	 * No lists, or an empty one, give no combination.
	 */
	protected List<List<ConstraintIdentifier>> cartesianProduct(final List<List<ConstraintIdentifier>> lists) {
		List<List<ConstraintIdentifier>> product = new ArrayList<List<ConstraintIdentifier>>();
		if (lists.isEmpty()) {
			return product;
		}
		product.add(new ArrayList<ConstraintIdentifier>());
		for (List<ConstraintIdentifier> l : lists) {
			List<List<ConstraintIdentifier>> next = new ArrayList<List<ConstraintIdentifier>>(product.size() * l.size());
			for (List<ConstraintIdentifier> head : product) {
				for (ConstraintIdentifier ci : l) {
					List<ConstraintIdentifier> combination = new ArrayList<ConstraintIdentifier>(head);
					combination.add(ci);
					next.add(combination);
				}
			}
			product = next;
		}
		return product;
	}

	@Override
	public void doProcessing(final DataSet inputDataSet, final List<Bindable<DataSet>> variableBindables) throws FXQException {
		populateCartsianProduct();
		if (permutationList.isEmpty()) {
			this.dataSet = getWHelper().getConnection().emptySet();
			return;
		}
		final String var = "_" + System.nanoTime() + "_facts";
		final Bindable<DataSet> facts = new Bind<DataSet>(new QNameImpl(null, var, null), inputDataSet);
		final Set<String> contextRefs = refs(var, "contextRef", facts);
		final Set<String> unitRefs = refs(var, "unitRef", facts);
		final TProcessorJavaContext tjc = new TProcessorJavaContext();
		final AspectDistroModel model = getWHelper().getAspectDistroModel();

		final StringBuilder query = new StringBuilder("(");
		for (int i = 0; i < permutationList.size(); i++) {
			if (i > 0) {
				query.append(",\n");
			}
			query.append("array{ $").append(var).append("/descendant-or-self::*[@contextRef]");
			final javax.xml.namespace.QName concept = tjc.getConcept(model, permutationList, i);
			if (concept != null) {
				query.append("[fn:node-name(.) eq fn:QName(").append(literal(concept.getNamespaceURI())).append(",")
						.append(literal(concept.getLocalPart())).append(")]");
			}
			if (!permutationList.get(i).getContextConstraintIdentifiers().isEmpty()) {
				query.append("[@contextRef = ").append(sequence(tjc.narrowContextRefs(model, permutationList, i, new HashSet<String>(contextRefs)))).append("]");
			}
			if (tjc.isConstraintContainUnit(permutationList, i)) {
				query.append("[@unitRef = ").append(sequence(tjc.narrowUnitRefs(model, permutationList, i, new HashSet<String>(unitRefs)))).append("]");
			}
			query.append(" }");
		}
		query.append(")");
		this.dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(), null, new Bindable[] { facts });
	}

	/**
	 * The distinct values of one attribute of the input facts.
	 */
	private Set<String> refs(final String var, final String attribute, final Bindable<DataSet> facts) throws FXQException {
		final DataSet ds = execute("fn:distinct-values($" + var + "/descendant-or-self::*/@" + attribute + ")",
				getWHelper().getConnection().getDataSet(), null, new Bindable[] { facts });
		final Set<String> s = new HashSet<String>();
		final Collection<Object> values = ds.getValues();
		for (Object o : values) {
			s.add(String.valueOf(o));
		}
		return s;
	}

	/**
	 * An XQuery sequence of string literals; () when empty.
	 */
	private static String sequence(final Collection<?> values) {
		final StringBuilder sb = new StringBuilder("(");
		for (Object o : values) {
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append(literal(String.valueOf(o)));
		}
		return sb.append(")").toString();
	}

	private static String literal(final String s) {
		return "'" + (s == null ? "" : s.replace("'", "''")) + "'";
	}
}
