/*
 * Evaluates a severity expression and writes its first result back as the expression's severity.
 * Before the expression, the query binds $varsName to the names of the variables it depends on and
 * $arr to one array of values per variable. It then binds $output to one joined string per
 * variable, made of the name and a bracketed form of each value. The text that gets evaluated is
 * captured at construction or in setSeverityExpression, so overwriting the severity does not
 * change later runs. Namespace maps used to resolve dependencies are cached per group identifier.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.SeverityExpression;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.SeverityExpressionProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeverityExpressionProcessorImpl extends AbstractFProcessor implements SeverityExpressionProcessor {

	private SeverityExpression severityExpression = null;
	/**
	 * Keyed by the expression's group identifier; each inner map goes from prefix to namespace URI
	 * and is filled on demand by getNSMap.
	 */
	private Map<String,Map<String,String>> linkbaseNSMap = new HashMap<>();
	private String severityExpressionText = null;

	public SeverityExpressionProcessorImpl(SeverityExpression severityExpression) {
		super(severityExpression);
		this.severityExpression = severityExpression;
		this.severityExpressionText = severityExpression != null ? severityExpression.getSeverity() : null;
	}

	@Override
	public SeverityExpression getSeverityExpression() {
		return this.severityExpression;
	}

	@Override
	public void setSeverityExpression(SeverityExpression severityExpression) {
		this.severityExpression = severityExpression;
		this.severityExpressionText = severityExpression != null ? severityExpression.getSeverity() : null;
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables)
	throws FXQException
	{

		String expression = severityExpressionText;
		StringBuilder sb = new StringBuilder("");
		long ts = System.currentTimeMillis();

				
		// Dependencies are resolved against the linkbase namespaces of the expression's group;
		// only bindables whose names appear here are written into the query.
		QName[] dependantQnameArr = severityExpression.getDepedancyData(getNSMap(whelper));
		List<QName> dependantQname = Arrays.asList(dependantQnameArr);
		// Both helpers walk the bindables in the same order with the same filter, so position $i
		// in $varsName matches array $i in $arr.
		sb.append("let $varsName := ("+getVariableSequenceName(variableBindables,'\'','\'',dependantQname).toString()+") \n");
		sb.append("let $arr := array{"+getVariableSequence(variableBindables,'$',' ',dependantQname).toString()+"} \n");
		// A node value is shown as [localName;contextRef;unitRef;decimals;precision;text], and any
		// other value as [string].
		sb.append("\n let $output := (for $i in 1 to count($varsName) return string-join(array:flatten(array{$varsName[$i],(for $j in array:flatten(array:get($arr,$i)) return if($j instance of node()) then($j/concat('[',local-name(.),';',string(@contextRef),';',string(@unitRef),';',string(@decimals),';',string(@precision),';',./text(),']')) else(concat('[',fn:string($j),']')))})))");
		sb.append("let $_").append(ts).append(" := ").append(expression).append(" \n");
		sb.append("return $_").append(ts);

		//execute xpath
		DataSet ds = super.execute(sb.toString(),inputDataSet,Collections.EMPTY_LIST);
		
		// Only the first value of the result is kept, and it overwrites the severity held by the
		// expression; the original expression text is kept separately for later runs.
		Iterator<?> values = ds.getValues().iterator();
		// If the query returns nothing, the severity is left as it was.
		if (values.hasNext()) {
			severityExpression.setSeverity(values.next().toString());
		}
	}

	private Map<String,String> getNSMap(WHelper whelper){

		// The first call for a group loads its namespaces from the XBRL API; later calls reuse
		// that map. If a prefix repeats, the last URI wins.
		Map<String,String> nsMap = linkbaseNSMap.get(severityExpression.getGroupIdentifier());
		if(nsMap==null){
			List<Namespace> nsList =whelper.getXBRLApi().getLinkbaseNamespaces(severityExpression.getGroupIdentifier());
			nsMap = new HashMap<String,String>(nsList.size());
			for(Namespace ns:nsList){
				nsMap.put(ns.getPrefix(), ns.getUri());
			}
			linkbaseNSMap.put(severityExpression.getGroupIdentifier(), nsMap);
		}

		return nsMap;
	}

	private  StringBuilder getVariableSequenceName(List<Bindable<DataSet>> variableBindables,char start, char end,List<QName> dependantQname){
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet<String>();

		for(Bindable<DataSet>variableBindable:variableBindables){

			if(dependantQname.contains(variableBindable.getName())){
				// A name is appended the first time it is seen. A repeat is appended again unless
				// the bindable is a ParameterProcessor, so only parameters are de-duplicated.
				if(bindableSet.add(variableBindable.getName().qname()) || !(variableBindable instanceof ParameterProcessor)){
					variablesNames.append(start).append(variableBindable.getName().getUri()!=null?variableBindable.getName().getUri()+"}":"").
					append(variableBindable.getName().getLocalpart() + end
							+ ",");
				}

			}

		}

		// A non-empty set means at least one name was appended, since the first add always
		// appends, so the last character is the trailing comma. With no dependent names the result
		// stays empty.
		if(variableBindables.size()>0 && bindableSet.size()>0){
			variablesNames.replace(variablesNames.length() - 1,
					variablesNames.length(), "");
		}

		return (variablesNames);

	}

	// builds a comma separated list of array constructors around the variable references, e.g. array{$variable }

	private StringBuilder getVariableSequence(List<Bindable<DataSet>> variableBindables,char start, char end,List<QName> dependantQname)
	{
		StringBuilder variablesNames = new StringBuilder("");
		Set<String> bindableSet = new HashSet<String>();
		for(Bindable<DataSet> bindable : variableBindables){
			if(dependantQname.contains(bindable.getName())){
				if(bindableSet.add(bindable.getName().qname()) || !(bindable instanceof ParameterProcessor)){
					// For a bindable whose qname() is "b", this appends "array{$b },".
					variablesNames.append("array{" + start + bindable.getName().qname()+ end + "},");
				}
			}
		}

		if(variableBindables.size() > 0 && bindableSet.size() > 0)
		{
			variablesNames.replace(variablesNames.length() - 1,variablesNames.length(), "");
		}



		return variablesNames;



	}

}
