/*
 * Static helpers for CSV processing: reading two numbers out of a string, recognising $
 * references, # special values and identifiers, and stripping a byte order mark. Other helpers map
 * table-template columns to header positions, with predicates such as isFactColumn passed to
 * extractIndices.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import net.sf.saxon.om.NameChecker;

public class CSVUtils {

	public static int[] extractLineColumnNumber(String readerString){
		// takes the first two numbers found in the string; {-1,-1} if there are fewer
		String[] split = readerString.replaceAll("[^-?0-9]+", " ").trim().split(" ");
		if(split.length>1) {
			return new int[]{Integer.valueOf(split[0]), Integer.valueOf(split[1])};
		}
		return new int[]{-1,-1};
	}

	/**
	 * File(URI) needs an absolute file-scheme URI and throws IllegalArgumentException otherwise.
	 * For a root path, getParentFile returns null and the next call throws.
	 */
	public static URI getParentDirURI(URI uri) {
        File f = new File(uri);
        return f.getParentFile().toURI();
	}

	/**
	 * "$p@start" and "$p@end" are checked as "p" after the six- or four-character suffix is cut
	 * off. "$a.b" fails because isIdentifier rejects dots.
	 */
	public static boolean isParameterRef(String s) {
		if (s != null && s.startsWith("$") && !s.startsWith("$$") && !isRowNumberRef(s)) { //ref is $ but not $$ (escape) and not $rowNumber
			if (s.endsWith("@start")) {
				return isIdentifier(s.substring(1, s.length() - 6));
			} else if (s.endsWith("@end")) {
				return isIdentifier(s.substring(1, s.length() - 4));
			} else {
				return isIdentifier(s.substring(1));
			}
		}
		return false;
	}

	public static boolean isReferenceValue(String s) {
		if (s != null && s.startsWith("$") && !s.startsWith("$$")) { //ref is $ but not $$ (escape)
			return true;
		}
		return false;
	}
	
	public static boolean hasReferenceTag(String s) {
		if (s != null && s.startsWith("$$")) { // process string value that starts with $$ as $
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the first character without checking it, so an empty string throws
	 * StringIndexOutOfBoundsException. "$p@end" gives {p, end}, "$p" gives {p, null}, and any part
	 * after a second '@' is dropped.
	 */
	public static String[] getResolvedParameterName(String parameterName) {
		String[] arr = new String[2];
		parameterName = parameterName.substring(1);
		if (parameterName.contains("@")) {
			String[] split = parameterName.split("@");
			arr[0] = split[0];
			arr[1] = split[1];
		} else {
			arr[0] = parameterName;
		}
		return arr;
	}
	/**
	 * NCName already excludes colons; the extra dot check rejects names such as a.b that NCName
	 * allows.
	 */
	public static boolean isIdentifier(String s) {
		return NameChecker.isValidNCName(s) && !s.contains(".");
	}
	/**
	 * split drops trailing empty parts, so "a:b" and ":b" give true while "a:" and "a:b:c" give
	 * false.
	 */
	public static boolean isSQName(String propertyName) {
		return propertyName.split(":").length ==2;
	}

	public static boolean isRowNumberRef(String s) {
		return "$rowNumber".equals(s);
	}
	
	public static boolean isValidSpecialValue(String s) {
		return Constants.SPECIAL_VALUES.contains(s);
	}

	public static boolean isSpecialValueString(String s) {
		return s != null && s.startsWith("#") && !s.startsWith("##");
	}

	public static String removeBOM(String string) {
		if (string.startsWith("\uFEFF")) { // Scenario where string starts with BOM(byte order mark)
			return string.substring(1);
		}
		return string;
	}
	
	/**
	 * Column names are visited in template order and mapped to their first position in headers.
	 * Names absent from headers map to -1 and are dropped, so with headers [c, a] and matching
	 * columns a and b the result is [1].
	 */
	public static List<Integer> extractIndices(TableTemplate tableTemplate, List<String> headers, BiPredicate<String, TableTemplate> biPredicate) {
		return tableTemplate.getColumns().getColumnNames().stream().filter(cN -> biPredicate.test(cN, tableTemplate)).map(e->headers.indexOf(e)).filter(e->e>=0).collect(Collectors.toList());
	}
	
	public static boolean isReferedForDecimals(String cName, TableTemplate tableTemplate) {
		Column col = tableTemplate.getColumns().getColumnFor(cName);
		return col.referedColumnForDecimals(tableTemplate.getColumns().getColumnNames()).isPresent();
	}
	
	public static boolean isFactColumn(String columnName, TableTemplate tableTemplate) {
		Column col = tableTemplate.getColumns().getColumnFor(columnName);
		return col.isFactColumn();
	}
	
	public static boolean isPropertyGroupsColumn(String columnName, TableTemplate tableTemplate) {
		Column col = tableTemplate.getColumns().getColumnFor(columnName);
		return col.getPropertyGroups() != null;
	}
	
	/**
	 * Adds one, or two when a header line exists, so gridRow 0 with a header gives 2.
	 */
	public static int offsetHeader(int gridRow, boolean headerExists) {
		return headerExists ? gridRow+2 : gridRow+1;
	}
	
	// every column is currently treated as a non-excluded dimension column
	public static boolean isnonExcludedDimColumn(String columnName, TableTemplate tableTemplate) {
		return true;
	}
}
