/*
 * Checks the dimension and decimals values of one metadata object against the xbrl-csv reference
 * rules, reporting each breach through the shared reporter with this object's version and error
 * handler. The constructor first maps table parameters by template name and collects every
 * declared parameter name. process then checks report-level values, followed by those of each
 * table template that has a matching table and of its columns. Helpers resolve a parameter name by
 * falling from column to table to report to parameter-URL scope, cut a range value at its start or
 * end, and test unit strings for qualified-name shape.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.processor.metadata.MDResolvedValueProcessor;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MDResolvedValueProcessorImpl implements MDResolvedValueProcessor {

	private MetaData metaData;
	private ErrorHamper errorHamper;
	private String version;
	
	/**
	 * Fixed set of language-region tags; the list below is a fixed-size view over this same array.
	 */
	private static String[] BCP47 = new String[]{ 
			"ar-SA",
			"cs-CZ",
			"da-DK",
			"de-DE",
			"el-GR",
			"en-AU",
			"en-GB",
			"en-IE",
			"en-US",
			"en-ZA",
			"es-ES",
			"es-MX",
			"fi-FI",
			"fr-CA",
			"fr-FR",
			"he-IL",
			"hi-IN",
			"hu-HU",
			"id-ID",
			"it-IT",
			"ja-JP",
			"ko-KR",
			"nl-BE",
			"nl-NL",
			"no-NO",
			"pl-PL",
			"pt-BR",
			"pt-PT",
			"ro-RO",
			"ru-RU",
			"sk-SK",
			"sv-SE",
			"th-TH",
			"tr-TR",
			"zh-CN",
			"zh-HK",
			"zh-TW"
					};
	
	private static List< String > BCP47_LIST = Arrays.asList( BCP47 );
	
	/**
	 * Keyed by the template name of each table, not the table's own name, so two tables using one
	 * template leave only the parameters of the one visited last.
	 */
	private Map<String, Parameters> tableParamaters = new HashMap<>();
	
	/**
	 * Every parameter name declared at table, report or parameter-URL scope; the resolver removes
	 * a name when it resolves it, and checkAllParameterUsed reports whatever is left.
	 */
	private Set<String> allParameters = new HashSet<>();
	
	public MDResolvedValueProcessorImpl(MetaData metaData, ErrorHamper eh, String version) {
		
		this.metaData = metaData;
		this.errorHamper = eh;
		this.version = version;
		// Order matters: populateAllParameters reads tableParamaters, so the table map has to be
		// filled first.
		populateTableParamateres();
		populateAllParameters();
	}
	
	private void populateAllParameters() {
		
		if(tableParamaters != null && !tableParamaters.isEmpty()) {
			for(Entry<String, Parameters> map: tableParamaters.entrySet()) {
				allParameters.addAll(map.getValue().getParameterNames());
			}
		}
		
		if(metaData.getParameters() != null) {
			allParameters.addAll(metaData.getParameters().getParameterNames());
		}
		
		if(metaData.getParameterURL() != null && metaData.getParameterURL().getParameters() != null) {
			allParameters.addAll(metaData.getParameterURL().getParameters().getParameterNames());
		}
		
	}

	private void populateTableParamateres() {
		
		if(metaData.getTables() != null) {
			for(String tableNames: metaData.getTables().getTableNames()) {
				Table table = metaData.getTables().getTableFor(tableNames);
				if(table.getParameters() != null) {
					tableParamaters.put(table.getTemplate().getTemplateName(), table.getParameters());
				}
			}
		}
		
	}
	
	private enum Level{ METADATA_LEVEL, REPORT_LEVEL, TABLE_LEVEL, COLUMN_LEVEL ; }
	
	@Override
	public void process() {
		
		processReport();
		processTableTemplate();
		
	}
	
	private void checkAllParameterUsed() {
		if(!allParameters.isEmpty()){
			for(String parameterName: allParameters) {
                               // One xbrlcsv37 report per leftover name, each placed at the
                               // metadata object's own line, column and source rather than at the
                               // parameter.
                               XBRLCSVRuleReporterImpl.report(version, "xbrlcsv37", -1, new String[]{parameterName}, metaData.getLine(),
                                                                      metaData.getColumn(), metaData.getSource().getSystemId().toString(), errorHamper);
			}
		}
	}
	
	private void processReport() {
		
		if(metaData.getDimensions() != null) {
			
			processDimensionsAspects(metaData.getDimensions().getAllAspects()
					, Level.REPORT_LEVEL, null); 
		}
		
		if(metaData.getDecimals() != null) {
			processDecimals(metaData.getDecimals(), Level.REPORT_LEVEL, null);
		}
	}

	private void processTableTemplate() {
		// A template is checked only when a table is found under the same name as the template.
		if(metaData.getTableTemplates() != null) {
			for(String tableTemplateName: metaData.getTableTemplates().getTableTemplateNames()) {
				
				TableTemplate tableTemplate = metaData.getTableTemplates().getTableTemplateFor(tableTemplateName);

				if(metaData.getTables() != null) {
					Table table = metaData.getTables().getTableFor(tableTemplateName);
					if(table != null) {
					
						if(tableTemplate.getDimensions() != null) {
		
							processDimensionsAspects(tableTemplate.getDimensions().getAllAspects(), Level.COLUMN_LEVEL, tableTemplateName);
						}
		
						if(tableTemplate.getDecimals() != null) {
		
							processDecimals(tableTemplate.getDecimals(), Level.COLUMN_LEVEL, tableTemplateName);
						}
		
						processColumn(tableTemplate, tableTemplateName);
					}
				}
			}
		}
	}
	
	private void processColumn(final TableTemplate tableTemplate, String tableTemplateName) {
		
		if(tableTemplate.getColumns() != null) {
			
			for(Entry<String, Column> entry: tableTemplate.getColumns().getAllEntries()) {
				
				Column column = entry.getValue();
				if(column.getDimensions() != null) {
					processDimensionsAspects(column.getDimensions().getAllAspects(), Level.COLUMN_LEVEL,tableTemplateName);
				}
				
				if(column.getDecimals() != null) {
					processDecimals(column.getDecimals(), Level.COLUMN_LEVEL, tableTemplateName);
				}
			}
		}
		
	}

	/**
	 * Each aspect value gets one of two checks: a disallowed reference kind gives xbrlcsv36, and a
	 * parameter reference whose suffix is neither start nor end gives xbrlcsv16 with a single
	 * space and the whole value as arguments.
	 */
	private void processDimensionsAspects(Collection<ArrayList<Aspect>> aspectListSet, Level level, String identifier) {
		for(ArrayList<Aspect> aspectList: aspectListSet) {
			for(Aspect aspect: aspectList) {
				
				if(checkValidReferencedValue(aspect.getAspectValue())) {
					
					if(CSVUtils.isParameterRef(aspect.getAspectValue())) {
						String[] arr = CSVUtils.getResolvedParameterName(aspect.getAspectValue()); 
						// arr[1] holds the part after the parameter name that is compared with
						// start and end; when it is null the reference passes.
						if(arr[1]!=null && !"start".equals(arr[1])
							&& !"end".equals(arr[1])) {
                                                    
                                                     XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{" ", aspect.getAspectValue()}, ((MetaDataCSVEntity)aspect).getLine(),
                                                                                            ((MetaDataCSVEntity)aspect).getColumn(), ((MetaDataCSVEntity)aspect).getSource().getSystemId().toString(), errorHamper);
						}
						
					}
					
				}else {
					
					reportAspectError("xbrlcsv36", aspect);
				}
				
			}
			
		}
		
	}
	
	private boolean checkValidReferencedValue(String aspectValue) {
		// Only a reference that is neither a parameter reference nor a row-number reference fails;
		// a plain value that is no reference at all passes.
		if(CSVUtils.isReferenceValue(aspectValue) && (!CSVUtils.isParameterRef(aspectValue) && !CSVUtils.isRowNumberRef(aspectValue))) {
			return false;
		}
		
		return true;
	}

	@SuppressWarnings("unused")
	private boolean isValidUnitRepresentation(final String unitRepresentation) {
		
		//unit representation {phrase}
		//unit representation {phrase1}/{phrase2}
		//where {phrase} is either qname or {qname}*{qname}, optionally enclosed in parentheses around a '/'
		
		boolean flag = false;
		
		if(unitRepresentation.contains("/")) {
			
			final String numerator = unitRepresentation.substring(0, unitRepresentation.indexOf('/'));
			final String denominator = unitRepresentation.substring(unitRepresentation.indexOf('/')+1, unitRepresentation.length());
			if(isValidPart(numerator) && isValidPart(denominator)) {
				flag = true;
			}
		}else {
			flag = isValidQNameList(unitRepresentation);
		}
		
		return flag;
	}
	
	private boolean isValidPart(final String part) {
		boolean flag = false;
		// Brackets are stripped only when they are both first and last; a part such as (a:b keeps
		// its bracket and fails the name check.
		if(part.charAt(0) == '(' && part.charAt(part.length()-1) == ')'){
			//Its a list of qname separated by *
			final String qNames = part.substring(1,part.length()-1);
			flag = isValidQNameList(qNames);
		}else {
			flag = isValidQName(part);
		}
		
		return flag;
	}
	
	private boolean isValidQNameList (final String qNames) {
		
		boolean flag = false;
		
		if(qNames.contains("*")) {
			// Stops at the first invalid piece, so a:b*c:d is true and a:b*c is false because c
			// has no colon.
			final List<String> qNameList = Arrays.asList(qNames.split("\\*"));
			for(final String qName: qNameList) {
				flag = isValidQName(qName); 
				if(!flag) {
					break;
				}
			}
		}else {
			flag = isValidQName(qNames);
		}
		
		return flag;
	}
	
	private boolean isValidQName(final String qName) {
		
		boolean flag = false;
		// A name needs exactly one colon with text on both sides and none of * ( ) /; a:b passes,
		// while a:b:c, :b and a: fail.
		if(qName.contains(":")
			&& (!qName.contains("*") 
				&& !qName.contains("(") 
				&& !qName.contains(")") 
				&& !qName.contains("/"))) {
			
			int count=0;
			for(int i=0; i<qName.length(); i++) {
				if(qName.charAt(i) == ':') {
					count++;
				}
			}
			
			final String leftStr = qName.substring(0, qName.indexOf(':'));
			final String rightStr = qName.substring(qName.indexOf(':')+1, qName.length());
			
			if(count == 1 && (leftStr.length() > 0) && (rightStr.length() > 0)) {
			    flag = true;
			}
		}
		
		return flag;
	}
	
	private void reportAspectError(String errorCode, Aspect data) {
		XBRLCSVRuleReporterImpl.report(version, errorCode, -1, new String[]{data.getAspectValue(),data.getAspectName()}, ((MetaDataCSVEntity)data).getLine(),
                                                ((MetaDataCSVEntity)data).getColumn(), ((MetaDataCSVEntity)data).getSource().getSystemId().toString(), errorHamper);
	}
	
	private void reportDecimalsError(String errorCode, Decimals decimals, String templateName) {
		// Report-level decimals have no template, so the empty string is passed as the first
		// message argument instead of null.
		if(templateName == null) {
			templateName = "";
		}
                
                XBRLCSVRuleReporterImpl.report(version, errorCode, -1, new String[]{templateName, decimals.getDecimals()}, decimals.getLine(),
                                                       decimals.getColumn(), decimals.getSource().getSystemId().toString(), errorHamper);
		
	}

        /**
         * Unlike the other reporters, this one forwards a sub-code instead of -1, and its only
         * message argument is the decimals text.
         */
        private void reportUnmappedCellError(String errorCode, int subErrorCode, Decimals data) {
                XBRLCSVRuleReporterImpl.report(version, errorCode, subErrorCode, new String[]{data.getDecimals()}, data.getLine(), data.getColumn(),
                                                        data.getSource().getSystemId().toString(), errorHamper);
        }
	
	/**
	 * Resolves a parameter name by scope and returns null when no scope declares it. At column
	 * level, a name matching a non-comment column becomes $name or $name@specifier, so rate with
	 * specifier end gives $rate@end. Any other name falls to the table, report and metadata scopes
	 * in turn, where a hit returns the parameter value.
	 */
	private String getResolvedValue(String value, final String parameterSpecifier, final Level level, final String identifier) {
		String resolvedValue = null;
		switch(level) {
			case COLUMN_LEVEL:
				TableTemplate tableTemplate = metaData.getTableTemplates().getTableTemplateFor(identifier);
				if(tableTemplate != null && tableTemplate.getColumns() != null 
					&& tableTemplate.getColumns().getColumnNames().contains(value)) {
					Column c = tableTemplate.getColumns().getColumnFor(value);
					// A comment column still counts as a match: the result stays null and the
					// other scopes are not tried.
					if(c.getComment() == null || !c.getComment().isComment()) {
						resolvedValue = parameterSpecifier == null ? "$" + value : "$" + value + "@" + parameterSpecifier;
					}
				}else {
					resolvedValue = getResolvedValue(value, parameterSpecifier, Level.TABLE_LEVEL, identifier);
				}
				break;
				
			case TABLE_LEVEL:
				boolean isFound = false;
				if(tableParamaters.containsKey(identifier)) {
					Parameters parameters = tableParamaters.get(identifier);
					// Everything up to and including the first $ is dropped, so $rate is looked up
					// as rate; the stripped name is also what the report and metadata scopes
					// receive.
					if(value.contains("$")) {
						value = value.substring(value.indexOf('$')+1, value.length());
					}
					if(parameters != null && parameters.hasParameter(value)) {
						resolvedValue = getParamaterValue(parameters, value, parameterSpecifier);
						isFound = true;
					}
				}
				if(isFound) {
					allParameters.remove(value);
				}else {
					resolvedValue = getResolvedValue(value, parameterSpecifier, Level.REPORT_LEVEL, null);
				}
				break;
				
			case REPORT_LEVEL:
				if(metaData.getParameters() != null && metaData.getParameters().hasParameter(value)) {
					resolvedValue = getParamaterValue(metaData.getParameters(), value, parameterSpecifier);
					allParameters.remove(value);
				}else {
					resolvedValue = getResolvedValue(value, parameterSpecifier, Level.METADATA_LEVEL, null);
				}
				break;
				
			case METADATA_LEVEL:
				if(metaData.getParameterURL() != null && metaData.getParameterURL().getParameters() != null 
					&& metaData.getParameterURL().getParameters().hasParameter(value)) {
					resolvedValue = getParamaterValue(metaData.getParameterURL().getParameters(), value, parameterSpecifier);
					allParameters.remove(value);
				}else {
					resolvedValue = null;
				}
				break;

			default:
				break;
		}
		
		return resolvedValue;
	}
	
	private String getParamaterValue(Parameters parameters, String value, String parameterSpecifier) {
		String paramValue = parameters.getValueFor(value);
		// A specifier needs a range value: with start, a..b yields a, and with end it yields b. A
		// specifier on a value without .. gives xbrlcsv35 and the whole value is returned; with no
		// specifier, or another specifier on a range, the value comes back unchanged.
		if(parameterSpecifier != null && !paramValue.contains("..")) {
                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv35", -1, new String[]{paramValue}, parameters.getLine(),
                                                           parameters.getColumn(), parameters.getSource().getSystemId().toString(), errorHamper);
		}else if(paramValue.contains("..") && parameterSpecifier != null) {
			if("start".equals(parameterSpecifier)) {
				paramValue = paramValue.substring(0, paramValue.indexOf(".."));
			}else if("end".equals(parameterSpecifier)) {
				paramValue = paramValue.substring(paramValue.indexOf("..") + 2);
			}
		}
		 
		return paramValue;
	}

	private void processDecimals(Decimals decimals, Level level, String templateName) {
		
		String resolvedValue = null;
		
		// #none in any letter case becomes INF, which skips the integer test.
		if("#none".equalsIgnoreCase(decimals.getDecimals())) {
			resolvedValue = "INF";
		}else {
			resolvedValue = decimals.getDecimals();
			
		}
		// Parameter references are left alone here; only literal values must parse as an int, so 2
		// and -3 pass while 2.5 or abc fail.
		if(!CSVUtils.isParameterRef(decimals.getDecimals())) {
		      
		      if(resolvedValue != null && !"INF".equalsIgnoreCase(resolvedValue)) {
			      try {
			    	  Integer.parseInt(resolvedValue);
			      }catch(NumberFormatException e) {
				      // Both reports read the decimals text, so they must run before it is
				      // cleared; a failure yields xbrlcsv33 with template name and value plus
				      // xbrlcsv24 with sub-code 3, and the value is then set to null.
				      reportDecimalsError("xbrlcsv33", decimals, templateName);
				      reportUnmappedCellError("xbrlcsv24", 3, decimals);
				      decimals.setDecimals(null);
				      return;
			      }
		      }
		}
		
	}

}
