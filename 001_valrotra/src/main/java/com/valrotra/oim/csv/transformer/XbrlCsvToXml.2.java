package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class XbrlCsvToXml {
	private ErrorHamper eh;
	private final String version;
	private TableTemplates tableTemplates;
	public static final HashSet<String> VALID_PERIOD_TYPES = new HashSet<String>(Arrays.asList("year","half","quarter", "week", "month", "day", "instant", "xs:duration"));
	public static final HashSet<String> OPTIONAL_TIMEZONE_TYPE = new HashSet<String>(Arrays.asList("xs:date", "xs:time", "xs:dateTime", "xs:gYearMonth", "xs:gMonthDay", "xs:gDay"));
	public static final HashSet<String> CSV_CORE_DIMENSIONS = new HashSet<String>(Arrays.asList("concept", "entity", "unit", "period", "language", "decimals"));
	
	/**
	 * Checks one column's value against its table value constraint and reports every rule it
	 * breaks without stopping. The effective type decided first drives the time zone, period and
	 * duration checks below, so it must be settled before them.
	 */
	private void testColumnValueConstraint(TableValueConstraint tableValueConstraint, Column col, String colValue, String cName, TableTemplate tableTemplate) {
		String type = "";

		if (tableValueConstraint.getType() != null) {
			type = tableValueConstraint.getType();

			// Any type containing "xs:" anywhere is accepted here, as is a core dimension name.
			if (!CSV_CORE_DIMENSIONS.contains(type) && !type.contains("xs:"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);

		} else if (tableValueConstraint.getDimension() == null) 
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
		else {  // if there is qname
			// Only a core dimension name becomes the type, and it is written back into the
			// constraint, so later calls see it as an explicit type. A non-core dimension leaves
			// the type as "", which also makes the time zone, period type and duration type checks
			// below report.
			String dim = tableValueConstraint.getDimension();

			if (CSV_CORE_DIMENSIONS.contains(dim)) {
				type = dim;
				tableValueConstraint.setType(dim);
			} else //If it dimension is found not from core dimensions 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);

			// A dimension-based constraint is reported on a fact column even when the dimension
			// itself is valid.
			if (col.isFactColumn()) 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
		}

		if (tableValueConstraint.getAllowedValues() != null) {
			for (String val : tableValueConstraint.getAllowedValues()) { 
				testAllowedValuesValidity(tableValueConstraint, val, type);
			}	
		}

		if (tableValueConstraint.isSetTimeZone()) { 
			if (!type.equals("period") && !OPTIONAL_TIMEZONE_TYPE.contains(type))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv158", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			// isSetTimeZone tells whether the flag was given at all, and getTimeZone gives its
			// value: true requires a zone in the value, false forbids one.
			if ( tableValueConstraint.getTimeZone()) {  // value must have a timezone
				if (!containsTimezone(colValue)) 
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv150", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			} else { // value must have no timezone
				if (containsTimezone(colValue)) 
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv154", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			}
		}

		if (tableValueConstraint.getPeriodType() != null) { // if period type exists
			String periodType = tableValueConstraint.getPeriodType();

			if (!type.equals("period"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv132", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			if (!VALID_PERIOD_TYPES.contains(periodType))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv157", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
			else {
				if (periodType.equals("instant")) {
					// An instant period value must contain "@end" or "@start". colValue must not
					// be null here.
					if (!colValue.contains("@end") && !colValue.contains("@start"))
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv141", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
				}
			}
		}

		if (tableValueConstraint.getDurationType() != null) {
			String durationType = tableValueConstraint.getDurationType();
			if (!type.equals("xs:duration"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv131", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			// Only "yearMonth" and "dayTime" are accepted, matched case-sensitively.
			if (!durationType.equals("yearMonth") &&  !durationType.equals("dayTime")) 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv156", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

		}
	} //end testColumnValueConstraint

	/**
	 * Matches any available zone ID as a substring anywhere in the text, not only at the end. A
	 * null text throws NullPointerException.
	 */
	public static boolean containsTimezone(String text) {
		for (String id : TimeZone.getAvailableIDs()) 
			if (text.contains(id)) 	return true;
	
		return false;
	}	
	
	/**
	 * Only types written with a prefix, such as "xs:integer" or "xbrli:intItemType", are checked.
	 * Local names match case-insensitively, and unknown local names pass silently.
	 */
	private void testAllowedValuesValidity(TableValueConstraint tableValueConstraint, String val, String type) {

		//xsd definitions of types
		if (type.contains(":")) {
			String localPart = type.split(":")[1];
			if (localPart.equalsIgnoreCase("Integer") || localPart.equalsIgnoreCase("intItemType")) {
				// Each failed value reports both xbrlcsv129 and xbrlcsv159. Values past the int
				// range, such as "2147483648", fail here.
				try { Integer.parseInt(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Float") || localPart.equalsIgnoreCase("floatItemType")) {
				// Java float parsing also accepts forms such as "1e3" and "NaN".
				try { Float.parseFloat(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Double") || localPart.equalsIgnoreCase("doubleItemType")) {
				try { Double.parseDouble(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Decimal") || localPart.equalsIgnoreCase("decimalItemType")) {
				// A decimal must have a dot with an int on each side: "12.5" passes, while "12"
				// and "12345678901.5" are reported.
				if ( val.contains(".") ) {
					String[] typedDimArr = val.split("\\.", 2);
					try { 
						Integer.parseInt(typedDimArr[0]); 
						Integer.parseInt(typedDimArr[1]);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					}	
				} else {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Boolean") || localPart.equalsIgnoreCase("booleanItemType")) {
				try { Boolean.parseBoolean(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			}
		}

	}

	private void updateParametricValues() {
		
		if ( tableTemplates != null && !tableTemplates.getTableTemplateNames().isEmpty()) {
			Set<String> tableTemplateNames = tableTemplates.getTableTemplateNames();

			for ( String tableTemplateName : tableTemplateNames ) {
				TableTemplate tTemplate = tableTemplates.getTableTemplateFor(tableTemplateName);

				if (tTemplate.getColumns() != null) {	
					Set<String> cNames = tTemplate.getColumns().getColumnNames();

					// the column names are visited but nothing is updated for them
					for (String s : cNames) {
					}
				}
			}
		}
	}

	/**
	 * Compares each unordered pair of non-null columns once, for example 6 pairs for 4 columns. It
	 * tests both directions: one column's property groups against the other's own dimensions.
	 */
	private boolean testDimensionOverrideInCols(String colName, Columns cols) {
		if (cols != null && cols.getAllEntries().size() > 0) {
			List<Map.Entry<String, Column>> colList = new ArrayList<Map.Entry<String, Column>>(cols.getAllEntries()); 

			// Indexes colList, which is a copy of the entries, so the loop bounds must stay equal
			// to its size.
			for (int i = 0; i < cols.getAllEntries().size(); i++) {
				for (int j = i + 1; j < cols.getAllEntries().size(); j++) {
					if (colList.get(i).getValue() != null && colList.get(j).getValue() != null) {
						Column col1 = colList.get(i).getValue(); 
						Column col2 = colList.get(j).getValue();																			

						if (col2.getPropertyGroups() != null && col2.getPropertyGroups().getAllEntries().size() > 0) {
							for (Map.Entry<String, FactPropertyGroup> propGroupEntry : col2.getPropertyGroups().getAllEntries()) {
								FactPropertyGroup propGroup = propGroupEntry.getValue();
								if (propGroup != null) {
									if (testDimensionOverride(colName, propGroup.getDimensions(), col1.getDimensions()))
										return true;
								}
							}
						} 
						if (col1.getPropertyGroups() != null && col1.getPropertyGroups().getAllEntries().size() > 0) {
							for (Map.Entry<String, FactPropertyGroup> propGroupEntry : col1.getPropertyGroups().getAllEntries()) {
								FactPropertyGroup propGroup = propGroupEntry.getValue();
								if (propGroup != null) {
									if (testDimensionOverride(colName, propGroup.getDimensions(), col2.getDimensions()))
										return true;
								}
							}
						}					
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True when some column lists colName in propertiesFrom and tempCol has a property group with
	 * dimensions. tempCol is checked the same way whichever column matched. cols and its column
	 * values must not be null.
	 */
	private boolean haveFactPropertyGroups(String colName, Column tempCol, Columns  cols ) {
		Set<Map.Entry<String, Column>> colEntries = cols.getAllEntries();
		for (Map.Entry<String,  Column> colEntry : colEntries) {
			Column testCol = colEntry.getValue();
			if( testCol.getPropertiesFrom() != null && testCol.getPropertiesFrom().getAll().contains(colName)) { //column with the name given
				if (tempCol.getPropertyGroups() != null && tempCol.getPropertyGroups().getAllEntries() != null && tempCol.getPropertyGroups().getAllEntries().size() > 0) { 
					for (Map.Entry<String, FactPropertyGroup>  propGroupEntry :  tempCol.getPropertyGroups().getAllEntries()) {
						if( propGroupEntry.getValue() != null && propGroupEntry.getValue().getDimensions() != null )
							return true;
					}
				}
			} 
		}
		return false;
	}

	/**
	 * The row id column must match exactly. The decimals value has its first character dropped and
	 * the rest must equal colName.
	 */
	private boolean testColRefInTTemplate(String colName, TableTemplate tableTemplate) {
		if (tableTemplate.getRowIdColumn() != null && tableTemplate.getRowIdColumn().getRowIdColumn().equals(colName))
			return true;
		if (tableTemplate.getDecimals() != null) { // if decimals not empty
			if ( colName.equals(tableTemplate.getDecimals().getDecimals().substring(1)))
				return true;
		}
		return false;
	}	

	private boolean testColRefinColumns(String colName, Columns cols) {
		if ( cols!= null && cols.getAllEntries().size() > 0) {
			Set<Map.Entry<String, Column>> colEntries = cols.getAllEntries();
			for (Map.Entry<String, Column> colEntry : colEntries) {
				Column tempCol = colEntry.getValue();
				
				if (tempCol != null && tempCol.getDimensions() != null) { //dimensions col
					if ( testColReference(colName, tempCol.getDimensions()) )
						return true;
				}
				if (tempCol != null && tempCol.getDecimals() != null) {
					// Unlike the table template check, this one uses a partial match after
					// dropping the first character, so colName "a" matches a decimals value ending
					// in "abc".
					String decimalName = tempCol.getDecimals().getDecimals().substring(1);

					if (decimalName.contains(colName)) 
						return true;

				} 
				if ( tempCol != null && tempCol.getPropertyGroups() != null && tempCol.getPropertyGroups().getAllEntries().size() > 0) { 
					Set<Map.Entry<String, FactPropertyGroup>> propGroupEntries = tempCol.getPropertyGroups().getAllEntries();
					
					for (Map.Entry<String,FactPropertyGroup> propGroupEntry : propGroupEntries) {
						if (propGroupEntry.getValue()!= null && propGroupEntry.getValue().getDimensions() !=null) {
							if( testColReference(colName, propGroupEntry.getValue().getDimensions()) ) 
								return true;  // reference is found	
						}
					}	
				}
			}
		}
		return false;
	}

private boolean testColReference(String colName, Dimensions tempDimensions) {
	if (tempDimensions != null) {
		if ( tempDimensions.getAllAspects() != null  && tempDimensions.getAllAspects().size()> 0) {
			Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
			
			for (ArrayList<Aspect> aspectList : tempAspLists ) {
				for (Aspect tempAsp : aspectList) {
					if ( testColRefInAspect(colName, tempAsp) ) 
						return true; // reference is found
				}	
			}
	
		} 
	}
	return false;
}

/**
 * True when a primary aspect or taxonomy-defined dimension references colName and the secondary
 * dimensions set the same aspect to a value that does not reference it. That is the case where the
 * secondary overrides the column.
 */
private boolean testDimensionOverride(String colName, Dimensions primaryDimensions,  Dimensions secondaryDimensions) { 
	if (primaryDimensions != null) {
		if ( primaryDimensions.getAllAspects() != null && primaryDimensions.getAllAspects().size()> 0) {	
			Collection<ArrayList<Aspect>> reportAspLists = primaryDimensions.getAllAspects();
			List<TaxonomyDefinedDimension> reportTDDims = primaryDimensions.getTaxonomyDefinedDimensions();

			for (ArrayList<Aspect> reportAsplist : reportAspLists) {
				for (Aspect reportAsp : reportAsplist) {
					if ( testColRefInAspect(colName, reportAsp) ) { // reference is found
						if  (testAspectPresenceinDimensions(colName, reportAsp, secondaryDimensions)) 
							return true; 
					}
				}
			}
			
			// Taxonomy-defined dimensions are examined only when the primary has at least one
			// aspect.
			for (TaxonomyDefinedDimension tdd : reportTDDims) {
				if ( testColRefInTDD(colName, tdd)) { // reference is found
					if (testTDDPresenceinDimensions(colName, tdd, secondaryDimensions))
						return true;
				}
			}
		}
	}
	return false;
}

private boolean testAspectPresenceinDimensions(String colName, Aspect reportAsp, Dimensions tempDimensions) {
	if ( tempDimensions != null && tempDimensions.getAllAspects() != null && tempDimensions.getAllAspects().size()> 0) {
		Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
		for (ArrayList<Aspect> tempList : tempAspLists ) {

			for (Aspect tempAsp : tempList) {
				if (reportAsp.getAspectName().equals(tempAsp.getAspectName())){	// find the same aspect
					// A matching aspect name whose value does not mention colName counts as
					// present, and the search stops at the first such aspect.
					if (!( tempAsp.getAspectValue().substring(1).contains(colName))) { // value doesn't reference the column
						return true;
					}
				}
			}	
		} 
	}
	return false;
}

private boolean testTDDPresenceinDimensions(String colName, TaxonomyDefinedDimension tDD, Dimensions tempDimensions) {
	if ( tempDimensions != null) {
		if (tempDimensions.getAllAspects() != null && tempDimensions.getAllAspects().size()> 0) {
			Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
			for (ArrayList<Aspect> tempAspList : tempAspLists ) {
				for (Aspect tempAsp : tempAspList) {
					if (tDD.getAspectName().equals(tempAsp.getAspectName())) { 
						if ( !( tempAsp.getAspectValue().substring(1).contains(colName))) { // value doesn't reference the column
							return true;
						}
					}
				}
			} 
		}
	}
	return false;
}

/**
 * Drops the first character of the aspect value and tests for colName as a substring. An empty
 * aspect value throws StringIndexOutOfBoundsException.
 */
private boolean testColRefInAspect(String colName, Aspect reportAsp) {
	String aspName = reportAsp.getAspectValue().substring(1);

	if (aspName.contains(colName)) { // reference is found
		return true;
	}
	return false;
}

/**
 * Same rule as testColRefInAspect, applied to a taxonomy-defined dimension's value.
 */
private boolean testColRefInTDD(String colName, TaxonomyDefinedDimension tDD) {
	String aspName = tDD.getAspectValue().substring(1);

	if (aspName.contains(colName)) { // reference is found
		return true;
	}
	return false;
}

}
