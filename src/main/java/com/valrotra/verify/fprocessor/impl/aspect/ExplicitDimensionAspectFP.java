/*
 * Turns an explicit-dimension aspect into a closed dimension constraint, checks it against the
 * taxonomy, and, unless only the constraint is wanted, filters facts with a generated XQuery.
 * doProcessing must resolve the member first, because preValidationOfEDA reads the constraint it
 * builds. The member comes from a fixed QName, an evaluated QName expression, or the dimension's
 * default member. The query binds the input data set, the XBRL API object and the aspect
 * distribution model as external variables, and its result replaces the inherited dataSet.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.ExplicitDimensionAspectFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.ConstraintClosed;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InvalidQnameAspectValueError;

import java.util.List;

public class ExplicitDimensionAspectFP
			extends AbstractAspectFilterProcessor<ExplicitDimensionAspect> 
			implements ExplicitDimensionAspectFilterProcessor<ExplicitDimensionAspect> {

	private Constraint constraint;
	
	/**
	 * The nanoTime suffix is computed once per class load, so every instance shares this variable
	 * name; the function declaration below and the binding in doProcessing both depend on it
	 * matching.
	 */
	public final static String XBRLI_API = "xbrlapi_"+System.nanoTime();
	private static final String ASPECT_DISTRO_MODEL = "aspectDistroModel";
	
	private boolean reportOnlyConstraint=false;
	
	public static  final String xqueryFunctionDefaultMemberForDim="\n declare function local:getDefaultMemberForDimension($dim as xs:QName){javacontext:getDimensionDefaultMember($"+XBRLI_API+",$dim)};\n ";

	/**
	 * Returns the ids of contexts that contain neither a typed nor an explicit member.
	 */
	private final  String UNREPORTED_DIMENSION_FACT = 
			" declare function local:isUnreportedDimensionFact(){"+
			" xfi:context_element()[not(exists(.//xbrldi:typedMember | .//xbrldi:explicitMember))]/string(@id) "+
			"  \n }; \n" ;
	
	/** This method is required to perform some pre-validation on the explicit dim aspect or in other words this method will
	 * throw XDT validation error in places it shud be thrown for explicit Dimension aspect.
	 */
	private void preValidationOfEDA(){
		// Requires populateConstraintValue to have run first; otherwise constraint is null.
		QName dimension = constraint.getDimension();
		QName member = (QName) constraint.getValue();
		//check 1  - check weather the dimension is explicit dimension.
		Concept dimensionConcept  = getWHelper().getXBRLApi().getConceptByURI(dimension.getLocalpart(),dimension.getUri());
		// The dimension must resolve to a concept whose base substitution group is dimensionItem.
		if(dimensionConcept ==null || !"dimensionItem".equals(dimensionConcept.getBaseSubstitutionGroup()) ) {
			throw new InvalidQnameAspectValueError(getAbstractAspect());
		}
		//check 2  - the member must exist and must not be a dimensionItem or hypercubeItem.
		Concept memberConcept  = getWHelper().getXBRLApi().getConceptByURI(member.getLocalpart(),member.getUri());
		// The member must resolve to a concept that is neither a dimension nor a hypercube item;
		// every other case falls through to the throw.
		if(memberConcept!=null && !"dimensionItem".equals(memberConcept.getBaseSubstitutionGroup()) && !"hypercubeItem".equals(memberConcept.getBaseSubstitutionGroup()))  {
			return ; //thats fine input is correct
		}
		throw new InvalidQnameAspectValueError(getAbstractAspect());
	}
	
	private void includeAllXQueryFunction(StringBuilder query){
		query.append(xqueryFunctionDefaultMemberForDim);
		query.append( UNREPORTED_DIMENSION_FACT );
		query.append( mainFunctionForExplicitDimension() );
	}
	
	private StringBuilder mainFunctionForExplicitDimension() {
		// Index 0 holds the dimension and index 1 the member, each rendered by generateFnQName for
		// splicing into the query text.
		String[] values = new String[]{generateFnQName(constraint.getDimension()), generateFnQName((QName)constraint.getValue()) };
		StringBuilder query = new StringBuilder("\n declare function local:performExplicitDimension($facts,$negation){\n");
		query.append(" let $dimension := "+values[0]);
		query.append("\n let $defaultMember := local:getDefaultMemberForDimension($dimension)");
		query.append("\n let $members := ").append(values[1]);
		// Takes the id of the first context, in no guaranteed order, having an explicit member for
		// this dimension whose value equals the member.
		query.append("\n let $context := fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/xbrli:context)[some $i in .//xbrldi:explicitMember satisfies $i[resolve-QName(@dimension,.) = $dimension][./xs:QName(text()) = $members]][1]/string(@id)");
		// The last argument is true when the dimension's default member equals the requested
		// member.
		query.append("\n let $contextrefs := javacontext:getContextSetForDimension($aspectDistroModel,$dimension,$context,$defaultMember=$members)");
		
		query.append("\n let $finalContextRefs := $contextrefs");
		query.append("\n let $contextSet := javacontext:createSet($finalContextRefs)");
		// Keeps only elements whose contextRef is in the set, then intersects with $facts so only
		// facts from the bound input survive.
		query.append("\n return fn:unordered(xfi:getInstanceDB()/xbrli:xbrl/descendant-or-self::*)[javacontext:containtsInSet($contextSet ,string(@contextRef))] intersect $facts");
		query.append("};");
		return query;
	}
	
	@Override
	public void populateConstraintValue(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		 try{
			ExplicitDimensionAspect exDimAspect = getAbstractAspect();
			QName dimension = exDimAspect.getDimension();
			QNameModel member = exDimAspect.getMember();
			Object memValue=null;
			// Looked up before branching because it is both the fallback member and the test for
			// marking the constraint as the dimension default.
			QName dm = getWHelper().getXBRLApi().getMemberForDefaultDimension(dimension);
			if(member!=null){
				if(QnameEnum.QNAME.equals(member.getQnameType())) {
					memValue = member.getQNameValue(); 
					if(memValue==null){
						throw new InvalidQnameAspectValueError(getAbstractAspect());	
					}
				} else if (QnameEnum.QNAMEEXPRESSION.equals(member.getQnameType())) {
					DataSet tempDS =  null;
					StringBuilder query = new StringBuilder("");
					query.append(member.getValue());
					// The expression runs against the connection's data set with no bindings, not
					// against inputDataSet.
					tempDS = execute(query.toString(), getWHelper().getConnection().getDataSet(),null);
					memValue = tempDS.getValue();
					// Exactly one item that is a javax QName is accepted; zero, several, or any
					// other type is an error.
					if(tempDS.getSize()!=1 || !(memValue instanceof  javax.xml.namespace.QName)){
						throw new InvalidQnameAspectValueError(getAbstractAspect());
					}
					javax.xml.namespace.QName jqn = (javax.xml.namespace.QName)memValue;
					// Rebuilt as the project's QNameImpl, keeping namespace, local part and
					// prefix.
					memValue = new QNameImpl(jqn.getNamespaceURI(), jqn.getLocalPart(), jqn.getPrefix());
				}
			} else if (dm==null )	{
				throw new InvalidQnameAspectValueError(getAbstractAspect());
			} else {
				memValue = dm;
			}
			constraint = new ConstraintClosed(getAbstractAspect()); 
			constraint.setDimension(dimension);
			constraint.setValue(memValue);
			// For example, when the resolved member equals the dimension's default member, the
			// constraint is flagged as the dimension default.
			if(memValue!=null && memValue.equals(dm)) {constraint.setDimensionDefault();}
		} catch (Exception e){
			// Runtime and FXQ exceptions pass through unchanged; only other checked exceptions are
			// printed and replaced by InvalidQnameAspectValueError.
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			if (e instanceof FXQException) throw (FXQException) e;
			e.printStackTrace();
			throw new InvalidQnameAspectValueError(getAbstractAspect());
		}
		
	}

	@Override
	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
		populateConstraintValue(inputDataSet, variableBindables);
		preValidationOfEDA();
		if(!reportOnlyConstraint){
			long ts = System.currentTimeMillis();
			// The name is an underscore, the current time in milliseconds, and "_instance"; the
			// same string names both the query variable and its binding.
			String varaible = "_"+ts+"_instance";
			StringBuilder query = new StringBuilder("");
			includeAllXQueryFunction(query);
			query.append("\n local:performExplicitDimension($"+varaible); query.append(",false())");
			Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varaible, null), inputDataSet);
			Bindable<Object>  javaObjectWhelper = new Bind<Object>( new QNameImpl(null, XBRLI_API, null), getWHelper().getXBRLApi());
			Bindable<Object>  aspectDistroModel = new Bind<Object>( new QNameImpl(null, ASPECT_DISTRO_MODEL, null), getWHelper().getAspectDistroModel());
			// Binds the input facts, the XBRL API object that local:getDefaultMemberForDimension
			// passes on, and the aspect distribution model that the context-set lookup reads.
			dataSet =  execute(query.toString(), getWHelper().getConnection().getDataSet(), null,instance, javaObjectWhelper,aspectDistroModel);
		}
		
	}

	public ExplicitDimensionAspectFP(ExplicitDimensionAspect abstractAspect, boolean reportOnlyConstraint, TableWorkflowReader workflow) {
		super(abstractAspect, workflow);
		this.reportOnlyConstraint = reportOnlyConstraint;
	}
	
	@Override
	public Aspect getAspect() {
		return Aspect.DIMENSION;
	}

	@Override
	public Constraint getConstraint() {
		return constraint;
	}
	
}
