/*
 * Declares formula processors as variable-set processors over Formula that also keep lists of
 * consistency-assertion and fact-variable processors. DerivedFact is a mutable holder for the
 * concept, unit, context, precision or decimals and value of a fact.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.impl.ConsistencyAssertionProccessor;

import java.util.List;

/**
 * Behavior common to formulae processors
 * 
 * 
 */
public interface FormulaeProcessor extends FProcessor,
		VariableSetProcessor<Formula> {

	/**
	 * Set the consistency assertions of this formula processor
	 * 
	 * @param consistancyAssertions
	 */
	void setConsistancyAssertions(
			List<ConsistencyAssertionProccessor> consistancyAssertions);

	/**
	 * Gets the consistency assertions of this formula processor.
	 */
	List<ConsistencyAssertionProccessor> getConsistancyAssertions();

	/**
	 * Sets the fact variables
	 * 
	 * @param fvProcessors
	 */
	public void setFVProcessors(List<FVProcessor> fvProcessors);

	/**
	 * Gets the fact variables
	 */
	public List<FVProcessor> getFVProcessors();

	/**
	 * A class declared inside an interface is implicitly static and public, so it is created
	 * without any processor instance; every field stays null until its setter is called.
	 */
	public class DerivedFact {

		private QName conceptQname = null;
		private Unit unit = null;
		private Context context = null;
		private String precision = null;
		private String decimal = null;
		private Object value = null;
		private Concept concept = null;

		public DerivedFact() {

		}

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
		 * context must be set, since its id is read without a null check. The unit is printed only
		 * when present. decimal is printed when set, otherwise precision is printed even if it is
		 * null, giving "precision:null".
		 */
		public String toString() {

			final StringBuilder sb = new StringBuilder("");
			sb.append("concept:" + conceptQname);
			sb.append(" contextRef:" + context.getId());
			if (unit != null) {
				sb.append(" unit:" + unit.getId());
			}
			if (decimal != null) {
				sb.append(" decimal:" + decimal);
			} else {
				sb.append(" precision:" + precision);
			}
			sb.append(" value:" + value);
			return sb.toString();
		}
	}
}
