/*
 * Filters an input fact set down to the facts of one concept. populateConstraintValue resolves the
 * concept, either from a fixed QName or by evaluating a QName expression, looks it up in the
 * taxonomy and stores the Concept in the constraint. doProcessing calls it first. Unless only the
 * constraint is wanted, doProcessing then checks that a fixed QName names an item concept and runs
 * a query that keeps the matching elements of the input set. It stores the result in dataSet.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.ConceptAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.ExpressionNotCastableError;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InvalidQnameAspectValueError;

import java.util.List;

import javax.xml.namespace.QName;

public class ConceptAspectFP extends AbstractAspectFilterProcessor<ConceptAspect>
		implements ConceptAspectFilterProcessor {

	/**
	 * Kept here because the two-argument superclass constructor used below always passes false for
	 * the inherited flag.
	 */
	private boolean reportOnlyConstraint=false;
	
	public ConceptAspectFP(ConceptAspect abstractAspect, boolean reportOnlyConstraint,TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint=reportOnlyConstraint;
	}

	@Override
	public void doProcessing(DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		// Runs first so that the constraint holds the concept before the query below reads
		// constraint.getValue().
		populateConstraintValue(inputFactSet,variableBindables);
		if(!reportOnlyConstraint){
			QNameModel concept = getAbstractAspect().getQnameModel();
			if(QnameEnum.QNAME.equals(concept.getQnameType())){
				//check the qname is actual item concept
				Concept c = getWHelper().getXBRLApi().getConceptByURI(concept.getQNameValue().getLocalpart(), concept.getQNameValue().getUri());
				// Rejects a fixed QName that is missing from the taxonomy or whose base
				// substitution group is not "item".
				if(c ==null || !"item".equals(c.getBaseSubstitutionGroup())){					
					throw new InvalidQnameAspectValueError(getAbstractAspect());
				}				
			}
			// Select the facts of the input set whose node name is the constraint concept
			long ts = System.currentTimeMillis();
			// The variable name comes from the current milliseconds; for example, 12345 gives
			// "_12345_instance".
			String varaible = "_"+ts+"_instance";
			StringBuilder query = new StringBuilder("");
			query.append("\n$"+varaible+"/descendant-or-self::*");
			query.append("[");
			query.append("fn:node-name(.) eq ");
			// For expression-based models the item check above does not run, so a concept that the
			// taxonomy lookup did not find is caught here.
			if(constraint.getValue() == null){
				throw new InvalidQnameAspectValueError(getAbstractAspect());
			}
			query.append(generateFnQName(((Concept)constraint.getValue()).getQName()));
			query.append("]");
			
			// Passed as a per-call bindable, so execute both declares and binds it; the reference
			// data set is the connection's, not the input set.
			Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null,varaible,null),inputFactSet);	
			dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(), null,new Bindable[]{instance});
		}
		
	}

	@Override
	public void populateConstraintValue(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		QNameModel concept = getAbstractAspect().getQnameModel();
		
		Object value = null;
		if(QnameEnum.QNAME.equals(concept.getQnameType())){
			value = concept.getQNameValue();
		}else if(QnameEnum.QNAMEEXPRESSION.equals(concept.getQnameType())){
			StringBuilder query = new StringBuilder("");
			DataSet tempDS = null;
			query.append(concept.getValue());
			// The expression runs with no bindables against the connection's data set; anything
			// other than exactly one QName result raises ExpressionNotCastableError.
			tempDS = execute(query.toString(), getWHelper().getConnection().getDataSet(), null,new Bindable[]{});
			//We need to calculate value using DataSet
			value = tempDS.getValue();
			if(tempDS.getSize() != 1 || !(value instanceof QName)){
				throw new ExpressionNotCastableError(getAbstractAspect());
			}
			QName jqn = (QName)value;
			// Converted from a javax QName to QNameImpl because the taxonomy lookup below casts
			// the value to the library's QName type.
			value = new QNameImpl(jqn.getNamespaceURI(),jqn.getLocalPart(),jqn.getPrefix());
		}
		//look up the concept value in the taxonomy
		Concept c = getWHelper().getXBRLApi().getConceptByURI(((com.valrotra.jCComponents.xbrldm.xml.QName)value).getLocalpart(), ((com.valrotra.jCComponents.xbrldm.xml.QName)value).getUri());
		// Stores null when the taxonomy has no such concept; doProcessing rejects that before
		// building its query.
		constraint.setValue(c);
	}

	@Override
	public Constraint getConstraint() {
		return constraint;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.CONCEPT;
	}

}
