/*
 * Builds an entity identifier constraint from the aspect's scheme and value expressions and,
 * unless only the constraint is wanted, filters the input facts down to those whose identifier
 * matches it. doProcessing first calls populateConstraintValue, which evaluates both expressions
 * in one query, stores the results in values and writes them into the constraint as an identifier
 * element. The filter step then reads values, binds the input set to a generated variable and runs
 * a predicate over it, keeping the result in the inherited dataSet.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.EntityIdentifierAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.FXQException;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EntityIdentifierAspectFP
			extends AbstractAspectFilterProcessor<EntityIdentifierAspect>
			implements EntityIdentifierAspectFilterProcessor {

	/**
	 * Filled by populateConstraintValue: index 0 holds the scheme and index 1 the identifier
	 * value, in the order the "(scheme,value)" query returns them.
	 */
	private String[] values;//values[0]-schemeValue;values[1]=entityIdentiferValue;
	
	/**
	 * When true, doProcessing stops after building the constraint and does not filter facts.
	 */
	private boolean reportOnlyConstraint = false;
	private Logger LOGGER = LogManager.getLogger(EntityIdentifierAspectFP.class);
	
	public EntityIdentifierAspectFP(EntityIdentifierAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
	}

	@Override
	public void doProcessing(DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		populateConstraintValue(inputFactSet,variableBindables);
		if(!reportOnlyConstraint){
			// The current time in milliseconds makes the variable name, and the same name is bound
			// to the input set below.
			long ts = System.currentTimeMillis();
			String varible = "_"+ ts +"_instance";
			StringBuilder query = new StringBuilder("");
			query.append("\n $"+varible);
			query.append("[");
			
			// apostrophes are doubled so the values stay inside the XQuery string literals
			query.append("(xfi:fact-identifier-value(.) eq '"+values[1].replace("'", "''")+"' and xfi:fact-identifier-scheme(.) eq '"+values[0].replace("'", "''")+"')]");
			QName qName = new QNameImpl(null, varible, null);
			Bindable<DataSet> instanceBindable = new Bind<DataSet>(qName, inputFactSet);
			// The input facts reach the query only through the binding, and the matching facts
			// replace the inherited dataSet.
			dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(),null, instanceBindable);
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("EntityIdentifierAspectFP passes "+dataSet.getSize());
			}
		}
	}

	@Override
	public Aspect getAspect() {
		return Aspect.ENTITY_IDENTIFIER;
	}

	@Override
	public Constraint getConstraint() {
		return constraint;
	}
	
	@Override
	public void populateConstraintValue(DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException{
		EntityIdentifierAspect eIAspect = getAbstractAspect();
		String scheme = eIAspect.getScheme();
		String value = eIAspect.getValue();
		DataSet dataSet = null;
		StringBuilder query = new StringBuilder("");
		if(scheme !=null && value !=null ){
			
			// Both expressions go into one sequence, so the result lists the scheme first and the
			// value second.
			query.append("("+scheme).append(",").append(value+")");
		}
		dataSet = execute(query.toString(), getWHelper().getConnection().getDataSet(),null);
		// The array holds at least two items; entries the result does not fill stay empty.
		String[] temp = new String[Math.max(2, (int)dataSet.getSize())];
		Arrays.fill(temp, "");
		// Results are copied in the order the query returns them, so the scheme goes to index 0
		// and the value to index 1.
		int i=0;
		for (Object o : dataSet.getValues()) {
			temp[i] = o.toString();
			i++;
		}
		values = temp;
		// For a scheme result "s" and a value result "E1", the constraint value becomes
		// <xbrli:identifier scheme="s" >E1</xbrli:identifier>.
		constraint.setValue("<xbrli:identifier scheme=\""+values[0]+"\" >"+values[1]+"</xbrli:identifier>");
	}
}
