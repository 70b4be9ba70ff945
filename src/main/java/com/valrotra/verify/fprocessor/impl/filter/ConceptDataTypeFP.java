/*
 * Keeps the facts whose element is declared with the filter's data type. When the filter is not
 * strict, a type derived from it also qualifies. doProcessing builds an XQuery that first collects
 * the @name values of schema element declarations whose resolved @type matches. It then keeps
 * facts from the bound input set whose local name equals one of those names. The data type comes
 * either from a QNAME, rebuilt through timestamp-prefixed let variables, or from a QNAMEEXPRESSION
 * inserted verbatim. The query runs through the inherited execute method, and the complement flag
 * wraps the membership test in not(...).
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.QnameEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptDataTypeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class is Intended to Process Concept Data Type Filter 
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public class ConceptDataTypeFP<T extends ConceptDataTypeFilter>  extends AbstractFilterProcessor<ConceptDataTypeFilter> implements ConceptDataTypeFilterProcessor<ConceptDataTypeFilter>, AspectContainer{
	private static final Logger LOGGER = LogManager.getLogger(ConceptDataTypeFP.class);
	/**
	 * @param filter
	 * @param isCover
	 * @param isComplement
	 */
	public ConceptDataTypeFP(ConceptDataTypeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	/**
	 * @param filter
	 * @param isComplement
	 */
	public ConceptDataTypeFP(ConceptDataTypeFilter filter, boolean isComplement) {
		super(filter, isComplement);		
	}

	/* This method intended to process concept Data Type
	 * @see com.valrotra.verify.fprocessor.filter.ConceptDataTypeFilterProcessor
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
		
		DataSet dataSet = null;
		long ts = System.currentTimeMillis();
		StringBuilder query = new StringBuilder("");
		ConceptDataTypeFilter filter = null;
		filter = this.getFilter();
		boolean isStrict=filter.getStrict();
		QNameModel conceptType = filter.getConceptType();
		// Each helper variable takes the same millisecond prefix. For example, 42 gives
		// $_42_qName, $_42_namespace and $_42_name, and the fact set is bound as $_42_instance.
		String qname = "_" + ts + "_qName";
		String namespace = "_" + ts + "_namespace";
		String name = "_" + ts + "_name";
		// The trimmed expression text is computed for both forms, but it is only written into the
		// query in the QNAMEEXPRESSION branch.
		String expr = conceptType.getValue().trim();

    if (QnameEnum.QNAME.equals(conceptType.getQnameType())) {
		    // The URI and local part go into single-quoted literals, so fn:QName rebuilds the
		    // expanded name at query time.
		    query.append("let $"+qname+" as xs:QName := fn:QName('"+conceptType.getQNameValue().getUri()+"','"+conceptType.getQNameValue().getLocalpart()+"') \n");
		    query.append("let $"+namespace+" := namespace-uri-from-QName($"+qname+") \n");
		    query.append("let $"+name+" := local-name-from-QName($"+qname+") \n");
    }

		
    // This second QNAME test sets $dataType from the let variables made just above. For the
    // expression form $dataType is whatever the inserted expression evaluates to. Unlike the other
    // variables, $dataType has no timestamp prefix.
    if (QnameEnum.QNAME.equals(conceptType.getQnameType())) {
			query.append(" let $dataType := fn:QName($"+namespace+",$"+name+") \n");
		} else if (QnameEnum.QNAMEEXPRESSION.equals(conceptType.getQnameType())) {
			query.append(" let $dataType :=  " +expr +" \n");
		}
		
		// The path "*:schema" and "*:element" match schema and element nodes in any namespace.
		// resolve-QName reads the @type prefix using the namespaces in scope on the declaring
		// element.
		query.append("let $elementNames := distinct-values(/*:schema//*:element[exists(@type) and ((resolve-QName(@type,.) eq $dataType) " );  
	
		// When strict is false, an element whose declared type derives from $dataType also passes.
		// For example, a type restricted from the filter's type counts as a match.
		if(	!isStrict ){
			query.append(" or (xfi:isTypeDerivedFrom(resolve-QName(@type,.), $dataType)) " );
		} 
			
		// Closes the predicate and the distinct-values call. $elementNames therefore holds the
		// name strings of all qualifying declarations.
		query.append(" )]/@name) \n");	
		query.append("\n return $_"+ ts+"_instance");
		query.append("[");
		
		if(this.isComplement())
			query.append("not(");
			
		// The general comparison "=" is true when any name in $elementNames equals the fact's
		// local name. The fact's namespace is not compared.
		query.append(" $elementNames = fn:local-name(.) ");		
		// Unlike the sibling filters, the complement here adds its own closing parenthesis, giving
		// "[not( $elementNames = fn:local-name(.) )]".
		if(this.isComplement())
			query.append(")");
		query.append("]");
			 
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Context Data Type Filter XQUERY ::"+ query.toString());	
		}	
		
		if(LOGGER.isDebugEnabled()){
      LOGGER.debug("Concept Data Type Filter inputFacts ::" + inputFactSet.getSize());//DEBUG
		}
		
		// The local part must equal the variable in the query's return clause, which is built from
		// the same timestamp.
		QName qName =  new QNameImpl(null, "_"+ts+"_instance", null);
		Bind<DataSet> instanceBindable =  new Bind<DataSet>(qName, inputFactSet);
		
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] {instanceBindable} );
		
		if(LOGGER.isDebugEnabled()){
      // The reported time runs from the start of query building, so it covers both string assembly
      // and query execution.
      LOGGER.debug("Concept Data Type Filter passes " + dataSet.getSize() + " time: "+(System.currentTimeMillis()-ts));//DEBUG
		}	
		return dataSet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#aspectModelProcess()
	 */
	@Override
	public AspectModelEnum aspectModelProcess() {

		return AspectModelEnum.ALL;
	}
	/* (non-Javadoc)
	 * @see com.valrotra.verify.fprocessor.AspectContainer#getAspect()
	 */
	@Override
	public Aspect getAspect() {
		
		return Aspect.CONCEPT;
	}

}
