package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * PeriodDateTimeFilter: matches the period start, period end or period instant of the measure against a date and time.
 * 
 */
public interface PeriodDateTimeFilter extends AbstractPeriodFilter {
  
  /**
   * Chooses which period date is compared: start, end or instant.
   */
  void setPeriodDateTimeType(PeriodEnum periodDateTimeType);
  
  PeriodEnum getPeriodDateTimeType();
  
  /**
   * Date and time are stored as unparsed strings.
   */
  void setDate(String date);
  
  String getDate();
  
  void setTime(String time);
  
  String getTime();

}
