/*
 * Static helpers for reading JSON reports: they pull a line and column out of a parser message,
 * sort strings into parameter references, `$` references, `$$`-escaped values and `#` special
 * values, and find header positions for table columns. The column tests all take a `(String,
 * TableTemplate)` pair and return a boolean, so they fit the `BiPredicate` that `extractIndices`
 * expects and can be passed to it as method references. No state is shared between calls.
 */
package com.valrotra.oim.json.util;

import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.util.Constants;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import net.sf.saxon.om.NameChecker;

public class JSONUtils {

    public static int[] extractLineColumnNumber(String readerString) {
        String[] split = readerString.replaceAll("[^-?0-9]+", " ").trim().split(" ");
        if (split.length == 2) {
            return new int[]{Integer.valueOf(split[0]), Integer.valueOf(split[1])};
        }
        return new int[]{-1, -1};
    }

    public static URI getParentDirURI(URI uri) {
        // `new File(URI)` accepts only an absolute, hierarchical `file:` URI and throws
        // IllegalArgumentException otherwise, and `getParentFile` is null for a root.
        File f = new File(uri);
        return f.getParentFile().toURI();
    }

    public static boolean isParameterRef(String s) {
        // `$$` marks an escaped literal and `$rowNumber` is reserved, so neither counts; an
        // optional `@start` or `@end` suffix is cut before the identifier check, e.g.
        // "$period@start" tests "period".
        if ((s != null) && s.startsWith("$") && !s.startsWith("$$") && !isRowNumberRef(s)) {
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
    /**
     * Unlike `isParameterRef`, this accepts `$rowNumber` and any text after the `$` without an
     * identifier check.
     */
    public static boolean isReferenceValue(String s) {
        if ((s != null) && s.startsWith("$") && !s.startsWith("$$")) {
            return true;
        }
        return false;
    }

    public static boolean hasReferenceTag(String s){
        if((s != null) && s.startsWith("$$")) {
            return true;
        }
        return false;
    }
    public static String[] getResolvedParameterName(String parameterName) {
        String[] arr = new String[2];
        // The first character is dropped unchecked, so it expects a leading `$`. "$p@end" gives
        // {"p", "end"}, "$p" gives {"p", null}, and "$p@" throws ArrayIndexOutOfBoundsException
        // because `split` drops the trailing empty part.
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

    public static boolean isIdentifier(String s) {
        // An NCName already excludes colons; the extra check also rejects dots, which an NCName
        // allows.
        return NameChecker.isValidNCName(s) && !s.contains(".");
    }

    public static boolean isSQName(String propertyName) {
        // True exactly when splitting on `:` yields two parts: "a:b" and ":b" are true, while
        // "a:b:c" and "a:" (trailing empty part dropped) are false.
        return propertyName.split(":").length == 2; //TODO NOT ROBUST, ENOUGH
    }

    public static boolean isRowNumberRef(String s) {
        return "$rowNumber".equals(s);
    }

    public static boolean isValidSpecialValue(String s) {
        return Constants.SPECIAL_VALUES.contains(s);
    }

    public static boolean isSpecialValueString(String s) {
        // Checks only the `#` prefix form, with `##` treated as escaped; `isValidSpecialValue`
        // checks membership in the known set.
        return ((s != null) && s.startsWith("#") && !s.startsWith("##"));
    }

    public static String removeBOM(String string) {
        // Only one leading U+FEFF character is removed.
        if (string.startsWith("\uFEFF")) {
            return string.substring(1);
        }
        return string;
    }

    public static List<Integer> extractIndices(TableTemplate tableTemplate, List<String> headers, BiPredicate<String, TableTemplate> biPredicate) {
        // Column names are visited in template order and kept when the predicate accepts them;
        // each is mapped to its first position in `headers`, and -1 results (absent from the
        // headers) are dropped. For example, columns [a,b,c], predicate accepting a and c, headers
        // [c,x,a] give [2,0].
        return tableTemplate.getColumns().getColumnNames().stream().filter(cN -> biPredicate.test(cN, tableTemplate)).map(e -> headers.indexOf(e)).filter(e -> e.intValue() >= 0).collect(Collectors.toList());
    }

    public static boolean isReferedForDecimals(String cName, TableTemplate tableTemplate) {
        Column col = tableTemplate.getColumns().getColumnFor(cName);
        // The column is given every column name of the template, and the result is whether the
        // returned Optional holds a value.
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

    public static int offsetHeader(int gridRow, boolean headerExists) {
        // Adds one, plus one more when a header line comes first: grid row 0 maps to 2 with a
        // header and to 1 without.
        return headerExists ? gridRow + 2 : gridRow + 1;
    }

    public static boolean isnonExcludedDimColumn(String columnName, TableTemplate tableTemplate) {
        // The arguments are ignored, so passed to `extractIndices` this selects every template
        // column found in the headers.
        return true;
    }
}
