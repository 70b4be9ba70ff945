package com.valrotra.oim.json.validator.jsonReport;

import java.util.Set;

/**
 * JSON report validator given the helper.
 *
 *
 */
public interface JSONReportValidator {

    /**
     * Returns false for a key already in processedKeys.
     */
    boolean validForUniqueKeyConstraint(Set<String> processedKeys, String key, int line, int column, String systemId);
}
