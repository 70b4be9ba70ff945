/*
 * Holds a deprecated constraint-set processor that extends AbstractFProcessor and implements
 * ConstraintSetProcessor, but its constructor and each of its methods only throw java.lang.Error
 * with a fixed message. As a result, no constructor shown here can finish, so none of the instance
 * fields is ever assigned. doProcessing, the one public entry point, ends with that Error as well.
 * None of the private helpers below reads its parameters or the fields before throwing.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.CoveringAspect;
import com.valrotra.verify.fprocessor.aspect.AspectFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.ConstraintContainer;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetProcessor;
import com.valrotra.verify.tprocessor.GenericAspectContainer;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.utils.FXQException;

import java.util.Collection;
import java.util.List;

@Deprecated
public class ConstraintSetProcessorImpl extends AbstractFProcessor implements ConstraintSetProcessor {
	@SuppressWarnings({"unused"})
	private ConstraintSet cs;
	@SuppressWarnings({"unused"})
	private ConstraintContainer sgac;
	@SuppressWarnings({"unused"})
	private List<LayoutLabel> layoutLabels;
	@SuppressWarnings({"unused"})
	private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";
	
	/**
	 * The constructor throws Error straight away, so the set argument is never stored and new
	 * ConstraintSetProcessorImpl(set) never yields an instance. Any subclass constructor must call
	 * this one and therefore fails the same way. Error is not a subclass of Exception, so a
	 * caller's catch (Exception e) or catch (FXQException e) block does not stop it; it reaches
	 * the thread's uncaught handler unless something catches Error or Throwable.
	 */
	public ConstraintSetProcessorImpl(ConstraintSet set){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import com.valrotra.verify.tprocessor.ConstraintSet.RenderingUnit cannot be resolved\n"
				+ "\tThe type ConstraintSetProcessorImpl must implement the inherited abstract method TProcessor.getWorkflow()\n"
				+ "\tThe type ConstraintSetProcessorImpl must implement the inherited abstract method TProcessor.getRule()\n"
				+ "\tThe type ConstraintSetProcessorImpl must implement the inherited abstract method TProcessor.getWHelper()\n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tThe method setGenericAspectContainer(GenericAspectContainer) is undefined for the type ConstraintSet\n"
				+ "\tCannot instantiate the type TableLabelProcessor\n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tRenderingUnit cannot be resolved to a type\n"
				+ "\tType mismatch: cannot convert from List<OpenDefinitionConstraintSet> to List<ConstraintSet>\n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tThe method getInstance(X, TableWorkflowReader) in the type AspectFilterProcessorFactory is not applicable for the arguments (AbstractAspect)\n"
				+ "\tType mismatch: cannot convert from List<OpenDefinitionConstraintSet> to List<ConstraintSet>\n"
				+ "\tThe method getAbstractAspect() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAbstractAspect() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tdefaultMem cannot be resolved to a variable\n"
				+ "\tThe method process(WHelper, DataSet, List<Bindable<DataSet>>) is undefined for the type ConstraintSet\n");
	}

	/**
	 * The method declares FXQException, but the only thing it actually throws is the unchecked
	 * Error below. Code that handles only FXQException around a call to it will not see that
	 * failure. The wHelper, dataSet and bindables arguments are never read.
	 */
	@Override
	public void doProcessing(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables) throws FXQException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tThe method setGenericAspectContainer(GenericAspectContainer) is undefined for the type ConstraintSet\n"
				+ "\tCannot instantiate the type TableLabelProcessor\n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tRenderingUnit cannot be resolved to a type\n");
	}
	/**
	 * This and every following private method throw Error whatever arguments they get, and none of
	 * them returns a DataSet, Collection, CoveringAspect, Aspect or QNameModel. Anything built on
	 * their return values needs a real body here first.
	 */
	private Collection<AspectFilterProcessor<AbstractAspect>> getAspectFilterProcessor(GenericAspectContainer container){
		throw new Error("Unresolved compilation problems: \n"
				+ "\tType mismatch: cannot convert from List<OpenDefinitionConstraintSet> to List<ConstraintSet>\n"
				+ "\tThe method getGenericAspectContainer() is undefined for the type ConstraintSet\n"
				+ "\tThe method getInstance(X, TableWorkflowReader) in the type AspectFilterProcessorFactory is not applicable for the arguments (AbstractAspect)\n");
	}
	private Collection<OpenDefinitionConstraintSet> consolidateOpenAspects(){
		throw new Error("Unresolved compilation problem: \n"
				+ "\tType mismatch: cannot convert from List<OpenDefinitionConstraintSet> to List<ConstraintSet>\n");
	}
	/**
	 * The Error thrown here, like several below, carries only the fixed header line with no
	 * further detail. Its message alone cannot tell which helper raised it, so check the stack
	 * trace for that.
	 */
	private DataSet processOpenAspect(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, Collection<OpenDefinitionConstraintSet> openDefinitions) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private CoveringAspect getCoveringAspect(Collection<OpenDefinitionConstraintSet> openDefinitions){
		throw new Error("Unresolved compilation problem: \n"
				+ "\tThe method getAbstractAspect() is undefined for the type OpenDefinitionConstraintSet\n");
	}
	private Aspect getAspectType(AbstractAspect aspect){
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private QNameModel getUnCoveringDimension(AbstractDimensionAspect dimAspect){
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private DataSet filterDimensionally(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, Collection<OpenDefinitionConstraintSet> openDefinitions) throws FXQException{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAbstractAspect() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"); 
	}
	private DataSet processODFilters(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, Collection<OpenDefinitionConstraintSet> openDefinitions, CoveringAspect coveringAspect) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	
	private DataSet processODDimensionally(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, Collection<OpenDefinitionConstraintSet> openDefinitions, DataSet aspectSet, CoveringAspect coveringAspect) throws FXQException{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"
				+ "\tThe method getAspectNode() is undefined for the type OpenDefinitionConstraintSet\n"); 
	}
	
	/**
	 * The madeup flag and the memName argument are not read before the Error is thrown, so no
	 * value of them changes the outcome.
	 */
	private DataSet getContextRefByEDimNew(WHelper wHelper, DataSet dataSet, QName dimQName, List<Bindable<DataSet>> bindables, QName memName, boolean madeup) throws XQRuntimeException, FXQException{
		throw new Error("Unresolved compilation problem: \n"
				+ "\tdefaultMem cannot be resolved to a variable\n"); 
	}
	private DataSet getContextRefByTDimNew(WHelper wHelper, DataSet dataSet, QName dimQName, List<Bindable<DataSet>> bindables, boolean madeup) throws XQRuntimeException, FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private DataSet getAspectNodeEMem(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, QName dimQName) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private DataSet getAspectNodeTMem(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private DataSet getFactByContextRef(WHelper wHelper, DataSet dataSet, DataSet contextRefSet, List<Bindable<DataSet>> bindables) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private DataSet processOD(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables, Collection<OpenDefinitionConstraintSet> openDefinitions, DataSet aspectSet, CoveringAspect coveringAspect) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"); 
	}
	private void processTaggedConstraintSet(WHelper wHelper, DataSet dataSet, List<Bindable<DataSet>> bindables) throws FXQException{
		throw new Error("Unresolved compilation problem: \n"
				+ "\tThe method process(WHelper, DataSet, List<Bindable<DataSet>>) is undefined for the type ConstraintSet\n"); 
	}
}
