package com.valrotra.bushchat.transformer.utility;

import java.util.Arrays;
import java.util.List;

/**
 * The Class Fact.
 */
public class Fact {

    /**
     * Checks if is fallback value.
     *
     * @return true, if is fallback value
     */
    public boolean isFallbackValue() {
        return fallbackValue;
    }

    /**
     * Sets the fallback value.
     *
     * @param fallbackValue
     *            the new fallback value
     */
    public void setFallbackValue(boolean fallbackValue) {
        this.fallbackValue = fallbackValue;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the decimal.
     *
     * @return the decimal
     */
    public String getDecimal() {
        return decimal;
    }

    /**
     * Sets the decimal.
     *
     * @param decimal
     *            the new decimal
     */
    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the fact value.
     *
     * @return the fact value
     */
    public String getFactValue() {
        return factValue;
    }

    /**
     * Sets the fact value.
     *
     * @param factValue
     *            the new fact value
     */
    public void setFactValue(String factValue) {
        this.factValue = factValue;
    }

    /**
     * Gets the context id.
     *
     * @return the context id
     */
    public String getContextId() {
        return contextId;
    }

    /**
     * Sets the context id.
     *
     * @param contextId
     *            the new context id
     */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * Gets the unit id.
     *
     * @return the unit id
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * Sets the unit id.
     *
     * @param unitId
     *            the new unit id
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Gets the precision.
     *
     * @return the precision
     */
    public String getPrecision() {
        return precision;
    }

    /**
     * Sets the precision.
     *
     * @param precision
     *            the new precision
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * Gets the line no.
     *
     * @return the line no
     */
    public String getLineNo() {
        return lineNo;
    }

    /**
     * Sets the line no.
     *
     * @param lineNo
     *            the new line no
     */
    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    /** The name. */
    private String name;

    /** The context id. */
    private String contextId;

    /** The unit id. */
    private String unitId;

    /** The decimal. */
    private String decimal;

    /** The precision. */
    private String precision;

    /** The fallback value. */
    private boolean fallbackValue;

    /** The fact value. */
    private String factValue;

    /** The line no. */
    private String lineNo;

    /**
     * Gets the fact value sequence.
     *
     * @return the fact value sequence
     */
    public List<String> getFactValueSequence() {
        String[] seq = { name, factValue, contextId, unitId, decimal, precision };
        return Arrays.asList(seq);
    }
}
