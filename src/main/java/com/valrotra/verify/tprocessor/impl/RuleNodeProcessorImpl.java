/*
 * Builds the closed definition constraint set for one rule node, then runs its child definition
 * node processors. doProcessing fills the set's aspect diary from the node's aspects and inherits
 * from the parent set. It then creates one tagged set per rule set, each inheriting from that same
 * parent set. Labels gathered through addLabel are sorted and attached, the set is related to its
 * parent in the container, and children added through addDefinitionNodeProcessor are processed in
 * insertion order. cs stays null until doProcessing runs, so getConstraintSet and
 * getAffiliatedAspects depend on it having run.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.datastructure.ReadOnlyList;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleSet;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.AspectDiary;
import com.valrotra.verify.tprocessor.ClosedDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.RuleNodeProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RuleNodeProcessorImpl extends AbstractDefinitionNodeProcessor<RuleNode> implements
		RuleNodeProcessor 
{
	private ConstraintSet cs=null;
	private List<DefinitionNodeProcessor<? extends DefinitionNode>> dnps = null;
	private List<Labeled.LabelOrder> labels = new ArrayList<Labeled.LabelOrder>(1);
	
	public RuleNodeProcessorImpl(RuleNode rulenode, Ancestor parent) 
	{
		super(rulenode,parent);
		dnps=new ArrayList<DefinitionNodeProcessor<? extends DefinitionNode>>(3);
	}

	public RuleNode getDefinitionNode() {
		return dn;
	}

	public void doProcessing(ConstraintSetContainer csc,DataSet referenceDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException 
	{
		cs=new ClosedDefinitionCS(this);
		AspectDiary ad=cs.getAspectDiary();
		Aspect labelPreferredAspect=null;
		for(AbstractAspect aa:dn.getAspects())
		{
			TableAspectClosed tac=new TableAspectClosed(aa);
			// compare folds each aspect into the running choice of label aspect. The final choice
			// becomes the set's preferred aspect for labels; it is null when the node has no
			// aspects.
			labelPreferredAspect=compare(labelPreferredAspect,tac.getAspect());			
			ad.populate(tac);
		}
		((ClosedDefinitionCS)cs).setPreferredAspectForLabel(labelPreferredAspect);
		ConstraintSet parentCS = getParentConstraintSet();
		cs.inherit(parentCS);
		for(RuleSet rs : dn.getRuleSets())
		{
			String tag=rs.getTag();
			// Reset for each rule set, so its preferred label aspect comes only from its own
			// aspects and not from the rule node or an earlier rule set.
			labelPreferredAspect=null;
			ClosedDefinitionConstraintSet rscs = new ClosedDefinitionCS(tag,this);
			AspectDiary rsad=rscs.getAspectDiary();
			for(AbstractAspect aa:rs.getAspects())
			{
				TableAspectClosed tac=new TableAspectClosed(aa);
				labelPreferredAspect=compare(labelPreferredAspect,tac.getAspect());			
				rsad.populate(tac);
			}
			((ClosedDefinitionCS)rscs).setPreferredAspectForLabel(labelPreferredAspect);
			rscs.inherit(parentCS);
			((ClosedDefinitionConstraintSet)cs).setTaggedConstraintSet(tag, rscs);
		}
		// sort labels
		Collections.sort(labels);
		((ClosedDefinitionCS)cs).setLabels(new ReadOnlyList(labels));
		csc.relate(parentCS, cs);
		// Children run only after this node's set and all its tagged sets are complete and related
		// to the parent set.
		for(DefinitionNodeProcessor dpn : dnps)
		{
			dpn.process(csc,referenceDataSet,variableBindables);
		}
	}

	public ConstraintSet getConstraintSet() {
		return cs;
	}

	public void addDefinitionNodeProcessor(
			DefinitionNodeProcessor<? extends DefinitionNode> dnp) {
		dnps.add(dnp);
		
	}

	@Override
	public boolean isAbstract() 
	{
		return dn.getAbstractValue();
	}

	@Override
	public boolean isMerged() 
	{
		return dn.getMerge();
	}

	@Override
	public void addLabel(Labeled.LabelOrder lo) 
	{
		labels.add(lo);
	}
	@Override
	
	public List<Labeled.LabelOrder> getLabels() 
	{
		return labels;
	}

	@Override
	public Set<Aspect> getAffiliatedAspects() 
	{
		return cs.getAspectDiary().getQualifiedAspects();
	}
}
