/*
 * Processor for a Formula variable set that also holds its consistency assertion processors and
 * its fact-variable processors. It defines DerivedFact, a mutable holder for a fact's concept
 * name, concept, context, unit, precision or decimals, and value.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.impl.ConsistencyAssertionProccessor;

import java.util.List;

public interface FormulaeProcessor extends FProcessor, VariableSetProcessor<Formula> {
	
	void setConsistancyAssertions(List<ConsistencyAssertionProccessor> consistancyAssertions);
	
	List<ConsistencyAssertionProccessor> getConsistancyAssertions();
	
	void setFVProcessors(List<FVProcessor> fvProcessors);
	
	List<FVProcessor> getFVProcessors();
	
	/**
	 * Every field starts null and is filled by its own setter; nothing checks that the values
	 * agree with one another.
	 */
	public static class DerivedFact{
		
		private QName conceptQname = null;
		
		private Unit unit = null;
		
		private Context context = null;
		
		private String precision = null;
		
		private String decimal = null;
		
		private Object value = null;

		private Concept concept = null;
		
		public Concept getConcept() {
			return concept;
		}

		public void setConcept(Concept concept) {
			this.concept = concept;
		}

		public QName getConceptQname() {
			return conceptQname;
		}

		public void setConceptQname(QName conceptQName) {
			this.conceptQname = conceptQName;
		}

		public Unit getUnit() {
			return unit;
		}

		public void setUnit(Unit unit) {
			this.unit = unit;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public String getPrecision() {
			return precision;
		}

		public void setPrecision(String precision) {
			this.precision = precision;
		}

		public String getDecimal() {
			return decimal;
		}

		public void setDecimal(String decimal) {
			this.decimal = decimal;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
		
		/**
		 * Writes concept, context id, unit id only when a unit is set, then decimal if set and
		 * otherwise precision, then value; e.g. context c1, unit u1, decimal "2" and value 10 give
		 * "... contextRef:c1 unit:u1 decimal:2 value:10".
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("");
			sb.append("concept:"+conceptQname);
			// The context must be set before calling toString, because a null context throws
			// NullPointerException here.
			sb.append(" contextRef:"+context.getId());
			if (unit != null) {
				sb.append(" unit:"+unit.getId());
			}
			if (decimal != null) {
				sb.append(" decimal:"+decimal);
			} else {
				// A null precision prints as "precision:null".
				sb.append(" precision:"+precision);
			}
			sb.append(" value:"+value);
			return sb.toString();
		}
	}

}
