/*
 * Filters facts by the period of their context, and reports the expected period as an XML fragment
 * constraint. doProcessing always calls populateConstraintValue first, which writes a forever
 * element or wraps the evaluated instant or start and end dates in xbrli elements. Evaluation
 * errors there are lodged with the error hamper rather than thrown, and they leave the elements
 * empty. Unless reportOnlyConstraint is set, an XQuery collects the ids of contexts whose period
 * passes a test. It then gathers facts whose contextRef is in that id set and intersects them with
 * the input set, which is bound under a time-stamped variable.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.PeriodAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public class PeriodAspectFP extends AbstractAspectFilterProcessor<PeriodAspect> implements PeriodAspectFilterProcessor {

	private boolean reportOnlyConstraint = false;

	public PeriodAspectFP(PeriodAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
	}

	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		populateConstraintValue(inputDataSet, variableBindables);

		if (!this.reportOnlyConstraint) {
			long ts = System.currentTimeMillis();
			String varible = "_" + ts + "_instance";
			StringBuffer query = new StringBuffer("");

			PeriodAspect periodAspect = this.getAbstractAspect();

			String forever = periodAspect.getForever();
			String startExpr = periodAspect.getStart();
			String endExpr = periodAspect.getEnd();
			String valueExpr = periodAspect.getValue();

			StringBuilder testExpr = new StringBuilder();

			// Precedence is value, then forever, then start and end. If only one of start or end
			// is given, the test falls to false(), no context matches, and the result is empty.
			if (valueExpr != null) {

				// [(if (xfi:is-instant-period(.)) then
				// xfi:period-instant(.) eq
				// (fn:dateTime(xs:date('2003-01-02'),
				// xs:time('00:00:00')) +
				// xs:dayTimeDuration('P1D'))
				// else false())]
				testExpr.append(
						"if (xfi:is-instant-period(.)) then (xfi:period-instant(.) eq (fn:dateTime(").append(valueExpr)
						.append(", xs:time('00:00:00'))+ xs:dayTimeDuration('P1D'))) else fn:false()");
			} else if (forever != null) {

				// [xfi:is-forever-period(.)]
				testExpr.append("xfi:is-forever-period(.)");

			} else if (startExpr != null && endExpr != null) {

				// [(if (xfi:is-start-end-period(.)) then
				// xfi:period-start(.) eq xs:dateTime('2005-01-02T00:00:00')
				// else false())
				// and
				// (if (xfi:is-start-end-period(.)) then
				// xfi:period-end(.) eq (fn:dateTime(xs:date('2005-01-02'),
				// xs:time('00:00:00')) + xs:dayTimeDuration('P1D'))
				// else false())]
				testExpr.append("(if(xfi:is-start-end-period(.)) then (xfi:period-start(.) eq xs:dateTime(")
						.append(startExpr).append(")) else fn:false())");
				// The end, like an instant above, is compared with midnight of the day after the
				// given date. The start is compared directly as an xs:dateTime.
				testExpr.append(" and ").append("(if(xfi:is-start-end-period(.)) then (xfi:period-end(.) eq (fn:dateTime(")
						.append(endExpr).append(", xs:time('00:00:00'))+ xs:dayTimeDuration('P1D'))) else fn:false())");
			}

			else {
				testExpr.append("false()");
			}

			// The ids go into a Java-side set so that the contextRef test on each fact is a set
			// lookup. The final intersect keeps only facts that were already in the bound input.
			query.append(" let $context as xs:string* := xfi:getInstanceDB()/xbrli:xbrl/xbrli:context[./xbrli:period[")
					.append(testExpr).append("]]/string(@id)");
			query.append(" let $contextSet := javacontext:createSet($context)");
			query.append(
					" let $allFacts :=  fn:unordered(db:open($xfi:ins)/xbrli:xbrl/descendant-or-self::*)[javacontext:containtsInSet($contextSet ,string(@contextRef))]");
			query.append(" return $allFacts intersect $").append(varible);

			Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null), inputDataSet);
			this.dataSet = execute(query.toString(), this.getWHelper().getConnection().getDataSet(), null, new Bindable[] { instance });

		}
	}

	public void populateConstraintValue(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {

		WHelper whelper = this.getWHelper();

		PeriodAspect periodAspect = this.getAbstractAspect();

		String forever = periodAspect.getForever();
		String startExpr = periodAspect.getStart();
		String endExpr = periodAspect.getEnd();
		String instantExpr = periodAspect.getValue();

		StringBuilder value = new StringBuilder("");
		// The forever element is written only when the attribute is exactly "forever". In
		// doProcessing, any non-null forever selects the forever test.
		if ("forever".equals(forever)) {
			value.append("<xbrli:forever/>");
		} else {

			DataSet dataSet = this.getWHelper().getConnection().emptySet();

			// Starts empty so that, if evaluation fails and the error is lodged, the length checks
			// below write empty elements.
			Object[] dates = {};
			try {
				StringBuilder query = new StringBuilder("");

				// When there is neither an instant nor both a start and an end, the query text
				// stays empty.
				if (instantExpr != null) {
					query.append(instantExpr);
				} else if (startExpr != null && endExpr != null) {
					// Start and end are evaluated as one sequence, so dates[0] and dates[1] line
					// up only when each gives exactly one item. A start that gives an empty
					// sequence leaves one item in total, and both elements are written empty.
					query.append("(").append(startExpr).append(",").append(endExpr).append(")");
				}

				dataSet = execute(query.toString(), this.getWHelper().getConnection().getDataSet(), null, new Bindable[] {});
				dates = dataSet.getValues().toArray();
			} catch (FXQException e) {
				// The message is the table label, the error code and the error text. The line,
				// column and system id come from the entity carried by the exception.
				String msg = this.getWorkflow().getTableProcessor().getTable().getLabel() + " : " + e.xqE.err.toString() + " "
						+ e.xqE.msg;
				whelper.getErrorHamper().lodgeError(this.getRule(), msg, e.xbrlEntity.getLineNumber(), e.xbrlEntity.getColNumber(),
						whelper.getScoreBook().getSystemId(e.xbrlEntity));
			}

			if (instantExpr != null) {
				if (dates.length != 1) {
					value.append("<xbrli:instant>").append("").append("</xbrli:instant>");
				} else {
					value.append("<xbrli:instant>").append(dates[0]).append("</xbrli:instant>");
				}
			} else {
				if (dates.length != 2) {
					value.append("<xbrli:startDate>").append("").append("</xbrli:startDate>").append("\n")
							.append("<xbrli:endDate>").append("").append("</xbrli:endDate>");
				} else {
					value.append("<xbrli:startDate>").append(dates[0]).append("</xbrli:startDate>").append("\n")
							.append("<xbrli:endDate>").append(dates[1]).append("</xbrli:endDate>");
				}
			}

		}

		// Overwrites the value of the existing constraint on each call.
		this.constraint.setValue(value.toString());
	}

	public Constraint getConstraint() {
		return this.constraint;
	}

	public Aspect getAspect() {
		return Aspect.PERIOD;
	}

}
