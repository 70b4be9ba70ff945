/*
 * Checks attributes on tuple facts and lodges errors through the ErrorHamper, using the first rule
 * in the array and the fact's line, column and scoreBook system id as the location.
 * chkX81Actionable scans each entry of the fact's other-attribute list for the XBRL instance, XBRL
 * XLink, XBRL linkbase and W3C XLink namespaces. chkFI114Actionable reports xsi:nil attributes,
 * but only on facts whose parent-tuple code equals their own unique code. Neither method keeps
 * state, so the two can be called in any order.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.TupleFactWorker;

import java.util.List;

public class TupleFactWorkerImpl implements TupleFactWorker {

    @Override
    public void chkX81Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        List<OtherAttribute> oalist = fact.getOtherAttributeList();
        for (OtherAttribute oa : oalist) {
            // Matching is on the namespace alone, so any local part in these namespaces counts,
            // and a fact with two such attributes gets two errors.
            if ("http://www.xbrl.org/2003/instance".equals(oa.getNamespaceURI())
                    || "http://www.xbrl.org/2003/XLink".equals(oa.getNamespaceURI())
                    || "http://www.xbrl.org/2003/linkbase".equals(oa.getNamespaceURI())
                    || "http://www.w3.org/1999/xlink".equals(oa.getNamespaceURI())) {
                // The message arguments are the fact's local name followed by the offending
                // attribute's local part.
                errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName(), oa.getLocalPart() },
                        fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
            }
        }
    }

    /**
     * Filing Indicators Rule Implementation. FI-114: reports a top-level tuple
     * that carries an xsi:nil attribute.
     *
     * @param fact {@code Fact}
     * @param rules {@code Rule[]}
     * @param scoreBook {@code ScoreBook}
     * @param errorHamper {@code ErrorHamper}
     */
    @Override
    public void chkFI114Actionable(Fact fact, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        if (fact.getParentTuple().equals(fact.getUniqueCode())) {
            List<OtherAttribute> oalist = fact.getOtherAttributeList();
            for (OtherAttribute oa : oalist) {
                if ("nil".equals(oa.getLocalPart()) && "http://www.w3.org/2001/XMLSchema-instance".equals(oa.getNamespaceURI())) {
                    errorHamper.lodgeError(rules[0], new String[] { fact.getLocalName() }, fact.getLineNumber(),
                            fact.getColNumber(), scoreBook.getSystemId(fact));
                }
            }
        }
    }

}
