/*
 * Checks metadata properties of xBRL-CSV and xBRL-JSON documents against per-property rule sets
 * from the MetaDataValidationMatrixImpl singleton, skipping any rule whose stored value is "NA".
 * Failures go either to helper.reportIssue or to XBRLCSVRuleReporterImpl.report, together with the
 * helper's version and error hamper. The active specifications held by the helper decide which
 * error code is used. Some checks only return a result, some only report, and several do both.
 */
package com.valrotra.oim.csv.validator.metadata;

import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.validator.metadata.rule.MetadataRule;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.saxon.om.NameChecker;

public class MetaDataValidatorImpl implements MetaDataValidator {

	/**
	 * Shared by every check: it supplies the active specifications, the version, the error hamper
	 * and the reportIssue sink.
	 */
	private final Helper helper;
	
	public MetaDataValidatorImpl(Helper helper) {
		this.helper = helper;
	}


	/**
	 * The code of a metadata structure error: xbrlcsv12 for xBRL-CSV, xbrljson15 otherwise (the
	 * codes the parsers report a wrong JSON type with).
	 */
	private String getStructureErrorCode() {
		// If both specifications are active, the xBRL-CSV code is chosen because it is tested
		// first.
		return helper.getSpecifications().contains(Specification.XBRLCSV) ? "xbrlcsv12" : "xbrljson15";
	}

	private static String getStartTokenFor(String jsonDataType) {
		if (jsonDataType.equals("array")) {
			return JsonToken.BEGIN_ARRAY.name();
		} else if (jsonDataType.equals("object")) {
			return JsonToken.BEGIN_OBJECT.name();
		} else if (jsonDataType.equals("string")) {
			return JsonToken.STRING.name();
		}else if (jsonDataType.equals("boolean")) {
			return  JsonToken.BOOLEAN.name();
		}else if (jsonDataType.equals("number")) {
			return  JsonToken.NUMBER.name();
		}
		return null;
	}


	@Override
	public boolean hasValidJsonDataType(String propertyName) {
		return true;
	}


	@Override
	public boolean validforDefaultValue(String propertyName, String propertyValue) {
		MetaDataValidationRuleSet ruleSet = MetaDataValidationMatrixImpl.getInstance().getRuleSetFor(propertyName);
		if(ruleSet == null) {
			return true;// since rulset is null no default value constraint to be checked further
		}
		MetadataRule defaultValRule = ruleSet.getDefaultValue();
		if(!defaultValRule.isApplicable() || defaultValRule.getValue().equals(propertyValue)) {
			return true;
		}
		return false;
	}


	@Override
	public boolean validForUniqueKeyConstraint(Set<String> processedKeys,
			 String key,int line,int column, String systemId) {
		boolean isUnique = processedKeys.add(key);
		if(!isUnique) {
			if(key.equals("language")) {
				if(XbrlCsvConfig.getPolicy().getMultiLanguageCheck().equals("true")) {
					if(helper.getSpecifications().contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson65",-1,new String[] {}, line,column,systemId,helper.getErrorHamper());
					}
					else if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv125",-1,new String[] {}, line,column,systemId,helper.getErrorHamper());
					}
				}else {
					// The policy turns this check off, so the duplicate counts as unique and the
					// generic report below is skipped.
					isUnique=true;
					
				}
			}
			
			if(key.equals("unit")) {
				if(XbrlCsvConfig.getPolicy().getMultiUnitCheck().equals("true")) {
					if(helper.getSpecifications().contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson66",-1,new String[] {}, line,column,systemId,helper.getErrorHamper());

					}
					else if(helper.getSpecifications().contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv126",-1,new String[] {}, line,column,systemId,helper.getErrorHamper());

					}
				}else {
					isUnique=true;
					
				}
			}
		}
		
		// Here the xBRL-CSV code wins when both specifications are active, which is the reverse of
		// the order used for language and unit.
		if(!isUnique) {
			if(helper.getSpecifications().contains(Specification.XBRLCSV)) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv89",-1,new String[] {key}, line,column,systemId,helper.getErrorHamper());
			}else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson4",2,new String[] {key}, line,column,systemId,helper.getErrorHamper());
			}
			
		}
		return isUnique;
	}
	
	
	@Override
    public void validateNamespaceKey(String key, int line,int column, String systemId) {
            if (key.isEmpty() || key.equals(null) || !NameChecker.isValidNCName(key)) {
            	XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson18",-1,new String[] {key}, line,column,systemId,helper.getErrorHamper());
            }
    }
	
	@Override
	public void testReservedPrefixRedeclared(String key, String value) {

		String reservedUri;
		Map<String, String> reservedPrefixMap = new HashMap<String, String>();

		reservedPrefixMap.put("iso4217", "http://www.xbrl.org/2003/iso4217");
		reservedPrefixMap.put("utr", "http://www.xbrl.org/2009/utr");
		reservedPrefixMap.put("xbrl", "https://xbrl.org/2021");
		reservedPrefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
		reservedPrefixMap.put("xs", "http://www.w3.org/2001/XMLSchema");
		
		if (reservedPrefixMap.containsKey(key)) {
			reservedUri= reservedPrefixMap.get(key);
			if(!value.equals(reservedUri)) {
				if(helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson28",-1,new String[] {key,value},-1,-1,null,helper.getErrorHamper());
					}
			}
		}
	}


	@Override
	public boolean validforAdditionalPropertyConstraint(String propertyName, String parentPropertyName) {
		MetaDataValidationRuleSet rule = MetaDataValidationMatrixImpl.getInstance().getRuleSetFor(parentPropertyName);
		MetadataRule extensibleRule = rule.getExtensible();
		if(extensibleRule.isApplicable() && extensibleRule.getValue() == Boolean.FALSE) {
			if(MetaDataValidationMatrixImpl.getInstance().getRuleSetFor(propertyName) == null) {
				helper.reportIssue(getStructureErrorCode(), new String [] {propertyName});
				return false;
			}
		}
		return true;
	}


	@Override
	public boolean validforXMLSchemaDataTypeConstraints(String propertyName, String propertyValue) {
		MetaDataValidationRuleSet ruleSet = MetaDataValidationMatrixImpl.getInstance().getRuleSetFor(propertyName);
		if(ruleSet == null) {
			return true;// since rulset is null no data type constraint to be checked further
		}
		MetadataRule XmlDataTypeRule = ruleSet.getXmlDataType();
		if(XmlDataTypeRule.isApplicable()) {
			// A value that fails the type check is reported and false is returned.
			if(!checkXMLDataType(propertyValue,(String)XmlDataTypeRule.getValue())) {
				helper.reportIssue(getStructureErrorCode(), new String [] {propertyValue});
				return false;
			}
		}
		return true;
	}


	/**
	 * Type names are matched exactly, and only the three below are recognised. Any other name
	 * returns false, and the caller then reports the value.
	 */
	private boolean checkXMLDataType(String propertyValue, String dataType) {
		if("xs:anyURI".equals(dataType)) {
			return isURI(propertyValue);
		}else if("xs:language".equals(dataType)) {
			return isLanguageString(propertyValue);
		}else if("xsd:string".equals(dataType)){
			return true;
		}
		return false;
	}


	private boolean isLanguageString(String propertyValue) {
		// TODO make the implementation for language string
		return true;
	}


	/**
	 * Parses with java.net.URI, so relative references pass, while text with an unescaped space,
	 * such as "a b", fails.
	 */
	private boolean isURI(String propertyValue) {
		try {
			new URI(propertyValue);
		}catch(Exception e){
			return false;
		}
		return true;
	}


	@Override
	public boolean validforRegexConstraints(String propertyName, String propertyValue) {
		MetaDataValidationRuleSet ruleSet = MetaDataValidationMatrixImpl.getInstance().getRuleSetFor(propertyName);
		if(ruleSet == null) {
			return true;// since rulset is null no regex constraint to be checked further
		}
		MetadataRule regexRule = ruleSet.getRegex();
		if(regexRule.isApplicable()) {
			// String.matches requires the whole value to match, and the pattern is compiled again
			// on each call.
			if(!propertyValue.matches((String)regexRule.getValue())){
				helper.reportIssue(getStructureErrorCode(), new String [] {propertyValue});
				return false;
			}
		}
		return true;
	}


	@Override
	public boolean containsRequiredKeys(Set<String> processedKeys, Set<String> requiredKeys) {
		if(processedKeys.containsAll(requiredKeys)){
			return true;
		}
		requiredKeys.removeAll(processedKeys);
		helper.reportIssue(getStructureErrorCode(), requiredKeys.toArray(new String[0]));
		return false;
	}


	@Override
	public void testURI(String value, int line, int column, String systemId) {
		if((!Pattern.matches("^((http|https)://){1}[a-zA-Z0-9@:%._\\+\\-~#?&/=,; ]{2,256}$", value) || value.endsWith(" "))) {
			if(helper.getSpecifications().contains(Specification.XBRLJSON)) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson20",-1,new String[]{value}, line,column,systemId,helper.getErrorHamper());
				XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson30",-1,new String[]{value}, line,column,systemId,helper.getErrorHamper());
			}
		}
		
	}
	


}
