/*
 * Holds the constraints read for one value: a type, a dimension, optional and nillable flags,
 * allowed values and patterns, a time zone flag, and period and duration types. Setters and
 * getters store and return values unchanged. The only logic is that setting the time zone also
 * records that it was given.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;

import java.util.List;

public class TableValueConstraintImpl extends AbstractMetaDataCSVEntity implements TableValueConstraint {

    private String        type;
    private String        dimension;
    private boolean       optional;
    private boolean       nillable;
    /**
     * Both lists are kept by reference, so a caller that changes a list after setting it changes
     * this constraint too.
     */
    private List<String>  allowedValues;
    private List<String>  allowedPatterns;
    /**
     * Defaults to false, which on its own cannot show whether the metadata set it.
     */
    private boolean       timeZone;
    /**
     * Becomes true on the first setTimeZone call and never goes back, letting callers tell an
     * explicit false from a missing setting; none of the other boolean fields has such a marker.
     */
    private boolean hasTimeZone = false;
    private String        periodType;
    private String        durationType;

    public TableValueConstraintImpl(Source source,Namespaces effectiveNS) {
        super(source,effectiveNS);
    }

    /**
     * Prints timeZone's value only; whether it was set at all is reported by isSetTimeZone.
     */
    @Override
    public String toString() {
        return "TableValueConstraintImpl{" +
                "type=" + type +
                ", dimension=" + dimension +
                ", optional=" + optional +
                ", nillable=" + nillable +
                ", allowedValues=" + allowedValues +
                ", allowedPatterns=" + allowedPatterns +
                ", timeZone=" + timeZone +
                ", periodType=" + periodType +
                ", durationType=" + durationType +
                '}';
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public boolean getOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean getNillable() {
        return nillable;
    }

    public void setNillable(boolean nillable) {
        this.nillable = nillable;
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(List<String> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public List<String> getAllowedPatterns() {
        return allowedPatterns;
    }

    public void setAllowedPatterns(List<String> allowedPatterns) {
        this.allowedPatterns = allowedPatterns;
    }

    public boolean getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(boolean timeZone) {
        this.timeZone = timeZone;
        this.hasTimeZone = true;
    }

    /**
     * Example: after setTimeZone(false), getTimeZone returns false and this returns true; on a
     * fresh object both return false.
     */
    public boolean isSetTimeZone() {
        return this.hasTimeZone;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getDurationType() {
        return durationType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

}
