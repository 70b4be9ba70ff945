/*
 * Holds the settings of one verification rule. The constructor sets every field, and the class has
 * only getters, so no field is reassigned after a Rule is built.
 */
package com.valrotra.verify.resources;

import com.valrotra.verify.utils.ReportingType;
import com.valrotra.verify.utils.Specification;

public final class Rule {
	private String code;
   private String desc;
	private String methodName;
	private Specification specification;
	private String specifactionErrCode;

	/**
	 * The true initializer is always overwritten, because the only constructor assigns isActive
	 * from its argument.
	 */
	private boolean isActive = true;
	private boolean instanceRelated;
	private int percentToExec;
	private boolean isChild;
	private ReportingType reportingType;

   /**
    * The arguments are not in field order: the specification error code comes second and desc
    * comes last, so callers must match this order.
    */
   public Rule(final String code,
               final String specifactionErrCode,
               final String methodName,
               final Specification specification,
               final boolean isActive,
               final boolean instanceRelated,
               final int percentToExec,
               final boolean isChild,
               final ReportingType reportingType,
               final String desc) {
		this.code = code;
		this.specifactionErrCode = specifactionErrCode;
		this.methodName = methodName;
		this.specification = specification;
		this.isActive = isActive;
		this.instanceRelated = instanceRelated;
		this.percentToExec = percentToExec;
		this.isChild = isChild;
		this.reportingType = reportingType;
      this.desc = desc;
	}

	public String getCode() {
		return code;
	}

   public String getDesc() {
      return desc;
   }

	public String getMethodName() {
		return methodName;
	}

	public Specification getSpecification() {
		return specification;
	}

	public String getSpecifactionErrCode() {
		return specifactionErrCode;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isInstanceRelated() {
		return instanceRelated;
	}

	public int getPercentToExec() {
		return percentToExec;
	}

	public boolean isChild() {
		return isChild;
	}

	/**
	 * Declared as Enum<ReportingType>, so callers receive the stored constant but must cast to
	 * reach members declared on ReportingType itself.
	 */
	public Enum<ReportingType> getReportingType() {
		return reportingType;
	}

}
