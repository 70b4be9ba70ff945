/*
 * Filters a data set of facts by the segment of their context, and records the expected segment
 * content as a constraint. doProcessing first sets the constraint from the kind of aspect: an
 * empty value, the aspect's literal fragments, or the serialized result of its XPath select.
 * Unless only the constraint is wanted, it then binds the input set under a time-stamped variable
 * name. It runs an XQuery over that variable and leaves the matching items in the inherited
 * dataSet field. getConstraint returns null until doProcessing has run.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccEmptyAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccFragmentsAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccXpathAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.OccSegmentAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public class OccSegmentAspectFP extends AbstractAspectFilterProcessor<AbstractOccAspect> implements
		OccSegmentAspectFilterProcessor {

	/**
	 * Replaced with a new ConstraintClosed on every doProcessing call.
	 */
	private Constraint constraint;
	/**
	 * When true, only the constraint is computed and dataSet is left untouched.
	 */
	private boolean reportOnlyConstraint = false;

	public OccSegmentAspectFP(AbstractOccAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
	}

	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {

		AbstractOccAspect abstractOCCAspect = this.getAbstractAspect();

		// Must run before the query is built, because the query text embeds the constraint value.
		setConstraintValue(abstractOCCAspect);

		if (!this.reportOnlyConstraint) {
			long ts = System.currentTimeMillis();
			// time-stamped name under which the input set is bound in the query
			String varible = "_" + ts + "_instance";
			StringBuilder query = new StringBuilder("");

			query.append("\n $" + varible );

			query.append("[");

			// The empty value is only set for OccEmptyAspect, and the query then keeps items that
			// have no segment. Any other value is spliced verbatim into the query as the second
			// argument of nodes-correspond, so it must be valid XQuery text.
			if ("".equals(this.constraint.getValue())) {
				query.append("empty(xfi:segment(.))");
			} else {
				query.append("xfi:segment(.)[xfi:nodes-correspond(./*," + this.constraint.getValue() + ")]");
			}
			query.append("]");

			QName qName = new QNameImpl(null, varible, null);
			Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputDataSet);

			this.dataSet = execute(query.toString(), this.getWHelper().getConnection().getDataSet(), null,
					new Bindable[] { instanceBindable });
		}
	}

	/**
	 * If the aspect is none of the three subtypes, the constraint keeps no value. The XPath case
	 * evaluates serialize(select) against the connection's data set with no bindings. It must
	 * yield exactly one item: a select giving two nodes raises ExpressionNotCastableError.
	 */
	private void setConstraintValue(AbstractOccAspect abstractOCCAspect) throws FXQException {
		this.constraint = new ConstraintClosed(this.getAbstractAspect());
		if (abstractOCCAspect instanceof OccEmptyAspect) {
			this.constraint.setValue("");
		} else if (abstractOCCAspect instanceof OccFragmentsAspect) {
			OccFragmentsAspect oFA = (OccFragmentsAspect) abstractOCCAspect;
			this.constraint.setValue(oFA.getAnyElements());
		} else if (abstractOCCAspect instanceof OccXpathAspect) {
			OccXpathAspect oXA = (OccXpathAspect) abstractOCCAspect;
			DataSet dataSet = execute("serialize("+oXA.getSelect()+")", this.getWHelper().getConnection().getDataSet(), null,
					new Bindable[] {});
			if (dataSet.getSize() != 1) {
				throw new ExpressionNotCastableError(this.getAbstractAspect());
			}
			this.constraint.setValue(dataSet.getValue().toString());
		}

	}

	public Aspect getAspect() {
		return Aspect.SEGMENT;
	}

	public Constraint getConstraint() {
		return this.constraint;
	}
}
