/*
 * Fact model whose attributes are all held as strings, with xsi:nil as a nullable Boolean and a
 * numeric key. The nested ParentTuple helper builds the parent-tuple path from the fact's type and
 * its parent's path and unique code.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

public interface Fact extends XBRLEntity {
    String getParentTuple();

    void setParentTuple(String parentTuple);

    String getFootNoteId();

    void setFootNoteId(String footNoteId);

    String getContextRef();

    void setContextRef(String contextRef);

    String getDecimals();

    void setDecimals(String decimals);

    String getPrecision();

    void setPrecision(String precision);

    String getUnitRef();

    void setUnitRef(String unitRef);

    String getReportValue();

    void setReportValue(String reportValue);

    /**
     * Boxed Boolean, so the value may be null when nil was never set.
     */
    Boolean isXsiNil();

    void setXsiNil(Boolean xsiNil);

    String getXmllang();

    void setXmllang(String xmllang);

    String getType();

    void setType(String type);

    long getLimitedPkey();

    void setLimitedPKey(long uniqueCode);

    public static class ParentTuple {
        /**
         * Treats the fact as having no parent, so only a tuple gets a path.
         */
        public static void setParentTuple(Fact self) {
            setParentTuple(self, null);
        }

        /**
         * A top-level tuple with unique code A gets the path "A", and a non-tuple with no parent
         * is left unchanged. A fact inside that tuple gets its parent's path, "#", and the
         * parent's code, giving "A#A".
         */
        public static void setParentTuple(Fact self, Fact factParent) {
            if (factParent == null) {
                if ("tuple".equals(self.getType())) {
                    self.setParentTuple(self.getUniqueCode());
                }
            } else {
                self.setParentTuple(factParent.getParentTuple() + "#" + factParent.getUniqueCode());
            }
        }
    }
}
