/*
 * Checks the measures of a unit, and every error uses the first rule in the array plus the unit's
 * line, column and scoreBook system id. chkX69Actionable flags a divide whose numerator and
 * denominator share a measure. chkUS69Actionable flags measure local names longer than 200 UTF-8
 * bytes. chkX127Actionable flags instance-namespace measures other than shares and pure. The
 * methods share no state.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.UnitWorker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UnitWorkerImpl implements UnitWorker {

    private static Logger logger = LogManager.getLogger(UnitWorkerImpl.class);

    @Override
    public void chkX69Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        if (unit.getDivide() != null) {
            List<QName> denominatorList = unit.getDivide().getDenominator().getMeasure();
            // The numerator is copied so that removeAll leaves the unit's own list alone;
            // removeAll returns true only when at least one numerator measure also appears in the
            // denominator.
            List<QName> numeratorList = new ArrayList<>(unit.getDivide().getNumerator().getMeasure());
            if (numeratorList.removeAll(denominatorList)) {
                // Intersecting a denominator copy with the original numerator yields the shared
                // measures; for example, numerator [USD, shares] over denominator [shares] leaves
                // [shares], and only the first shared measure is named in the error.
                List<QName> shared = new ArrayList<>(denominatorList);
                shared.retainAll(unit.getDivide().getNumerator().getMeasure());
                QName dem = shared.get(0);
                errorHamper.lodgeError(rules[0], new String[] { unit.getId(), dem.getLocalpart(), dem.getLocalpart() },
                        unit.getLineNumber(), unit.getColNumber(), scoreBook.getSystemId(unit));
            }
        }
    }

    @Override
    public void chkUS69Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        try {
            List<QName> measureList = new ArrayList<>();
            if (unit.getDivide() != null) {
                if (unit.getDivide().getDenominator() != null) {
                    measureList = unit.getDivide().getDenominator().getMeasure();
                }
                if (unit.getDivide().getNumerator() != null) {
                    measureList.addAll(unit.getDivide().getNumerator().getMeasure());
                }
            }
            if (unit.getMeasure() != null) {
                measureList.addAll(unit.getMeasure());
            }
            for (QName qname : measureList) {
                // Length is counted in UTF-8 bytes, not characters: a name of 201 ASCII letters is
                // 201 bytes and is reported, while 100 two-byte characters make exactly 200 and
                // pass; the byte count becomes the error's second argument.
                if (qname.getLocalpart().getBytes("UTF-8").length > 200) {
                    errorHamper.lodgeError(rules[0],
                            new String[] { qname.getLocalpart(), qname.getLocalpart().getBytes("UTF-8").length + "",
                                    qname.getLocalpart() },
                            unit.getLineNumber(), unit.getColNumber(), scoreBook.getSystemId(unit));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this handler exists only to satisfy the
            // checked exception declared by getBytes(String).
            logger.error(e, e);
        }
    }

    @Override
    public void chkX127Actionable(Unit unit, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        // The list starts empty, so a divide that lacks either its numerator or its denominator
        // produces no errors.
        List<QName> measureList = Collections.emptyList();
        if (unit.getDivide() != null) {
            if (unit.getDivide().getNumerator() != null && unit.getDivide().getDenominator() != null) {
                measureList = new ArrayList<>(unit.getDivide().getNumerator().getMeasure());
                measureList.addAll(unit.getDivide().getDenominator().getMeasure());
            }
        } else {
            measureList = unit.getMeasure();
        }

        if (measureList != null) {
            for (QName qname : measureList) {
                // Each offending measure lodges its own error, so a unit with two disallowed
                // instance-namespace measures is reported twice; the local parts shares and pure
                // pass.
                if ("http://www.xbrl.org/2003/instance".equals(qname.getUri())
                        && !("shares".equals(qname.getLocalpart()) || "pure".equals(qname.getLocalpart()))) {
                    errorHamper.lodgeError(rules[0], new String[] { unit.getId() }, unit.getLineNumber(),
                            unit.getColNumber(), scoreBook.getSystemId(unit));
                }
            }
        }

    }

}
