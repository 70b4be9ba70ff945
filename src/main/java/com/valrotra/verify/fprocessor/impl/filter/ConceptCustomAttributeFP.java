/*
 * Keeps the facts whose concept carries a given custom attribute, optionally with a given value.
 * doProcessing builds an XQuery in one of two shapes depending on how the attribute is given. A
 * plain QNAME is split into namespace and local name by let clauses and rebuilt with fn:QName
 * inside the predicate. A QNAMEEXPRESSION has its expression text inserted as is. The incoming
 * fact set is bound to a timestamp-named variable, the query runs through the inherited execute
 * method, and the complement flag negates the predicate.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptBalanceFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class is Intended to process ConceptCustomAttribute Filter
 *
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public class ConceptCustomAttributeFP<T extends ConceptCustomAttributeFilter> extends AbstractFilterProcessor<ConceptCustomAttributeFilter> implements ConceptBalanceFilterProcessor<ConceptCustomAttributeFilter>, AspectContainer {
	private static Logger LOGGER = LogManager.getLogger(ConceptCustomAttributeFP.class);
	/**
	 * @param filter
	 * @param isCover
	 * @param isComplement
	 */
	public ConceptCustomAttributeFP(ConceptCustomAttributeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	
	}

	/**
	 * @param filter
	 * @param isComplement
	 */
	public ConceptCustomAttributeFP(ConceptCustomAttributeFilter filter, boolean isComplement) {
		super(filter, isComplement);
		
	}

	/* This method intended to process concept Custom Attribute
	 * @see com.valrotra.verify.fprocessor.filter.ConceptBalanceFilterProcessor
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)throws FXQException {
		
		DataSet dataSet = null;
		String filterValue = null ;
		// The millisecond timestamp names the bound fact-set variable, for example "_42_instance".
		// The same string must appear both in the query and in the QName bound below.
		long ts = System.currentTimeMillis();
		String varible = "_" +ts+ "_instance";
		ConceptCustomAttributeFilter filter = null;
		filter = this.getFilter();
		StringBuilder query = new StringBuilder("");
		 
		QNameModel custAttr = filter.getAttribute();
		filterValue = filter.getValue();
    // Only the QNAME form gets let clauses. Their trailing "return" makes the path expression
    // below the body of the FLWOR expression, while the expression form leaves the path standing
    // alone.
    if (QnameEnum.QNAME.equals(custAttr.getQnameType())) {
			// The qname() text goes inside single quotes and is parsed again by xs:QName at query
			// time.
			query.append("\nlet $qname as xs:QName := xs:QName('"+custAttr.getQNameValue().qname()+"')");
			query.append("\nlet $namespace := namespace-uri-from-QName($qname)");
			query.append("\nlet $name := local-name-from-QName($qname)");
			query.append("\n return");
    }
		query.append(" $"+varible);
		query.append("[");
		// The bare "not" relies on each predicate below starting with "(", so it reads as
		// not(...).
		if(this.isComplement()){
			query.append("not");
		}

    if (QnameEnum.QNAMEEXPRESSION.equals(custAttr.getQnameType())) {
			if(filterValue == null){
				// With no value, the predicate tests the effective boolean value of the attribute
				// lookup. A fact passes when the attribute yields a non-empty, non-false result.
				query.append("(xfi:concept-custom-attribute(fn:node-name(.),"+custAttr.getValue().trim()+"))");
			}
			else{
				// The filter value is inserted unquoted inside xs:string(...), so it is evaluated
				// as an XQuery expression rather than a literal. For example, a value of 'yes'
				// with its quotes gives "eq xs:string('yes')".
				query.append("(xfi:concept-custom-attribute(fn:node-name(.),"+custAttr.getValue().trim()+") eq xs:string("+filterValue+"))");
			}
	    } else if (QnameEnum.QNAME.equals(custAttr.getQnameType())) {
				if(filterValue == null){
				// $namespace and $name are defined only by the let clauses added in the QNAME
				// branch above, so this branch depends on that earlier step.
				query.append("(xfi:concept-custom-attribute(fn:node-name(.),fn:QName($namespace,$name)))");

			}
			else{
				query.append("(xfi:concept-custom-attribute(fn:node-name(.),fn:QName($namespace,$name)) eq xs:string("+filterValue+"))");
			}
		}
		// Closes the predicate opened after the variable reference for every attribute form.
		query.append("]");
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("CustomAttribute XQUERY ::"+query.toString());
		QName qName =  new QNameImpl(null, varible, null);
		// The fact set is bound under a QName with no namespace, matching the unprefixed
		// $-reference in the query.
		Bind<DataSet> instanceBindable =  new Bind<DataSet>(qName, inputFactSet);
		
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] {instanceBindable} );
		
		if(LOGGER.isDebugEnabled())
		LOGGER.debug("Concept Custom Attribute Filter passes "+dataSet.getSize());//DEBUG
		return dataSet;
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#aspectModelProcess()
	 */
    @SuppressWarnings("rawtypes")
	@Override
	public AspectModelEnum aspectModelProcess() {
		return AspectModelEnum.ALL;
	}
	/* (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#getAspect()
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Aspect getAspect() {
		
		return Aspect.CONCEPT;
	}

	
}
