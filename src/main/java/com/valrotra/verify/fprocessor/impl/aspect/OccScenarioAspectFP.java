/*
 * Filters facts by scenario content for an OCC aspect. setConstraintValue builds a closed
 * constraint whose value is an empty string for the empty aspect, the fragment elements for the
 * fragments aspect, or the serialized result of an XPath select. Unless only the constraint is
 * wanted, doProcessing then queries the bound input facts: an empty value keeps facts without a
 * scenario, and any other value keeps facts whose scenario children correspond node by node to it.
 * The result replaces the inherited dataSet.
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
import com.valrotra.verify.fprocessor.aspect.OccScenarioAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

public class OccScenarioAspectFP extends AbstractAspectFilterProcessor<AbstractOccAspect> implements OccScenarioAspectFilterProcessor {

	private Constraint constraint;
	
	private boolean reportOnlyConstraint = false;
	
	public OccScenarioAspectFP(AbstractOccAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
		
	}

	@Override
	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		AbstractOccAspect abstractOCCAspect  = getAbstractAspect();
		// The constraint is rebuilt on every call before the query reads its value.
		setConstraintValue(abstractOCCAspect);
		if(!reportOnlyConstraint){
			long ts = System.currentTimeMillis();
			// The variable name is built from the current time in milliseconds and shared by the
			// query text and its binding.
			String varible = "_"+ ts +"_instance";
			StringBuilder query = new StringBuilder("");
			query.append("\n $"+varible);
			query.append("[");
			// An empty string is the marker that setConstraintValue stores for OccEmptyAspect.
			if("".equals(constraint.getValue())) {
				query.append("empty(xfi:scenario(.))");
			} else {
				query.append("xfi:scenario(.)[xfi:nodes-correspond(./*,").append(constraint.getValue()).append(")]");
			}
			query.append("]");
			QName qName = new QNameImpl(null, varible, null);
			Bindable<DataSet> instanceBindable = new Bind<DataSet>(qName, inputDataSet);
			// Runs against the connection's data set, with only the input facts bound.
			dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(),null, instanceBindable);
		}	
		
	}

	private void setConstraintValue(AbstractOccAspect abstractOCCAspect) throws   FXQException  {
		constraint  = new ConstraintClosed(getAbstractAspect());
		if (abstractOCCAspect instanceof OccEmptyAspect){
			constraint.setValue("");
		} else if(abstractOCCAspect instanceof OccFragmentsAspect) {
			OccFragmentsAspect oFA = (OccFragmentsAspect)abstractOCCAspect;
			constraint.setValue(oFA.getAnyElements());
		} else if(abstractOCCAspect instanceof OccXpathAspect) {
			OccXpathAspect oXA = (OccXpathAspect)abstractOCCAspect;
				// The select is wrapped in serialize() and evaluated without bindings, so the
				// constraint holds its text form.
				DataSet dataSet =  execute("serialize("+oXA.getSelect()+")", getWHelper().getConnection().getDataSet(),null);
				// Exactly one serialized item is required; zero or several raise
				// ExpressionNotCastableError.
				if (dataSet.getSize()!=1){
					throw new ExpressionNotCastableError(getAbstractAspect());
				}
				constraint.setValue(dataSet.getValue().toString());
		}
	}


	@Override
	public Aspect getAspect() {
		return Aspect.SCENARIO;
	}

	@Override
	public Constraint getConstraint() {
		return constraint;
	}
}
