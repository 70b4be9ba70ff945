/*
 * Enforces unique keys in a JSON report: each key is recorded in a caller-supplied set, and a
 * repeat is reported through the rule reporter with the helper's version and error handler.
 */
package com.valrotra.oim.json.validator.jsonReport;

import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.Set;

public class JSONReportValidatorImpl implements JSONReportValidator {

    private final Helper helper;

    public JSONReportValidatorImpl(Helper helper) {
        this.helper = helper;
    }

    @Override
    public boolean validForUniqueKeyConstraint(Set<String> processedKeys, String key, int line, int column, String systemId) {
        // `Set.add` returns false when the key is already present, so the test and the recording
        // happen in one step; callers must reuse one set across the scope that has to stay unique.
        boolean isUnique = processedKeys.add(key);
        if (!isUnique) {
            XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson4", 2, new String[]{key}, line, column, systemId, helper.getErrorHamper());
        }
        return isUnique;
    }
}
