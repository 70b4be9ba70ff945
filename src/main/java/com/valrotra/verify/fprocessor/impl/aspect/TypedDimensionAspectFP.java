/*
 * Filters facts by the member of one typed dimension in their context, and records the expected
 * member as a constraint. doProcessing first runs populateConstraintValue, which serializes the
 * aspect's XPath, or else its value expression, and requires exactly one item. Unless
 * reportOnlyConstraint is set, an XQuery finds contexts whose typed member for the dimension
 * matches and collects the facts that refer to them. It intersects those facts with the input set,
 * which is bound under a time-stamped variable. With omit set, the input passes through unchanged.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.TypedDimensionAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public class TypedDimensionAspectFP extends AbstractAspectFilterProcessor<TypedDimensionAspect> implements
		TypedDimensionAspectFilterProcessor<TypedDimensionAspect> {

	private Constraint constraint;
	private boolean reportOnlyConstraint = false;

	public TypedDimensionAspectFP(TypedDimensionAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
	}

	@Override
	public void populateConstraintValue(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		TypedDimensionAspect typedDimAspect = this.getAbstractAspect();
		QName dimension = typedDimAspect.getDimension();
		String value = null;

		// With neither an XPath nor a value, the connection's empty set is kept and then faces the
		// one-item check below.
		DataSet dataSet = this.getWHelper().getConnection().emptySet();
		if (typedDimAspect.getXpath() != null) {
			dataSet = execute("serialize(" + typedDimAspect.getXpath() + ")", this.getWHelper().getConnection().getDataSet(),
					null, new Bindable[] {});
		} else if (typedDimAspect.getValue() != null) {
			dataSet = execute("serialize(" + typedDimAspect.getValue() + ")", this.getWHelper().getConnection().getDataSet(),
					null, new Bindable[] {});
		}

		// An expression that serializes to zero or to several items raises
		// ExpressionNotCastableError before any constraint is built.
		if (dataSet.getSize() != 1) {
			throw new ExpressionNotCastableError(this.getAbstractAspect());
		}
		value = dataSet.getValue().toString();

		// Each call builds a fresh constraint that carries the dimension QName and the serialized
		// member.
		this.constraint = new ConstraintClosed(this.getAbstractAspect());
		this.constraint.setDimension(dimension);
		this.constraint.setValue(value);
	}

	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {

		populateConstraintValue(inputDataSet, variableBindables);

		if (!this.reportOnlyConstraint) {

			long ts = System.currentTimeMillis();

			StringBuilder query = new StringBuilder("");
			String varible = "_" + ts + "_instance";

			TypedDimensionAspect typedDimAspect = this.getAbstractAspect();
			QName dimension = typedDimAspect.getDimension();

			if (!typedDimAspect.getOmit()) {
				String xqueryExpr = typedDimAspect.getXpath();
				String value = typedDimAspect.getValue();
				// An XPath is matched against the member's child with nodes-correspond. A value
				// matches if any of its items corresponds. With neither, true() lets any typed
				// member of the dimension match.
				String test2 = xqueryExpr != null ? "xfi:nodes-correspond(./*," + xqueryExpr + ")" : value != null ? " some  $i in "
						+ value + " satisfies  xfi:nodes-correspond(./*,$i)" : "true()";

				// The dimension is found by resolving each member's @dimension QName and comparing
				// it with an xs:QName built from dimension.qname() inside quotes.
				query.append("\n let $contextR := distinct-values(/xbrli:xbrl/xbrli:context[.//xbrldi:typedMember[resolve-QName(@dimension,.) eq xs:QName('"
						+ dimension.qname() + "')][");
				query.append(test2).append("]]/@id)");
				query.append(" let $contextSet := javacontext:createSet($contextR)");
				query.append("\n let $allFacts :=  xfi:getInstanceDB()/xbrli:xbrl/*[javacontext:containtsInSet($contextSet ,string(@contextRef))]");

				// The intersect keeps only facts that were already in the input set.
				query.append("\n return $allFacts intersect $").append(varible);

				QName qName = new QNameImpl(null, varible, null);
				Bind<DataSet> instanceBindable = new Bind<DataSet>(qName, inputDataSet);
				this.dataSet = execute(query.toString(), this.getWHelper().getConnection().getDataSet(), null,
						new Bindable[] { instanceBindable });
			} else {
				// Omit skips filtering, and dataSet refers to the input set itself.
				this.dataSet = inputDataSet;
			}
		}
	}

	public Aspect getAspect() {
		return Aspect.DIMENSION;
	}

	public Constraint getConstraint() {
		return this.constraint;
	}
}
