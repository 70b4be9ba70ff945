/*
 * Turns a constraint set into layout constraints and labels. Filter processors are built from the
 * table aspects in the set's diary and then sorted. getConstraints runs them in that order against
 * the inherited dataSet field, and each non-null result narrows the data the next one sees. The
 * resulting constraints feed getLayoutLabels, which passes them, together with the set, to a label
 * processor.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.aspect.AspectFilterProcessorFactory;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetProcessor;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.TableAspect;
import com.valrotra.verify.tprocessor.TableLabelProcessor;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractConstraintSetProcessor extends AbstractTProcessor implements ConstraintSetProcessor {
	
	protected final ConstraintSet cs;
	protected final RenderingUnitContainer ruc;
	
	public AbstractConstraintSetProcessor(ConstraintSet cs, RenderingUnitContainer ruc, TableWorkflowReader twr){
		super(twr);
		this.cs = cs;
		this.ruc = ruc;			
	}
	
	@Override
	public abstract void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException;
			
	protected final List<AspectFilterProcessor<AbstractAspect>> generateAspectFilterProcessor(){
		AspectDiary ad  = cs.getAspectDiary();
		List<TableAspect<AbstractAspect>> tas  = ad.getTableAspects(AbstractAspect.class);
		List<AspectFilterProcessor<AbstractAspect>> afps = new ArrayList<>(tas.size());
		// Creates one filter per table aspect, chosen by aspect type; each one gets the set's
		// abstract flag, which is also true once the set is projected.
		for(TableAspect<AbstractAspect> ta : tas)
			afps.add(AspectFilterProcessorFactory.getInstance(ta.getType(), cs.isAbstract(), getWorkflow()));
		
		// Uses the processors' natural ordering, which fixes the sequence in which getConstraints
		// narrows the data set.
		Collections.sort(afps);
		return afps;
	}
	
	protected final List<LayoutLabel> getLayoutLabels(List<Constraint> constraints, WHelper whelper, List<Bindable<DataSet>> variableBindables) throws FXQException{
		TableLabelProcessor tlp = new TableLabelProcessorImpl(cs, constraints);
		// The label processor runs with this processor's own helper; the helper passed in only
		// supplies the connection's data set.
		tlp.process(getWHelper(),whelper.getConnection().getDataSet(), variableBindables);
		return tlp.getLabels();
	}
	
	protected final List<LayoutLabel> getLayoutLabels(Constraint constraint, WHelper whelper, List<Bindable<DataSet>> variableBindables) throws FXQException{
		List<Constraint> cons = new ArrayList<>();
		cons.add(constraint);		
		return getLayoutLabels(cons, whelper, variableBindables);
	}
	
	protected List<Constraint> getConstraints(List<AspectFilterProcessor<AbstractAspect>> afps, List<Bindable<DataSet>> variableBindables) throws FXQException{
		WHelper whelper = getWHelper();
		List<Constraint> consList = new ArrayList<>(afps.size());
		for(AspectFilterProcessor<AbstractAspect> afp : afps){
			afp.process(whelper, this.dataSet, variableBindables);
			
			// Replaces the shared dataSet, so later filters and later calls work on the narrowed
			// result; a null result leaves the previous data set in place.
			if(afp.getResultSet() != null) this.dataSet = afp.getResultSet();
			
			Constraint c = afp.getConstraint();
			// The set's tag overrides the constraint's own tag only when the set's tag is
			// non-null.
			if(cs.getTag() != null) c.setTag(cs.getTag());
			consList.add(c);
		}
		return consList;		
	}
}
