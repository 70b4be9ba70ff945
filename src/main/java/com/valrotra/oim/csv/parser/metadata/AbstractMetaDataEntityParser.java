/*
 * Base for metadata parsers that read JSON through a Gson JsonReader. It holds the reader, a
 * Helper that supplies the version, the specifications, the error hamper and the effective
 * namespaces, and a validator built from that Helper. Subclasses stamp entities with the reader's
 * position using addLineAndCol. They raise rule errors through XBRLCSVRuleReporterImpl, and the
 * rule code is picked by whether the Helper's specifications include XBRLCSV or XBRLJSON. The
 * QName checks test prefix:local syntax only and look up no namespaces.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.google.gson.stream.JsonReader;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.MetaDataCSVEntity;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidator;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMetaDataEntityParser<T extends MetaDataCSVEntity> implements MetaDataEntityParser<T> {

	protected final Helper helper;
	protected final JsonReader reader;
	
	/**
	 * Built from the Helper in the constructor. The field is not final, so subclasses may swap the
	 * validator.
	 */
	protected MetaDataValidator mDV; 
	

	protected AbstractMetaDataEntityParser( JsonReader reader, Helper helper) {
		super();
		this.reader = reader;
		this.helper = helper;
		this.mDV = new MetaDataValidatorImpl(helper);
	}
	
	protected void addLineAndCol( MetaDataCSVEntity m ) {
		if(reader != null) {
			// The position is parsed from the reader's toString text, which for Gson carries the
			// current line and column. Without a reader the entity keeps its previous line and
			// column.
			int[] lineCol = CSVUtils.extractLineColumnNumber(reader.toString());
			m.setLine(lineCol[0]);
			m.setColumn(lineCol[1]);
		}
		
	}
	
	protected void reportDataTypeError(String systemId , String expected ) {
		// Unlike addLineAndCol, this method needs a non-null reader, and it reports the reader's
		// current position, not an entity's.
		int[] lineCol = CSVUtils.extractLineColumnNumber(reader.toString());
		// XBRLCSV takes precedence. With both specifications only xbrlcsv12 is raised, and with
		// neither nothing is reported.
		if(helper.getSpecifications().contains(Specification.XBRLCSV)) {
			XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv12", -1, new String[] {expected}, lineCol[0], lineCol[1], systemId, helper.getErrorHamper());
		} else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson15", -1, new String[] {expected}, lineCol[0], lineCol[1], systemId, helper.getErrorHamper());
			}
	}
	
	/**
	 * The entity must already carry its line, column and a source with a system id, because all
	 * three go into the report.
	 */
	protected void reportInvalidIdentifier( String key , MetaDataCSVEntity entity , int subErrorCode ) {
		// xbrlcsv17
		XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv17", subErrorCode, new String[] {key} ,entity.getLine() , entity.getColumn() , entity.getSource().getSystemId().toString() , helper.getErrorHamper() );
	}
	
	protected void validateSpecialValue(MetaDataCSVEntity entity , String specialValue) {
		// A value is reported only if the utility treats it as a special value but rejects it, and
		// only under XBRLCSV.
		if(CSVUtils.isSpecialValueString(specialValue) && !CSVUtils.isValidSpecialValue(specialValue) ) {
			if(helper.getSpecifications().contains(Specification.XBRLCSV)) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv50", -1, new String[] {specialValue}, entity.getLine() , entity.getColumn() , entity.getSource().getSystemId().toString() , helper.getErrorHamper() );
			}
		}
	}
	
	protected void testPrefix(String key,int line, int column,String systemId) {
		List<String> nameSpaces = new ArrayList<String>();
		
		// Keys without a colon are never checked. The prefix is the text before the first colon,
		// so "eg:Assets" is tested as "eg" against the keys of the effective namespace map.
		if(key.contains(":")) {
			if(!helper.getEffectiveNS().getAllEntries().isEmpty()) {
				Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
				for(Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
					nameSpaces.add(nameSpaceEntry.getKey());
				}
			}
			if( !nameSpaces.contains(key.substring(0, key.indexOf(':'))) ) {				
				if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1, new String[] {key.substring(0, key.indexOf(':'))}, line, column, systemId, helper.getErrorHamper());
				}	
				// Under XBRLJSON an unknown prefix raises two errors, one naming the prefix and
				// one naming the whole key. With both specifications three reports are raised.
				if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson12", -1, new String[] {key.substring(0, key.indexOf(':'))}, line, column, systemId, helper.getErrorHamper());
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson8", -1, new String[] {key}, line, column, systemId, helper.getErrorHamper());
				}
			}
		}
		
		
	}
	
	protected boolean isValidPart(String part) {
		boolean flag = false;
		// The part must be non-empty, or charAt(0) throws. "(a:x*b:y)" has its parentheses
		// stripped and is checked as a list, while "a:x" is checked as a single QName.
		if (part.charAt(0) == '(' && part.charAt(part.length()-1) == ')') {
			String qNames = part.substring(1,part.length()-1);
			flag = isValidQNameList(qNames);
		}
		else {
			flag = isValidQName(part);
		}
		return flag;
	}

	/**
	 * Validates a '*'-separated list of QNames, which must be in ascending order.
	 */
	protected boolean isValidQNameList(String qNames) {
		boolean flag = false;
		if (qNames.contains("*")) {
			String [] qNameList = qNames.split("\\*");
			for(int i=0;i<qNameList.length;i++) {
				for(int j=i+1;j<qNameList.length;j++) {
					// Order is String.compareTo on every pair, so equal entries pass, but
					// "b:y*a:x" fails because "b:y" sorts after "a:x".
					if(qNameList[i].compareTo(qNameList[j])>0) {
						flag = false;
						return flag;
					}
				}
				// Each piece must also be a valid QName. The first invalid piece ends the check
				// with false.
				flag = isValidQName(qNameList[i]);
				if(!flag)
					return flag;
			}
			
		}
		else {
			flag = isValidQName(qNames);
		}
		return flag;
	}
	
	/**
	 * valid sample format - endsOfPeriod:Enum
	 * @param qName
	 * @return
	 */
	private boolean isValidQName(String qName) {
		boolean flag= false;
		// The name must contain no '*', '(', ')' or '/', exactly one colon, and text on both sides
		// of it. So ":Enum", "a:" and "a:b:c" all fail.
		if(qName.contains(":") && !qName.contains("*") && !qName.contains("(") && !qName.contains(")") && !qName.contains("/")) {
			int count = 0;
			for (int i = 0; i < qName.length(); i++) {
				if (qName.charAt(i) == ':') {
					count++;
				}
			}
			String leftStr = qName.substring(0, qName.indexOf(':'));
			String rightStr = qName.substring(qName.indexOf(':')+1, qName.length());

			if (count == 1 && leftStr.length() > 0 && rightStr.length() > 0) {
				flag = true;
			}
		}
		return flag;
		
	}

}
